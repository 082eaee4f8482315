/*
 * Formula control token that sits in front of other tokens. Byte 0 of its main data is an
 * attribute type code, and bytes 1-2 are a data word whose meaning depends on that type. A choose
 * attribute carries an extra tail of offsets that is read after the fixed data. A space attribute
 * packs a spacing type into the 0xff bits and a repeat count into the 0xff00 bits. The text
 * methods turn that pair back into repeated space or newline characters for the pre, main or post
 * position. AttributeType and SpacingType are lookup tables whose constants register themselves in
 * static hashtables as they are created.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 *
 * This token is placed in front of formula tokens to alter how they are evaluated.
 *
 */
class AttributeToken extends Token {
    private static final byte TOKEN_ID = (byte) 0x19;

    /**
     * The id byte is consumed and checked here, so readBuffer starts at the attribute data; any
     * other id throws.
     */
    protected AttributeToken(DataBuffer main) {
        this();
        if (main.readByte() != TOKEN_ID) {
            throw new ExcelWriterException("Token in buffer does not match expected token for attributes");
        }
        readBuffer(main);
    }

    protected AttributeToken() {
        super(TOKEN_ID, 4, true, false, ValueClass.NONE, Category.CONTROL);
    }

    /**
     * getType2 rewinds and reads the type byte, which leaves the position at 1, so the
     * readUnsignedShort that follows reads the data word. That word is the option count n, and (n
     * + 1) * 2 bytes of offsets are then copied; for example, n = 3 copies 8 bytes, or four
     * offsets.
     */
    protected void readBuffers(DataBuffer main, DataBuffer extra) {
        super.readBuffers(main, extra);
        if (getType2() == AttributeType.CHOOSE) {
            // a choose attribute carries one offset per option plus one more
            int size = (mainBuffer.readUnsignedShort() + 1) * 2;
            mainBuffer.writeFromBuffer(main, size);
        }
    }

    /**
     * Builds a space attribute: the spacing type code goes under mask 0xff and the count under
     * mask 0xff00 of the data word.
     */
    public AttributeToken(SpacingType space, int count) {
        this();
        setType(AttributeType.SPACE);
        int data = 0;
        data = SpacingType.encodeType(data, space);
        data = SpacingType.encodeCount(data, count);
        setDataWord(data);
    }

    /**
     * Each call rewinds the buffer, so the position is 1 afterwards; codes that were never
     * registered yield null.
     */
    public AttributeType getType2() {
        mainBuffer.rewind();
        return AttributeType.fromCode(mainBuffer.readByte());
    }

    public void setType(AttributeType type) {
        mainBuffer.rewind();
        mainBuffer.writeByte(type.getCode());
    }

    /**
     * The data word always sits at bytes 1-2, whatever the type byte holds.
     */
    public int getDataWord() {
        mainBuffer.setPosition(1);
        return mainBuffer.readUnsignedShort();
    }

    /**
     * Only the data word is overwritten; the type byte and any choose offsets after byte 2 are
     * left untouched.
     */
    public void setDataWord(int data) {
        mainBuffer.setPosition(1);
        mainBuffer.writeUnsignedShort(data);
    }

    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append(super.toString());
        return text.toString();
    }

    public void writeXml(XmlBuilder builder) {
        builder.startElement(getXmlName());
        dumpFields(builder);
        builder.endElement();
    }

    /**
     * For a choose attribute, getDataWord leaves the position at 3, so the loop reads the data + 1
     * offsets stored right after the word, in order.
     */
    private void dumpFields(XmlBuilder builder) {
        AttributeType type = getType2();
        builder.addAttribute("type", type.toString());

        int data = getDataWord();
        if (type == AttributeType.CHOOSE) {
            builder.addAttribute("numOffsets", data);
            for (int i = 0; i < data + 1; i++) {
                builder.addAttribute("offset" + i, mainBuffer.readUnsignedShort());
            }
        } else if (type == AttributeType.IF) {
            builder.addAttribute("offsetToFalse", data);
        } else if (type == AttributeType.SPACE) {
            builder.addAttribute("spaceType", SpacingType.fromWord(data));
            builder.addAttribute("numSpaces", SpacingType.getSpaceCount(data));
        } else {
            builder.addAttribute("dataword", data);
        }
    }

    /**
     * Returns count copies of the spacing character only for a space attribute whose spacing
     * position equals the argument; otherwise it returns an empty string. For example, POST_ENTER
     * with a count of 2 gives two newlines at position 2.
     */
    private String repeatedChars(int position) {
        StringBuffer text = new StringBuffer();
        if (getType2() == AttributeType.SPACE) {
            int data = getDataWord();
            SpacingType type = SpacingType.fromWord(data);
            int count = SpacingType.getSpaceCount(data);
            if (type.getPosition() == position) {
                for (int i = 0; i < count; i++) {
                    text.append(type.getCharacter());
                }
            }
        }
        return text.toString();
    }

    /**
     * Position 0 is POSITION_PRE.
     */
    public String getPreText() {
        return repeatedChars(0);
    }

    /**
     * Position 2 is POSITION_POST.
     */
    public String getPostText() {
        return repeatedChars(2);
    }

    /**
     * Position 1 (POSITION_MAIN) text is used as the attribute prefix by the token text builders.
     */
    public String attributesString() {
        return repeatedChars(1);
    }

    /**
     * A spacing type has exactly one position, so at most one branch adds characters. Main- and
     * formula-position spacing yields an empty string here.
     */
    public String getText() {
        StringBuffer text = new StringBuffer();

        if (getType2() == AttributeType.SPACE) {
            int data = getDataWord();
            SpacingType type = SpacingType.fromWord(data);
            int count = SpacingType.getSpaceCount(data);
            if (type.getPosition() == 0) {
                for (int i = 0; i < count; i++) {
                    text.append(type.getCharacter());
                }
            }
            if (type.getPosition() == 2) {
                for (int i = 0; i < count; i++) {
                    text.append(type.getCharacter());
                }
            }
        }
        return text.toString();
    }

    /**
     * The type-safe constants put themselves into BY_CODE from their constructors. BY_CODE is
     * declared above them, so it is initialized before the first put.
     */
    static class AttributeType {
        private String name;

        private static Hashtable BY_CODE = new Hashtable();

        private byte code;

        /**
         * The code is narrowed to a byte before it becomes the key, matching the byte argument of
         * fromCode.
         */
        private AttributeType(String name, int code) {
            this.name = name;
            this.code = (byte) (code & 0xff);
            BY_CODE.put(new Integer(this.code), this);
        }

        public static final AttributeType VOLATILE = new AttributeType("Volatile", 1);

        public static final AttributeType IF = new AttributeType("If", 2);

        public static final AttributeType CHOOSE = new AttributeType("Choose", 4);

        public static final AttributeType GOTO = new AttributeType("Goto", 8);

        public static final AttributeType SUM = new AttributeType("Sum", 16);

        public static final AttributeType BAXCEL = new AttributeType("Baxcel", 32);

        public static final AttributeType SPACE = new AttributeType("Space", 64);

        /**
         * Returns null for a code with no registered constant.
         */
        public static AttributeType fromCode(byte code) {
            return (AttributeType) BY_CODE.get(new Integer(code));
        }

        public String toString() {
            return name;
        }

        public byte getCode() {
            return code;
        }
    }

    /**
     * Each constant records its character and the position where that character is rendered, and
     * registers itself in BY_CODE under its int type code.
     */
    static class SpacingType {
        private String text;

        private static Hashtable BY_CODE = new Hashtable();

        private byte typeCode;

        private char character;

        private int position;

        public static final int POSITION_PRE = 0;

        public static final int POSITION_MAIN = 1;

        public static final int POSITION_POST = 2;

        public static final int POSITION_FORMULA = 3;

        /**
         * The key uses the original int typeCode; all the codes defined below fit in a byte, so
         * they equal the stored byte.
         */
        private SpacingType(String text, int typeCode, char character, int position) {
            this.text = text;
            this.typeCode = (byte) (typeCode & 0xff);
            this.character = character;
            this.position = position;
            BY_CODE.put(new Integer(typeCode), this);
        }

        public static final SpacingType SPACE = new SpacingType("Space", 0, ' ', POSITION_MAIN);

        public static final SpacingType ENTER = new SpacingType("Enter", 1, '\n', POSITION_MAIN);

        public static final SpacingType PRE_SPACE = new SpacingType("PreSpace", 2, ' ', POSITION_PRE);

        public static final SpacingType PRE_ENTER = new SpacingType("PreEnter", 3, '\n', POSITION_PRE);

        public static final SpacingType POST_SPACE = new SpacingType("PostSpace", 4, ' ', POSITION_POST);

        public static final SpacingType POST_ENTER = new SpacingType("PostEnter", 5, '\n', POSITION_POST);

        public static final SpacingType PRE_FORMULA_SPACE = new SpacingType("PreFormulaSpace", 6, ' ', POSITION_FORMULA);

        public byte getTypeCode() {
            return typeCode;
        }

        public String toString() {
            return text;
        }

        public char getCharacter() {
            return character;
        }

        public int getPosition() {
            return position;
        }

        public static SpacingType fromCode(int code) {
            return (SpacingType) BY_CODE.get(new Integer(code));
        }

        /**
         * Looks up the type from the bits of the data word under mask 0xff.
         */
        public static SpacingType fromWord(int word) {
            return fromCode(MaskedUInt16.extractBits(word, 0xff));
        }

        public static int encodeType(int original, SpacingType space) {
            return MaskedUInt16.insertBits(original, 0xff, space.getTypeCode());
        }

        /**
         * The repeat count comes from the bits under mask 0xff00.
         */
        public static int getSpaceCount(int data) {
            return MaskedUInt16.extractBits(data, 0xff00);
        }

        public static int encodeCount(int data, int count) {
            return MaskedUInt16.insertBits(data, 0xff00, count);
        }
    }
}
