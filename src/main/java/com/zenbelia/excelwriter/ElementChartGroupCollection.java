package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A collection of the ElementChartGroup elements for a chart.
 * Represents ChartGroups.
 */
class ElementChartGroupCollection extends Element
{
    /**
     * Add a new ChartGroup.
     */
    public void addChild(ElementChartGroup chartGroup)
    {
        super.addChild(chartGroup);
    }
    
    /**
     * This method will return the ID of the first chart group that matches the given category.
     * If the category doesn't match any Chart Groups, the method will return -1
     */
    public int getIdForCategory(ChartType.ChartCategory category)
    {
        // getChartType is called on each group in child order and throws for a group whose chart
        // type record is missing or unrecognised. The first group with a matching category wins.
        for (Iterator iterator = childIterator(); iterator.hasNext();)
        {
            ElementChartGroup chartGroup = (ElementChartGroup)iterator.next();
            if (chartGroup.getChartType().getCategory() == category)
                return chartGroup.getId();
        }
        
        return -1;
    }

    /**
     * Returns the number of ChartGroups in this chart.
     * 
     * @return The number of ChartGroups in this chart.
     */
    public int getCount()
    {
        return getChildCount();
    }

    /**
     * Finds the ChartGroup with a given ID.
     * @param id The ID of the ChartGroup to find.
     * @return The ElementChartGroup or <code>null</code> if not found.
     */
    public ElementChartGroup findById(int id)
    {
        // If several groups share an id, the first in child order is returned.
        for (Iterator iterator = childIterator(); iterator.hasNext();)
        {
            ElementChartGroup chartGroup = (ElementChartGroup)iterator.next();

            if (chartGroup.getId() == id)
                return chartGroup;
        }

        return null;
    }

    /**
     * Gets an iterator for our element children.
     * 
     * @return An iterator for our ChartGroup children.
     */
    public Iterator getIterator()
    {
        return childIterator();
    }

    /**
     * Removes the ElementChartGroup with the given ID.
     * @param id The ID of the ElementChartGroup to remove.
     * @return The removed element or <code>null</code> if not found.
     */
    public ElementChartGroup removeById(int id)
    {
        for (Iterator iterator = childIterator(); iterator.hasNext();)
        {
            ElementChartGroup chartGroup = (ElementChartGroup)iterator.next();

            if (chartGroup.getId() == id)
            {
                // The method returns right after removing, so the iterator is never advanced over
                // the modified list.
                getChildren().remove(chartGroup);
                return chartGroup;
            }
        }
        return null;
    }

    public void accept(ElementVisitor visitor) throws IOException
    {
        // Only a size pass sorts the groups by id; other visitors see the current child order.
        if (visitor instanceof SizeCounter)
            sortById();

        super.accept(visitor);
    }

    private void sortById()
    {
        // Chart groups sort by ascending id, and any other child goes after them. Collections.sort
        // is stable, so groups with equal ids keep their order. For example, ids 3, 1, 2 become 1,
        // 2, 3.
        Comparator compareId = new Comparator()
        {
            public int compare(Object a, Object b)
            {
                int    ndx1 = 0;
                int    ndx2 = 0;

                try
                {
                    ndx1 = ((ElementChartGroup)a).getId();
                }
                catch(ClassCastException e)
                {
                    return 1;
                }

                try
                {
                    ndx2 = ((ElementChartGroup)b).getId();
                }
                catch(ClassCastException e)
                {
                    return -1;
                }

                return ndx1 - ndx2;
            }

            public boolean equals(Object obj)
            {
                return this == obj;
            }
        };

        Collections.sort(getChildren(), compareId);
    }

    public void removeUnknowns()
    {
        for (Iterator groupIterator = childIterator(); groupIterator.hasNext();)
        {
            ElementChartGroup chartGroup = (ElementChartGroup)groupIterator.next();
            chartGroup.removeUnknowns();
        }
    }
}
