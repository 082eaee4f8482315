/*
 * Stands in for a cell inside a merged area by holding the area's first cell and forwarding each
 * CellModel call to it unchanged, returning whatever that cell returns. Values, formulas, styles,
 * comments and rich-text runs read or written through any covered cell therefore all land on that
 * one cell. No state is kept apart from that reference, and position queries such as getRow,
 * getColumn and getAddress report the first cell, not the covered position.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Date;

/**
 * A cell merged into another one: every read and write goes to the merged area's first cell.
 */
class RichTextWrapper implements CellModel {
    /**
     * The cell that every call is forwarded to. It is assigned only in the constructor, so later
     * changes to that cell show through this object.
     */
    private CellModel owner;

    /**
     * The merged area is given by the caller; the cell only needs the area's first cell.
     */
    public RichTextWrapper(CellModel owner, SheetArea area) {
        this.owner = owner;
    }

    public Cell getCell() {
        return owner.getCell();
    }

    /**
     * The width and height go to the first cell, so the returned anchor starts at the merged
     * area's first cell rather than at the covered position. An IllegalArgumentException from the
     * owner passes straight through.
     */
    public ShapeAnchor getRange(int width, int height) throws IllegalArgumentException {
        return owner.getRange(width, height);
    }

    public int getColumn() {
        return owner.getColumn();
    }

    public int getRow() {
        return owner.getRow();
    }

    public CellStyleData getStyle() {
        return owner.getStyle();
    }

    public void setStyle(CellFormat2 f) {
        owner.setStyle(f);
    }

    public String getFormula() {
        return owner.getFormula();
    }

    public void setFormula(String formula) {
        owner.setFormula(formula);
    }

    public String getAddress() {
        return owner.getAddress();
    }

    public void setValue(Object value) {
        owner.setValue(value);
    }

    public void setByteValue(byte value) {
        owner.setByteValue(value);
    }

    public void setShortValue(short value) {
        owner.setShortValue(value);
    }

    public void setIntValue(int value) {
        owner.setIntValue(value);
    }

    public void setLongValue(long value) {
        owner.setLongValue(value);
    }

    public void setFloatValue(float value) {
        owner.setFloatValue(value);
    }

    public void setDoubleValue(double value) {
        owner.setDoubleValue(value);
    }

    public int getXfIndex() {
        return owner.getXfIndex();
    }

    public void setOptions(int options) throws IOException {
        owner.setOptions(options);
    }

    public Object getValue() {
        return owner.getValue();
    }

    public void clearValue() {
        owner.clearValue();
    }

    public RecordHandlerElement getRecord() {
        return owner.getRecord();
    }

    public void setRecordIndex(int index) {
        owner.setRecordIndex(index);
    }

    public CommentShape getAnnotation() {
        return owner.getAnnotation();
    }

    public void removeCell() {
        owner.removeCell();
    }

    public boolean isCellPresent() {
        return owner.isCellPresent();
    }

    public void applyFormat(Marker m, int statusOffset) {
        owner.applyFormat(m, statusOffset);
    }

    public void applyStyle(CellFormat2 resolved) {
        owner.applyStyle(resolved);
    }

    public Cell.CellValueType getValueType() {
        return owner.getValueType();
    }

    public Comment2 createRichText(String string) {
        return owner.createRichText(string);
    }

    public RunFormatter getFormattedTextRange(int startChar, int length) {
        return owner.getFormattedTextRange(startChar, length);
    }

    public RunFormatter getFormattedText(int index) {
        return owner.getFormattedText(index);
    }

    public void normalizeRichText() {
        owner.normalizeRichText();
    }

    /**
     * Returns the owner's own base cell rather than this wrapper, so asking a covered cell for its
     * base reaches the same object as asking the first cell.
     */
    public CellModel getBaseCell() {
        return owner.getBaseCell();
    }

    public Worksheet getWorkbook() {
        return owner.getWorkbook();
    }

    /**
     * getSheet and getWorkbook return the owner's objects, so a wrapper belongs to whatever sheet
     * and workbook the first cell belongs to.
     */
    public ExcelReader getSheet() {
        return owner.getSheet();
    }

    public int getCellIndex() {
        return owner.getCellIndex();
    }

    public ElementCellRecord getCellRecord() {
        return owner.getCellRecord();
    }

    public RowData getSheetModel() {
        return owner.getSheetModel();
    }

    public boolean isFormulaShared() {
        return owner.isFormulaShared();
    }

    /**
     * The parameter named owner shadows the field. this.owner is the cell the call goes to, while
     * the parameter is passed on unchanged as the owner argument, together with the kind and the
     * area.
     */
    public void setCellKind(final CellKind cellKind, final CellModel owner, SheetArea area) {
        this.owner.setCellKind(cellKind, owner, area);
    }

    public void setArrayFormula(String text, int firstRow, int lastRow, int firstColumn, int lastColumn) {
        owner.setArrayFormula(text, firstRow, lastRow, firstColumn, lastColumn);
    }

    public boolean isModified() {
        return owner.isModified();
    }

    public void setModified(boolean b) {
        owner.setModified(b);
    }

    public void setFormulaShared(boolean shared) {
        owner.setFormulaShared(shared);
    }

    public void setBooleanValue(boolean value) {
        owner.setBooleanValue(value);
    }

    public Date getDateValue() {
        return owner.getDateValue();
    }

    public boolean isArrayFormula() {
        return owner.isArrayFormula();
    }
}
