/*
 * Keeps one cell's number as a 32-bit RK word at bytes 6 to 10 of the record buffer and converts
 * it to and from a double through RkEncoder. The first six bytes are not touched here.
 * setNumericValue writes only values that the encoder marks valid; otherwise it leaves the stored
 * word as it was and returns false, so a caller must check the result.
 */
package com.zenbelia.excelwriter;

class CellValueRecord
    extends AbstractCellRecord
{
    CellValueRecord(short type, int recordsize, long streamPos)
    {
        super(type, recordsize, streamPos);
    }

    protected int defaultLength()
    {
        // Ten bytes: the six that come before the RK word, plus the word's four.
        return 10;
    }

    public double getNumericValue()
    {
        // Reads the raw word at offset 6 and lets RkEncoder turn it back into a double; no cached
        // value is kept, so this always reflects the buffer.
        return RkEncoder.decode(getRawRk());
    }

    public int getRawRk()
    {
        super.buffer.setPosition(6);
        return super.buffer.readInt();
    }

    void setRawRk(int rawRk)
    {
        super.buffer.setPosition(6);       // the raw rk is stored at offset 6-10
        super.buffer.writeInt(rawRk);
    }

    public boolean setNumericValue(double value)
    {
        boolean isRk;       // is it a real rk value?
        RkValue rkValue;

        rkValue = RkEncoder.encode(value);

        isRk = rkValue.valid;

        if (isRk)
        {
            setRawRk(rkValue.encoded);
            return true;
        }

        return false;

    }

    /**
     * Masking the raw word with 3 keeps its low two bits, so the result is always in the range 0
     * to 3.
     */
    public int getRkType()
    {
        int rkbits = this.getRawRk();
        int type = BitfieldInt.extractBits(rkbits, 0x00000003);
        return type;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append(" RK type ").append(getRkType());
        sb.append(" RK # ").append(getNumericValue());
        return sb.toString();
    }
}
