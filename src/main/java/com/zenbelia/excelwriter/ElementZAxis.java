/*
 * Groups a chart z axis's records, axis line collection and font as plain children, appended in
 * call order.
 */
package com.zenbelia.excelwriter;

class ElementZAxis extends Element
{
    public void addChild(RecordHandlerElement child)
    {
        super.addChild(child);
    }

    public void addChild(ElementAxisLineCollection child)
    {
        super.addChild(child);
    }

    public void setAxisLines(ElementAxisLineCollection child)
    {
        addChild(child);
    }

    public void setFont(ElementFontX child)
    {
        addChild(child);
    }
}
