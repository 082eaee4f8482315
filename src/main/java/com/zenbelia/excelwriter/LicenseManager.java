/*
 * Keeps a list of license keys and moves them between parsing, storage and a registration service,
 * leaving format-specific work to subclasses. Operations that depend on whether keys were loaded
 * go through a small state object. Every manager starts with UnloadedKeyStore, and the first
 * loadKeys call that returns normally replaces it with LoadedKeyStore; nothing switches it back.
 * Both states read and clear the same loadedKeys Vector that addLoadedKey appends to. registerKey
 * and uninstallKey first store or remove through the current state, then send a Registration
 * carrying the key text and an action word.
 */
package com.zenbelia.excelwriter;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

abstract class LicenseManager
{
	//Class
	private class LoadedKeyStore implements KeyStoreHandler
	{
	    /**
	     * Captures the enclosing manager, so the state's methods work on its shared loadedKeys
	     * list and its abstract hooks.
	     */
	    private final LicenseManager owner;

		//Constructors
		public LoadedKeyStore()
		{
			super();
            owner = LicenseManager.this;
		}


		//Public
		public void load(String filePath) throws Exception
		{
			// Clearing first makes a reload replace earlier keys instead of appending to them; if
			// parseKeys throws, the earlier keys are already gone.
			owner.loadedKeys.removeAllElements();
			owner.parseKeys(filePath);
		}

		public void store(LicenseKey key, String path, boolean autoRegister) throws Exception
		{
			owner.storeKey(key, path, autoRegister);
		}

		/**
		 * Copies the Vector into a fresh array, so callers cannot change the list through it; an
		 * empty list yields an empty array, never an exception.
		 */
		public LicenseKey[] getKeys() throws Exception
		{
			Vector keys = owner.loadedKeys;
			LicenseKey[] results = new LicenseKey[keys.size()];
			for (int i = 0; i < results.length; i++)
				results[i] = (LicenseKey) keys.elementAt(i);
			return results;
		}

		/**
		 * True regardless of the list's size, since this state exists only after a load returned
		 * normally.
		 */
		public boolean isLoaded()
		{
			return true;
		}

		public void remove(LicenseKey key) throws Exception
		{
			owner.deleteKey(key);
		}
	}

	//Class
	private class UnloadedKeyStore implements KeyStoreHandler
	{
	    private final LicenseManager owner;

		//Constructors
		public UnloadedKeyStore()
		{
			super();
            owner = LicenseManager.this;
		}

		//Public
		public void load(String filePath) throws Exception
		{
			// Clears the list the same way as the loaded state. The switch to LoadedKeyStore
			// happens only after parseKeys returns, so a failed parse leaves the manager unloaded.
			owner.loadedKeys.removeAllElements();
			owner.parseKeys(filePath);
			setKeyStore(owner, owner.new LoadedKeyStore());
		}

		public void store(LicenseKey key, String path, boolean autoRegister) throws Exception
		{
			owner.storeKey(key, path, autoRegister);
		}

		/**
		 * Keys added with addLoadedKey before any load are still returned. With an empty list the
		 * result depends on isReady(): true throws "No key has been loaded", false gives an empty
		 * array.
		 */
		public LicenseKey[] getKeys() throws Exception
		{
			if (owner.loadedKeys.size() > 0)
			{
				LicenseKey[] results = new LicenseKey[owner.loadedKeys.size()];
				for (int i = 0; i < results.length; i++)
					results[i] = (LicenseKey) owner.loadedKeys.elementAt(i);
				return results;
			}
			else if (owner.isReady())
				throw new Exception("No key has been loaded");
			else
				return new LicenseKey[0];
		}

		public boolean isLoaded()
		{
			return false;
		}

		/**
		 * Always fails in this state, so uninstallKey throws before sending its registration.
		 */
		public void remove(LicenseKey key) throws Exception
		{
			throw new Exception("No key has been loaded");
		}
	}

	//Interface
	private interface KeyStoreHandler
	{
		/**
		 * Each of the two inner classes implements this for one state, and LicenseManager forwards
		 * its store operations to whichever is current.
		 */
		public void load(String fileName) throws Exception;
		public void store(LicenseKey key, String destination, boolean autoRegister) throws Exception;
		public LicenseKey[] getKeys() throws Exception;
		public boolean isLoaded();
		public void remove(LicenseKey key) throws Exception;
	}

	//Members
	private KeyStoreHandler keyStore;
	/**
	 * Source of the sibling RecordKeys that describeKey turns into cell descriptions.
	 */
	protected LicenseOptions grid;
	/**
	 * Lengths handed to verifyKeyWithCheck when resolveKey validates fully; the one-argument
	 * constructor leaves both at 0.
	 */
	protected int primaryLength, secondaryLength;
	/**
	 * Raw Vector of LicenseKey objects, shared by both store states, addLoadedKey and installKey.
	 */
	protected Vector loadedKeys = new Vector();
	/**
	 * Given to every Registration that sendRegistration builds.
	 */
	private String registrationUrl = "http://registration.example/reg.asp";

	//Constructors
	public LicenseManager(int primary, int secondary, LicenseOptions grid)
	{
		super();
		this.primaryLength = primary;
		this.secondaryLength = secondary;
		this.grid = grid;
		// Every manager starts unloaded.
		keyStore = new UnloadedKeyStore();
	}

	public LicenseManager(LicenseOptions grid)
	{
		super();
		this.keyStore = new UnloadedKeyStore();
		this.grid = grid;
	}

	//Public methods
	public void loadKeys(String fileName) throws Exception
	{
		// Delegates to the current state; from the unloaded state, a successful call also switches
		// the manager to loaded.
		keyStore.load(fileName);
	}

	protected abstract void parseKeys(String filePath) throws Exception;

	/**
	 * Registers the first loaded key at filePath; with an empty list, Vector.elementAt(0) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void installKey(String filePath, boolean autoRegister) throws Exception
	{
		registerKey((LicenseKey)loadedKeys.elementAt(0), filePath, autoRegister);
	}

    /**
     * Storing comes first, so a store failure throws before any registration is sent.
     */
    public void registerKey(
            LicenseKey key, String destPath, boolean autoRegister)
            throws Exception {
        keyStore.store(key, destPath, autoRegister);
		sendRegistration(key, "install");
    }
	
	/**
	 * Builds a Registration from the key's product family, its version as decimal text (such as
	 * "4" for version 4) and its platform, adds the action and the formatted key text, then starts
	 * it.
	 */
	private void sendRegistration(LicenseKey key, String action) throws Exception
	{
		Registration reg = new Registration(
				AbstractLicenseKey.getProductFamilyOf(key),
				Integer.toString(key.getVersion()),
				AbstractLicenseKey.getPlatformOf(key));
		reg.setAction(action);
		reg.setKey(AbstractLicenseKey.formatKey(key));
		reg.setRegistrationUrl(registrationUrl);
		reg.start();
	}

	protected abstract void storeKey(LicenseKey key, String path, boolean autoRegister) throws Exception;

	/**
	 * Appends without a duplicate check, so the same key can appear more than once.
	 */
	public void addLoadedKey(LicenseKey key)
	{
		loadedKeys.addElement(key);
	}

	/**
	 * Parses the text directly, without the validator calls that resolveKey makes first.
	 */
	public void addKeyFromText(String textKey) throws LicenseException
	{
		addLoadedKey(AbstractLicenseKey.parseKey(textKey));
	}

	//Property accessors
	public boolean hasLoadedKeys()
	{
		// Reports the store state, not whether the list has entries.
		return keyStore.isLoaded();
	}

	public LicenseKey[] getKeys() throws Exception
	{
		return keyStore.getKeys();
	}

	public LicenseKey getKey(String textKey) throws Exception
	{
		return resolveKey(textKey, true);
	}

	/**
	 * true runs verifyKeyWithCheck with the two lengths and a new FormatPairTable; false runs only
	 * checkExpiry. The chosen call must return normally before the text is parsed.
	 */
	public LicenseKey resolveKey(String textKey, boolean minimalChecking) throws Exception
	{
		if (minimalChecking)
			LicenseValidator.verifyKeyWithCheck(textKey, primaryLength, secondaryLength, new FormatPairTable());
		else
			LicenseValidator.checkExpiry(textKey);
		return AbstractLicenseKey.parseKey(textKey);
	}

	/**
	 * Removal goes first, so in the unloaded state remove throws and no "uninstall" registration
	 * is sent.
	 */
	public void uninstallKey(LicenseKey key) throws Exception
	{
		keyStore.remove(key);
        sendRegistration(key, "uninstall");
	}

	protected abstract void deleteKey(LicenseKey key) throws Exception;

	public abstract String getDefaultKeyPath(boolean forRead) throws Exception;

	protected abstract String describeCell(int row, int col);

	/**
	 * Passes each sibling's app id as the row and its version as the column, in the grid's order;
	 * for example, siblings (3,2) and (5,2) give describeCell(3,2) and describeCell(5,2).
	 */
	protected String[] describeKey(LicenseKey lk)
	{
		RecordKey[] rkeys = grid.getSiblings(lk.getType(), lk.getVersion());
		String[] names = new String[rkeys.length];
		for (int i = 0; i < names.length; i++)
			names[i] = describeCell(rkeys[i].getAppId(), rkeys[i].getVersion());
		return names;
	}

	protected abstract LicenseKey[] keysFromStrings(String[] names);

	/**
	 * Chains the sibling lookup, the cell descriptions and the subclass's keysFromStrings.
	 */
	public LicenseKey[] getCellKeys(LicenseKey key)
	{
		return keysFromStrings(describeKey(key));
	}

	public abstract boolean isReady();

	public abstract boolean isWritable();

	//Protected methods
	protected byte[] encodeKey(LicenseKey key)
	{

		// Prepare the license properties.
		String strKey = AbstractLicenseKey.formatKey(key);
		String strFamily = AbstractLicenseKey.getProductFamilyOf(key);
		String strProduct = AbstractLicenseKey.getPlatformOf(key);
		String strEdition = AbstractLicenseKey.getEditionName(key.getEdition());
		String strExpiryDate = AbstractLicenseKey.formatExpiryDate(key);

		// The layout is the key text, a newline, then family;version;platform;edition, for example
		// "K\nF;4;P;E"; ";expiry" is appended only for key type 0.
		String licenseText = strKey + "\n" + strFamily + ";" + key.getVersion()
				+ ";" + strProduct + ";" + strEdition;
		if (key.getKeyType() == 0)
			licenseText = licenseText + ";" + strExpiryDate;

		try
		{
			// The US-ASCII encoding turns characters outside that set into '?'; the fallback uses
			// the platform's default charset.
			return licenseText.getBytes("US-ASCII");
		}
		catch (UnsupportedEncodingException ex)
		{
			// US-ASCII should always be supported, but...
			return licenseText.getBytes();
		}

	}

	//Private methods
	private static KeyStoreHandler setKeyStore(LicenseManager mgr, KeyStoreHandler value)
	{
		// Assigns and returns the new state; its only caller is UnloadedKeyStore.load.
		return mgr.keyStore = value;
	}

}
