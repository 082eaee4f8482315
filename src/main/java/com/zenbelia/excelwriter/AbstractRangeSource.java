package com.zenbelia.excelwriter;

/**
 * Implements matches on top of getSiblings with a linear scan.
 */
abstract class AbstractRangeSource implements LicenseOptions
{
	public abstract RecordKey[] getSiblings(int appId, int version);

	/**
	 * A pair matches only when both its product type and its version are equal.
	 */
	public boolean matches(int keyAppId, int keyVersion, int appId, int version)
	{
		RecordKey[] records = getSiblings(keyAppId, keyVersion);
		for (int i = 0; i < records.length; i++)
			if (records[i].getAppId() == appId && records[i].getVersion() == version)
				return true;
		return false;
	}
}
