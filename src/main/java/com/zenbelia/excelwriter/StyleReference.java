package com.zenbelia.excelwriter;

/**
 * The built-in style code of a STYLE record; code 0, Normal, is the DEFAULT instance.
 */
class StyleReference {
    public static final StyleReference DEFAULT = new StyleReference(0);

    private final int code;

    private StyleReference(int code) {
        this.code = code;
    }

    public static StyleReference fromCode(int code) {
        // Code 0 always returns the shared DEFAULT, so it can be compared by identity; other codes
        // get a new instance on each call, so compare those by getCode.
        return code == 0 ? DEFAULT : new StyleReference(code);
    }

    public int getCode() {
        return code;
    }
}
