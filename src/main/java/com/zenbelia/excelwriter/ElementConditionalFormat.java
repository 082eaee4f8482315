package com.zenbelia.excelwriter;

/**
 * One CONDFMT record followed by its CF rules. Child 0 is the CONDFMT record element. Rows and
 * columns added or deleted on the sheet move its bounds and ranges.
 */
class ElementConditionalFormat extends Element implements SheetRecordListener {

    public ElementConditionalFormat(antlr.Token condfmt) {
        addChild(new RecordHandlerElement(condfmt));
    }

    public void addRule(ElementCF rule) {
        addChild(rule);
    }

    /**
     * Like DataValidationRecord.adjustRanges, only changes whose index equals the source size are
     * applied, to the bounds and to each range (first row, last row, first column, last column).
     */
    public void onRecord(ModelChange change) {
        if (change.getIndex() != change.getSourceIndex()) {
            return;
        }
        // Child 0 holds the CONDFMT record; its bounds are moved first, then each of its ranges.
        PaneRecord condfmt = (PaneRecord) ((RecordHandlerElement) getChild(0)).getRecord();
        shift(condfmt, change);
        PaneRecord.QuadEntry[] ranges = condfmt.getEntries();
        for (int i = 0; i < ranges.length; i++) {
            shift(ranges[i], change);
        }
    }

    /**
     * An edit before the range moves both ends; one inside it moves only the last.
     */
    private static void shift(QuadInts range, ModelChange change) {
        // Example for rows 5 to 9: adding at 3 or at 5 gives 6 to 10, adding at 7 gives 5 to 10,
        // adding at 10 leaves it; deleting at 3 gives 4 to 8, deleting at 5 gives 5 to 8.
        int at = change.getNewIndex();
        ModelChange.ChangeType type = change.getType();
        boolean rows = type == ModelChange.ChangeType.ROW_ADDED || type == ModelChange.ChangeType.ROW_DELETED;
        int step = type == ModelChange.ChangeType.ROW_ADDED || type == ModelChange.ChangeType.COLUMN_ADDED ? 1
            : type == ModelChange.ChangeType.ROW_DELETED || type == ModelChange.ChangeType.COLUMN_DELETED ? -1 : 0;
        int first = rows ? range.getFirst() : range.getThird();
        int last = rows ? range.getSecond() : range.getFourth();
        // Change types other than row or column add and delete give a step of 0 and leave the
        // range as it is.
        if (step == 0 || at > last) {
            return;
        }
        if (step > 0 ? at <= first : at < first) {
            first += step;
        }
        last += step;
        if (rows) {
            range.setFirst(first);
            range.setSecond(last);
        } else {
            range.setThird(first);
            range.setFourth(last);
        }
    }
}
