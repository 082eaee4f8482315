/*
 * Holds the child elements of one chart group and keeps typed references to the children it reads
 * later: chart type record, unique id, layout, data format, legend, drop bars, chart lines, extra
 * record and default text. Each addChild overload, and setChartTypeElement, records its reference
 * and then appends the child, so the child list keeps the order the children were added in.
 * getChartType works out the chart type once from the chart type record and caches it; some types
 * also depend on the layout record or the data format block. The static create builds the record
 * list for a chosen chart type and parses it into a new group, and the add helpers write the same
 * flags and values that the typeOf methods later read back.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * A group of data on a chart with a specific type. Represents a ChartGroup.
 */
class ElementChartGroup extends Element
{
    /**
     * Record whose type number (4119 to 4193) selects the typeOf overload in getChartType; while
     * it is null, getChartType throws.
     */
    private RecordHandlerElement      chartTypeElement= null;
    private RecordHandlerElement      idElement       = null;
    private RecordHandlerElement      layoutElement   = null;
    private ElementDataFormat         dataFormat      = null;
    /**
     * Cache for getChartType, filled on its first call; nothing in this class resets it, so
     * children added or changed afterwards do not alter the reported type.
     */
    private ChartType                 chartType       = null;
    /**
     * Set only by addChild(ElementChartLineCollection); getChartLines returns null until then.
     */
    private ElementChartLineCollection     chartLines;
    private ElementLegend             legend           = null;
    /**
     * getDropBars, hasDropBars and clearDropBars use this directly, so a drop bars child must have
     * been added before any of them is called.
     */
    private ElementDropBars           dropBars;
    private RecordHandlerElement      extraElement;
    private ElementDefaultText        defaultText     = null;
    /**
     * Created on the first unknown child; null means no unknown child was added, which
     * removeUnknowns uses to return early.
     */
    private Vector                    unknowns        = null;

    public void addChild(ElementUnknown chartGroupUnknown)
    {
        // The vector is created lazily, so groups without unknown children never allocate it.
        if (unknowns == null)
            unknowns = new Vector();
        
        unknowns.addElement(chartGroupUnknown);
        // The unknown is both tracked here and appended, so removeUnknowns can later empty each
        // one.
        super.addChild(chartGroupUnknown);
    }

    public void addChild(ElementDefaultText defaultText)
    {
        // A second call replaces the reference, but the earlier child stays in the child list.
        this.defaultText = defaultText;
        super.addChild(defaultText);
    }
    
    public void addChild(ElementLegend legend)
    {
        this.legend = legend;
        super.addChild(legend);
    }
    
    public void addChild(ElementDropBars dropBars)
    {
        this.dropBars = dropBars;
        super.addChild(dropBars);
    }
    
    public void addChild(ElementChartLineCollection chartLines)
    {
        this.chartLines = chartLines;
        super.addChild(chartLines);
    }

    public void setChartTypeElement(RecordHandlerElement chartTypeElement)
    {
        // This appends the record like the other adders; it is kept apart from
        // addChild(RecordHandlerElement) because only this record feeds getChartType.
        this.chartTypeElement = chartTypeElement;
        super.addChild(chartTypeElement);
    }

    public void addChild(RecordHandlerElement element)
    {
        // A null element is ignored entirely and is not appended.
        if (element != null)
        {
            // Only three record types get a typed reference; every other type falls through to the
            // plain append below.
            switch (element.getType())
            {
                case 4116: // unique id record
                    idElement = element;
                    break;


                // The presence of this layout record is what the typeOf methods take to mean a 3D
                // form.
                case 4154: // layout record
                    layoutElement = element;
                    break;

                case 4199: // extra record of bar-of-pie and pie-of-pie charts
                    extraElement = element;
                    break;
                    
                default:
                    break;
            }

            // The append happens for every non-null record, whether or not a reference was taken
            // above.
            super.addChild(element);
        }
    }

    public void addChild(ElementDataFormat dataFormat)
    {
        this.dataFormat = dataFormat;
        super.addChild(dataFormat);
    }
    
    /**
     * When no data format child was added, a block for the whole group is made and put before END
     * (and any unknown record ahead of it). From then on typeOf(ChartFormatRecord2) reads its
     * explosion value from this block.
     */
    public ElementDataFormat getDataFormat()
    {
        if (dataFormat == null)
        {
            // The new block is built from a fresh record 4102 and the argument 0xFFFF, and is
            // stored before insertion so that later calls return the same block.
            dataFormat = new ElementDataFormat((AxisRangeRecord) BiffRecord.create((short) 4102), 0xFFFF);
            // Aims at the index of the last child so the block lands just before it; for example,
            // with six children the position is 5, and if child 4 is an ElementUnknown it becomes
            // 4. getChild(position - 1) needs at least two children.
            int position = getChildCount() - 1;
            if (getChild(position - 1) instanceof ElementUnknown)
                position--;
            // Only the data format field and the child list change; a chart type already cached by
            // getChartType is not recomputed.
            insertChild(dataFormat, position);
        }

        return dataFormat;
    }

    public ElementLegend getLegend()
    {
        return legend;
    }
    
    public ElementChartLineCollection getChartLines()
    {
        return chartLines;
    }

    public void setLegend(ElementLegend legend)
    {
        // inserts the legend before the first drop bars, chart lines, data format or record 4148
        int ndx = 0;
        // Finds the index of the first record 4148 or of the first drop bars, chart lines or data
        // format element, whichever comes first, and inserts the legend there. For example, with
        // children [id, 4147, type record, chart lines, 4148], the legend goes in at index 3, in
        // front of the chart lines.
        Iterator childIterator = childIterator();
        while (childIterator.hasNext())
        {
            Element ele = (Element)childIterator.next();
            if (ele instanceof RecordHandlerElement)
            {
                // Record children other than 4148 are passed over, so the legend always lands
                // after the leading records.
                if (((RecordHandlerElement)ele).getType() == 4148)
                {
                    // Returning right after the insert means the iterator is not advanced once the
                    // child list has changed.
                    insertChild(legend, ndx);
                    this.legend = legend;
                    return;
                }
            } 
            else if ((ele instanceof ElementDropBars) || (ele instanceof ElementChartLineCollection)
                    || (ele instanceof ElementDataFormat))
            {
                insertChild(legend, ndx);
                this.legend = legend;
                return;
            }
            ndx++;

        }
        // Reached only when none of the anchor children exists. An existing legend child is not
        // removed first, so callers wanting one legend call removeLegend before this.
        throw new ExcelWriterException("Could not add Legend to ChartGroup");
    }

    public void removeLegend()
    {
        // Removes only the first ElementLegend child, found by position; the break stops iteration
        // before the changed list is read again.
        int ndx = 0;
        Iterator childIterator = childIterator();
        while (childIterator.hasNext())
        {
            Element ele = (Element)childIterator.next();
            if (ele instanceof ElementLegend)
            {
                removeChildAt(ndx);
                break;
            }
            ndx++;
        }
    }

    public UniqueIdRecord getUniqueId()
    {
        // Needs a child of type 4116; create always adds one as the first record.
        return (UniqueIdRecord)idElement.getRecord();
    }
    
    public RecordHandlerElement getChartTypeElement()
    {
        return chartTypeElement;
    }

    public int getId()
    {
        // ElementChartGroupCollection looks up, removes and sorts groups by this sequence value.
        return getUniqueId().getSequence();
    }

    public void setId(int newId)
    {
        getUniqueId().setSequence(newId);
    }

    /**
     * Gets the ChartType of a chart group element.
     */
    public ChartType getChartType()
    {
        // The cached type is returned on later calls, so the switch runs at most once for each
        // successful lookup.
        if (chartType == null)
        {
            if (chartTypeElement == null)
                throw new ExcelWriterException("Invalid file: ChartGroup does not have a chart type record");
            
            // Each record type has its own typeOf overload; several of them also consult the
            // layout record or the data format block.
            switch(chartTypeElement.getType())
            {
                case 4119:
                    chartType = typeOf( (ChartValuesRecord) chartTypeElement.getRecord());
                    break;

                case 4120:
                    chartType = typeOf( (ChartOptionsRecord2) chartTypeElement.getRecord());
                    break;

                case 4121:
                    chartType = typeOf( (ChartFormatRecord2) chartTypeElement.getRecord());
                    break;

                case 4122:
                    chartType = typeOf( (ChartFlagsRecord) chartTypeElement.getRecord());
                    break;

                case 4123:
                    chartType = typeOf( (BubbleSizeRecord) chartTypeElement.getRecord());
                    break;

                case 4158:
                    chartType = typeOf( (RadarRecord) chartTypeElement.getRecord());
                    break;

                case 4159:
                    chartType = typeOf( (FlagsRecord3) chartTypeElement.getRecord());
                    break;

                case 4160:
                    chartType = typeOf( (ValueFlagRecord) chartTypeElement.getRecord());
                    break;

                case 4193:
                    chartType = typeOf((PieFormatRecord)chartTypeElement.getRecord());
                    break;
                    
                default:
                    // Any record type not listed here makes the group unusable for type lookup.
                    throw new ExcelWriterException("Unrecoginzed ChartGroup type");
            }
        }

        return chartType;
    }

    /**
     * Determines the ChartType of the given pie format.
     */
    private ChartType typeOf(PieFormatRecord record)
    {
        // Every pie type other than barOfPie is reported as PieOfPie.
        if (record.getPieType() == PieFormatRecord.PieType.barOfPie)
            return ChartType.Pie.BarOfPie;
        else
            return ChartType.Pie.PieOfPie;
    }

    /**
     * Determines the ChartType of the given ValueFlagRecord.
     */
    private ChartType typeOf(ValueFlagRecord record)
    {
        // The type is fixed by the record type alone; addRadar writes this record only for the
        // Filled radar chart.
        return ChartType.Radar.Filled;
    }

    /**
     * Determines the ChartType of the given FlagsRecord3.
     */
    private ChartType typeOf(FlagsRecord3 record)
    {
        // With no layout record the surface counts as flat, the same as a layout with left 0, top
        // 90 and right 0.
        boolean simpleLayout = true;

        if (this.layoutElement != null)
        {
            ChartLayoutRecord layout = (ChartLayoutRecord)layoutElement.getRecord();
            // These are the exact values addSurface writes for Contour and WireframeContour. The
            // 3D forms write top 15, left 20 and right 30, so for example Wireframe3D fails this
            // test, has flag A clear, and maps back to Wireframe3D.
            simpleLayout = layout.getLeft() == 0 && layout.getTop() == 90 && layout.getRight() == 0;
        }

        if (simpleLayout)
        {
            // Flag A separates the filled forms; addSurface sets it only for Contour and
            // Surface3D.
            if (record.isFlagA())
                return ChartType.Surface.Contour;
            else
                return ChartType.Surface.WireframeContour;
        }
        else
        {
            if (record.isFlagA())
                return ChartType.Surface.Surface3D;
            else
                return ChartType.Surface.Wireframe3D;
        }

    }

    /**
     * Determines the ChartType of the given RadarRecord.
     */
    private ChartType typeOf(RadarRecord record)
    {
        return ChartType.Radar.StandardRadar;
    }

    /**
     * Determines the ChartType of the given ChartFlagsRecord.
     */
    private ChartType typeOf(ChartFlagsRecord record)
    {
        // Flag 1 means stacked and flag 2 means 100 percent. The percent flag counts only together
        // with stacked, so layout plus percent without stacked gives Area3D.
        boolean hasLayout = this.layoutElement != null;
        boolean stacked   = record.isFlag1();
        boolean percent   = record.isFlag2();

        // The checks run from most to least specific. For example, a layout with flag 1 set and
        // flag 2 clear fails the first test and returns Stacked3D.
        if (hasLayout && stacked && percent)
            return ChartType.Area.Stacked3D100Percent;
        else if (hasLayout && stacked)
            return ChartType.Area.Stacked3D;
        else if (stacked && percent)
            return ChartType.Area.Stacked100Percent;
        else if (stacked)
            return ChartType.Area.Stacked;
        else if (hasLayout)
            return ChartType.Area.Area3D;

        return ChartType.Area.StandardArea;
    }

    /**
     * Determines the ChartType of the given BubbleSizeRecord.
     */
    private ChartType typeOf(BubbleSizeRecord record)
    {
        // addBubble sets flag A and addScatter clears it; a 3D bubble group also has bit 2 of
        // record 4189 set in its data format.
        if (record.isFlagA())
        {
            // This reads the field rather than calling getDataFormat, so looking up the type never
            // inserts a new data format block.
            SeriesFlagsRecord flags = this.dataFormat == null ? null
                : (SeriesFlagsRecord) this.dataFormat.findRecord((short) 4189);
            return flags != null && flags.isBit2() ? ChartType.Bubble.Bubble3D : ChartType.Bubble.StandardBubble;
        }
        else
            return ChartType.Scatter.Scatter;
    }

    /**
     * Determines the ChartType of the given ChartFormatRecord2.
     */
    private ChartType typeOf(ChartFormatRecord2 record)
    {
        // Without a data format block the chart counts as not exploded; like the bubble case, this
        // reads the field so no block is created.
        boolean exploded = false;

        if (this.dataFormat != null)
        {
            IntegerValueRecord explosion = (IntegerValueRecord)dataFormat.findRecord((short)4107);
            // Any nonzero record 4107 value counts as exploded; addPie and addDoughnut write 25
            // for their exploded types.
            exploded = explosion != null && explosion.getValue() != 0;
        }

        boolean hasLayout       = this.layoutElement != null;

        // A second value of 0 means pie and any other value means doughnut; addDoughnut sets 50,
        // while addPie leaves it unset.
        if (record.getSecondValue() == 0)
        {
            // Layout and explosion are tested together first. For example, PieExploded3D from
            // addPie has both a layout and the 25 explosion value, so it returns here.
            if (hasLayout && exploded)
                return ChartType.Pie.PieExploded3D;

            if (hasLayout)
                return ChartType.Pie.Pie3D;

            if (exploded)
                return ChartType.Pie.PieExploded;

            return ChartType.Pie.StandardPie;
        }
        else
        {
            // Doughnut types ignore the layout record.
            if (exploded)
                return ChartType.Doughnut.Exploded;
            else
                return ChartType.Doughnut.StandardDoughnut;
        }
    }

    /**
     * Determines the ChartType of the given ChartOptionsRecord2.
     */
    private ChartType typeOf(ChartOptionsRecord2 record)
    {
        // Flag 1 means stacked and flag 2 marks 100 percent; flag 2 on its own is ignored.
        if (record.isFlag1() && record.isFlag2())
            return ChartType.Line.Stacked100Percent;

        if (record.isFlag1())
            return ChartType.Line.Stacked;

        // The stacked checks come before the layout check, so a stacked line that also has a
        // layout is reported as a stacked 2D type.
        if (this.layoutElement != null)
            return ChartType.Line.Line3D;

        return ChartType.Line.StandardLine;
    }

    /**
     * Determiens the ChartType of the given ChartValuesRecord.
     */
    private ChartType typeOf(ChartValuesRecord record)
    {
        // Flag 1 separates bar from column (addBar sets it), flag 2 means stacked and flag 4 means
        // 100 percent.
        boolean hasLayout       = this.layoutElement != null;
        boolean stacked         = record.isFlag2();
        boolean percent         = record.isFlag4();

        if (record.isFlag1())
        {
            // For example, addBar for Stacked3D100Percent sets flags 1, 2 and 4 and adds a layout,
            // so it returns here.
            if (hasLayout && stacked && percent)
                return ChartType.Bar.Stacked3D100Percent;

            if (stacked && hasLayout)
                return ChartType.Bar.Stacked3D;

            if (stacked && percent)
                return ChartType.Bar.Stacked100Percent;

            if (stacked)
                return ChartType.Bar.Stacked;

            // For bars, any layout without stacking counts as Clustered3D; the layout bit 2 that
            // addBar sets is not read back.
            if (hasLayout)
                return ChartType.Bar.Clustered3D;

            return ChartType.Bar.Clustered;
        }
        else
        {
            if (hasLayout && stacked && percent)
                return ChartType.Column.Stacked3D100Percent;

            if (hasLayout && stacked)
                return ChartType.Column.Stacked3D;

            if (stacked && percent)
                return ChartType.Column.Stacked100Percent;

            if (stacked)
                return ChartType.Column.Stacked;

            // For columns, layout bit 2 separates Clustered3D from Column3D, matching addColumn,
            // which sets bit 2 only for Clustered3D and bit 1 otherwise.
            if (hasLayout)
                if (((ChartLayoutRecord)layoutElement.getRecord()).isBit2())
                    return ChartType.Column.Clustered3D;
                else
                    return ChartType.Column.Column3D;

            return ChartType.Column.Clustered;
        }
    }

    public boolean hasLayout()
    {
        return layoutElement != null;
    }

    public RecordHandlerElement getLayoutElement()
    {
        return layoutElement;
    }

    /**
     * Creates a new, default chart group element for the given chart type.
     */
    public static ElementChartGroup create(ChartType chartType, boolean autoSeriesColorAndVaryColor)
    {
        // Every failure, including the unsupported-category exception thrown below, is rethrown
        // wrapped in one ExcelWriterException.
        try
        {
            RecordFactory factory = StandardRecordFactory.getInstance();
            Vector children = new Vector();

            // The record order is the unique id record, then 4147, then the records for the
            // category, and finally 4148.
            UniqueIdRecord id = (UniqueIdRecord)factory.createRecord((short)4116);
            children.addElement(id);
            children.addElement(factory.createRecord((short)4147));

            ChartType.ChartCategory category = chartType.getCategory();

            // Only one category helper runs. autoSeriesColorAndVaryColor is passed only to the
            // radar helper, so every other category ignores it.
            if (category == ChartType.ChartCategory.Area)
                addArea(children, chartType);
            else if (category == ChartType.ChartCategory.Bar)
                addBar(children, chartType);
            else if (category == ChartType.ChartCategory.Bubble)
                addBubble(children, chartType);
            else if (category == ChartType.ChartCategory.Column)
                addColumn(children, chartType);
            else if (category == ChartType.ChartCategory.Doughnut)
                addDoughnut(children, chartType);
            else if (category == ChartType.ChartCategory.Line)
                addLine(children, chartType);
            else if (category == ChartType.ChartCategory.Pie)
            {
                id.setReserved(true);
                addPie(children, chartType);
            }
            else if (category == ChartType.ChartCategory.Radar)
                addRadar(children, chartType, autoSeriesColorAndVaryColor);
            else if (category == ChartType.ChartCategory.Scatter)
                addScatter(children, chartType);
            else if (category == ChartType.ChartCategory.Surface)
                addSurface(children, chartType);
            else
                throw new ExcelWriterException("Cannot create a ChartGroup with a ChartType of: " + chartType);

            children.addElement(factory.createRecord((short)4148));

            // The records are run through parseChartGroup to build the element tree, so the
            // returned group gets its children from parsing rather than from direct addChild calls
            // here.
            ElementIterator iterator = new ElementIterator(children);
            BiffWorkbookParser parser = new BiffWorkbookParser(iterator);
            return parser.parseChartGroup();
        }
        catch(Exception e)
        {
            throw new ExcelWriterException("Unable to create default ElementChartGroup.", e);
        }
    }

    /**
     * Adds records for a Surface chart.
     */
    private static void addSurface(Vector children, ChartType chartType)
    {
        // Every surface type gets a layout record; only its top, left and right values separate
        // the flat forms from the 3D forms.
        RecordFactory factory = StandardRecordFactory.getInstance();

        FlagsRecord3 flags = (FlagsRecord3)factory.createRecord((short)4159);
        if (chartType == ChartType.Surface.Contour || chartType == ChartType.Surface.Surface3D)
            flags.setFlagA(true);
        children.addElement(flags);

        ChartLayoutRecord layout = (ChartLayoutRecord)factory.createRecord((short)4154);
        layout.setHeight(150);
        layout.setBottom(100);
        layout.setWidth(100);
        layout.setBit1(true);
        layout.setBit4(true);

        if (chartType == ChartType.Surface.Surface3D || chartType == ChartType.Surface.Wireframe3D)
        {
            layout.setTop(15);
            layout.setLeft(20);
            layout.setRight(30);
        }
        else
        {
            // These three values must stay in step with the flat-layout test in
            // typeOf(FlagsRecord3), or flat contour charts will be read back as 3D.
            layout.setTop(90);
            layout.setLeft(0);
            layout.setRight(0);
        }

        children.addElement(layout);
    }

    /**
     * Adds records for a Scatter chart.
     */
    private static void addScatter(Vector children, ChartType chartType)
    {
        BubbleSizeRecord record = (BubbleSizeRecord)StandardRecordFactory.getInstance().createRecord((short)4123);
        // Clearing flag A is what makes typeOf(BubbleSizeRecord) report Scatter.
        record.setFlagA(false);
        record.setBubbleSizeType(BubbleSizeRecord.BubbleSizeType.AREA);
        record.setIndex(100);
        children.addElement(record);
    }

    /**
     * Adds records for a Radar chart.
     */
    private static void addRadar(Vector children, ChartType chartType, boolean autoSeriesColorAndVaryColor)
    {
        RecordFactory factory = StandardRecordFactory.getInstance();

        // The record type alone decides the radar type on read-back: 4160 maps to Filled and 4158
        // to StandardRadar.
        if (chartType == ChartType.Radar.Filled)
        {
            ValueFlagRecord record = (ValueFlagRecord)factory.createRecord((short)4160);
            record.setExtra(18);
            record.setEnabled(autoSeriesColorAndVaryColor);
            children.addElement(record);
        }
        else
        {
            RadarRecord record = (RadarRecord)factory.createRecord((short)4158);
            record.setEnabled(autoSeriesColorAndVaryColor);
            record.setExtra(18);
            children.addElement(record);
        }
    }

    /**
     * Adds records for a Pie chart.
     */
    private static void addPie(Vector children, ChartType chartType)
    {
        RecordFactory factory = StandardRecordFactory.getInstance();

        // Pie-of-pie and bar-of-pie use record 4193, which maps through typeOf(PieFormatRecord);
        // every other pie type uses record 4121.
        if (chartType == ChartType.Pie.PieOfPie || chartType == ChartType.Pie.BarOfPie)
        {

            PieFormatRecord pieFormat = (PieFormatRecord)factory.createRecord((short)4193);
            pieFormat.setVaryColors(true);
            pieFormat.setSplitPercent(100);
            pieFormat.setSplitValue(75);
            if (chartType == ChartType.Pie.PieOfPie)
                pieFormat.setPieType(PieFormatRecord.PieType.pieOfPie);
            else
                pieFormat.setPieType(PieFormatRecord.PieType.barOfPie);

            children.addElement(pieFormat);
        }
        else
        {
            ChartFormatRecord2 format = (ChartFormatRecord2)factory.createRecord((short)4121);
            format.setFlag2(true);

            children.addElement(format);
        }

        // A layout is added only for 3D types, since typeOf(ChartFormatRecord2) treats the
        // presence of a layout as 3D.
        if (chartType.is3D())
        {
            ChartLayoutRecord layout = (ChartLayoutRecord)factory.createRecord((short)4154);
            layout.setHeight(150);
            layout.setLeft(0);
            layout.setTop(15);
            layout.setRight(30);
            layout.setBottom(100);
            layout.setWidth(100);

            children.addElement(layout);
        }

        // Every pie type gets a series-lines record followed by a line format with black color and
        // hair weight.
        LinesRecord lines = (LinesRecord)factory.createRecord((short)4124);
        lines.setLines(LinesRecord.LineType.SERIES_LINES);
        children.addElement(lines);

        LineFormatRecord format = (LineFormatRecord)factory.createRecord((short)4103);
        format.setIndex(0x4f);
        format.setColor(new RgbColor(0, 0, 0));
        format.setWeight(ChartLine.LineWeight.Hair);
        children.addElement(format);

        // The explosion block is added only for exploded types; its nonzero value is what
        // typeOf(ChartFormatRecord2) tests for.
        if (chartType == ChartType.Pie.PieExploded3D || chartType == ChartType.Pie.PieExploded)
        {
            // add a block holding the default explosion value
            children.addElement(factory.createRecord((short)4102));
            children.addElement(factory.createRecord((short)4147));
            IntegerValueRecord explosion = (IntegerValueRecord)factory.createRecord((short)4107);
            explosion.setValue(25);
            children.addElement(explosion);
            children.addElement(factory.createRecord((short)4148));
        }
     }

    /**
     * Adds records for a Line chart.
     */
    private static void addLine(Vector children, ChartType chartType)
    {
        RecordFactory factory = StandardRecordFactory.getInstance();

        ChartOptionsRecord2 record = (ChartOptionsRecord2)factory.createRecord((short)4120);

        // Flag 2 is set only for 100 percent and flag 1 for both stacked types, matching the tests
        // in typeOf(ChartOptionsRecord2).
        if (chartType == ChartType.Line.Stacked100Percent)
            record.setFlag2(true);

        if (chartType == ChartType.Line.Stacked ||
            chartType == ChartType.Line.Stacked100Percent)
            record.setFlag1(true);

        children.addElement(record);

        if (chartType.is3D())
        {
            ChartLayoutRecord layout = (ChartLayoutRecord)factory.createRecord((short)4154);
            layout.setHeight(150);
            layout.setLeft(20);
            layout.setTop(15);
            layout.setRight(30);
            layout.setBottom(100);
            layout.setWidth(100);
            layout.setBit1(true);
            layout.setBit4(true);

            children.addElement(layout);
        }
    }

    /**
     * Adds records for a Doughnut chart.
     */
    private static void addDoughnut(Vector children, ChartType chartType)
    {
        RecordFactory factory = StandardRecordFactory.getInstance();

        ChartFormatRecord2 record = (ChartFormatRecord2)factory.createRecord((short)4121);
        // Any nonzero second value makes typeOf(ChartFormatRecord2) report a doughnut rather than
        // a pie.
        record.setSecondValue(50);

        children.addElement(record);

        if (chartType == ChartType.Doughnut.Exploded)
        {
            // add a block holding the default explosion value
            children.addElement(factory.createRecord((short)4102));
            children.addElement(factory.createRecord((short)4147));
            IntegerValueRecord explosion = (IntegerValueRecord)factory.createRecord((short)4107);
            explosion.setValue(25);
            children.addElement(explosion);
            children.addElement(factory.createRecord((short)4148));
        }
    }

    /**
     * Adds records for a Column chart.
     */
    private static void addColumn(Vector children, ChartType chartType)
    {
        RecordFactory factory = StandardRecordFactory.getInstance();

        ChartValuesRecord record = (ChartValuesRecord)factory.createRecord((short)4119);
        // The first value is 0 unless the chart is stacked, in which case it becomes -100 below;
        // the second value is always 150.
        record.setFirstValue(0);
        record.setSecondValue(150);

        if (chartType == ChartType.Column.Stacked ||
            chartType == ChartType.Column.Stacked100Percent ||
            chartType == ChartType.Column.Stacked3D ||
            chartType == ChartType.Column.Stacked3D100Percent)
        {
            record.setFlag2(true);
            record.setFirstValue(-100);
        }

        if (chartType == ChartType.Column.Stacked100Percent ||
            chartType == ChartType.Column.Stacked3D100Percent)
        {
            record.setFlag4(true);
        }

        children.addElement(record);

        if (chartType.is3D())
        {
            ChartLayoutRecord layout = (ChartLayoutRecord)factory.createRecord((short)4154);
            layout.setHeight(150);
            layout.setLeft(20);
            layout.setTop(15);
            layout.setRight(30);
            layout.setBottom(100);
            layout.setWidth(100);
            layout.setBit4(true);

            // Only Clustered3D sets bit 2, which typeOf(ChartValuesRecord) reads to tell it apart
            // from Column3D.
            if (chartType == ChartType.Column.Clustered3D)
                layout.setBit2(true);
            else
                layout.setBit1(true);

            children.addElement(layout);
        }
    }

    /**
     * Adds records for a Bubble chart.
     */
    private static void addBubble(Vector children, ChartType chartType)
    {
        RecordFactory factory = StandardRecordFactory.getInstance();

        BubbleSizeRecord size = (BubbleSizeRecord)factory.createRecord((short)4123);
        size.setFlagA(true);
        size.setBubbleSizeType(BubbleSizeRecord.BubbleSizeType.AREA);
        size.setIndex(100);

        children.addElement(size);

        // Only Bubble3D gets this block, and bit 2 of its record 4189 is what
        // typeOf(BubbleSizeRecord) reads to report Bubble3D.
        if (chartType == ChartType.Bubble.Bubble3D)
        {
            children.addElement(factory.createRecord((short)4102));
            children.addElement(factory.createRecord((short)4147));
            SeriesFlagsRecord flags = (SeriesFlagsRecord)factory.createRecord((short)4189);
            flags.setBit2(true);
            children.addElement(flags);
            children.addElement(factory.createRecord((short)4148));
        }
    }

    /**
     * Adds records for a Bar chart.
     */
    private static void addBar(Vector children, ChartType chartType)
    {
        RecordFactory factory = StandardRecordFactory.getInstance();

        ChartValuesRecord valueRecord = (ChartValuesRecord)factory.createRecord((short)4119);
        // Flag 1 is what typeOf(ChartValuesRecord) uses to tell a bar from a column.
        valueRecord.setFlag1(true);

        if (chartType == ChartType.Bar.Stacked ||
            chartType == ChartType.Bar.Stacked100Percent ||
            chartType == ChartType.Bar.Stacked3D ||
            chartType == ChartType.Bar.Stacked3D100Percent)
        {
            valueRecord.setFlag2(true);
            valueRecord.setFirstValue(-100);
        }

        valueRecord.setSecondValue(150);

        if (chartType == ChartType.Bar.Stacked100Percent ||
            chartType == ChartType.Bar.Stacked3D100Percent)
        {
            valueRecord.setFlag4(true);
        }

        children.addElement(valueRecord);

        if (chartType.is3D())
        {
            ChartLayoutRecord layout = (ChartLayoutRecord)factory.createRecord((short)4154);
            layout.setHeight(150);
            layout.setLeft(20);
            layout.setTop(15);
            layout.setRight(30);
            layout.setBottom(100);
            layout.setWidth(100);
            layout.setBit4(true);
            layout.setBit1(false);

            // Bit 2 here is not read back for bars; any unstacked bar with a layout maps to
            // Clustered3D.
            if (chartType == ChartType.Bar.Clustered3D)
                layout.setBit2(true);

            children.addElement(layout);
        }
    }

    /**
     * Adds records for an Area chart.
     */
    private static void addArea(Vector children, ChartType chartType)
    {
        RecordFactory factory = StandardRecordFactory.getInstance();

        ChartFlagsRecord record = (ChartFlagsRecord)factory.createRecord((short)4122);

        if (chartType == ChartType.Area.Stacked ||
            chartType == ChartType.Area.Stacked100Percent ||
            chartType == ChartType.Area.Stacked3D ||
            chartType == ChartType.Area.Stacked3D100Percent)
        {
            // Flag 1 means stacked and flag 2 means 100 percent, matching
            // typeOf(ChartFlagsRecord).
            record.setFlag1(true);
        }

        if (chartType == ChartType.Area.Stacked100Percent ||
            chartType == ChartType.Area.Stacked3D100Percent)
        {
            record.setFlag2(true);
        }

        children.addElement(record);

        if (chartType.is3D())
        {
            ChartLayoutRecord layout = (ChartLayoutRecord)factory.createRecord((short)4154);
            layout.setHeight(150);
            layout.setLeft(20);
            layout.setTop(15);
            layout.setRight(30);
            layout.setBottom(100);
            layout.setWidth(100);
            layout.setBit4(true);
            layout.setBit1(true);

            children.addElement(layout);
        }
    }

    public ElementDropBars getDropBars()
    {
        // When there are no bars yet, two are added, with true and then false, so callers always
        // get a populated drop bars element.
        if (!dropBars.hasBars())
        {
            dropBars.addDropBar(true);
            dropBars.addDropBar(false);
        }
        return dropBars;
    }

    public boolean hasDropBars()
    {
        // Unlike getDropBars, this only checks and never adds bars.
        return dropBars.hasBars();
    }

    public void clearDropBars()
    {
        dropBars.clearBars();
    }

    public RecordHandlerElement getExtraElement()
    {
        // created lazily, only for bar-of-pie and pie-of-pie charts
        if (extraElement == null)
        {
            // getChartType throws if the group has no chart type record; for any type other than
            // bar-of-pie or pie-of-pie, this method returns null.
            ChartType chartType = getChartType();
            if (chartType == ChartType.Pie.BarOfPie || chartType == ChartType.Pie.PieOfPie)
            {
                if (extraElement == null)
                {
                    RecordFactory factory = StandardRecordFactory.getInstance();                    
                    extraElement = new RecordHandlerElement(factory.createRecord((short)4199));
                    // inserted as the fourth child
                    insertChildAt(extraElement, 3);
                }
            }

        }
        return extraElement;
    }

    public void removeExtraElement()
    {
        if (extraElement != null)
        {
            // check whether the fourth child is the extra element, else search for it
            Iterator childIterator;
            // getChild(3) is cast to RecordHandlerElement before its type is checked.
            if (((RecordHandlerElement)getChild(3)).getType() != 4199)
            {
                // Fallback scan: removes the first record 4199 found anywhere among the children,
                // then stops.
                childIterator = childIterator();
                int ndx = 0;
                while (childIterator.hasNext())
                {
                    Element ele = (Element)childIterator.next();
                    if (ele instanceof RecordHandlerElement)
                    {
                        if (((RecordHandlerElement)ele).getType() == 4199)
                        {
                            removeChildAt(ndx);
                            break;
                        }
                    }
                    ndx++;
                }
            } else
            {
                removeChildAt(3);
            }
            // The field is cleared even if no matching child was found, so a later getExtraElement
            // call creates and inserts a new record.
            extraElement = null;
        }
    }

    public ElementDefaultText getDefaultText()
    {
        return defaultText;
    }
    
    /**
     * Strips out all the unknown elements from this chart group, unless there
     * aren't any. 
     */
    public void removeUnknowns()
    {
        if (unknowns == null)
            return;

        try
        {
            // The cleaner visits the whole group first; its IOException is rethrown wrapped in
            // ExcelWriterException.
            accept(new ElementRecordCleaner());
        }
        catch(IOException e)
        {
            throw new ExcelWriterException("Failed removing unknowns from ChartGroup", e);
        }

        // Each tracked unknown is then emptied of its own children.
        for (Iterator unknownIterator = unknowns.iterator(); unknownIterator.hasNext();)
        {
            ElementUnknown unknown = (ElementUnknown)unknownIterator.next();
            unknown.removeAllChildren();
        }
        // Dropping the list makes a second call return at once.
        unknowns = null;
    }
}
