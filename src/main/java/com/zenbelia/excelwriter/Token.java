package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A parsed-expression token (ptg) of a BIFF8 formula. The first byte written is the token type,
 * carrying the value class bits for operand tokens; the fixed data follows in the main buffer.
 * Array constants keep their values in a secondary buffer, written after the token stream.
 * Space attributes ride on the token they precede and are written just before it.
 */
abstract class Token {

    private byte type;

    private final int dataSize;

    private final boolean secondary;

    protected ValueClass valueClass;

    private final Category category;

    /** The fixed data of the token, without the type byte. */
    protected DataBuffer mainBuffer;

    /** The same buffer as mainBuffer, under the name some tokens use. */
    protected DataBuffer buffer;

    /** Extra data written after the token stream, for array constants. */
    protected DataBuffer secondaryBuffer;

    /** AttributeToken space attributes written before this token. */
    protected Vector attributes = new Vector();

    /**
     * @param type token type byte
     * @param dataSize size with the type byte
     * @param extensible whether the data can grow past the fixed size
     * @param hasSecondary whether the token keeps data in the secondary buffer
     */
    protected Token(byte type, int dataSize, boolean extensible, boolean hasSecondary,
                    ValueClass valueClass, Category category) {
        this.type = type;
        this.dataSize = dataSize;
        this.secondary = hasSecondary;
        this.valueClass = valueClass;
        this.category = category;
        // dataSize counts the type byte, so the buffer holds one byte less, e.g. 3 gives 2; max
        // keeps sizes below 1 from going negative.
        mainBuffer = new DataBuffer(Math.max(dataSize - 1, 0), extensible);
        // fixed-size data starts as zeros and counts as used, so unset fields read back as 0
        try {
            mainBuffer.setUsed(Math.max(dataSize - 1, 0));
        } catch (java.io.IOException e) {
            // Wrapped unchecked so the constructor declares no checked exception.
            throw new ExcelWriterException(e);
        }
        // Both fields point at the same object, so writes through either are seen by both.
        buffer = mainBuffer;
        if (hasSecondary) {
            // Starts at 16 bytes and grows to fit the array values.
            secondaryBuffer = new DataBuffer(16, true);
        }
    }

    /**
     * Reads one token, type byte first, from the token stream; array values come from the tail.
     */
    public static Token read(DataBuffer data, DataBuffer tail, Workbook2 context) {
        byte type = data.readByte();
        Token t = create(type, context);
        if (t == null) {
            throw new ExcelWriterException("Unsupported formula token 0x"
                    + Integer.toHexString(type & 0xFF));
        }
        // create builds each token with a fixed type, so the byte read is set back to keep its
        // value class bits and the exact code through a write.
        t.setType(type);
        t.readBuffers(data, tail);
        return t;
    }

    private static Token create(byte type, Workbook2 context) {
        int t = type & 0xFF;
        // Types from 0x20 up carry the value class in bits 5-6; keeping the low five bits and
        // setting 0x20 folds the three variants onto one case, e.g. 0x44 and 0x64 both become
        // 0x24.
        int base = t >= 0x20 ? (t & 0x1F) | 0x20 : t;
        switch (base) {
            case 0x00: return new NullConstant();
            case 0x01: return new CellRefToken();
            case 0x02: return new ReservedToken();
            case 0x03: return new AddOperator();
            case 0x04: return new SubtractPtg();
            case 0x05: return new MultiplyOperator();
            case 0x06: return new DivideOperator();
            case 0x07: return new PowerPtg();
            case 0x08: return new ConcatOperator();
            case 0x09: return new LessThanOperator();
            case 0x0A: return new LessOrEqualOperator();
            case 0x0B: return new EqualsOperator();
            case 0x0C: return new GreaterOrEqualOperator();
            case 0x0D: return new GreaterThanOperator();
            case 0x0E: return new NotEqualPtg();
            case 0x0F: return new IntersectionOperator();
            case 0x10: return new UnionPtg();
            case 0x11: return new RangePtg();
            case 0x12: return new UnaryPlusPtg();
            case 0x13: return new NegativePtg();
            case 0x14: return new PercentPtg();
            case 0x15: return new ParenthesesPtg();
            case 0x16: return new EmptyStringConstant();
            case 0x17: return new StringPtg();
            case 0x18: return new FormulaExpression();
            case 0x19: return new AttributeToken();
            case 0x1C: return new BooleanConstant();
            case 0x1D: return new BooleanValueToken();
            case 0x1E: return new IntegerToken();
            case 0x1F: return new NumberPtg();
            case 0x20: return new ArrayConstant();
            case 0x21: return new FunctionPtg();
            case 0x22: return new VarArgFunctionPtg();
            case 0x23: return new Reference3DPtg(context);
            // Two codes share one class; setType in read keeps which one was read.
            case 0x24: case 0x2A: return new ReferencePtg();
            case 0x25: case 0x2B: return new AreaReference();
            case 0x26: return new PlaceholderToken();
            case 0x27: return new BasePlaceholderToken((byte) 0x27, 7);
            case 0x28: return new BasePlaceholderToken();
            case 0x29: return new ParsedExpressionToken();
            case 0x2C: return new CompactReferencePtg();
            case 0x2E: return new NotImplementedToken();
            case 0x2F: return new ExtendedPlaceholderToken();
            case 0x39: return new NameRefPtg(context);
            case 0x3A: case 0x3C: return new Reference3DPtg2(context);
            case 0x3B: case 0x3D: return new Area3DReference(context);
            // Unlisted codes, such as 0x1A, 0x2D or 0x30, make read throw.
            default: return null;
        }
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public ValueClass getValueClass() {
        return valueClass;
    }

    public void setValueClass(ValueClass valueClass) {
        this.valueClass = valueClass;
        // The type byte is rewritten too, so the written byte matches the new class; NONE leaves
        // it unchanged.
        setType(valueClass.applyTo(getType()));
    }

    public Category getCategory() {
        return category;
    }

    public boolean hasSecondary() {
        return secondary;
    }

    public DataBuffer getBuffer() {
        // Rewinds on every call, so callers read from the start and any earlier position is lost.
        mainBuffer.rewind();
        return mainBuffer;
    }

    public void addAttribute(AttributeToken attribute) {
        attributes.addElement(attribute);
    }

    /** Reads the fixed data of this token; the type byte is already read. */
    protected void readBuffer(DataBuffer data) {
        readBuffers(data, null);
    }

    /**
     * Reads the fixed data from the token stream and, for tokens with a secondary part, the
     * array values from the tail.
     */
    protected void readBuffers(DataBuffer data, DataBuffer tail) {
        mainBuffer.rewind();
        // Copies exactly the fixed size without the type byte from the token stream.
        mainBuffer.writeFromBuffer(data, dataSize - 1);
        // Without a tail, as from readBuffer, the secondary data is left as it was.
        if (secondary && tail != null) {
            int start = tail.getPosition();
            // Parsing here only measures how many bytes the array values take; the tail is then
            // moved back and those bytes are copied raw.
            ConstantValue.readArray(tail);
            int length = tail.getPosition() - start;
            tail.setPosition(start);
            // Cleared first so values from an earlier read do not linger.
            secondaryBuffer.clear();
            secondaryBuffer.writeFromBuffer(tail, length);
        }
    }

    /** Writes the attributes, the type byte and the data into the token stream and tail. */
    public void writeBuffers(DataBuffer data, DataBuffer tail) {
        // Attributes go first because they stand before the token in the stream; each writes its
        // own attributes as well.
        Enumeration attrs = attributes.elements();
        while (attrs.hasMoreElements()) {
            ((AttributeToken) attrs.nextElement()).writeBuffers(data, tail);
        }
        writeBuffer(data);
        if (secondary) {
            secondaryBuffer.rewind();
            // Secondary data goes to the tail, so tail must not be null for array tokens.
            tail.writeFromBuffer(secondaryBuffer, secondaryBuffer.getUsed());
        }
    }

    /** Writes the type byte and the data of this token alone. */
    public void writeBuffer(DataBuffer data) {
        data.writeByte(getType());
        mainBuffer.rewind();
        // Writes the used length, so data grown past the fixed size is written in full.
        data.writeFromBuffer(mainBuffer, mainBuffer.getUsed());
    }

    public String getXmlName() {
        return FormulaTokenReader.getPtgName(getType());
    }

    /** The text of the attributes that stands before the token itself. */
    protected String attributesString() {
        StringBuffer text = new StringBuffer();
        Enumeration attrs = attributes.elements();
        while (attrs.hasMoreElements()) {
            text.append(((AttributeToken) attrs.nextElement()).attributesString());
        }
        return text.toString();
    }

    public void writeAttributes(XmlBuilder xml) {
        Enumeration attrs = attributes.elements();
        while (attrs.hasMoreElements()) {
            ((AttributeToken) attrs.nextElement()).writeXml(xml);
        }
    }

    public void writeXml(XmlBuilder xml) {
        xml.startElement(getXmlName());
        writeAttributes(xml);
        xml.endElement();
    }

    /** The formula text of this token and its operands. */
    public abstract String getText();

    /** The formula text with its leading equals sign. */
    public String toText() {
        return "=" + getText();
    }

    public String toString() {
        return getXmlName();
    }

    /**
     * Operand class of a token: the bits 5-6 of an operand token's type byte.
     */
    static final class ValueClass {
        public static final ValueClass NONE = new ValueClass("None", -1);
        public static final ValueClass REFERENCE = new ValueClass("Reference", 0x20);
        public static final ValueClass VALUE = new ValueClass("Value", 0x40);
        public static final ValueClass ARRAY = new ValueClass("Array", 0x60);

        private final String name;
        private final int bits;

        private ValueClass(String name, int bits) {
            this.name = name;
            this.bits = bits;
        }

        /** Sets this class's bits in an operand token type; other types stay as they are. */
        public byte applyTo(byte type) {
            // Types with bits 5-6 both zero are not operand types and are returned unchanged; NONE
            // never changes a type.
            if (bits < 0 || (type & 0x60) == 0) {
                return type;
            }
            // 0x9F clears bits 5-6 and keeps the rest, e.g. 0x44 with ARRAY gives 0x64.
            return (byte) ((type & 0x9F) | bits);
        }

        public String toString() {
            return name;
        }
    }

    /** Kind of token: operand, operator, control token or unknown. */
    static final class Category {
        public static final Category OPERAND = new Category("Operand");
        public static final Category OPERATOR = new Category("Operator");
        public static final Category CONTROL = new Category("Control");
        public static final Category UNKNOWN = new Category("Unknown");

        private final String name;

        private Category(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }
}
