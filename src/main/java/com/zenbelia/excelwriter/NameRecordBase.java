package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Common part of the defined-name records (NAME and EXTERNNAME): option flags, the name and the
 * formula tokens it stands for.
 */
abstract class NameRecordBase extends BiffRecord {

    protected int options;

    protected short nameLength;

    protected String name = "";

    protected int formulaLength;

    protected byte[] formula = new byte[0];

    protected NamedObject.Scope scope = NamedObject.Scope.Workbook;

    protected NameRecordBase(short sid, int length, long streamPosition) {
        super(sid, length, streamPosition);
    }

    protected int defaultLength() {
        // No fixed length: the size comes from the name, the formula and the texts.
        return 0;
    }

    public int getType() {
        return getSid();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // The character count, narrowed to a short.
        this.nameLength = (short) name.length();
    }

    public NamedObject.Scope getScope() {
        return scope;
    }

    /**
     * A name standing for one cell or area reference, or for a list of them (tMemFunc), is a
     * range, one for a single constant a value, anything else a formula.
     */
    public NamedObject.ReturnType getReturnType() {
        if (formula.length > 0) {
            // Folds the reference, value and array classes of a token into one: 0x44 and 0x64 both
            // give 0x24. Tokens below 0x20 are unchanged.
            int base = formula[0] >= 0x20 ? (formula[0] & 0x1F) | 0x20 : formula[0];
            // These are the full sizes of a lone tRef, tArea, tRef3d and tArea3d token. A formula
            // of exactly that size is a range.
            int size = base == 0x24 ? 5 : base == 0x25 ? 9 : base == 0x3A ? 7 : base == 0x3B ? 11 : -1;
            if (size == formula.length || base == 0x29) {
                return NamedObject.ReturnType.Range;
            }
            // The constant tokens from 0x17 to 0x1F, except 0x18 and 0x19, make the name a value.
            if (base >= 0x17 && base <= 0x1F && base != 0x18 && base != 0x19) {
                return NamedObject.ReturnType.Value;
            }
        }
        return NamedObject.ReturnType.Formula;
    }

    public byte[] getFormulaTokens() {
        return formula;
    }

    /** Size of the record data, without the 4-byte header. */
    public int getRecordSize() throws IOException {
        // Leaves out the 4-byte header, so a 20-byte record reports 16.
        return serialize().length - 4;
    }

    /** The record with its header, as written to the file. */
    public byte[] serialize() throws IOException {
        return toBytes();
    }
}
