/*
 * Holds a drawing group's records: a header record of its own, a container record that hands out
 * and releases shape ids, a property table of default settings and an optional store container.
 * Children arrive one by one through addChildElement, which picks out the container and the store,
 * or all at once from buildDefaultShapes. The shape-id and count methods all forward to the
 * container record, so one of those two paths must set it first.
 */
package com.zenbelia.excelwriter;

class DrawingGroup extends RecordGroup {
    /**
     * Set by addChildElement or buildDefaultShapes. Every shape-id and count method dereferences
     * it, so they fail until one of those has run.
     */
    private DrawingGroupContainer primaryRecord;
    private PropertyTable secondaryRecord;
    private BlipStoreContainer optionsContainer;

    public DrawingGroup() {
        primaryRecord = null;
        secondaryRecord = null;
        optionsContainer = null;
    }

    /**
     * Only a sub-record node whose record is a DrawingGroupContainer, or a BlipStoreContainer
     * child, is remembered. Every child, recognised or not, is still appended.
     */
    public void addChildElement(ElementGroup child) {
        if(child instanceof SubRecordNode) {
            AbstractRecord record = ((SubRecordNode)child).getRecord();
            if(record instanceof DrawingGroupContainer)
                primaryRecord = (DrawingGroupContainer)record;
        } else
        if(child instanceof BlipStoreContainer)
            optionsContainer = (BlipStoreContainer)child;
        super.addChild(child);
    }

    /**
     * Builds the default layout: this group's own header record, then the container record as
     * child 0 and the property table as child 1, each given version 235.
     */
    public void buildDefaultShapes() {
        EscherRecord container = EscherRecord.create(new DrawingHeader(61440, 0L, 15, 0));
        container.setVersion((short)235);
        setRecord(container);
        primaryRecord = (DrawingGroupContainer)EscherRecord.create(new DrawingHeader(61446, 0L, 0, 0));
        primaryRecord.setVersion((short)235);
        super.addChild(new SubRecordNode(primaryRecord));
        secondaryRecord = (PropertyTable)EscherRecord.create(new DrawingHeader(61451, 0L, 0, 0));
        secondaryRecord.setVersion((short)235);
        // The property table gets a boolean option with flag 1 set, plus indexed fill and line
        // colours with values 65 and 64.
        MsoOptBoolOption booleanOption = (MsoOptBoolOption)secondaryRecord.getOrCreateProperty(MsoOptId.TEXT_BOOLEAN_OPTS);
        booleanOption.setFlag(1, true);
        MsoOptArrayOption colorOption = (MsoOptArrayOption)secondaryRecord.getOrCreateProperty(MsoOptId.FILL_COLOR);
        colorOption.setIndexed(true);
        colorOption.setValue(65);
        colorOption = (MsoOptArrayOption)secondaryRecord.getOrCreateProperty(MsoOptId.LINE_COLOR);
        colorOption.setIndexed(true);
        colorOption.setValue(64);
        super.addChild(new SubRecordNode(secondaryRecord));
    }

    /**
     * Forwards to the container without naming an id; getValueAt passes a given id on, and
     * setPrimaryValue and setValueRange forward release calls.
     */
    public long getPrimaryValue() {
        return primaryRecord.nextShapeId();
    }

    public long getValueAt(long l) {
        return primaryRecord.allocateShapeId(l);
    }

    public void setPrimaryValue(long l) {
        primaryRecord.releaseShapeId(l);
    }

    public void setValueRange(long l, long allocationRange) {
        primaryRecord.releaseShape(l, allocationRange);
    }

    /**
     * Returns the container's drawing count, while getMaxValue returns its shape count.
     */
    public long getMinValue() {
        return primaryRecord.getNumDrawings();
    }

    public long getMaxValue() {
        return primaryRecord.getNumShapes();
    }

    /**
     * Creates the store on the first call, with its own header record, and inserts it at child
     * index 1. After buildDefaultShapes that places it between the container record and the
     * property table. Later calls return the same object.
     */
    public BlipStoreContainer getOrCreateOptions() {
        if(optionsContainer == null) {
            optionsContainer = new BlipStoreContainer();
            EscherRecord container = EscherRecord.create(new DrawingHeader(61441, 0L, 15, 0));
            container.setVersion((short)235);
            optionsContainer.setRecord(container);
            insertChild(optionsContainer, 1);
        }
        return optionsContainer;
    }
}
