package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Clear all records in RecordHandlerElements.
 */
class ElementRecordCleaner implements ElementVisitor {

    public ElementRecordCleaner() {
    }
   
    /**
     * Clears the records in a RecordHandlerElement whenever it is encountered
     *
     * @param element element to descend into
     */
    public void enter(final Element element) throws IOException {
        // Only record elements that are RecordHandlerElements are touched. Null or empty record
        // lists are left alone.
        if (element.isLeaf() && element instanceof RecordHandlerElement) {
            final RecordHeaderWrapper recs = ((RecordHandlerElement) element).getRecords();
            if (null != recs && recs.hasElements()) {
                // Empties the list in place; the RecordHeaderWrapper object stays attached to the
                // element.
                recs.getElements().removeAllElements();
            }
        }
    }
    
    
    /**
     * Does nothing
     *
     * @param element element that was exited.
     */
    public void exit(final Element element) throws IOException {
    }
}
