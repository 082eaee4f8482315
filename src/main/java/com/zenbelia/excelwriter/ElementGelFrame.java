/*
 * Groups child records, and each added record handler is appended unchanged.
 */
package com.zenbelia.excelwriter;

class ElementGelFrame extends Element
{
    public void addChild(RecordHandlerElement each)
    {
        super.addChild(each);
    }
}
