package com.zenbelia.excelwriter;

/**
 * A parsed license key, as returned by AbstractLicenseKey.parseKey: the product type, version,
 * edition and the evaluation date fields packed into its six words.
 */
interface LicenseKey
{
	/**
	 * The six words that hold the packed fields the getters below read.
	 */
	public short[] getWords();

	public int getFormat();

	public int getType();

	public int getVersion();

	public int getEdition();

	/**
	 * 0 marks an evaluation key, which expires getExpireCode() + 1 months after its date.
	 */
	public int getKeyType();

	/**
	 * With key type 0, a code of 2 means the key lasts 3 months from its date.
	 */
	public int getExpireCode();

	public int getDay();

	public int getMonth();

	public int getYear();

	public boolean isEnterprise();
}
