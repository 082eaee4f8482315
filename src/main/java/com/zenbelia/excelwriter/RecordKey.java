package com.zenbelia.excelwriter;

/**
 * A product type and version pair, as held in a license key; FormatPairTable maps one pair to the
 * pairs it licenses.
 */
class RecordKey {

  private int appId;
  private int version;

  /**
   * Both values are fixed at construction; there are no setters.
   */
  public RecordKey(int appId, int version) {
    this.appId = appId;
    this.version = version;
  }

  public int getAppId() {
    return appId;
  }

  public int getVersion() {
    return version;
  }
}
