/*
 * Holds a chart link record with a variable-length body. An 8-byte header (two 8-bit codes, an
 * options word, a series index and a formula length) is followed by the formula bytes and then any
 * trailing bytes. readData splits the body using the header's formula length and the buffer's
 * remaining size, and writeData emits the same sequence. Both arrays are exposed through the
 * FormulaData interface, and their setters recompute the record length from the header plus both
 * arrays. The nested classes map stored codes to named constants.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;

class LinkedReferenceRecord extends BiffRecord implements FormulaData
{
    private static final int SOURCE_LINKED_FLAG = 0x1;
    private static final int RESERVED_FLAG = 0x2;

    /**
     * Bits 2 through 5 of options hold the rotation; the bits above 0x3F are covered by
     * RESERVED_MASK.
     */
    private static final int ROTATION_MASK = 0x3C;
    private static final int RESERVED_MASK = 0xFFC0;

    private LinkIdentifier linkIdentifier = null;
    private ReferenceType referenceType = ReferenceType.DIRECT_ENTRY;
    private int options = 0;
    private int seriesIndex = 0;
    private byte[] primaryBytes = new byte[0];
    private byte[] secondaryBytes = new byte[0];

    public LinkedReferenceRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int defaultLength()
    {
        // Covers the fixed header (two 8-bit and two 16-bit fields) and the count field; both byte
        // arrays make up the rest of the data size.
        return 8;
    }

    protected void writeData() throws IOException
    {
        // Each code is narrowed to one byte; together with the three 16-bit fields this header
        // fills the 8 bytes that defaultLength counts.
        super.buffer.writeByte((byte) this.linkIdentifier.getCode());
        super.buffer.writeByte((byte) this.referenceType.getCode());
        super.buffer.writeUnsignedShort(this.options);
        super.buffer.writeUnsignedShort(this.seriesIndex);
        // Only the formula length is stored. The tail's length is not written; on read it is
        // recovered from the record size.
        super.buffer.writeUnsignedShort(this.primaryBytes.length);
        super.buffer.writeBytesRange(this.primaryBytes, 0, this.primaryBytes.length);
        super.buffer.writeBytesRange(this.secondaryBytes, 0, this.secondaryBytes.length);
    }

    protected void readData() throws IOException
    {
        this.linkIdentifier = LinkIdentifier.fromCode(super.buffer.readUnsignedByte());
        this.referenceType = ReferenceType.fromCode(super.buffer.readUnsignedByte());
        this.options = super.buffer.readUnsignedShort();
        this.seriesIndex = super.buffer.readUnsignedShort();
        // The tail size must be computed before any body bytes are read, because getRemaining
        // still includes the formula at that point. For example, 20 bytes remaining with a formula
        // length of 12 leave a tail of 8. A formula length larger than the remainder makes the
        // tail size negative, and the array allocation then throws NegativeArraySizeException.
        this.primaryBytes = new byte[super.buffer.readUnsignedShort()];
        // Whatever follows the formula up to the record end is kept as raw bytes
        this.secondaryBytes = new byte[super.buffer.getRemaining() - this.primaryBytes.length];
        super.buffer.readBytes(this.primaryBytes, 0, this.primaryBytes.length);
        super.buffer.readBytes(this.secondaryBytes, 0, this.secondaryBytes.length);
    }

    public boolean isSourceLinked()
    {
        return BitUtils.testFlag(this.options, SOURCE_LINKED_FLAG);
    }

    public void setSourceLinked(boolean flag)
    {
        this.options = BitUtils.setFlag(flag, this.options, SOURCE_LINKED_FLAG);
    }

    public int getRotation()
    {
        // Delegates to MaskedUInt16 with ROTATION_MASK, so only those four bits of options are
        // read.
        return MaskedUInt16.extractBits(this.options, ROTATION_MASK);
    }

    public void setRotation(int rotation)
    {
        this.options = MaskedUInt16.insertBits(this.options, ROTATION_MASK, rotation);
    }

    // FormulaData Interface Methods

    /**
     * The options word: source-linked flag and rotation.
     */
    public short getFlags()
    {
        return (short) this.options;
    }

    public boolean isAlwaysCalc()
    {
        // Calculation options are not stored in this record. Both getters return false, and both
        // setters discard their argument.
        return false;
    }

    public boolean isCalcOnLoad()
    {
        return false;
    }

    public void setAlwaysCalc(boolean alwaysCalc)
    {
        // nop
    }

    public void setCalcOnLoad(boolean calcOnLoad)
    {
        // nop
    }

    public byte[] getFormulaBytes()
    {
        return this.primaryBytes;
    }

    public byte[] getTailBytes()
    {
        return this.secondaryBytes;
    }

    public void setFormulaBytes(byte[] formulaBytes)
    {
        // Null is stored as an empty array, so writeData and the length sum can read .length.
        if (formulaBytes == null)
        {
            this.primaryBytes = new byte[0];
        }
        else
        {
            // The given array is kept, not copied, so later changes by the caller alter what
            // writeData emits.
            this.primaryBytes = formulaBytes;
        }
        // Length is the header plus both arrays: a 5-byte formula and a 3-byte tail give 8 + 5 + 3
        // = 16.
        this.setLength(this.defaultLength() + this.primaryBytes.length + this.secondaryBytes.length);
    }

    public void setTailBytes(byte[] tailBytes)
    {
        if (tailBytes == null)
        {
            this.secondaryBytes = new byte[0];
        }
        else
        {
            this.secondaryBytes = tailBytes;
        }
        // Uses the same recomputation as setFormulaBytes, so the two setters may be called in
        // either order.
        this.setLength(this.defaultLength() + this.primaryBytes.length + this.secondaryBytes.length);
    }

    public LinkIdentifier getLinkIdentifier()
    {
        return this.linkIdentifier;
    }

    public void setLinkIdentifier(LinkIdentifier linkIdentifier)
    {
        this.linkIdentifier = linkIdentifier;
    }

    public int getSeriesIndex()
    {
        return this.seriesIndex;
    }

    public void setSeriesIndex(int seriesIndex)
    {
        this.seriesIndex = seriesIndex;
    }

    public ReferenceType getReferenceType()
    {
        return this.referenceType;
    }

    public void setReferenceType(ReferenceType referenceType)
    {
        this.referenceType = referenceType;
    }

    static class LinkIdentifier
    {
        /**
         * Declared before the constants because each constant's constructor registers itself here
         * during static initialization. Declared below them, it would still be null when they are
         * built.
         */
        private static final Hashtable byCode = new Hashtable();

        public static final LinkIdentifier TEXT_OR_TITLE = new LinkIdentifier("Text or Title", (short) 0);
        public static final LinkIdentifier VALUES = new LinkIdentifier("Values", (short) 1);
        public static final LinkIdentifier CATEGORIES = new LinkIdentifier("Categories", (short) 2);
        public static final LinkIdentifier BUBBLE_SIZES = new LinkIdentifier("BubbleSizes", (short) 3);

        private String description = null;
        private short code = 0;

        private LinkIdentifier(String description, short code)
        {
            this.description = description;
            this.code = code;
            LinkIdentifier.byCode.put(new Short(this.code), this);
        }

        public String getDescription()
        {
            return this.description;
        }

        public short getCode()
        {
            return this.code;
        }

        public static LinkIdentifier fromCode(short code)
        {
            // An unregistered code yields a new "Unknown" instance. Its constructor adds it to
            // byCode, so later lookups of the same code return that instance.
            LinkIdentifier result = (LinkIdentifier) LinkIdentifier.byCode.get(new Short(code));
            if (result == null)
            {
                result = new LinkIdentifier("Unknown", code);
            }
            return result;
        }

        public String toString()
        {
            StringBuffer result = new StringBuffer();
            result.append("RecordAI.LinkIdentifier");
            result.append(":");
            result.append(this.description);
            result.append(":");
            result.append(this.code);
            return result.toString();
        }
    }

    static class ReferenceType
    {
        /**
         * Filled by the constructor exactly as LinkIdentifier.byCode is, so this declaration must
         * also stay above the constants.
         */
        private static final Hashtable byCode = new Hashtable();

        public static final ReferenceType DEFAULT_CATEGORIES = new ReferenceType("DefaultCategories", (short) 0);
        public static final ReferenceType DIRECT_ENTRY = new ReferenceType("DirectEntry", (short) 1);
        public static final ReferenceType LINKED_TO_WORKSHEET = new ReferenceType("LinkedToWorksheet", (short) 2);
        public static final ReferenceType NOT_USED = new ReferenceType("NotUsed", (short) 3);
        public static final ReferenceType ERROR_REPORTED = new ReferenceType("ErrorReported", (short) 4);

        private String description = null;
        private short code = 0;

        private ReferenceType(String description, short code)
        {
            this.description = description;
            this.code = code;
            ReferenceType.byCode.put(new Short(this.code), this);
        }

        public String getDescription()
        {
            return this.description;
        }

        public short getCode()
        {
            return this.code;
        }

        public static ReferenceType fromCode(short code)
        {
            // An unknown code gets a registered "Unknown" instance that keeps the code read from
            // the stream, so writeData writes it back unchanged.
            ReferenceType result = (ReferenceType) ReferenceType.byCode.get(new Short(code));
            if (result == null)
            {
                result = new ReferenceType("Unknown", code);
            }
            return result;
        }

        public String toString()
        {
            StringBuffer result = new StringBuffer();
            result.append("RecordAI.ReferenceType");
            result.append(":");
            result.append(this.description);
            result.append(":");
            result.append(this.code);
            return result.toString();
        }
    }
}
