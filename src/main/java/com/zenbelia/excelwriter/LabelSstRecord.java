package com.zenbelia.excelwriter;

/**
 * Data is 10 bytes, and the value occupies bytes 6 to 9.
 */
class LabelSstRecord extends AbstractCellRecord
{
    private Biff8StringWrapper formula;
    private long spareValue;

    /**
     * Constructs a LabelSstRecord object.
     *
     * @param aType the type of the record.
     * @param aLength the length of the buffer.
     * @param aStart the starting position of the record buffer.
     */
    public LabelSstRecord(short aType, int aLength, long aStart)
    {
        super(aType, aLength, aStart);
    }

    protected int defaultLength() { return 10; }

    public long getValue()
    {
        // Moves the buffer position to 6 first, as setValue does, so the position is changed by
        // this read.
        buffer.setPosition(6);
        return buffer.readUnsignedInt();
    }

    public void setValue(int aValue)
    {
        buffer.setPosition(6);
        buffer.writeUnsignedInt((long)aValue);
    }

    public void setFormula(Biff8StringWrapper aFormula)
    {
        formula = aFormula;
    }

    public Biff8StringWrapper getFormula()
    {
        return formula;
    }

    /**
     * The text is kept outside the buffer until the save resolves it to an index, so the copy
     * takes its own copy of it.
     */
    public BiffRecord copy()
    {
        LabelSstRecord copy = (LabelSstRecord) super.copy();
        if (formula != null)
            copy.formula = new Biff8StringWrapper(formula);
        return copy;
    }
}
