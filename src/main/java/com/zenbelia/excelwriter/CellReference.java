/*
 * Wraps a cell record in a CellModel whose operations are all forwarded to a replaceable delegate.
 * Construction starts with a RecordCell over the record. For a formula record, linkFormula then
 * either passes an attached array record to that RecordCell or wraps it in an ArrayElementProxy
 * tied to the cell its formula points at. setCellKind later swaps the delegate so this position
 * acts through a merge owner, a rich-text wrapper over an area, or an array-formula proxy. Every
 * later call reaches whatever delegate is current.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Date;

class CellReference implements CellModel {

    private CellModel delegate;

    /**
     * The delegate must exist before linkFormula runs, because linkFormula may cast it to
     * RecordCell or wrap it.
     */
    public CellReference(RowData workbookModel, ElementCellRecord record) {
        this.delegate = new RecordCell(workbookModel, record);
        if (record.getType() == 6) {
            linkFormula(record, workbookModel.getSheet());
        }
    }

    /**
     * Same as above, except that RecordCell keeps index and returns it from getCellIndex.
     */
    public CellReference(RowData workbookModel, ElementCellRecord record, int index) {
        this.delegate = new RecordCell(workbookModel, record, index);
        if (record.getType() == 6) {
            linkFormula(record, workbookModel.getSheet());
        }
    }

    /**
     * Only a formula whose parsed token has type 1 is linked. When the record has children, only a
     * first child of type 545 is used; it goes to RecordCell.applyArrayRecord, which marks the
     * cell modified when the range spans more than one cell, and other children leave the delegate
     * as is. With no children the token is read as a cell reference, such as the five-byte form
     * RecordCell.setArrayFormula writes, and the delegate is wrapped around the cell at that row
     * and column.
     */
    private void linkFormula(ElementCellRecord r, SheetModel sheet) {
        FormulaRecord2 f = ((FormulaRecord2) r.getRecord());
        FormulaBuilder builder = new FormulaBuilder(f.getFormulaBytes(), f.getTailBytes(), sheet);
        if (builder.hasFormulaBytes()) {
            Token token = builder.build();
            if (token.getType() == 1) {
                if (r.getChildCount() > 0) {
                    RecordHandlerElement el = (RecordHandlerElement) r.getChild(0);
                    if (el.getType() == 545) {
                        ((RecordCell) this.delegate).applyArrayRecord((ExtendedRecord) el.getRecord());
                    }
                } else {
                    CellRefToken t = (CellRefToken) token;
                    CellModel c = sheet.getCell(t.getRow(), t.getColumn());
                    delegate = new ArrayElementProxy(delegate, c);
                }

            }
        }
    }

    public Cell getCell() {
        return delegate.getCell();
    }

    public ShapeAnchor getRange(int i, int i1) throws IllegalArgumentException {
        return delegate.getRange(i, i1);
    }

    public int getColumn() {
        return delegate.getColumn();
    }

    public int getRow() {
        return delegate.getRow();
    }

    public CellStyleData getStyle() {
        return delegate.getStyle();
    }

    public void setStyle(CellFormat2 f) {
        delegate.setStyle(f);
    }

    public String getFormula() {
        return delegate.getFormula();
    }

    public void setFormula(String s) {
        delegate.setFormula(s);
    }

    public String getAddress() {
        return delegate.getAddress();
    }

    public void setValue(Object o) {
        delegate.setValue(o);
    }

    public int getXfIndex() {
        return delegate.getXfIndex();
    }

    public void setOptions(int i) throws IOException {
        delegate.setOptions(i);
    }

    public Object getValue() {
        return delegate.getValue();
    }

    public void clearValue() {
        delegate.clearValue();
    }

    public RecordHandlerElement getRecord() {
        return delegate.getRecord();
    }

    public void setRecordIndex(int i) {
        delegate.setRecordIndex(i);
    }

    public CommentShape getAnnotation() {
        return delegate.getAnnotation();
    }

    public void removeCell() {
        delegate.removeCell();
    }

    public boolean isCellPresent() {
        return delegate.isCellPresent();
    }

    public void applyFormat(Marker marker, int currentOffset) {
        delegate.applyFormat(marker, currentOffset);
    }

    public void applyStyle(CellFormat2 resolved) {
        delegate.applyStyle(resolved);
    }

    public Cell.CellValueType getValueType() {
        return delegate.getValueType();
    }

    public Comment2 createRichText(String s) {
        return delegate.createRichText(s);
    }

    public RunFormatter getFormattedText(int i) {
        return delegate.getFormattedText(i);
    }

    public RunFormatter getFormattedTextRange(int i, int i1) {
        return delegate.getFormattedTextRange(i, i1);
    }

    public void normalizeRichText() {
        delegate.normalizeRichText();
    }

    /**
     * Not part of CellModel; the string goes through setValue, so the delegate picks the record
     * type from the value as for any other setValue call.
     */
    public void setStringValue(String s) {
        delegate.setValue(s);
    }

    public void setByteValue(byte b) {
        delegate.setByteValue(b);
    }

    public void setShortValue(short i) {
        delegate.setShortValue(i);
    }

    public void setIntValue(int i) {
        delegate.setIntValue(i);
    }

    public void setLongValue(long l) {
        delegate.setLongValue(l);
    }

    public void setFloatValue(float v) {
        delegate.setFloatValue(v);
    }

    public void setDoubleValue(double v) {
        delegate.setDoubleValue(v);
    }

    public CellModel getBaseCell() {
        return delegate.getBaseCell();
    }

    public Worksheet getWorkbook() {
        return delegate.getWorkbook();
    }

    public ExcelReader getSheet() {
        return delegate.getSheet();
    }

    public int getCellIndex() {
        return delegate.getCellIndex();
    }

    public ElementCellRecord getCellRecord() {
        return delegate.getCellRecord();
    }

    public RowData getSheetModel() {
        return delegate.getSheetModel();
    }

    /**
     * MERGE with an area installs a RichTextWrapper over owner and area. MERGE without one,
     * NORMAL, any other kind and a null kind all make owner itself the delegate, dropping the
     * previous one. Only ARRAY_FORMULA keeps the current delegate, wrapping it together with
     * owner.
     */
    public void setCellKind(CellModel.CellKind cellKind, CellModel owner, SheetArea area) {
        if (cellKind == CellModel.CellKind.MERGE) {
            if (area != null) {
                this.delegate = new RichTextWrapper(owner, area);
            } else {
                this.delegate = owner;
            }
        } else if (cellKind == CellModel.CellKind.ARRAY_FORMULA) {
            this.delegate = new ArrayElementProxy(delegate, owner, true);
        } else
        {
            this.delegate = owner;
        }
    }

    public boolean isFormulaShared() {
        return delegate.isFormulaShared();
    }

    public void setFormulaShared(boolean shared) {
        delegate.setFormulaShared(shared);
    }

    public void setArrayFormula(String text, int firstRow, int lastRow, int firstColumn, int lastColumn) {
        delegate.setArrayFormula(text, firstRow, lastRow, firstColumn, lastColumn);
    }

    public boolean isModified() {
        return delegate.isModified();
    }

    public void setModified(boolean b) {
        delegate.setModified(b);
    }

    public void setBooleanValue(boolean value) {
        delegate.setBooleanValue(value);
    }

    public Date getDateValue() {
        return delegate.getDateValue();
    }

    public boolean isArrayFormula() {
        return delegate.isArrayFormula();
    }
}
