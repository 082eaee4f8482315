package com.zenbelia.excelwriter;

import java.io.IOException;

class CompositeVisitor implements ElementVisitor {

    private ElementVisitor[] visitors;

    /**
     * Constructor takes an array of {@link com.zenbelia.excelwriter.ElementVisitor} 
     * implementers to invoke on each call to enter() or exit().
     * @param visitors an array of {@link com.zenbelia.excelwriter.ElementVisitor}
     */
    public CompositeVisitor(ElementVisitor[] visitors) {
        // The array is stored as given, so later changes to it change which visitors run.
        this.visitors = visitors;
    }

    /**
     * Iterates through visitors forwarding the visit-enter.
     *
     * @param element the current node being visited
     * @throws java.io.IOException if an error occurs
     */
    public void enter(Element element) throws IOException {
        // Visitors run in array order. An IOException from one skips the rest for this element.
        int len = visitors.length;
        for(int i = 0; i < len; ++i)
            visitors[i].enter(element);
    }

    /**
     * Iterates through visitors forwarding the visit-exit.
     *
     * @param element the current node being visited
     * @throws java.io.IOException if an error occurs
     */
    public void exit(Element element) throws IOException {
        // Same order as enter, and an IOException stops the remaining visitors in the same way.
        int len = visitors.length;
        for(int i = 0; i < len; ++i)
            visitors[i].exit(element);
    }
}
