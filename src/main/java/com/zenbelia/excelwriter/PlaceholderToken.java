package com.zenbelia.excelwriter;

/**
 * A placeholder token. Made by Token.create it is tMemArea: four unused bytes and the length of the
 * reference subexpression after it; the areas it caches follow the token stream.
 */
class PlaceholderToken extends Token {

    protected PlaceholderToken(byte rawType) {
        super(rawType, 3, false, false, ValueClass.REFERENCE, Category.OPERAND);
    }

    public PlaceholderToken() {
        super((byte) 0x26, 7, false, true, ValueClass.REFERENCE, Category.OPERAND);
    }

    /**
     * The cached areas are a count and four 2-byte row and column bounds per area. Writers that
     * leave them out (POI) are read too.
     */
    protected void readBuffers(DataBuffer data, DataBuffer tail) {
        super.readBuffers(data, null);
        if (hasSecondary() && tail != null && tail.canReadShort()) {
            int start = tail.getPosition();
            int length = 2 + 8 * tail.readUnsignedShort();
            tail.setPosition(start);
            secondaryBuffer.clear();
            secondaryBuffer.writeFromBuffer(tail, length);
        }
    }

    /**
     * This token cannot be shown as text, so any call throws.
     */
    public String getText() {
        throw new ExcelWriterException("Not implemented");
    }

    public static void configure(String [] args) {

    }

}
