package com.zenbelia.excelwriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Keeps the license key in a license jar: the jar holds the class that LicenseKeyProvider loads
 * by name, whose static getLicenseKey() returns the key text, beside the key's description.
 */
class JarLicenseStore extends LicenseManager
{
	private String productName;
	private int majorVersion;
	/**
	 * The jar last loaded, read again by keysFromStrings and removed by deleteKey.
	 */
	private String loadedPath = null;

	public JarLicenseStore(int productId, int majorVersion, LicenseOptions grid)
	{
		super(productId, majorVersion, grid);
		// The product family and major version name both the jar and the class, so keys are kept
		// apart per family and version.
		this.productName = AbstractLicenseKey.getProductFamily(productId);
		this.majorVersion = majorVersion;
	}

	/**
	 * A jar without the license class loads as an empty store; a missing jar is an error.
	 */
	protected void parseKeys(String filePath) throws Exception
	{
		File file = new File(filePath);
		if (!file.isFile())
			throw new FileNotFoundException("The license jar " + filePath + " does not exist.");
		// Set before reading, so keysFromStrings and deleteKey use this jar even when readKey
		// throws.
		loadedPath = filePath;
		// A jar made for another family or version has no class of this name and loads as an empty
		// store.
		String text = readKey(file, LicenseKeyProvider.buildLicenseClassName(productName, majorVersion));
		if (text != null)
			addLoadedKey(AbstractLicenseKey.parseKey(text));
	}

	/**
	 * Writes a new jar at path holding the license class for the key and its description, and
	 * replaces any jar there.
	 */
	protected void storeKey(LicenseKey key, String path, boolean autoRegister) throws Exception
	{
		String className = LicenseKeyProvider.buildLicenseClassName(productName, majorVersion);
		JarWriter writer = new JarWriter();
		// The blank line ends the manifest's main section.
		writer.addManifest(new ByteArrayInputStream("Manifest-Version: 1.0\r\n\r\n".getBytes("US-ASCII")));
		// The key text becomes the string constant that getLicenseKey() returns.
		writer.addEntry(className + ".class",
				new ByteArrayInputStream(buildClass(className, AbstractLicenseKey.formatKey(key))));
		writer.addEntry("license.txt", new ByteArrayInputStream(encodeKey(key)));
		writer.writeJar(new File(path));
	}

	protected void deleteKey(LicenseKey key) throws Exception
	{
		// The key leaves loadedKeys first, so it is gone from the list even when the delete
		// throws.
		loadedKeys.removeElement(key);
		if (!new File(loadedPath).delete())
			throw new IOException("Unable to delete " + loadedPath);
	}

	/**
	 * The license jar in the working directory, for reading and writing alike.
	 */
	public String getDefaultKeyPath(boolean forRead) throws Exception
	{
		return new File(System.getProperty("user.dir"),
				LicenseKeyProvider.buildLicenseJarName(productName, majorVersion)).getAbsolutePath();
	}

	/**
	 * Names the license class of a product type and version.
	 */
	protected String describeCell(int appId, int version)
	{
		return LicenseKeyProvider.buildLicenseClassName(AbstractLicenseKey.getProductFamily(appId), version);
	}

	/**
	 * Returns the keys that the loaded jar holds under the given license class names.
	 */
	protected LicenseKey[] keysFromStrings(String[] names)
	{
		java.util.Vector keys = new java.util.Vector();
		// With no jar loaded the loop never runs, and the result is empty.
		for (int i = 0; i < names.length && loadedPath != null; i++)
		{
			try
			{
				String text = readKey(new File(loadedPath), names[i]);
				if (text != null)
					keys.addElement(AbstractLicenseKey.parseKey(text));
			}
			catch (Exception e)
			{
				// a class that is missing or holds no valid key adds nothing
			}
		}
		LicenseKey[] result = new LicenseKey[keys.size()];
		keys.copyInto(result);
		return result;
	}

	public boolean isReady()
	{
		try
		{
			return new File(getDefaultKeyPath(true)).isFile();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean isWritable()
	{
		try
		{
			// What counts is whether the working directory can be written.
			return new File(getDefaultKeyPath(false)).getParentFile().canWrite();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Loads className from the jar alone and returns what its getLicenseKey() gives, or null when
	 * the jar has no such class.
	 */
	private static String readKey(File jar, String className) throws Exception
	{
		// With a null parent only bootstrap classes and this jar are visible, so a class of the
		// same name elsewhere on the classpath is not picked up.
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, null);
		try
		{
			// Checking for the resource first turns a missing class into null instead of
			// ClassNotFoundException.
			if (loader.findResource(className.replace('.', '/') + ".class") == null)
				return null;
			Class klass = Class.forName(className, true, loader);
			// The method is static, so it is invoked with a null target.
			return (String) klass.getMethod("getLicenseKey").invoke(null);
		}
		finally
		{
			// Closing the loader releases the jar file.
			loader.close();
		}
	}

	/**
	 * Builds the class file of a public class whose only member is
	 * <code>public static String getLicenseKey()</code> returning text.
	 */
	private static byte[] buildClass(String className, String text) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0xCAFEBABE);
		out.writeShort(0);		// minor version
		out.writeShort(49);		// major version: Java 5, which needs no stack map
		out.writeShort(10);		// constant pool count: entries 1 to 9
		out.writeByte(1); out.writeUTF(className.replace('.', '/'));	// #1
		out.writeByte(7); out.writeShort(1);							// #2 this class
		out.writeByte(1); out.writeUTF("java/lang/Object");			// #3
		out.writeByte(7); out.writeShort(3);							// #4 super class
		out.writeByte(1); out.writeUTF("getLicenseKey");				// #5
		out.writeByte(1); out.writeUTF("()Ljava/lang/String;");		// #6
		out.writeByte(1); out.writeUTF("Code");						// #7
		// writeUTF writes the two-byte length and modified UTF-8 that a constant pool entry
		// expects; text over 65535 encoded bytes throws UTFDataFormatException.
		out.writeByte(1); out.writeUTF(text);							// #8
		out.writeByte(8); out.writeShort(8);							// #9 the key string
		out.writeShort(0x0021);	// public super
		// This class is entry #2.
		out.writeShort(2);
		// The super class is entry #4.
		out.writeShort(4);
		out.writeShort(0);		// interfaces
		out.writeShort(0);		// fields
		out.writeShort(1);		// methods
		out.writeShort(0x0009);	// public static
		// The method name is entry #5.
		out.writeShort(5);
		// The descriptor is entry #6.
		out.writeShort(6);
		out.writeShort(1);		// attributes: Code
		// The attribute name is entry #7.
		out.writeShort(7);
		// 2 (max stack) + 2 (max locals) + 4 (code length) + 3 (code) + 2 (exception table) + 2
		// (attribute count) = 15.
		out.writeInt(15);		// attribute length
		// One slot holds the pushed string; a static method with no arguments needs no locals.
		out.writeShort(1);		// max stack
		out.writeShort(0);		// max locals
		out.writeInt(3);		// code length
		out.writeByte(0x12);	// ldc #9
		// ldc takes a one-byte index, so the string must stay at pool index 255 or lower; #9 fits.
		out.writeByte(9);
		out.writeByte(0xb0);	// areturn
		out.writeShort(0);		// exception table
		out.writeShort(0);		// code attributes
		out.writeShort(0);		// class attributes
		out.flush();
		return bytes.toByteArray();
	}
}
