/*
 * Wraps one cell record and keeps its row, column and XF index in fields that mirror the record.
 * The indexes come from an attached record through the AbstractCellRecord getters. When only a
 * byte handler is present, they are read from raw bytes at the element's offset instead. setRecord
 * reconciles fields and record in whichever direction the -1 markers allow, and getRecord creates
 * a type-513 record from the fields when none is attached. computeSize forces that record into
 * existence and pushes the XF index onto it before sizing, and instances sort by column alone.
 */
package com.zenbelia.excelwriter;


import java.io.IOException;

class ElementCellRecord extends RecordHandlerElement implements RowSource, Comparable {

    /**
     * A value of -1 means "not yet known"; setRecord uses it to decide whether to copy from the
     * record or into it.
     */
    protected int row = -1;
    protected int column = -1;
    protected int xfIndex = -1;
    private CellModel listener;

    public ElementCellRecord(int row, int column, int xfIndex) {
        this.row = row;
        this.column = column;
        this.xfIndex = xfIndex;
    }

    public ElementCellRecord(BiffRecord record) {
        setRecord(record);
        loadIndexes();
    }

    public ElementCellRecord() {
    }

    public ElementCellRecord(RecordHeader header) {
        super(header);
        loadIndexes();
    }

    public ElementCellRecord(antlr.Token input) {
        super(input);
        loadIndexes();
    }

    /**
     * Only the column is compared, so cells in different rows with the same column compare equal;
     * columns 3 and 7 give -4.
     */
    public int compareTo(Object arg) {
        ElementCellRecord target = (ElementCellRecord) arg;
        return getColumn() - target.getColumn();
    }

    /**
     * An attached record takes precedence over the byte handler; with neither, the fields keep
     * their current values.
     */
    protected void loadIndexes() {
        if (hasRecord()) {
            row = ((AbstractCellRecord) getRecord()).getRow();
            column = ((AbstractCellRecord) getRecord()).getColumn();
            xfIndex = ((AbstractCellRecord) getRecord()).getIxfe();
            return;
        }
        if (handler != null) {
            try {
                // The first four bytes precede the cell data; row, column and XF index are
                // unsigned shorts at offsets 4, 6 and 8, so ten bytes cover all three.
                byte[] record = new byte[10];
                handler.readBytesAt(getOffset(), record, 0, record.length);
                row = ByteUtil.readUnsignedShort(record, 4);
                column = ByteUtil.readUnsignedShort(record, 6);
                xfIndex = ByteUtil.readUnsignedShort(record, 8);
            } catch (IOException e) {
                // The IOException is turned into an unchecked exception without its cause.
                throw new ExcelWriterException("Unable to read input stream for row/col/xf indexes");
            }
        }
    }

    private void writeIndexes(AbstractCellRecord record) {
        record.setColumn(getColumn());
        record.setRow(getRow());
        record.setIxfe(getXfIndex());
    }

    /**
     * Each supported type code maps to its record class, and the cast checks what
     * BiffRecord.create returned; any other code throws before indexes are written.
     */
    private AbstractCellRecord createRecord(short type) {
        AbstractCellRecord newCell = null;
        switch (type) {
            case 6:
                newCell = (FormulaRecord2) BiffRecord.create(type);
                break;
            case 253:
                newCell = (LabelSstRecord) BiffRecord.create(type);
                break;
            case 513:
                newCell = (SixByteRecord) BiffRecord.create(type);
                break;
            case 515:
                newCell = (DoubleValueRecord) BiffRecord.create(type);
                break;
            case 638:
                newCell = (CellValueRecord) BiffRecord.create(type);
                break;
            default:
                throw new RuntimeException("Unsupported record type");
        }
        writeIndexes(newCell);
        return newCell;
    }

    /**
     * Callers never see null here, because a missing record is built from the current fields on
     * first access.
     */
    public BiffRecord getRecord() {
        BiffRecord rv = super.getRecord();
        if (rv == null) {
            rv = createRecord((short) 513);
            // super.setRecord skips this class's reconciliation, which is not needed because
            // createRecord already copied the indexes in.
            super.setRecord(rv);
        }
        return rv;
    }

    /* setRecord - record type must be CellLocation */
    public void setRecord(BiffRecord record) {
        super.setRecord(record);
        //Row and column need to synch up with the record.  If the cellRecord
        //doesn't have values at either, then we should take the ElementCellRecord values
        if (column == -1) {
            column = ((CellLocation) record).getColumn();
        } else {
            ((CellLocation) record).setColumn(column);
        }
        if (row == -1) {
            row = ((CellLocation) record).getRow();
        } else {
            ((CellLocation) record).setRow(row);
        }
        //The xfIndexes must be the same (both on field and record)
        if (xfIndex == -1) {
            // A record that is only a CellLocation carries no XF index, so the field stays at -1.
            if (record instanceof AbstractCellRecord) {
                xfIndex = ((AbstractCellRecord) record).getIxfe();
            } else {
                xfIndex = -1;
            }
        } else { //xfIndex != -1
            if (record instanceof AbstractCellRecord) {
                ((AbstractCellRecord) record).setIxfe(xfIndex);
            }
        }
    }

    /**
     * For record type 545 the stored field is ignored and 0 is reported.
     */
    public int getXfIndex() {
        if (getRecordType() == 545) {
            return 0;
        }
        return xfIndex;
    }

    public void setXfIndex(int xfIndex) {
        this.xfIndex = xfIndex;
    }

    public int getColumn() {
        return column;
    }

    /**
     * An attached record is updated as well, so field and record never drift; without one, the
     * value reaches the record when getRecord creates it.
     */
    public void setColumn(int c) {
        if (hasRecord()) {
            ((CellLocation) getRecord()).setColumn(c);
        }
        column = c;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int r) {
        if (hasRecord()) {
            ((CellLocation) getRecord()).setRow(r);
        }
        row = r;
    }

    /**
     * Checks attachment only; calling getRecord instead would create a record and make this always
     * true.
     */
    public boolean hasData() {
        return hasRecord();
    }

    public void setListener(CellModel c) {
        listener = c;
    }

    public CellModel getListener() {
        return listener;
    }

    /**
     * The listener is a cell of the source sheet, so the copy starts without one.
     */
    public Element deepCopy() {
        ElementCellRecord copy = (ElementCellRecord) super.deepCopy();
        copy.listener = null;
        return copy;
    }

    /**
     * Type 545 is skipped, matching getXfIndex, which reports 0 for that type.
     */
    protected void syncXfIndex() {
        if (hasRecord() && getRecordType() != 545) {
            ((AbstractCellRecord) getRecord()).setIxfe(xfIndex);
        }
    }

    public int computeSize() throws IOException {
        // Called for its side effect of creating a default record, so sizing never runs without
        // one.
        getRecord();
        syncXfIndex();
        return super.computeSize();
    }

    public void reload() {
        super.reload();
        // Re-reads the indexes so the fields follow the reloaded record or bytes.
        loadIndexes();
    }
}
