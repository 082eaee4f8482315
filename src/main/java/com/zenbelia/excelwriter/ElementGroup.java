/*
 * Treats a group of elements as one tree node: writing, sizing and XML dumping each walk the
 * children in order and recurse into them. Every child is cast to ElementGroup, so a child of any
 * other type makes these methods throw ClassCastException.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;

class ElementGroup extends Element {
    /**
     * Each child is written in list order, which is the order its bytes reach the output.
     */
    public void write(Dehydrator output)
        throws IOException {
        ElementGroup child;
        for(Iterator iterator = getChildren().iterator(); iterator.hasNext(); child.write(output))
            child = (ElementGroup)iterator.next();

    }

    /**
     * The total is the sum of the children's sizes; a group with no children reports 0.
     */
    public int getSize(Dehydrator output) {
        int i = 0;
        ElementGroup child;
        for(Iterator iterator = getChildren().iterator(); iterator.hasNext(); i += child.getSize(output))
            child = (ElementGroup)iterator.next();

        return i;
    }

    public void dumpTo(XmlBuilder dumper) {
        String s = getClass().getName();
        // The element name is the class name without its package.
        dumper.startElement(s.substring(s.lastIndexOf('.') + 1));
        for(Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
            ElementGroup child = (ElementGroup)iterator.next();
            child.dumpTo(dumper);
        }

        dumper.endElement();
    }

    public String toString() {
        XmlBuilder dumper = new XmlBuilder();
        dumpTo(dumper);
        return dumper.toString();
    }

    /**
     * Builds the same dump as toString but returns it through toXml.
     */
    public String toDebugString() {
        XmlBuilder dumper = new XmlBuilder();
        dumpTo(dumper);
        return dumper.toXml();
    }
}
