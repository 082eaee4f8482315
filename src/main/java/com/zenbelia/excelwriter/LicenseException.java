/*
 * Builds exceptions that carry both a message and a numeric category for license key failures. The
 * constructors are private, so outside code gets instances through the static factories, which
 * each set one TYPE_ code and a message prefix. Of the message constants, the factories here use
 * only RUNTIME_ACCESS_MESSAGE and VERSION_MISMATCH_MESSAGE. getType returns the category, or -1
 * for an instance built without a type.
 */
package com.zenbelia.excelwriter;

/**
 * Exception thrown when run-time checks on valid user license keys fail.
 * @exclude
 */
class LicenseException extends Exception {

    /**
     * Fixed message fragments, all but NOT_INITIALIZED_MESSAGE ending in a newline, so joining
     * several puts one on each line.
     */
    static final String NO_VALID_KEY_MESSAGE
            = "No valid license key found.\n";
    static final String INVALID_FORMAT_MESSAGE
            = "Invalid license key format.  Correct format is of the form: "
            + "XXXXXX-XXXX-XXXX-XXXXXX.\n";
    static final String CRC_MISMATCH_MESSAGE
            = "CRC does not match.\n";
    static final String COMPUTER_HASH_INVALID_MESSAGE
            = "computer name hash is invalid.\n";
    static final String DAY_OUT_OF_RANGE_MESSAGE
            = "day is out of range.\n";
    static final String MONTH_OUT_OF_RANGE_MESSAGE
            = "month is out of range.\n";
    static final String YEAR_OUT_OF_RANGE_MESSAGE
            = "year is out of range.\n";
    static final String EXPIRE_CODE_OUT_OF_RANGE_MESSAGE
            = "expire code is out of range.\n";
    static final String KEY_TYPE_OUT_OF_RANGE_MESSAGE
            = "key type is out of range.\n";
    static final String FORMAT_OUT_OF_RANGE_MESSAGE
            = "format is out of range.\n";
    static final String VERSION_OUT_OF_RANGE_MESSAGE
            = "version is out of range.\n";
    static final String PRODUCT_ID_OUT_OF_RANGE_MESSAGE
            = "productid is out of range.\n";
    static final String AUTHORITY_OUT_OF_RANGE_MESSAGE
            = "authority is out of range.\n";
    static final String SERIAL_OUT_OF_RANGE_MESSAGE
            = "serial number is out of range.\n";
    static final String CLIENT_REQUIREMENT_OUT_OF_RANGE_MESSAGE
            = "client requirement is out of range.\n";
    static final String EDITION_OUT_OF_RANGE_MESSAGE
            = "edition is out of range.\n";
    static final String MAX_CPU_OUT_OF_RANGE_MESSAGE
            = "MaxCPU is out of range.\n";
    static final String NOT_INITIALIZED_MESSAGE
            = "null: may not have been initialized.";
    static final String IMPROPER_FORMAT_MESSAGE
            = "data is improperly formatted.\n";
    static final String DECODE_FAILED_MESSAGE
            = "could not be decoded properly.\n";
    static final String EXPIRED_MESSAGE
            = "Evaluation license key has expired.\n";
    static final String RUNTIME_ACCESS_MESSAGE =
        "Unable to access run-time license class\n"
        + ".Please verify that the .jar or .class file containing your license"
        + " key can be found on the classpath for this application.\n";
    static final String VERSION_MISMATCH_MESSAGE =
        "License key does not appear to match this release.\n";

    /**
     * Categories run consecutively from 0: general 0, invalid 1, expired 2, malformed 3, runtime
     * 4, mismatch 5.
     */
    public static final int TYPE_GENERAL = 0;
    public static final int TYPE_INVALID = TYPE_GENERAL + 1;
    public static final int TYPE_EXPIRED = TYPE_GENERAL + 2;
    public static final int TYPE_MALFORMED = TYPE_GENERAL + 3;
    public static final int TYPE_RUNTIME = TYPE_GENERAL + 4;
    public static final int TYPE_MISMATCH = TYPE_GENERAL + 5;

    /**
     * Stays -1 for instances made by the untyped constructors; only the two-argument constructor
     * sets it.
     */
    protected int errorType = -1;

    /**
     * Created once when the class loads, using the no-argument constructor, so its type is -1 and
     * its message is null.
     */
    private static LicenseException EMPTY_INSTANCE = new LicenseException();

    /**
     * Default constructor.
     */
    private LicenseException() {
        super();
    }

    /**
     * Constructor for a general exception, using a string message
     * to describe the exception.
     * @param message the exception message
     */
    private LicenseException(String message) {
        super(message);
    }

    /**
     * Constructor for <code>LicenseException</code>s, using a type and
     * message.
     */
    private LicenseException(int type, String message) {
        super(message);
        errorType = type;
    }

    public int getType() {
        return errorType;
    }

    /**
     * The message is a fixed prefix plus the value, so "x" gives "General license key exception:
     * x".
     */
    public static LicenseException generalException(String value) {
        return new LicenseException(TYPE_GENERAL,
            "General license key exception: " + value);
    }


    public static LicenseException invalidKeyException(String value) {
        return new LicenseException(TYPE_INVALID,
            "Invalid license key: " + value);
    }

    public static LicenseException malformedKeyException(String value) {
        return new LicenseException(TYPE_MALFORMED,
            "Malformed license key: " + value);
    }

    public static LicenseException expiredException(String value) {
        return new LicenseException(TYPE_EXPIRED, "Expired: " + value);
    }

    /**
     * The message is the runtime access text followed by labelled lines for the class, the method
     * and the error. A null argument is printed as "null" by string concatenation.
     */
    public static LicenseException runtimeAccessException(String className,
                                                          String methodName,
                                                          String error) {
        return new LicenseException(TYPE_RUNTIME,
            RUNTIME_ACCESS_MESSAGE
            + "className: " + className + "\n"
            + "methodName: " + methodName + "\n"
            + "error: " + error + "\n");
    }

    /**
     * Appends the four values after the mismatch text, so "a", "b", "C", "D" give "key(a,b) vs
     * prod(C,D)".
     */
    public static LicenseException releaseMismatchException(String key1,
                                                            String key2,
                                                            String className1,
                                                            String className2) {
        return new LicenseException(TYPE_MISMATCH,
            VERSION_MISMATCH_MESSAGE + "key("
            + key1 + "," + key2 + ")" + " vs "
            + "prod(" + className1 + "," + className2 + ")");
    }
}
