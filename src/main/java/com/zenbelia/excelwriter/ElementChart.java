/*
 * Builds a chart's sub-elements as ordered children while keeping typed references to the parts it
 * later edits or reads. Each addChild overload stores its reference and then appends normally, so
 * the argument's static type decides what gets tracked. Default texts created later are inserted
 * at the slot where the first default text was seen. Before a SizeCounter visits, finalizeLayout
 * may hide the data table and strip unknown elements, so the size count reflects those edits.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

class ElementChart extends Element {

    private RecordHandlerElement chartRecord = null;
    private ElementSeriesCollection seriesCollection = null;
    private ElementAxes axes = null;
    private ElementTextCollection textCollection = null;
    private ElementDataTable dataTable = null;
    private int dataTableIndex;
    private int defaultTextIndex = -1;
    private Vector defaultTexts = new Vector();
    private RecordHandlerElement secondaryRecord;
    private ElementChartArea chartArea;
    private Vector unknownElements = null;
    private ElementDataFormatCollection dataFormats = null;

    public ElementChart() {
    }

    /**
     * Type 4098 becomes the record read by getChartRecord and 4164 the one read by
     * getLegendRecord; any other record is only appended.
     */
    public void addChild(RecordHandlerElement element) {
        switch (element.getRecordType()) {
            case 4098:
                chartRecord = element;
                break;
            case 4164:
                secondaryRecord = element;
                break;
        }
        super.addChild(element);
    }

    public void addChild(ElementChartArea element) {
        chartArea = element;
        super.addChild(element);
    }

    public ElementChartArea getChartArea() {
        return chartArea;
    }

    public void addChild(ElementDefaultText element) {
        /* Mark where we will put default text objects when we see
         * the first one. */
        if (defaultTextIndex == -1) {
            defaultTextIndex = getChildCount();
        }
        // A null argument still sets the insertion mark, so the slot is recorded even when no
        // default text exists.
        if (element == null) {
            return;
        }
        defaultTexts.addElement(element);
        super.addChild(element);
    }

    /**
     * Returns the first default text whose crossing equals textType by reference, or null.
     */
    public ElementDefaultText findDefaultText(DefaultTextType textType) {
        for (Iterator i = defaultTexts.iterator(); i.hasNext(); ) {
            ElementDefaultText t = (ElementDefaultText) i.next();
            if (t.getFormatRecord().getCrossing() == textType) {
                return t;
            }
        }
        return null;
    }

    /**
     * Requires the mark set by addChild(ElementDefaultText); the mark then advances, so marks at 5
     * place two new texts at 5 and 6.
     */
    public ElementDefaultText addDefaultText(DefaultTextType textType,
                                             int dataFlags,
                                             ItemHolder holder) {
        ElementDefaultText t =
                ElementDefaultText.createDefault(textType, dataFlags, holder);
        insertChild(t, defaultTextIndex++);
        defaultTexts.addElement(t);
        return t;
    }

    public void addChild(ElementDataTable element) {
        dataTableIndex = getChildCount();
        dataTable = element;
        super.addChild(element);
    }

    public void addChild(ElementTextCollection element) {
        textCollection = element;
        super.addChild(element);
    }

    public void addChild(ElementSeriesCollection element) {
        this.seriesCollection = element;
        super.addChild(element);
    }

    public void addChild(ElementDataFormatCollection element) {
        dataFormats = element;
        super.addChild(element);
    }

    public RectangleRecord getChartRecord() {
        return (RectangleRecord) chartRecord.getRecord();
    }

    public ElementSeriesCollection getSeriesCollection() {
        return this.seriesCollection;
    }

    public void addChild(ElementAxes element) {
        axes = element;
        super.addChild(axes);
    }

    public ElementAxes getAxes() {
        return axes;
    }

    public ElementTextCollection getTextCollection() {
        return textCollection;
    }

    /**
     * Returns null when no text matches and createNew is false.
     */
    public ElementText getOrCreateText(ElementTextCollection.LinkedObjectType linkCode,
                                       int dataLink,
                                       int dataFlags,
                                       boolean createNew,
                                       ItemHolder holder) {
        ElementText rv = textCollection.findText(linkCode, dataLink, dataFlags);
        if (rv == null && createNew) {
            rv = getText(linkCode, dataLink, dataFlags, holder);
        }
        return rv;
    }

    public ElementText getText(ElementTextCollection.LinkedObjectType linkCode,
                               int dataLink,
                               int dataFlags,
                               ItemHolder holder) {
        return textCollection.addText(linkCode, dataLink, dataFlags, holder);
    }

    public ElementLegend getLegend() {
        return getAxes().getLegend();
    }

    public AxisOptionsRecord getLegendRecord() {
        return (AxisOptionsRecord) secondaryRecord.getRecord();
    }

    /**
     * An empty data table is replaced in place by a fresh one.
     */
    public ElementDataTable getDataTable() {
        if (dataTable.isEmpty()) {
            // The old table is kept so replaceChild can be told which child to swap for the new
            // one.
            ElementDataTable empty = dataTable;
            this.dataTable = ElementDataTable.create();
            replaceChild(dataTable, empty);
        }
        return dataTable;
    }


    /* Intercept visits to apply any last-minute changes before
     * the chart sub-tree is visited by the size counter. */
    public void accept(ElementVisitor visitor) throws IOException {
        if (visitor instanceof SizeCounter) {
            finalizeLayout();
        }
        super.accept(visitor);
    }

    /**
     * With visible axes, unknowns are always cleared; with axes neither visible nor required, only
     * when no formatted text exists; otherwise they stay.
     */
    private void finalizeLayout() {
        /* Drop a non-empty data table that is not to be shown. */
        if (dataTable.isEmpty() == false && dataTable.isHidden()) {
            dataTable.hide();
        }
        if (axes.isVisible()) {
            clearUnknowns();
        } else if (axes.isRequired() == false) {
            if (! textCollection.hasFormattedText()) {
                clearUnknowns();
            }
        }
    }

    public void addChild(ElementUnknown element) {
        if (unknownElements == null) {
            unknownElements = new Vector();
        }
        unknownElements.addElement(element);
        super.addChild(element);
    }

    /**
     * Each unknown element loses its children but stays in place; dropping the list means a later
     * call only touches the text collection.
     */
    public void clearUnknowns() {
        textCollection.removeUnknowns();
        if (unknownElements != null) {
            for (Iterator i = unknownElements.iterator(); i.hasNext(); ) {
                ElementUnknown u = (ElementUnknown) i.next();
                u.removeAllChildren();
            }
            unknownElements = null;
        }
    }

    /**
     * Requires the data format collection to have been added, and every element must be an
     * ElementDataFormat.
     */
    public void addDataFormats(Element[] dataFormats) {
        for (int i = 0; i < dataFormats.length; i++) {
            this.dataFormats.addChild((ElementDataFormat) dataFormats[i]);
        }
    }

    /**
     * Positions are collected first, then removed in ascending order, minus the removals so far,
     * because each removal shifts later children left; matches at 1 and 4 remove index 1, then
     * index 3.
     */
    public Vector removeDataFormatsByType(int dataFormat) {
        Vector rv = new Vector();
        Vector indices = new Vector();
        int index;
        if (dataFormats != null) {
            index = 0;
            Iterator i = dataFormats.childIterator();
            while (i.hasNext()) {
                ElementDataFormat f = (ElementDataFormat) i.next();
                if (f.getType() == dataFormat) {
                    rv.addElement(f);
                    indices.addElement(new Integer(index));
                }
                index++;
            }
        }
        int adjust = 0;
        for (Iterator i = indices.iterator(); i.hasNext(); ) {
            Integer child = (Integer) i.next();
            dataFormats.removeChildAt(child.intValue() - adjust);
            adjust++;
        }
        return rv;
    }

    /**
     * Same condition finalizeLayout uses: the && binds before ||, so visible axes alone are
     * enough.
     */
    public boolean isDataTableRequired() {
        return (axes.isVisible() ||
                axes.isRequired() == false && ! textCollection.hasFormattedText());
    }
}
