package com.zenbelia.excelwriter;

/**
 * Checked exception for a formula token that cannot be read, naming the token byte and its
 * offset in the formula data.
 */
class TokenParseException extends Exception {

    public TokenParseException(String reason, byte token, int position) {
        // The mask keeps a negative byte from printing sign-extended: token (byte) 0x8F prints as
        // 8f, not ffffff8f.
        super(reason + " token 0x" + Integer.toHexString(token & 0xFF) + " at offset " + position);
    }

    /**
     * Describes the failing token together with the record whose formula held it.
     */
    public String describeRecord(BiffRecord record) {
        // The mask limits the id to its low 16 bits, so a negative sid prints as at most four hex
        // digits.
        return getMessage() + " in record 0x" + Integer.toHexString(record.getSid() & 0xFFFF);
    }
}
