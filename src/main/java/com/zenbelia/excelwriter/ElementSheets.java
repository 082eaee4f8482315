/*
 * Holds the workbook's sheet elements in order and finds a sheet by the stream offset of the
 * record its getBofRecord returns.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

class ElementSheets extends Element
{

    public ElementSheet findSheetAtOffset( long offset )
    {

        Iterator i = getChildren().iterator();
        
        while(i.hasNext())
        {
            ElementSheet sheet = (ElementSheet) i.next();
            
            
            // Linear scan where the first matching sheet wins; an unknown offset raises a
            // RuntimeException giving it in hex, so 2048 reads 0x800.
            if (sheet.getBofRecord().getOffset() == offset)
            {
                return sheet;
            }
        }
        throw new RuntimeException("Sheet does not exist at offset 0x" +
        Long.toHexString(offset));
    }

    public void insertSheet(ElementSheet sheet, int index)
    {
        super.insertChild(sheet, index);
    }

    public void addChild(ElementSheet sheet)
    {
        super.addChild(sheet);
    }
}
