/*
 * Roots a workbook element tree with the global stream as first child and the sheets as second,
 * keeping typed references to both.
 */
package com.zenbelia.excelwriter;

class ElementWorkbook extends Element
{
    private ElementGlobalStream globalStream;
    private ElementSheets sheets;

    public ElementWorkbook(ElementGlobalStream globalStream, ElementSheets sheets)
    {
        this.globalStream = globalStream;
        this.sheets = sheets;

        addChild(globalStream);
        addChild(sheets);
    }

    public ElementGlobalStream getGlobalStream()
    {
        return globalStream;
    }

    public ElementSheets getSheets()
    {
        return sheets;
    }
}
