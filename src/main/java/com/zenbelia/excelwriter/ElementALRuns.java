package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** ElementALRuns encapsulates the formatting runs record (0x1050).
 */
class ElementALRuns extends Element implements RunTable {

    /**
     * The record holding the formatting runs.
     */
    private RecordHandlerElement runsRecord = null;

    /**
     * Stores the runs record child.
     */
    public void addChild(RecordHandlerElement child) {
        // The field keeps the latest runs record, but every record added this way also stays in
        // the child list.
        runsRecord = child;
        super.addChild(child);
    }

    /**
     * Used to allow the run table remapping to happen for the font
     * remapping step.
     */
    public void accept(ElementVisitor visitor)
            throws IOException {
        // The font indexes held in the runs map are marked or remapped before the children are
        // visited, in the same pass.
        if (runsRecord != null) {
            applyRunRemapping(visitor);
        }
        super.accept(visitor);
    }

    /**
     * Used to allow the run table remapping to happen for the font
     * remapping step.
     */
    public void acceptAll(ElementVisitor visitor)
            throws IOException {
        if (runsRecord != null) {
            applyRunRemapping(visitor);
        }
        super.acceptAll(visitor);
    }


    /**
     * applyRunRemapping marks or remaps the font indexes of all
     * formatting runs, depending on the visitor.
     */
    private void applyRunRemapping(ElementVisitor visitor) {
        // A visitor of both kinds gets marking first, then remapping.
        if (visitor instanceof ElementDispatcher) {
            remapIndexes((ElementDispatcher) visitor);
        }
        if (visitor instanceof RemapDispatcher) {
            remapValues((RemapDispatcher) visitor);
        }
    }

    private void remapIndexes(ElementDispatcher ed) {
        for (Enumeration e = ed.getHandlers().elements();
             e.hasMoreElements(); ) {
            IndexRemapper r = (IndexRemapper) e.nextElement();
            if (r instanceof FontRemapper) {
                // Only the map values, which are font indexes, are marked. The keys are left as
                // they are.
                for (Integer index : (Collection<Integer>) getFormattingRuns().values()) {
                    r.mark(index.intValue());
                }                    
            }
        }
    }

    private void remapValues(RemapDispatcher rd) {
        for (Enumeration e = rd.getRemappers().elements();
             e.hasMoreElements(); ) {
            IndexRemapper r = (IndexRemapper) e.nextElement();
            if (r instanceof FontRemapper) {
                for (Map.Entry entry : (Set<Map.Entry>) getFormattingRuns().entrySet()) {
                    // Values are rewritten through the entries, so keys and map size stay the same
                    // during iteration.
                    entry.setValue(new Integer(r.remapIndex(((Integer) entry.getValue()).intValue())));
                }             
            }
        }
    }
    
    /**
     * Returns the runs record, creating it if it does not exist yet.
     */
    public EntryMapRecord getRunsRecord() {
        if (runsRecord == null) {
            // Creation goes through addChild so that runsRecord is set. 4176 is 0x1050, the record
            // named in the class comment.
            addChild(new RecordHandlerElement(StandardRecordFactory.getInstance().createRecord((short) 4176)));
        }
        return (EntryMapRecord) runsRecord.getRecord();
    }

    public void normalizeRuns() {
        getRunsRecord().compact();
    }
    
    public TreeMap getFormattingRuns() {
        return getRunsRecord().getEntries();
    }
    
    public void setFormattingRuns(TreeMap entries) {
        getRunsRecord().setEntries(entries);
    }
    
    public int getRunCount() {
        // The field is tested directly, so asking for the count never creates the record.
        if (runsRecord == null) {
            return 0;
        }
        return getRunsRecord().getEntryCount();
    }

    public void clearRuns() {
        if (runsRecord != null) {
            getRunsRecord().reset();
        }
    }
    
    /**
     * This has no effect while there are no runs. c > 0 sets the end index to c, -1 sets it to
     * 256, and any other value resets the record.
     */
    public void setRunCount(int c) {
        if (getRunCount() > 0) {
            if (c > 0) {
                getRunsRecord().setEndIndex(c);
            } else if (c == -1) {
                getRunsRecord().setEndIndex(256);
            } else {
                getRunsRecord().reset();
            }
        }
    }
}
