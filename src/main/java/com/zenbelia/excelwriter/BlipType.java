package com.zenbelia.excelwriter;

/**
 * Image kinds of the blip store: the code stored in a blip store entry, the record type of the
 * blip record that holds the image and the instance that record carries.
 */
class BlipType {
    private final String name;
    private final short code;
    private final int recordType;
    private final int instance;

    private BlipType(String name, int code, int recordType, int instance) {
        this.name = name;
        // The code is stored as a short, and blip store entries write it as one unsigned byte.
        this.code = (short) code;
        this.recordType = recordType;
        this.instance = instance;
    }

    public short getCode() { return code; }

    public int getRecordType() { return recordType; }

    public int getInstance() { return instance; }

    public String toString() {
        return name + ": " + code;
    }

    /**
     * NONE has record type 0 and instance 0, so there is no blip record to create from it.
     */
    public static final BlipType NONE = new BlipType("None", 0x00, 0, 0);
    /**
     * Both instances are even, so their blips carry a single 16-byte id.
     */
    public static final BlipType JPEG = new BlipType("JPEG", 0x05, 0xF01D, 0x46A);
    public static final BlipType PNG  = new BlipType("PNG",  0x06, 0xF01E, 0x6E0);
}
