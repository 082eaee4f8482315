/*
 * Holds a 2-byte record body carrying one shape code. writeData encodes the current
 * SettingsBarColumn.ShapeType by its value, and readData maps the stored value back through
 * findByValue. The default is Box until readData or the setter replaces it.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class MarkerShapeRecord extends BiffRecord
{
    private SettingsBarColumn.ShapeType shapeType = SettingsBarColumn.ShapeType.Box;

    public MarkerShapeRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int defaultLength()
    {
        return 2;
    }

    protected void writeData() throws IOException
    {
        buffer.writeUnsignedShort(this.shapeType.getValue());
    }

    protected void readData() throws IOException
    {
        this.shapeType = SettingsBarColumn.ShapeType.findByValue(buffer.readUnsignedShort());
    }

    public SettingsBarColumn.ShapeType getShapeType()
    {
        return this.shapeType;
    }

    public void setShapeType(SettingsBarColumn.ShapeType shapeType)
    {
        this.shapeType = shapeType;
    }
}
