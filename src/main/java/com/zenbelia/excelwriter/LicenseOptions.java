package com.zenbelia.excelwriter;

/**
 * This declares which product type and version pairs a key's own pair licenses.
 */
interface LicenseOptions {

	RecordKey[] getSiblings(int appId, int version);

	boolean matches(int keyAppId, int keyVersion, int appId, int version);

}
