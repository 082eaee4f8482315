package com.zenbelia.excelwriter;

/**
 * The data table of a chart: DAT (its border and legend-key flags), BEGIN, the LEGEND block that
 * formats it, END. A chart read without one gets an empty element, which writes nothing; a table
 * that is not to be shown is emptied before the chart is written.
 */
class ElementDataTable extends Element
{
    private ElementLegend legend = null;
    private boolean visible;

    /**
     * A table read from a file, shown as it was.
     */
    public ElementDataTable()
    {
        visible = true;
    }

    /**
     * An empty stand-in for a chart without a data table.
     */
    public ElementDataTable(boolean empty)
    {
        // The argument is ignored. Any call to this constructor gives a table that is not shown.
        visible = false;
    }

    /**
     * Builds a default data table, not shown until made visible.
     */
    public static ElementDataTable create()
    {
        // The table starts hidden but keeps its records. setVisible(true) alone makes it shown,
        // while hide() drops the records.
        ElementDataTable table = new ElementDataTable(true);
        table.addChild(new RecordHandlerElement(BiffRecord.create((short) 4195)));
        table.addChild(new RecordHandlerElement(BiffRecord.create((short) 4147)));
        table.addChild(ElementLegend.createDefault());
        table.addChild(new RecordHandlerElement(BiffRecord.create((short) 4148)));
        return table;
    }

    public void addChild(RecordHandlerElement child)
    {
        super.addChild(child);
    }

    public void addChild(ElementLegend child)
    {
        // getLegend returns the last legend added.
        legend = child;
        super.addChild(child);
    }

    public DisplayFlagsRecord getDataTableRecord()
    {
        // Relies on the first child being the record handler that create() adds first. This only
        // holds while the table has children.
        return (DisplayFlagsRecord) ((RecordHandlerElement) getChild(0)).getRecord();
    }

    public ElementLegend getLegend()
    {
        return legend;
    }

    public boolean isEmpty()
    {
        // Empty and hidden differ: a table from create() is hidden but not empty until hide()
        // runs.
        return !hasChildren();
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * @return True if the table is not to be shown.
     */
    public boolean isHidden()
    {
        return !visible;
    }

    /**
     * Drops the records of the table, so nothing of it is written.
     */
    public void hide()
    {
        // The visible flag is left as it was. Afterwards isEmpty() is true.
        clearChildren();
        legend = null;
    }
}
