/*
 * Callback through which each record event is passed to visit.
 */
package com.zenbelia.excelwriter;

interface RecordVisitor extends ListenerMarker
{
    public void visit(RecordEvent record);
}
