/*
 * Represents one cell of an array formula. Position, style, record, annotation and most value
 * reads go to the target cell, while getFormula and getDateValue go to the value cell. When add is
 * true, the constructor rewrites the target's formula body so that it points at the value cell.
 * clearValue, setFormula and setCellKind throw ExcelWriterException, and setFormulaShared throws a
 * plain RuntimeException. setStyle, applyStyle, setOptions, setRecordIndex and removeCell still
 * pass through to the target.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Date;

/**
 * CellModel for one element of an array. Reads pass through to the target cell, except string and
 * date values, which come from the value cell. All value setters throw.
 */
class ArrayElementProxy
        implements CellModel
{
    /**
     * Built on the first getCell call and reused afterwards, so every call returns the same
     * CellImpl wrapping this proxy.
     */
    private CellImpl cachedCell;
    /**
     * The value cell (arrayValue). It supplies getFormula and getDateValue and, when add is true,
     * the row and column written into the target's formula body.
     */
    private CellModel dateSource;
    /**
     * The target cell (arrayTarget). Every other read, and the style and record operations, go
     * here.
     */
    private CellModel delegate;

    public ArrayElementProxy(CellModel arrayTarget, CellModel arrayValue)
    {
        this(arrayTarget, arrayValue, false);
    }

    public ArrayElementProxy(CellModel arrayTarget, CellModel arrayValue, boolean add)
    {
        cachedCell = null;
        dateSource = null;
        delegate = null;
        delegate = arrayTarget;
        dateSource = arrayValue;
        if (add)
        {
            // This builds a 5-byte formula body: byte 1, then the value cell's row and column,
            // each as a little-endian 16-bit number. For example, row 3 and column 258 give
            // 1,3,0,2,1.
            byte formulaBytes[] = new byte[5];
            formulaBytes[0] = 1;
            formulaBytes[1] = (byte) (dateSource.getRow() & 0xff);
            formulaBytes[2] = (byte) (dateSource.getRow() >> 8 & 0xff);
            formulaBytes[3] = (byte) (dateSource.getColumn() & 0xff);
            formulaBytes[4] = (byte) (dateSource.getColumn() >> 8 & 0xff);
            // Runs after delegate is assigned, because setBytes writes into the delegate's record.
            setBytes(formulaBytes);
        }
    }

    public Cell getCell()
    {
        if (cachedCell == null)
        {
            cachedCell = new CellImpl(this);
        }
        return cachedCell;
    }

    public ShapeAnchor getRange(int row, int column)
            throws IllegalArgumentException
    {
        return delegate.getRange(row, column);
    }

    public int getColumn()
    {
        return delegate.getColumn();
    }

    public int getRow()
    {
        return delegate.getRow();
    }

    public CellStyleData getStyle()
    {
        return delegate.getStyle();
    }

    public void setStyle(CellFormat2 format)
    {
        delegate.setStyle(format);
    }

    /**
     * The formula text comes from the value cell, not from the target whose position this proxy
     * reports.
     */
    public String getFormula()
    {
        return dateSource.getFormula();
    }

    public void setArrayFormula(String s, int row, int column, int rowCount, int columnCount)
    {
    }

    public void setFormula(String formula)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setBytes(byte[] bytes)
    {
        // Sets a placeholder formula on the target first, then casts the target's record to
        // FormulaRecord2 and replaces its formula body with bytes. The cast throws
        // ClassCastException if the record is of any other type.
        delegate.setFormula("=A1");
        ((FormulaRecord2) delegate.getCellRecord().getRecord()).setFormulaBytes(bytes);
    }

    public String getAddress()
    {
        return delegate.getAddress();
    }

    private boolean isReadOnly()
    {
        return true;
    }

    public void setValue(Object value)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setIntValue(int target)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setByteValue(byte target)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setDoubleValue(double target)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setFloatValue(float target)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setLongValue(long target)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setShortValue(short target)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public int getXfIndex()
    {
        return delegate.getXfIndex();
    }

    public void setOptions(int attribute) throws IOException
    {
        delegate.setOptions(attribute);
    }

    public RecordHandlerElement getRecord()
    {
        return delegate.getRecord();
    }

    public void setRecordIndex(int level)
    {
        delegate.setRecordIndex(level);
    }

    public CommentShape getAnnotation()
    {
        return delegate.getAnnotation();
    }

    public void removeCell()
    {
        delegate.removeCell();
    }

    public boolean isCellPresent()
    {
        return delegate.isCellPresent();
    }

    public void applyFormat(Marker target, int nbr)
    {
    }

    public void applyStyle(CellFormat2 target)
    {
        delegate.applyStyle(target);
    }

    public Cell.CellValueType getValueType()
    {
        return delegate.getValueType();
    }

    public Comment2 createRichText(String value)
    {
        return delegate.createRichText(value);
    }

    public RunFormatter getFormattedTextRange(int row, int column)
    {
        return delegate.getFormattedTextRange(row, column);
    }

    public RunFormatter getFormattedText(int row)
    {
        return delegate.getFormattedText(row);
    }

    public void normalizeRichText()
    {
    }

    /**
     * Returns the proxy itself, not the delegate, so callers that ask for the base cell keep
     * working through this wrapper.
     */
    public CellModel getBaseCell()
    {
        return this;
    }

    /**
     * Always reports modified, and setModified ignores its argument, so this state can't be
     * cleared.
     */
    public boolean isModified()
    {
        return true;
    }

    public void setModified(boolean value)
    {
    }

    public Worksheet getWorkbook()
    {
        return delegate.getWorkbook();
    }

    public ExcelReader getSheet()
    {
        return delegate.getSheet();
    }

    public int getCellIndex()
    {
        return delegate.getCellIndex();
    }

    public ElementCellRecord getCellRecord()
    {
        return delegate.getCellRecord();
    }

    public RowData getSheetModel()
    {
        return delegate.getSheetModel();
    }

    public boolean isFormulaShared()
    {
        return false;
    }

    public void setCellKind(CellModel.CellKind op, CellModel cell, SheetArea area)
    {
        throw new ExcelWriterException("Cannot change a portion of an Array.");
    }

    /**
     * The plain value is read from the target, while getDateValue reads the value cell.
     */
    public Object getValue()
    {
        return delegate.getValue();
    }

    public void clearValue()
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setBooleanValue(boolean target)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setFormulaShared(boolean target)
    {
        throw new RuntimeException("Can't change part of an Array.");
    }

    public Date getDateValue()
    {
        return dateSource.getDateValue();
    }

    /**
     * Always true, and isFormulaShared is always false, whatever the delegate's own record holds.
     */
    public boolean isArrayFormula()
    {
        return true;
    }
}
