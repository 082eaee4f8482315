/*
 * Wraps one NAME record, held either as raw bytes behind a RecordHeader or as a ready NameRecord,
 * and decodes the raw form through hydrate when a getter first needs it. The coordinate setters
 * change bounds and raise dirty, and getRecordSize then patches those bounds into the formula
 * tokens before measuring. writeTo emits the typed record when present, else the raw bytes,
 * followed by any child records.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

class NameElement extends ElementIndexedRecord {
    /**
     * Stays null until hydrate decodes it or the NameRecord constructor supplies it; non-null is
     * what isHydrated checks.
     */
    private NameRecordBase nameRecord = null;
    /**
     * Null when built from a NameRecord; such an element is already hydrated, so hydrate never
     * reads this field.
     */
    private RecordHandlerElement recordHandler = null;
    /**
     * Raised by the coordinate setters and cleared only when applyCoordinates finds a reference
     * token it can patch.
     */
    private boolean dirty;
    /**
     * Starts null, so setCoordinates must run before any single-edge setter.
     */
    private CellRect bounds;

    public NameElement(RecordHeader h, int position) {
        super(h, position);
        recordHandler = new RecordHandlerElement(h);
    }

    public NameElement(NameRecord nr, int position) {
        super(nr.getRecordHeader(), position);
        nameRecord = nr;
    }

    public static void main(String[] args) {
    }

    public NamedObject.ReturnType getReturnType() {
        return getNameRecord().getReturnType();
    }

    public NamedObject.Scope getScope() {
        return getNameRecord().getScope();
    }

    /**
     * A failure arrives wrapped twice, since hydrate already wraps its own errors.
     */
    public NameRecordBase getNameRecord() {
        if (nameRecord == null) {
            try {
                hydrate();
            } catch (Exception e) {
                throw new ExcelWriterException("Failed to hydrate name record", e);
            }
        }

        return nameRecord;
    }

    public void setNameRecord(NameRecordBase nrb) {
        nameRecord = nrb;
    }

    public String getName() {
        return getNameRecord().getName();
    }

    public void setName(String name) {
        getNameRecord().setName(name);
    }

    public boolean isHydrated() {
        if (nameRecord == null) {
            return false;
        }
        return true;
    }

    /**
     * Type 35 gives a FlagsRecord2 and 24 a NameRecord. The unsupported-type exception is thrown
     * inside the try, so callers see it only as the cause of the decode failure.
     */
    public void hydrate() {
        if (!isHydrated()) {
            try {
                switch (recordHandler.getType()) {
                    case 35:
                        nameRecord = (FlagsRecord2) recordHandler.getRecord();
                        break;
                    case 24:
                        nameRecord = (NameRecord) recordHandler.getRecord();
                        break;
                    default:
                        throw new ExcelWriterException("Unsupported NAME type, " + recordHandler.getType());
                }
            } catch (Exception e) {
                throw new ExcelWriterException("Failed to decode and hydrate NAME record", e);
            }
        }
    }

    /**
     * Example: a hydrated record with a 20-byte body and two 6-byte children measures 20 + 4 + 12
     * = 36. Pending coordinate edits are applied only here; writeTo does not look at dirty, so
     * sizing must precede writing.
     */
    public int getRecordSize() throws IOException {
        if (dirty) {
            if (!isHydrated()) {
                hydrate();
            }
            applyCoordinates();
        }

        int size = 0;

        if (nameRecord != null) {
            size = nameRecord.getRecordSize() + 4; // 4 is for header
        } else if (recordHandler != null) {
            size = recordHandler.getSize();
        }

        return size + childrenSize();
    }

    private int childrenSize() {
        int size = 0;
        if (elementRecords != null) {
            for (int i = 0; i < elementRecords.getElements().size(); i++) {
                RecordHandlerElement child = (RecordHandlerElement) elementRecords.getElements().get(i);
                size += child.getSize();
            }
        }
        return size;
    }

    public void writeTo(OutputStream output) throws IOException {

        // Prefers the typed record, so once hydrated its serialized form is written instead of the
        // original bytes.
        if (nameRecord != null) {
            output.write(nameRecord.serialize());
        } else if (recordHandler != null) {
            recordHandler.writeTo(output);
        }

        writeChildren(output);
    }

    /**
     * Each child must be a RecordHandlerElement; a failure stops writing at that child and is
     * rethrown wrapped.
     */
    private void writeChildren(OutputStream output) {
        if (elementRecords != null) {
            int pos = 0;
            while (pos < elementRecords.getElements().size()) {
                RecordHandlerElement child = (RecordHandlerElement) elementRecords.getElements().get(pos);
                try {
                    child.writeTo(output);
                    pos++;
                } catch (Exception e) {
                    throw new ExcelWriterException("Failed to write child record", e);
                }
            }
        }
    }

    /**
     * Writes the bounds into the name's reference token (tArea3d, tRef3d, tArea or tRef), keeping
     * the relative-reference bits of the column fields.
     */
    private void applyCoordinates() {
        // Edits the array returned by getFormulaTokens in place and looks only at its first token.
        byte[] formula = getFormulaTokens();
        // Clearing the top three bits and setting 0x20 folds each token class onto its reference
        // form, so 0x25, 0x45 and 0x65 all become 0x25.
        int base = (formula[0] & 0x1F) | 0x20;
        // Any other token leaves dirty set, so each later getRecordSize call comes back here
        // again.
        if (base != 0x24 && base != 0x25 && base != 0x3A && base != 0x3B) {
            return;
        }
        // 3-D tokens carry a two-byte sheet index after the token byte, so their fields start at
        // offset 3 instead of 1.
        int pos = base == 0x3A || base == 0x3B ? 3 : 1;
        boolean area = base == 0x25 || base == 0x3B;
        putShort(formula, pos, bounds.getFirstRow());
        if (area) {
            putShort(formula, pos + 2, bounds.getLastRow());
            putColumn(formula, pos + 4, bounds.getFirstCol());
            putColumn(formula, pos + 6, bounds.getLastCol());
        } else {
            putColumn(formula, pos + 2, bounds.getFirstCol());
        }
        dirty = false;
    }

    /**
     * Keeps the two flag bits of the high byte and ORs in the column, which must stay below 0x4000
     * to leave them intact. Example: high byte 0xC0 and column 3 give 0xC003, written as 0x03 then
     * 0xC0.
     */
    private static void putColumn(byte[] b, int pos, int col) {
        putShort(b, pos, (b[pos + 1] & 0xC0) << 8 | col);
    }

    /**
     * Low byte first; bits above 16 are dropped, so 300 is written as 0x2C, 0x01.
     */
    private static void putShort(byte[] b, int pos, int value) {
        b[pos] = (byte) value;
        b[pos + 1] = (byte) (value >> 8);
    }

    /**
     * Type 35 is rejected; every other type is cast to NameRecord.
     */
    public int getSheetIndex() {
        if (getNameRecord().getType() == 35) {
            throw new ExcelWriterException("Lookup of worksheet index for external names is not supported");
        }

        return ((NameRecord) getNameRecord()).getSheetIndex();
    }

    public byte[] getFormulaTokens() {
        return getNameRecord().getFormulaTokens();
    }

    public String getDescription() {
        if (getNameRecord().getType() == 35) {
            throw new ExcelWriterException("Lookup of description for external names is not supported");
        }
        return ((NameRecord) getNameRecord()).getDescription();
    }

    public int readRecordSize(long filepos) throws IOException {
        setPosition(filepos);
        return getRecordSize();
    }

    /**
     * Only names whose return type is Range accept edits, and the change reaches the formula at
     * the next getRecordSize.
     */
    public void setFirstRow(int index) {
        if (getReturnType() == NamedObject.ReturnType.Range) {
            bounds.setFirstRow(index);
            dirty = true;
        } else {
            throw new ExcelWriterException("Cannot set coordinates on a Name that is not a Range");
        }
    }

    public void setLastRow(int index) {
        if (getReturnType() == NamedObject.ReturnType.Range) {
            bounds.setLastRow(index);
            dirty = true;
        } else {
            throw new ExcelWriterException("Cannot set coordinates on a Name that is not a Range");
        }
    }

    public void setFirstColumn(int index) {
        if (getReturnType() == NamedObject.ReturnType.Range) {
            bounds.setFirstCol(index);
            dirty = true;
        } else {
            throw new ExcelWriterException("Cannot set coordinates on a Name that is not a Range");
        }
    }

    public void setLastColumn(int index) {
        if (getReturnType() == NamedObject.ReturnType.Range) {
            bounds.setLastCol(index);
            dirty = true;
        } else {
            throw new ExcelWriterException("Cannot set coordinates on a Name that is not a Range");
        }
    }

    /**
     * CellRect takes the first row and column, then the counts. This does not mark the element
     * dirty.
     */
    public void setCoordinates(int row1, int col1, int row2, int col2) {
        // Example: (2, 1, 5, 3) gives CellRect(2, 1, 4, 3), four rows by three columns.
        bounds = new CellRect(row1, col1, row2 - row1 + 1, col2 - col1 + 1);
    }

    /**
     * Same lazy hydration as getNameRecord, but failures are not wrapped a second time.
     */
    public BiffRecord getHydratedRecord() {
        if (nameRecord == null) {
            hydrate();
        }
        return nameRecord;
    }
}
