package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;

/**
 * Represents the AxesUsed (0x1046) group of records for a chart.
 * All chart groups and axes groups are indirectly accessed through this class
 */
class ElementAxes extends Element {

    /** The Axis Group of the Primary AxisType. */
    private ElementAxisGroup primaryGroup = null;

    /** The Optional Axis Group of the Secondary AxisType. */
    private ElementAxisGroup secondaryGroup = null;

    /** The record denoting the number of axes groups (1-2) */
    private RecordHandlerElement axesRecord = null;

    /**
     * Used to keep track of whether we want to use automatic layout
     * result or not.
     */
    private boolean autoLayout = true;
    
    private ElementLegend legend = null;

    /** Stores the record containing the number of axis groups and
     * adds it as a child.
     */
    public void addChild(RecordHandlerElement r) {
        // 4166 is 0x1046, the AxesUsed record. It must be added before getAxesRecord is used, or
        // axesRecord is null.
        if (r.getType() == 4166) {
            axesRecord = r;
        }
        super.addChild(r);
    }

    /** The first axis group added becomes the primary group, the
     * second one the secondary group.
     */
    public void addChild(ElementAxisGroup axis) {
        // A third or later axis group is still added as a child but is kept in neither field.
        if (primaryGroup == null) {
            primaryGroup = axis;
            primaryGroup.setAxisType(AxisType.Primary);
        } else if (secondaryGroup == null) {
            secondaryGroup = axis;
            secondaryGroup.setAxisType(AxisType.Secondary);
        }
        super.addChild(axis);
    }

    protected ChartIndexRecord getAxesRecord() {
        return (ChartIndexRecord) axesRecord.getRecord();
    }

    /**
     * Return the axis group with the specified type, creating it if
     * none exists yet.
     */
    public ElementAxisGroup getAxisGroup(AxisType axt) {
        // While autoLayout is true, findAxisGroup also reapplies auto layout to a group it finds.
        ElementAxisGroup axs = findAxisGroup(axt);
        if (axs == null) {
            axs = ElementAxisGroup.createDefault(axt);
            axs.setAxisType(axt);

            // If the other group exists, copy its position.
            AxisType oppo = oppositeAxis(axt);
            if (hasAxisGroup(oppo)) {
                // A new group copies the other group's bounds so both sit at the same position.
                ChartPositionRecord maybeWrong = axs.getPositionRecord();
                ChartPositionRecord correct = getAxisGroup(oppo).getPositionRecord();
                maybeWrong.setLeft(correct.getLeft());
                maybeWrong.setTop(correct.getTop());
                maybeWrong.setRight(correct.getRight());
                maybeWrong.setBottom(correct.getBottom());
            }

            // Adjust the count of axis groups.
            ChartIndexRecord r = getAxesRecord();
            // The count rises before the group is attached; for example, 1 becomes 2 when the
            // secondary group is added.
            r.setValue(r.getValue() + 1);
            
            attachGroup(axt, axs);

            // Store it to enable return from findAxisGroup
            storeGroup(axt, axs);
        }
        
        return axs;
    }

    /**
     * Query whether the specified AxisType has a group associated with it.
     */
    public boolean hasAxisGroup(AxisType axt) {
        return findAxisGroup(axt) != null;        
    }

    /** Attach the given axis group to the list of children: the
     * primary group at position 1, the secondary group at the end.
     */
    private void attachGroup(AxisType axt, ElementAxisGroup axs) {
        if (axt == AxisType.Primary) {
            // The primary group goes to index 1, so at least one child must already exist. The
            // secondary group goes to the end.
            insertChildAt(axs, 1);
        } else {
            super.addChild(axs);
        }
    }

    /**
     * Find the AxisGroup based on the given AxisType. Return it.
     */
    private ElementAxisGroup findAxisGroup(AxisType axisType) {
        // Return the associated ElementAxisGroup. If it doesnt
        // exist yet, return null.
        if (axisType == AxisType.Primary) {
            // Every lookup, including counts and hasAxisGroup, reapplies auto layout until
            // trimEmptyAxes clears autoLayout.
            if (primaryGroup != null && autoLayout) {
                primaryGroup.arrangeAxes();
            }
            return primaryGroup;
        } else {
            if (secondaryGroup != null && autoLayout) {
                secondaryGroup.arrangeAxes();
            }
            return secondaryGroup;
        }
    }

    /** Store the group into its respective instance variable
     * depending on the axis type: primary or secondary.
     */
    private void storeGroup(AxisType axt, ElementAxisGroup axs) {
        if (axt == AxisType.Primary ) {
            primaryGroup = axs;
        } else {
            secondaryGroup = axs;
        }
    }


    /**
     * Convenience function to get the chart groups.
     *
     * @return a ElementChartGroupCollection item of the specific AxisType
     */
    private ElementChartGroupCollection getChartGroups(AxisType axType) {
        // This goes through getAxisGroup, so a missing axis group is created and the axes count
        // incremented.
        return getAxisGroup(axType).getChartGroups();
    }
    
    /**
     * Returns the opposite axis. If Primary, returns Secondary, and
     * vice versa.
     */
    private AxisType oppositeAxis(AxisType axis) {
        return (axis == AxisType.Primary) ? 
            AxisType.Secondary : AxisType.Primary;
    }

    /** The purpose of this is to remove the chartgroup from the
     * AxesUsed block.
     *
     * @param position the zero based index of this group to be
     * removed in sequential specification
     *
     * @return An int[] where the new element position after the
     * ordering function is at the array index. This allows to mutate
     * all relating trees.
     */
    public int[] removeChartGroup(int position) {
        if (position < 0 || position >= this.getChartGroupCount()) {
            throw new ExcelWriterException("Invalid ChartGroup index: "
                                           + "0 <= " + position + "< "
                                           + this.getChartGroupCount());
        }
        
        /* We have to check to see if the chart being removed has a
         * legend that must be relocated
         */
        ElementChartGroup removeGroup = findChartGroup(position);
        // A legend on the removed group moves to the next group. If none follows, it is parked in
        // this.legend through getLegend, and addChartGroup hands it on.
        ElementLegend lgd = removeGroup.getLegend();
        if (lgd != null) {
            if (position + 1 < getChartGroupCount()) {
                findChartGroup(position + 1).setLegend(
                                                    removeGroup.getLegend());
            } else {
                this.legend = getLegend();
            }
        }
        
        ChartType rtype = removeGroup.getChartType();
        // This undoes the surface settings made by addChartGroup. It runs before removal, while
        // getAxisTypeOf(position) can still find the group.
        if (rtype.getCategory() == ChartType.ChartCategory.Surface) {
          //showing the gridlines for the remaining chart
          this.getAxisGroup(
            this.getAxisTypeOf(position)).getCategoryAxis().getMajorLine().getLineFormatRecord().setStyle(ChartLine.LineStyle.Solid);
          //change the line style to 'solid' for the ValueAxis
          this.getAxisGroup(getAxisTypeOf(position)).getValueAxis(
          ).getAxisLine().getLineFormatRecord().setStyle(ChartLine.LineStyle.Solid);
        }

        // Each slot is an old group index and receives the new index. For example, removing 1 of
        // groups 0, 1, 2 in the same bucket gives {0, -1, 1}.
        int[] map = new int[getChartGroupCount()];
        AxisType type = AxisType.Primary;
        // The primary collection returns null when the position is not there, and the secondary
        // collection is tried next.
        ElementChartGroup result = getChartGroups(AxisType.Primary).removeById(position);
        if (result == null) {
            result =
                getChartGroups(AxisType.Secondary).removeById(position);
            type = AxisType.Secondary;
        }

        ElementAxisGroup groupZ = findAxisGroup(type);
        groupZ.arrangeAxes();
        map[result.getId()] = -1; // Remap makes the removed
                              // element unreferenced.
        return reindexGroups(map);
    }

    /**
     * Returns the legend of the Element.
     */
    public ElementLegend getLegend() {
        ElementLegend lgd = null;
        // The order of preference is the parked legend, then the first group's legend, created
        // there if missing. With no groups at all, a new parked legend is made.
        if (this.legend != null) {
            lgd = this.legend;
        } else if (getChartGroupCount() > 0) {
            lgd = findChartGroup(0).getLegend();
            if (lgd == null) {
                lgd = ElementLegend.createDefault();
                findChartGroup(0).setLegend(lgd);
            }
        }
        
        if (lgd == null) {
            this.legend = ElementLegend.createDefault();
            lgd = this.legend;
        }
        
        return lgd;
    }

    /**
     * This is a shortcut function that finds the ChartGroup of the inquired
     * sequential number group.
     * 
     * @param seqno specifies the sequence number of the chart group of the
     * sequence specified
     * 
     * @return The ElementChartGroup, or null if none is found
     */
    public ElementChartGroup findChartGroup(int seqno) {
        // seqno is a group index spanning both axes. Primary groups are searched first.
        ElementChartGroup qc = null;
        if (getGroupCountOf(AxisType.Primary) > 0) {
            qc = getChartGroups(AxisType.Primary).findById(seqno);
        }
        if (qc == null
            && getGroupCountOf(AxisType.Secondary) > 0) {
            qc = getChartGroups(AxisType.Secondary).findById(seqno);
        }

        return qc;
    }

    /** Returns the AxisType of the indexed axis group
     * 
     * @param index the zero-base, sequential number of the requested
     * chart group.
     */
    public AxisType getAxisTypeOf(int index) {
        // Returns null when neither axis has a group at index.
        AxisType type = null;
        if (hasGroupAt(AxisType.Primary, index)) {
            type = AxisType.Primary;
        } else if (hasGroupAt(AxisType.Secondary, index)) {
            type = AxisType.Secondary;
        }

        return type;
    }
    
    private boolean hasGroupAt(AxisType axType, int seqno) {
        return (getGroupCountOf(axType) > 0
                && getChartGroups(axType).findById(seqno) != null);
    }

    /**
     * Get back the index of the chart group with the category of the
     * specified chart type in the chart groups of the specified axis type.
     */
    public int indexOfGroup(ChartType ct, AxisType axt) {
        // The match is by category, not by exact type. The axis group is created if it is missing.
        int foundIdx = -1;
        ChartType.ChartCategory cgt = ct.getCategory();
        foundIdx = getChartGroups(axt).getIdForCategory(cgt);

        return foundIdx;
    }

    /**
     * Return the count of chart groups.
     *  
     */
    public int getChartGroupCount() {
        return getGroupCountOf(AxisType.Primary) +
            getGroupCountOf(AxisType.Secondary);
    }

    /**
     * The hasAxisGroup guard keeps counting from creating a group.
     */
    public int getGroupCountOf(AxisType axt) {
        int count = 0;
        if (hasAxisGroup(axt)) {
            count = getChartGroups(axt).getCount();
        }
        return count;
    }
    
    /**
     * add a chartgroup to the chartgroup list
     *  
     */
    public int[] addChartGroup(ChartType ct, AxisType axt) {
        // The extra last slot belongs to the new group, which is flagged -1. For example, with 2
        // groups map has length 3, and map[2] receives the new group's position.
        int[] map = new int[getChartGroupCount() + 1];
        boolean categoryAxisVisibility = true;

        //if it's radar chart, the visibility of the category axis
        //is decided by the its ChartLine's visibility and tick marks
        //if the ChartLine is invisible or majorticktype is none,
        //the category axis must be invisible.
        if (ct.getCategory() == ChartType.ChartCategory.Radar) {
            // getAxisGroup creates the default group of a new chart.
            ElementCategoryAxis categoryAxis =
                this.getAxisGroup(axt).getCategoryAxis();

            if (!(categoryAxis.getAxisLine().getLineFormatRecord().getStyle() != ChartLine.LineStyle.None) || 
                (categoryAxis.getSeriesFormat().getMajorTickType() == BorderStyle.invisible)) {
                categoryAxisVisibility = false;
            }
        }

        ElementChartGroup chrtGroup =
            ElementChartGroup.create(ct, categoryAxisVisibility);
        chrtGroup.setId(-1);
        getChartGroups(axt).addChild(chrtGroup);
        
        int[] mapped = reindexGroups(map);
        ElementAxisGroup cg = getAxisGroup(axt);
        cg.arrangeAxes();
        
        // A legend parked by removeChartGroup moves to the new group, and the parking field is
        // cleared.
        if (this.legend != null) {
            chrtGroup.setLegend(this.legend);
            this.legend = null;
        }
        
        // A surface chart hides the category gridlines, and contour types also hide the wall line.
        // removeChartGroup restores both.
        if (chrtGroup.getChartType().getCategory()
            == ChartType.ChartCategory.Surface) {
           //hide the gridlines when adding the chart
            this.getAxisGroup(
            axt).getCategoryAxis().getMajorLine().getLineFormatRecord().setStyle(ChartLine.LineStyle.None);
            
            //hide the value axis line for contour charts
            ElementValueAxis v = this.getAxisGroup(axt).getValueAxis();
            if (chrtGroup.getChartType() == ChartType.Surface.Contour || 
                chrtGroup.getChartType() == ChartType.Surface.WireframeContour) {
                v.getAxisLine().getLineFormatRecord(
                ).setStyle(ChartLine.LineStyle.None);
            }
            
            
        }
              
        return mapped;
    }

    /** Only replace the chart with the specified type of chart at the specified
     * sequential group index.
     */
    public int[] replaceChartGroup(int position, ChartType ct) {
        if (position < 0 || position >= this.getChartGroupCount()) {
            throw new ExcelWriterException("Invalid ChartGroup index: "
                                           + "0 <= " + position + "< "
                                           + this.getChartGroupCount());
        }

        ElementChartGroup result = null;
        AxisType axt = AxisType.Primary;
        result = getChartGroups(AxisType.Primary).removeById(position);
        if (result == null) {
            result =
               getChartGroups(AxisType.Secondary).removeById(position);
            axt = AxisType.Secondary;
        }

        boolean categoryAxisVisibility = true;
        //if it's radar chart, the visibility of the category axis
        //is decided by the its ChartLine's visibility and majorTickType
        //if the ChartLine is invisible or majorticktype is none,
        //the category axis must be invisible.
        if (ct.getCategory() == ChartType.ChartCategory.Radar) {

            ElementCategoryAxis categoryAxis =
                this.findAxisGroup(axt).getCategoryAxis();


            if (!(categoryAxis.getAxisLine().getLineFormatRecord().getStyle() != ChartLine.LineStyle.None)
                || (categoryAxis.getSeriesFormat().getMajorTickType()
                    == BorderStyle.invisible)) {
                categoryAxisVisibility = false;
            }
        }
       
        ElementChartGroup newgroup =
            ElementChartGroup.create(ct, categoryAxisVisibility);
        // Keeping the old index makes reindexGroups record the replacement in the replaced group's
        // slot.
        int oldidx = result.getId();
        
        // The new group takes over the index of the replaced one.
        newgroup.setId(oldidx);
        if (result.getLegend() != null) {
            newgroup.setLegend(result.getLegend());
        }
        this.getChartGroups(axt).addChild(newgroup);
        ElementAxisGroup cg = getAxisGroup(axt);
        cg.arrangeAxes();
        return reindexGroups(new int[getChartGroupCount()]);
    }

    /**
     * reindexGroups reorders the groups on charts to coincide with the charts
     * added to the list note: the returned int list is used as an index lookup
     * to remap all relating preserve tree nodes based on the original index
     * before the call and the redefined order
     */
    private int[] reindexGroups(int[] map) {
        ChartType charttype;
        // Rows are category ranks 0 to 4. Each rank holds at most four groups; a fifth throws
        // ArrayIndexOutOfBoundsException.
        int[] arrayindex = new int[5];
        ElementChartGroup[][] reorder = new ElementChartGroup[5][4];
        ElementLegend lgd = null;
        Iterator it =
            getChartGroups(AxisType.Primary).getIterator();
        while (it.hasNext()) {
            ElementChartGroup cur = (ElementChartGroup) it.next();

            charttype = cur.getChartType();
            ChartType.ChartCategory chartno =
                charttype.getCategory();
            int catorder = categoryOrder(chartno);
            // Within a rank, groups keep iteration order, with primary groups before secondary
            // ones.
            reorder[catorder][arrayindex[catorder]++] = cur;

            // All legends are stripped, and only the last one found is kept for group 0.
            if (cur.getLegend() != null) {
                lgd = cur.getLegend();
            }

            cur.removeLegend();
        }
        
        it = this.getChartGroups(AxisType.Secondary).getIterator();
        while (it.hasNext()) {
            ElementChartGroup cur = (ElementChartGroup) it.next();

            charttype = cur.getChartType();
            ChartType.ChartCategory chartno =
                charttype.getCategory();
            int catorder = categoryOrder(chartno);
            reorder[catorder][arrayindex[catorder]++] = cur;

            if (cur.getLegend() != null) {
                lgd = cur.getLegend();
            }
            cur.removeLegend();
        }

        // Assign the new group numbers in category order; the legend
        // goes to the first group.
        int index = 0;
        for(int i = 0; i < reorder.length; i++) {
            for(int j = 0; j < reorder[i].length; j++) {
                ElementChartGroup chartgroup = reorder[i][j];
                // Ranks fill from slot 0, so the first null ends that rank.
                if (chartgroup == null) {
                    break;
                }
                if (chartgroup.getId() == -1) {
                    map[map.length - 1] = index; // Set up the reference mapping.
                } else {
                    map[chartgroup.getId()] = index;
                }
                chartgroup.setId(index);
                if (index == 0) {
                    chartgroup.setLegend(lgd);
                }
                index++;
            }
        }

        return map;
    }
    
    private int categoryOrder(ChartType.ChartCategory chartno) {
      // Other categories rank first (0), then Pie/Doughnut, Area, Column/Bar, and Scatter/Line
      // last. For example, Line with Pie gives Pie index 0 and Line index 1.
      int catorder = 0;
      if(chartno == ChartType.ChartCategory.Scatter ||
         chartno == ChartType.ChartCategory.Line) {
        catorder = 4;
      } else if(chartno == ChartType.ChartCategory.Column ||
                chartno == ChartType.ChartCategory.Bar) {
        catorder = 3;
      } else if(chartno == ChartType.ChartCategory.Area) {
        catorder = 2;
      } else if(chartno == ChartType.ChartCategory.Pie ||
                chartno == ChartType.ChartCategory.Doughnut) {
        catorder = 1;
      }
      return catorder;
    }
    
    public void accept(ElementVisitor visitor)
            throws IOException {
        
        // Empty axis groups are trimmed only on the size-counting pass, before the children are
        // visited.
        if (visitor instanceof SizeCounter) {
            trimEmptyAxes();
        }
        super.accept(visitor);
    }

    private void trimEmptyAxes() {
        // This is cleared first so the lookups below don't reapply auto layout, and it stays
        // cleared afterwards.
        autoLayout = false;
        ChartIndexRecord axesRecord = getAxesRecord();
        if (getGroupCountOf(AxisType.Secondary) == 0
                && hasAxisGroup(AxisType.Secondary)) {
            getChildren().remove(getAxisGroup(AxisType.Secondary));
            secondaryGroup = null;
            axesRecord.setValue(axesRecord.getValue() - 1);
        }
        
        if (getGroupCountOf(AxisType.Primary) == 0
                && hasAxisGroup(AxisType.Primary)) {
            // Before the empty primary group is removed, the secondary group takes its axes and
            // its left is set to 0.
            if (hasAxisGroup(AxisType.Secondary)) {
                ElementAxisGroup secondary = getAxisGroup(
                        AxisType.Secondary);
                secondary.getPositionRecord().setLeft(0);
                secondary.setChildren(
                        getAxisGroup(AxisType.Primary
                                ).detachAxes(false));
            }
            
            getChildren().remove(getAxisGroup(AxisType.Primary));
            primaryGroup = null;
            axesRecord.setValue(axesRecord.getValue() - 1);
        }
        
        // When at least one axis group remains, an invisible legend on the first chart group is
        // removed.
        if (axesRecord.getValue() > 0) {
	    ElementChartGroup firstChartGroup
		    = findChartGroup(0);
	    ElementLegend l = firstChartGroup.getLegend();
	    if (l != null && !l.isVisible()) {
		firstChartGroup.removeLegend();
	    }
	}
    }

    /**
     * @return True if some axis of the chart shows its labels.
     */
    public boolean isVisible() {
        return hasCategoryLabels() || hasValueLabels();
    }

    /**
     * @return True if some chart group needs axes, that is, is neither a pie nor a doughnut.
     */
    public boolean isRequired() {
        for (int i = 0; i < getChartGroupCount(); i++) {
            ChartType.ChartCategory category = findChartGroup(i).getChartType().getCategory();
            if (category != ChartType.ChartCategory.Pie && category != ChartType.ChartCategory.Doughnut) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCategoryLabels() {
        // The fields are read directly, so no group is created and no layout is applied.
        return (this.primaryGroup != null
                && primaryGroup.hasCategoryLabels())
        || (this.secondaryGroup != null 
                && secondaryGroup.hasCategoryLabels());
    }

    public boolean hasValueLabels() {
        return (primaryGroup != null
                && primaryGroup.hasValueLabels())
            || (secondaryGroup != null
                    && secondaryGroup.hasValueLabels());
    }
    
    /**
     * Types are compared by identity. getChartGroups creates a missing primary group, but the
     * secondary group is only read when it exists.
     */
    public ElementChartGroup findGroupByType(ChartType cType) {
        ElementChartGroup grp = null;
        Iterator cgs = this.getChartGroups(
                AxisType.Primary).getIterator();
        while (cgs.hasNext()) {
            grp = (ElementChartGroup) cgs.next();
            if (grp.getChartType() == cType) {
                return grp;
            }
        }
        
        if (hasAxisGroup(AxisType.Secondary)) {
            cgs = this.getChartGroups(
                    AxisType.Secondary).getIterator();
            while (cgs.hasNext()) {
                grp = (ElementChartGroup) cgs.next();
                if (grp.getChartType() == cType) {
                    return grp;
                }
            }
        }
        
        return null;
    }
}
