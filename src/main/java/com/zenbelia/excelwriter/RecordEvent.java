package com.zenbelia.excelwriter;

/**
 * Tells the sheet's record visitors that a row or a column at an index was used; the source says
 * whether the event came from the item itself or from the whole sheet.
 */
class RecordEvent
{
    enum EventType { ROW, COLUMN }

    enum Source { ITEM, SHEET }

    private final EventType type;
    private final Source source;
    private final SheetModel sheet;
    private final int index;

    /**
     * All four values are fixed here. The type says whether the index is a row or a column.
     */
    public RecordEvent(EventType type, Source source, SheetModel sheet, int index)
    {
        this.type = type;
        this.source = source;
        this.sheet = sheet;
        this.index = index;
    }

    public EventType getType()
    {
        return type;
    }

    public Source getSource()
    {
        return source;
    }

    public SheetModel getSheet()
    {
        return sheet;
    }

    public int getIndex()
    {
        return index;
    }
}
