package com.zenbelia.excelwriter;

/**
 * Result of encoding a number as an RK value: whether the number fits the RK
 * form exactly, and the 32-bit RK value when it does.
 */
class RkValue {

    final boolean valid;
    /**
     * encoded is 0 and has no meaning when valid is false.
     */
    final int encoded;

    RkValue(boolean valid, int encoded) {
        this.valid = valid;
        this.encoded = encoded;
    }
}
