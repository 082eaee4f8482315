/*
 * Collects arbitrary elements as plain children; addAllChildren appends another ElementUnknown's
 * children here in their iteration order.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

class ElementUnknown extends Element
{
    public ElementUnknown()
    {
    }

    public void addAllChildren(ElementUnknown element)
    {
        Iterator it = element.getChildren().iterator();
        while(it.hasNext())
        {
            addChild((Element)it.next());
        }
    }

    public void addChild(Element child)
    {
        super.addChild(child);
    }
}
