package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Date;

/**
 * CellHandle for one element of an array. Reads pass through to the target cell, except string and
 * date values, which come from the value cell. All value setters throw.
 */
class ArrayElementProxy
        implements CellHandle
{
    private CellImpl cachedCell;
    private CellHandle dateSource;
    private CellHandle delegate;

    public ArrayElementProxy(CellHandle arrayTarget, CellHandle arrayValue)
    {
        this(arrayTarget, arrayValue, false);
    }

    public ArrayElementProxy(CellHandle arrayTarget, CellHandle arrayValue, boolean add)
    {
        cachedCell = null;
        dateSource = null;
        delegate = null;
        delegate = arrayTarget;
        dateSource = arrayValue;
        if (add)
        {
            // This builds a 5-byte formula body: byte 1, then the value cell's column count and
            // row count, each as a little-endian 16-bit number. For example, 3 columns and 258
            // rows give 1,3,0,2,1.
            byte formulaBytes[] = new byte[5];
            formulaBytes[0] = 1;
            formulaBytes[1] = (byte) (dateSource.getColumnCount() & 0xff);
            formulaBytes[2] = (byte) (dateSource.getColumnCount() >> 8 & 0xff);
            formulaBytes[3] = (byte) (dateSource.getRowCount() & 0xff);
            formulaBytes[4] = (byte) (dateSource.getRowCount() >> 8 & 0xff);
            setBytes(formulaBytes);
        }
    }

    /**
     * The Cell wrapper is created once and reused on later calls.
     */
    public Cell getCell()
    {
        if (cachedCell == null)
        {
            cachedCell = new CellImpl(this);
        }
        return cachedCell;
    }

    public CellAnchor getCellAt(int row, int column)
            throws IllegalArgumentException
    {
        return delegate.getCellAt(row, column);
    }

    public int getRowCount()
    {
        return delegate.getRowCount();
    }

    public int getColumnCount()
    {
        return delegate.getColumnCount();
    }

    public CellStyleData getRange()
    {
        return delegate.getRange();
    }

    public void setFormat(CellFormat2 format)
    {
        delegate.setFormat(format);
    }

    public String getStringValue()
    {
        return dateSource.getStringValue();
    }

    /**
     * Intentionally does nothing, so fills never change an array element.
     */
    public void fillRange(String s, int row, int column, int rowCount, int columnCount)
    {
    }

    public void setString(String formula)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setBytes(byte[] bytes)
    {
        // The target is first turned into a formula cell with a placeholder formula. That makes
        // its record a FormulaRecord2, so the cast and byte replacement that follow can work.
        delegate.setString("=A1");
        ((FormulaRecord2) delegate.getCellRecord().getRecord()).setFormulaBytes(bytes);
    }

    public String getFormula()
    {
        return delegate.getFormula();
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

    public int getSize()
    {
        return delegate.getSize();
    }

    public void setAttribute(int attribute) throws IOException
    {
        delegate.setAttribute(attribute);
    }

    public RecordHandlerElement getHandlerElement()
    {
        return delegate.getHandlerElement();
    }

    public void setLevel(int level)
    {
        delegate.setLevel(level);
    }

    public CommentShape getStyleRef()
    {
        return delegate.getStyleRef();
    }

    public void reset()
    {
        delegate.reset();
    }

    public boolean isEmpty()
    {
        return delegate.isEmpty();
    }

    /**
     * Cell actions are ignored on array elements.
     */
    public void applyAction(CellAction target, int nbr)
    {
    }

    public void applyFormat(CellFormat2 target)
    {
        delegate.applyFormat(target);
    }

    public Cell.CellValueType getValueType()
    {
        return delegate.getValueType();
    }

    public Comment2 getNamedRange(String value)
    {
        return delegate.getNamedRange(value);
    }

    public RunFormatter getRangeAt(int row, int column)
    {
        return delegate.getRangeAt(row, column);
    }

    public RunFormatter getRowAt(int row)
    {
        return delegate.getRowAt(row);
    }

    /**
     * No work to finish for an array element.
     */
    public void finish()
    {
    }

    public CellHandle getSelf()
    {
        return this;
    }

    public boolean isEditable()
    {
        return true;
    }

    /**
     * The dirty state is not tracked here.
     */
    public void setDirty(boolean value)
    {
    }

    public Worksheet getBounds()
    {
        return delegate.getBounds();
    }

    public ExcelReader getPosition()
    {
        return delegate.getPosition();
    }

    public int getFlagCount()
    {
        return delegate.getFlagCount();
    }

    public ElementCellRecord getCellRecord()
    {
        return delegate.getCellRecord();
    }

    public RowData getDataHolder()
    {
        return delegate.getDataHolder();
    }

    /**
     * Always false, since an array element is never treated as a single cell.
     */
    public boolean isSingleCell()
    {
        return false;
    }

    public void applyChange(CellHandle.ChangeOperation op, CellHandle cell, SheetArea area)
    {
        throw new ExcelWriterException("Cannot change a portion of an Array.");
    }

    public Object getValue()
    {
        return delegate.getValue();
    }

    public void clearContents()
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setBooleanValue(boolean target)
    {
        throw new ExcelWriterException("Can't change part of an Array.");
    }

    public void setBoolean(boolean target)
    {
        // Unlike the other setters, this throws a plain RuntimeException.
        throw new RuntimeException("Can't change part of an Array.");
    }

    public Date getDate()
    {
        return dateSource.getDate();
    }

    public boolean isSet()
    {
        return true;
    }
}
