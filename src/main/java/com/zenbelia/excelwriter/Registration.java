/*
 * Sends a one-off install or uninstall registration as an HTTP GET on a background thread. The
 * caller sets the product fields, the action, an optional licence key and the target URL, then
 * calls start. The worker thread gathers host, user, JVM and locale details into instance fields
 * and builds a query string with a double MD5 checksum. It then stores the HTTP response code, or
 * a negative sentinel, in a status field that other threads read through synchronized accessors.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is responsible for registering a product.
 */

class Registration implements Runnable {

	/**
	 * Both sentinels are negative, so they cannot clash with an HTTP response code, which run also
	 * stores in status.
	 */
	public static final int STATUS_PENDING = -1;
	public static final int STATUS_FAILED = -2;

	public static final String ACTION_INSTALL = "install";
	public static final String ACTION_UNINSTALL = "uninstall";

	/**
	 * If this is still null when run executes, registration fails at once without opening a
	 * connection.
	 */
	protected String registrationUrl = null;
	protected int maxRetries = 5;

	private static boolean debug = false;
	private String action = null;
	/**
	 * This is written by the worker thread and read by callers, so it is only touched through the
	 * synchronized getStatus and setStatus.
	 */
	private int status = STATUS_PENDING;

	private HttpURLConnection connection;
        
	private Thread thread = null;

	private String productName = "";
	private String productVersion = "";
	private String edition = "";
	private String email = "";
	private String hardwareId = "0";
	private String userName = "";
	private String hostName = "";
	private String domainName = "";
	private String currentDate = "";
	private String timeZoneOffset = "";
	private String osName = "";
	private String osVersion = "";
	private String vmVersion = "";
	private String javaVersion = "";
	private String jvmInfo = "";
	private String language = "";
	private String variant = "";
	private String ipAddress = "";
	private String processorCount = "";
	private String key = "";
	
	/**
	 * The action defaults to install. The log calls print only when debug is set.
	 */
	public Registration(final String productName, final String productVersion, final String edition) {
		this.productName = productName;
		this.productVersion = productVersion;
		this.edition = edition;
		setAction(ACTION_INSTALL);
		log("SARegistration");
		log("  Name: " + productName);
		log("  Version: " + productVersion);
		log("  Edition: " + edition);
	}
	
	public void setRegistrationUrl(final String registrationUrl) {
		log("  Registration URL: " + registrationUrl);
		this.registrationUrl = registrationUrl;
	}
	
	public void start() {
		log("Starting registration thread...");
		startThread();
	}
        
	public void setAction(final String action) {
		// The check ignores case but stores the action exactly as passed. A null action throws
		// NullPointerException before this check. Any other value throws an Error rather than an
		// exception.
		if (action.equalsIgnoreCase(ACTION_UNINSTALL) || action.equalsIgnoreCase(ACTION_INSTALL)) {
			this.action = action;
		} else {
			throw new Error("Action must either be '" + ACTION_INSTALL + "' or '" + ACTION_UNINSTALL + "'.");
		}
	}

	public String getAction() {
		return action;
	}

	/**
	 * The key is stored before parsing. A parsed key then replaces productName and edition, and
	 * for key type 0 the email field is filled with the formatted expiry date. If parsing fails,
	 * those fields keep their earlier values.
	 */
	public void setKey(String key) {
		this.key = key;
		log("  Key: " + key);

		try {
			LicenseKey license = AbstractLicenseKey.parseKey(key);
			productName = AbstractLicenseKey.getTypeNameOf(license);
			edition = AbstractLicenseKey.getEditionName(license.getEdition());
			if (license.getKeyType() == 0) {
				email = AbstractLicenseKey.formatExpiryDate(license);
			}
		} catch (LicenseException ex) {
                    // If there is a problem with the key,
                    // do not register the product, but do not blow up
		}
	}

	public String getKey() {
		return key;
	}
	
	/**
	 * The thread is attached to the root thread group, found by walking up the parents. Because
	 * thread is non-null afterwards, later calls start nothing new.
	 */
	public void startThread() {
		if (thread == null) {
			ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
			while (threadGroup.getParent() != null) {
				threadGroup = threadGroup.getParent();
			}
			
			thread = new Thread(threadGroup, this, "Registration");
			thread.start();
		}
	}
	
	/**
	 * Status goes back to pending just before connecting, then takes the response code. Any
	 * exception, not only an IOException, leaves it at STATUS_FAILED.
	 */
	public void run() {
		if (registrationUrl == null) {
			setStatus(STATUS_FAILED);
			return;
		}
		
		final String urlString = registrationUrl + buildQueryString();
		log("urlString: " + urlString);
		
		try {

			connection = (HttpURLConnection) new URL(urlString).openConnection();
			setStatus(STATUS_PENDING);
			connection.connect();
			final int responseCode = connection.getResponseCode();
			log("Response code: " + responseCode);
			setStatus(responseCode);
			
		} catch (IOException ex) {
			setStatus(STATUS_FAILED);
			log(ex.toString());
		} catch (Exception ex) {
			setStatus(STATUS_FAILED);
			log(ex.toString());
		}
		
		log("Completed registration with code: " + getStatus());
	}
        
	private String buildQueryString() {
		// "u" marks an uninstall and "r" any install; the same letter feeds the checksum and the
		// r1 parameter.
		final String r1 = action.equalsIgnoreCase(ACTION_UNINSTALL) ? "u" : "r";
		
		// System details are collected again each time the query is built, so the fields reflect
		// the moment of sending.
		collectSystemInfo();
		
		// The checksum covers these fields in this exact order. processorCount is sent in the
		// query but is not part of this string.
		final String values = productName
		  + productVersion
		  + edition
		  + r1
		  + email
		  + hardwareId
		  + userName
		  + hostName
		  + domainName
		  + currentDate
		  + timeZoneOffset
		  + osName
		  + osVersion
		  + vmVersion
		  + javaVersion
		  + jvmInfo
		  + language
		  + variant
		  + ipAddress
		  + key;
		
		log("Values: " + values);
		
		String md5 = "";
		// The checksum is MD5 over (values + lowercase hex MD5 of values), as lowercase hex. If
		// hashing throws, ck is sent empty.
		try {
			Md5Digest md5Values = new Md5Digest();
			byte[] data = null;
			data = values.getBytes();
			md5Values.update(data, data.length);
			final String md5a = values + md5Values.toHexString().toLowerCase();
			Md5Digest md5a2 = new Md5Digest();
			data = md5a.getBytes();
			md5a2.update(data, data.length);
			md5 = md5a2.toHexString().toLowerCase();
		} catch (Exception ex) {
			log(ex.getMessage());
		}
		
		log("MD5: " + md5);
		
		String queryString = "?";
		queryString += "p1=" + productName + "&";
		queryString += "v1=" + productVersion + "&";
		queryString += "v2=" + edition + "&";
		queryString += "e1=" + email + "&";
		queryString += "h1=" + hardwareId + "&";
		queryString += "u1=" + userName + "&";
		queryString += "c1=" + hostName + "&";
		queryString += "d1=" + domainName + "&";
		queryString += "t1=" + currentDate + "&";
		queryString += "t3=" + timeZoneOffset + "&";
		queryString += "o1=" + osName + "&";
		queryString += "o2=" + osVersion + "&";
		queryString += "o3=" + vmVersion + "&";
		queryString += "o4=" + javaVersion + "&";
		queryString += "o5=" + jvmInfo + "&";
		queryString += "s1=" + language + "&";
		queryString += "s2=" + variant + "&";
		queryString += "s3=&";
		queryString += "i1=&";
		queryString += "i2=" + ipAddress + "&";
		queryString += "c2=" + processorCount + "&";
		queryString += "r1=" + r1 + "&";
		queryString += "k1=" + key + "&";
		queryString += "r2=3&";
		queryString += "ck=" + md5 + "";

		queryString = QueryEncoder.encode(queryString);
		
		log(queryString);
		
		return queryString;
	}
	
	/**
	 * Attempts to load system information.
	 */
	private void collectSystemInfo() {
		// Each lookup has its own try, so one failure blanks only its own field. A missing system
		// property yields null, which string concatenation then writes as "null".
		try { userName = System.getProperty("user.name");
		} catch (Exception ex) { userName = ""; }
		try {
			final String fullHostname = InetAddress.getLocalHost().getHostName();
			// A host name "a.b.c" gives hostName "a" and domainName ".b.c", keeping the leading
			// dot. With no dot, both fields get the whole name.
			if (fullHostname.indexOf(".") > -1) {
				hostName = fullHostname.substring(0, fullHostname.indexOf("."));
			} else {
				hostName = fullHostname;
			}
		} catch (Exception ex) { hostName = ""; }
		try {
			final String fullHostname = InetAddress.getLocalHost().getHostName();
			if (fullHostname.indexOf(".") > -1) {
				domainName = fullHostname.substring(fullHostname.indexOf("."));
			} else {
				domainName = fullHostname;
			}
		} catch (Exception ex) { domainName = ""; }
		try {
			currentDate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		} catch (Exception ex) { currentDate = ""; }
		try {
			// getRawOffset is in milliseconds and excludes daylight saving. For UTC+05:30 it is
			// 19800000 / 60000 = 330 minutes.
			timeZoneOffset = String.valueOf(TimeZone.getDefault().getRawOffset() / 60000);
		} catch (Exception ex) { timeZoneOffset = ""; }
		try { osName = System.getProperty("os.name");
		} catch (Exception ex) { osName = ""; }
		try { osVersion = System.getProperty("os.version");
		} catch (Exception ex) { osVersion = ""; }
		try { vmVersion = System.getProperty("java.vm.version");
		} catch (Exception ex) { vmVersion = ""; }
		try { javaVersion = System.getProperty("java.version");
		} catch (Exception ex) { javaVersion = ""; }
		try { 
			final String jvmVendor = System.getProperty("java.vm.vendor");
			final String jreVendor = System.getProperty("java.vendor");
			final String osArch = System.getProperty("os.arch");
			final StringBuffer sb = new StringBuffer();
			sb.append("JVM Vendor: ");
			sb.append(jvmVendor);
			sb.append(";");
			sb.append("JRE Vendor: ");
			sb.append(jreVendor);
			sb.append(";");
			sb.append("OS Arch: ");
			sb.append(osArch);
			jvmInfo = sb.toString();
		} catch (Exception ex) { jvmInfo = ""; }
		try { language = Locale.getDefault().getLanguage(); }
		catch (Exception ex) { language = ""; }
		try { variant = Locale.getDefault().getVariant(); }
		catch (Exception ex) { variant = ""; }
		try { ipAddress = InetAddress.getLocalHost().getHostAddress(); }
		catch (Exception ex) { ipAddress = ""; }
		try { 
			// availableProcessors is looked up by reflection. If the lookup or the call throws,
			// processorCount becomes "0".
			final Method method = Runtime.getRuntime().getClass().getMethod("availableProcessors");
			if (method != null) {
				processorCount = ((Integer) method.invoke(Runtime.getRuntime(), null)).toString();
			}
		}
		catch (Exception ex) { processorCount = "0"; }
		
	}
        
	/**
	 * This needs start to have been called first; before that, thread is null.
	 */
	public boolean isRunning() {
		return thread.isAlive();
	}
	
	/**
	 * Like isRunning, this assumes the thread has already been created.
	 */
	public void stop() {
		thread.stop();
	}
	
	public synchronized int getStatus() {
		return status;
	}
	
	public synchronized void setStatus(final int status) {
		this.status = status;
	}
	
	private static void log(final String message) {
		if (debug) {
			System.err.println("[SAReg] " + message);
		}
	}
	
	/**
	 * The registration thread is created inside the root thread group, and main returns while that
	 * thread carries on with the request.
	 */
	public static void main(String[] args) {
		
		Registration reg = new Registration("TestProduct", "1.0.0.0", "Free Edition");
		
		reg.setAction(Registration.ACTION_INSTALL);
		reg.setKey("XXXXXX-XXXX-XXXX-XXXXXX");
		reg.setRegistrationUrl("http://localhost/UserTracking/reg.asp");
		reg.start();
		
	}
	
}
