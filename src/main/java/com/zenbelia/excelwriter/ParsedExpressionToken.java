package com.zenbelia.excelwriter;

import java.util.Vector;

/** Token holding a length-prefixed block of nested formula tokens.
 *
 */
class ParsedExpressionToken extends Token {

    /**
     * Stays null until the buffer constructor sets it, so tokens built otherwise parse their
     * nested tokens without a workbook.
     */
    private Workbook2 workbook = null;

    /** Reads the length word and the nested tokens after it, which getParsedTokens reads. */
    public ParsedExpressionToken(DataBuffer main, Workbook2 workbook) {
        super((byte) 41, 3, true, false, ValueClass.REFERENCE, Category.CONTROL);
        readBuffer(main);
        mainBuffer.writeFromBuffer(main, getTokenLength());
        this.workbook = workbook;
    }

    protected ParsedExpressionToken(byte id) {
        super(id, 3, true, false, ValueClass.REFERENCE, Category.CONTROL);
    }

    protected ParsedExpressionToken() {
        this((byte) 41);
    }

    /**
     * The first 16-bit word holds the length of the nested token block.
     */
    public int getTokenLength() {
        mainBuffer.setPosition(0);
        return mainBuffer.readUnsignedShort();
    }

    public byte[] getRawBytes() {
        int tokenSize = getTokenLength();
        // Copies tokenSize bytes starting after the length word.
        byte[] rawBytes = new byte[tokenSize];
        System.arraycopy(mainBuffer.toByteArray(), 2, rawBytes, 0, tokenSize);
        return rawBytes;
    }

    public Vector getParsedTokens() {
        Vector tokens = new Vector();
        int tokenSize = getTokenLength();

        // Copies tokenSize bytes after the length word, so the stored length must fit inside the
        // main buffer or arraycopy throws.
        byte[] rawBytes = new byte[tokenSize];
        System.arraycopy(mainBuffer.toByteArray(), 2, rawBytes, 0, tokenSize);

        DataBuffer buffer = new DataBuffer(rawBytes);
        // Stops once fewer than two bytes remain, so a trailing single byte is ignored.
        while (buffer.canReadShort()) {
            // Token.read takes the token id byte itself
            tokens.add(Token.read(buffer, null, workbook));
        }
        return tokens;
    }

    public String getText() {
        throw new RuntimeException("Not yet implemented");
    }
}
