/*
 * Keeps the text elements of a chart part, each tied to a chart object by its link record, and
 * finds, creates or reindexes them. findText walks the children for the first link whose chart
 * type code matches, and data labels must also match series and category. getText adds a new text
 * only when findText has none. onEvent applies a series renumbering table to data-label texts.
 * LinkedObjectType supplies the link kinds as fixed constants, registered in a shared static table
 * that its lookup methods read.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

class ElementTextCollection extends Element implements ElementListener
{
    public void addChild(ElementText child)
    {
        super.addChild(child);
    }

    /**
     * Set after the first removeUnknowns call, so the record cleaner visits this collection at
     * most once.
     */
    private boolean unknownsRemoved = false;

    // Runs the record cleaner over this element once, so that the
    // remaining records can be used to tell what the text is attached to.
    public void removeUnknowns()
    {
        if (!unknownsRemoved)
        {
            try
            {
                accept(new ElementRecordCleaner());
            }
            catch(IOException e)
            {
                throw new ExcelWriterException("Failed removing unknowns from AxisGroup", e);
            }
        }

        // only clean up once
        unknownsRemoved = true;
    }

    /**
     * Returns the first child whose link record's chart type code equals linkType's value, or null
     * when none matches or the collection is empty; a data-label lookup cleans unknown records
     * first.
     */
    public ElementText findText(LinkedObjectType linkType,
                                int seriesIndex, int categoryIndex)
    {
        if (linkType == LinkedObjectType.dataLabel)
            removeUnknowns();

        // -1 stands for "no category" and is compared as 0xFFFF, so findText(dataLabel, 2, -1)
        // matches a record with series 2 and category index 65535.
        if (categoryIndex == -1)
            categoryIndex = 0xFFFF;

        Iterator it = getChildren().iterator();
        while(it.hasNext())
        {
            ElementText retVal = (ElementText)it.next();
            AxisScaleTypeRecord record = retVal.getLinkRecord();
            int elementChartType = record.getChartType().getCode();
            if (elementChartType == linkType.getValue())
            {
                // Data labels must also match the series and category index.
                if (elementChartType == LinkedObjectType.dataLabel.getValue())
                {
                    if ((record.getSeriesCount() == seriesIndex) &&
                        (record.getCategoryIndex() == categoryIndex))
                        return retVal;
                }
                else
                    return retVal;
            }
        }

        return null;
    }

    /**
     * findText, and when nothing is found and create is set, addText.
     */
    public ElementText getText(LinkedObjectType linkType, int seriesIndex, int categoryIndex,
                               boolean create, ItemHolder holder)
    {
        ElementText text = findText(linkType, seriesIndex, categoryIndex);
        if (text == null && create)
            text = addText(linkType, seriesIndex, categoryIndex, holder);
        return text;
    }

    /**
     * Always appends a new text, even when an equal link already exists; use getText to reuse a
     * match.
     */
    public ElementText addText(LinkedObjectType linkType,
                               int seriesCount, int categoryIndex,
                               ItemHolder holder)
    {
        ElementText retVal = new ElementText();
        retVal.addLinkedObject(linkType, seriesCount, categoryIndex, holder);
        addChild(retVal);
        return retVal;
    }

    // Remaps the series index of entry texts through the given table;
    // texts whose series maps to -1 are dropped.
    public void onEvent(HashtableHolder eventObject)
    {
        AxisScaleTypeRecord linkIndices = null;
        Hashtable ht = (eventObject).getTable();
        ArrayList newList = new ArrayList();

        Iterator it = childIterator();
        while(it.hasNext())
        {
            ElementText child = (ElementText)it.next();
            linkIndices = child.getLinkRecord();
            ObjectLinkType chartType = linkIndices.getChartType();
            if (chartType == ObjectLinkType.DATA_LABEL)
            {
                int seriesCount = linkIndices.getSeriesCount();
                Integer integer = new Integer(seriesCount);
                int index = ((Integer)ht.get(integer)).intValue();
                // A new index of -1 drops the text; any other value rewrites the series in the
                // link record itself.
                if (index != -1)
                {
                    linkIndices.setSeriesCount(index);
                    newList.add(child);
                }
            }
            else
            {
                // Texts that are not data labels are kept unchanged.
                newList.add(child);
            }
        }

        // Children come back in their old order, minus the dropped data labels.
        replaceChildren(newList);
    }

    /**
     * True as soon as any child reports a pending removal; false for an empty collection.
     */
    public boolean hasFormattedText()
    {
        Iterator it = getChildren().iterator();
        while(it.hasNext())
        {
            if (((ElementText)it.next()).isRemovalPending())
                return true;
        }
        return false;
    }

    /**
     * Fixed set of link kinds, each a constant that records itself in the static registry under
     * its class name followed by its value.
     */
    static class LinkedObjectType implements StyleMarker
    {
        protected String  label;
        private   int     value;

        /**
         * Declared above the constants, so it exists when their static initializers call the
         * constructor and register them.
         */
        private static Hashtable  registry  = new Hashtable();

        public String toString()
        {
            return label;
        }

        protected LinkedObjectType(String _label)
        {
            label = _label;
            value = nextValue++;

            registry.put(getClass().getName() + value, this);
        }

        // Constructor for when you need to define the value.
        protected LinkedObjectType(String _label, int _value)
        {
            label = _label;
            value = _value;

            nextValue = value;

            registry.put(getClass().getName() + value, this);
        }
        private int nextValue = 0;

        public int getValue()
        {
            return value;
        }

        /**
         * Same lookup as fromClass, but keyed by a class name string; an unknown pair throws
         * instead of returning null.
         */
        protected static LinkedObjectType lookupKey(String className, int value)
        {
            LinkedObjectType retval = (LinkedObjectType)registry.get(className + value);
            if (retval != null)
                return retval;
            else
                throw new RuntimeException("Unknown enumerated value: " +
                                           className +
                                           value);
        }

        /**
         * The constants register under the nested class's binary name
         * (ElementTextCollection$LinkedObjectType), so classInfo must be that class for them to be
         * found.
         */
        public static LinkedObjectType fromClass(Class classInfo, int val)
        {
            String className = classInfo.getName();
            LinkedObjectType retval = (LinkedObjectType)registry.get(className + val);
            if (retval != null)
                return retval;
            else
                throw new RuntimeException("Unknown enumerated value: " +
                                           className +
                                           val);
        }

        /**
         * Codes 1 to 4 and 7; findText compares them with the chart type code in each link record.
         */
        public static final LinkedObjectType chartTitle  = new LinkedObjectType("Chart Title", 1);
        public static final LinkedObjectType yAxis       = new LinkedObjectType("Y Axis", 2);
        public static final LinkedObjectType xAxis       = new LinkedObjectType("X Axis", 3);
        public static final LinkedObjectType dataLabel   = new LinkedObjectType("Data Label", 4);
        public static final LinkedObjectType zAxis       = new LinkedObjectType("Z Axis", 7);
    }
}
