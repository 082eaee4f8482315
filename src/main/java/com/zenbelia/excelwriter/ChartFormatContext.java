/*
 * Keeps the state of one chart that is stored in a chartsheet stream and attached to a sheet,
 * either as an embedded drawing or as a chart sheet of its own. It builds helper models lazily
 * (series, axes, title, chart area, formats, 3D view, page setup), creating each once and then
 * reusing it. The seriesCounts array mirrors the chart groups held by axes, with one count per
 * group index. Every call that adds, replaces or removes a group passes the returned index map
 * through remapSeries, so the counts and the series collection stay aligned. addSeries,
 * removeSeries and changeSeriesType check the mixing rules in validateSeriesType before groups
 * change, and moveChartTo switches between embedded and chart-sheet form, with a null drawing
 * marking the chart-sheet form.
 */
package com.zenbelia.excelwriter;

/**
 * Holds the state of a chart and the lazily created objects that work on it.
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
class ChartFormatContext
{

    // Categories that may only sit on the primary axis and may not share a chart with series of
    // any other group; validateSeriesType tests membership by reference, and joinNames lists them
    // in its messages.
    public static final ChartType.ChartCategory[] BUBBLE_AND_SURFACE =
        new ChartType.ChartCategory[]
        {
            ChartType.ChartCategory.Bubble,
            ChartType.ChartCategory.Surface
        };
    // Categories whose groups may not share an axis type with another group that holds series,
    // whichever of the two was there first.
    public static final ChartType.ChartCategory[] PIE_RADAR_BAR_AND_DOUGHNUT =
        new ChartType.ChartCategory[]
        {
            ChartType.ChartCategory.Pie,
            ChartType.ChartCategory.Radar,
            ChartType.ChartCategory.Bar,
            ChartType.ChartCategory.Doughnut
        };
    // Built by getChart on first use and returned on every later call.
    private Chart chart = null;
    // The drawing shape of an embedded chart; it is null while the chart is its own chart sheet,
    // and most getters and setters branch on that.
    private ChartShape drawing = null;
    private ElementChartsheetStream chartsheetStream = null;
    private SheetModel sheet = null;
    private SeriesCollectionModel seriesCollection = null;
    // The axis models are created on first request; each Alt variant wraps the same primary axis
    // group as its plain twin and differs only in passing true as the final constructor argument.
    private CategoryAxisModel primaryAxis;
    private CategoryAxisModel primaryAxisAlt;
    private ValueAxisModel primaryValueAxis;
    private ValueAxisModel primaryValueAxisAlt;
    private CategoryAxisModel secondaryAxis;
    private ValueAxisModel secondaryValueAxis;
    private TitleElement title = null;
    private LegendLayout seriesFormatting = null;
    // Built by getChartFormat only after chartArea exists.
    private AxisLayout chartFormat = null;
    /**
     * int[i] = the number of series on the chart group found at index i.
     */
    private int[] seriesCounts = null;
    // Taken from the chart once in the constructor; every group index used in this class refers to
    // this object's group order.
    private ElementAxes axes = null;
    // Cached default chart type, set by setDefaultChartType or filled in by getDefaultChartType,
    // and read by getChartFormat to decide visibleOnly.
    private ChartType chartType = null;
    private AxisFormatter view3D = null;
    private DataTableHolder floorFormat;
    private TextRegion chartArea = null;
    // Set through setIndex and reset to 0 when moveChartTo turns the chart into a chart sheet.
    private int index = 0;
    private PageSetupImpl chartDataCache;

    public ChartFormatContext(ElementChartsheetStream chartsheetStream, SheetModel sheet)
    {
        this.chartsheetStream = chartsheetStream;
        this.sheet = sheet;
        axes = this.chartsheetStream.getChart().getAxes();
        // One count per existing chart group, all starting at zero; the counts are raised through
        // incrementSeriesCount.
        seriesCounts = new int[axes.getChartGroupCount()];
    }

    public Chart getChart()
    {
        if (chart == null)
        {
            // The wrapper is built around this context, so every call returns the same instance.
            chart = new ChartWrapper(this);
        }

        return chart;
    }

    public ChartShape getDrawing()
    {
        return drawing;
    }

    public void setDrawing(ChartShape drawing)
    {
        this.drawing = drawing;
    }

    public double getWidth()
    {
        return chartsheetStream.getChart().getChartRecord().getRight();
    }

    public CellAnchor getAnchor()
    {
        CellAnchor anchor;

        if (drawing == null)
        {
            // With no drawing the chart is a chart sheet, and a fresh anchor at row 0, column 0
            // with zero offsets is built on each call rather than stored.
            anchor = sheet.createAnchor(0, 0, 0.0, 0.0);
        }
        else
        {
            anchor = drawing.getAnchor();
        }

        return anchor;
    }

    public double getHeight()
    {
        return chartsheetStream.getChart().getChartRecord().getBottom();
    }

    public void setHeight(double height)
    {
        // The size is checked before anything is written, so a rejected height leaves both the
        // chart record and the drawing unchanged; the record's bottom holds the height and its
        // right holds the width.
        ShapeElement.validateSize(height, "Chart height");

        chartsheetStream.getChart().getChartRecord().setBottom(height);
        if (drawing != null)
        {
            drawing.setHeight(height);
        }
    }

    public void setAnchor(CellAnchor anchor)
    {
        // For a chart sheet the anchor is dropped, since there is no drawing to hold it.
        if (drawing != null)
        {
            drawing.setAnchor(anchor);
        }
    }

    public void setWidth(double width)
    {
        ShapeElement.validateSize(width, "Chart width");

        chartsheetStream.getChart().getChartRecord().setRight(width);
        if (drawing != null)
        {
            drawing.setWidth(width);
        }
    }

    public SheetModel getSheet()
    {
        return sheet;
    }

    public SeriesCollectionModel getSeries()
    {
        if (seriesCollection == null)
        {
            // Created once; later calls return the same model over the chart's series collection.
            seriesCollection = new SeriesCollectionModel(this,
                                                    chartsheetStream.getChart()
                                                        .getSeriesCollection());
        }

        return seriesCollection;
    }

    public ElementSeriesCollection getSeriesCollection()
    {
        return chartsheetStream.getChart().getSeriesCollection();
    }

    public CategoryAxisModel getPrimaryAxis()
    {
        if (primaryAxis == null)
        {
            // The category model and the value model for one axis group wrap the same group
            // object; only the model class differs.
            primaryAxis = new CategoryAxisModel(this, axes.getAxisGroup(AxisType.Primary),
                                                sheet.getContext(), false);
        }

        return primaryAxis;
    }

    public ValueAxisModel getPrimaryValueAxis()
    {
        if (primaryValueAxis == null)
        {
            primaryValueAxis = new ValueAxisModel(this, axes.getAxisGroup(AxisType.Primary),
                                                  sheet.getContext(), false);
        }

        return primaryValueAxis;
    }

    public CategoryAxisModel getSecondaryAxis()
    {
        if (secondaryAxis == null)
        {
            secondaryAxis = new CategoryAxisModel(this, axes.getAxisGroup(AxisType.Secondary),
                                                  sheet.getContext(), false);
        }

        return secondaryAxis;
    }

    public ValueAxisModel getSecondaryValueAxis()
    {
        if (secondaryValueAxis == null)
        {
            secondaryValueAxis = new ValueAxisModel(this, axes.getAxisGroup(AxisType.Secondary),
                                                    sheet.getContext(), false);
        }

        return secondaryValueAxis;
    }


    public ValueAxisModel getPrimaryValueAxisAlt()
    {
        if (primaryValueAxisAlt == null)
        {
            primaryValueAxisAlt = new ValueAxisModel(this, axes.getAxisGroup(AxisType.Primary),
                                                     sheet.getContext(), true);
        }

        return primaryValueAxisAlt;
    }

    public CategoryAxisModel getPrimaryAxisAlt()
    {
        if (primaryAxisAlt == null)
        {
            primaryAxisAlt = new CategoryAxisModel(this, axes.getAxisGroup(AxisType.Primary),
                                                   sheet.getContext(), true);
        }

        return primaryAxisAlt;
    }

    public ElementChartsheetStream getChartsheetStream()
    {
        return chartsheetStream;
    }

    public TitleElement getTitle()
    {
        if (title == null)
        {
            // Finds or adds the chart-title text on the chart and wraps it; the wrapper is kept,
            // so getOrCreateText runs only on the first call.
            title = new TitleElement(chartsheetStream.getChart().getOrCreateText(
                ElementTextCollection.LinkedObjectType.chartTitle,
                0,
                0,
                true,
                sheet
            ), TitleElement.TitleKind.CHART_TITLE,
                                     sheet.getContext(), this);
        }

        return title;
    }

    public ChartType getChartType()
    {
        final int chartGroupCount = axes.getChartGroupCount();

        // Worked cases: no groups gives getDefaultChartType(); two or more groups give Custom;
        // exactly one group gives the type of series 0 when any series exist, otherwise the
        // group's own type.
        if (chartGroupCount == 0)
        {
            return getDefaultChartType();
        }

        if (chartGroupCount > 1)
        {
            return ChartType.Custom.Custom;
        }

        if (getSeries().getSeriesCount() > 0)
        {
            return getSeries().getSeriesAt(0).getChartType();
        }

        return axes.findChartGroup(0).getChartType();
    }

    /**
     * Sets the chart type for all series.
     */
    public void setChartType(ChartType value)
    {
        if (value.getCategory() == ChartType.ChartCategory.Custom)
        {
            // Rejected before any group is touched, so a failed call leaves the chart unchanged.
            throw new ExcelWriterException("ChartType may not be set to Custom");
        }

        SeriesCollectionModel seriesCol = getSeries();

        final int originalGroupCount = axes.getChartGroupCount();

        // This always removes index 0, because each removal shifts the remaining groups down;
        // after originalGroupCount calls none remain. These removals go straight to axes and skip
        // remapSeries, and the counts are rebuilt below instead.
        for (int i = 0; i < originalGroupCount; i++)
        {
            axes.removeChartGroup(0);
        }

        axes.addChartGroup(value, AxisType.Primary);

        // A zero-filled map sends every old group to the single new group 0. Example: counts {2,
        // 3} become {5}, and all five series are reordered into group 0.
        final int[] seriesRemap = new int[seriesCounts.length];
        int totalSeries = 0;
        for (int i = 0; i < seriesCounts.length; i++)
        {
            totalSeries += seriesCounts[i];
        }
        seriesCounts = new int[1];
        seriesCounts[0] = totalSeries;

        seriesCol.reorderSeries(seriesRemap);

        int seriesCount = seriesCol.getSeriesCount();
        for (int i = 0; i < seriesCount; i++)
        {
            try
            {
                // Each series is retyped in turn. A CloneNotSupportedException stops the loop with
                // the earlier series already changed and is rethrown as ExcelWriterException.
                seriesCol.getSeriesAt(i).setChartType(value);
            }
            catch (CloneNotSupportedException e)
            {
                throw new ExcelWriterException("Failed to set the series chart type", e);
            }
        }

        // The cached default type follows the last type set here, and getChartFormat reads it when
        // it first builds the chart format.
        setDefaultChartType(value);
    }

    /**
     * Makes sure the chart has a group of this type on the given axis group, adding one if needed.
     */
    public void setAxisType(ChartType type, AxisType axisType)
    {
        // A group that indexOfGroup already finds is left as it is; otherwise the new group is
        // added and the counts are remapped to the shifted indices.
        if (axes.indexOfGroup(type, axisType) == -1)
        {
            remapSeries(axes.addChartGroup(type, axisType));
        }
    }

    /**
     * A new chart takes the automatic formatting for its chart area.
     */
    public void applyDefaults()
    {
        setAutoFormat(true);
    }

    public void setDefaultChartType(ChartType value)
    {
        chartType = value;
    }

    public ChartType getDefaultChartType()
    {
        if (chartType == null)
        {
            // Filled only once, from group 0's type when groups exist or else Clustered column;
            // later calls return the cached value even after the groups change.
            if (axes.getChartGroupCount() > 0)
            {
                chartType = axes.findChartGroup(0).getChartType();
            }
            else
            {
                chartType = ChartType.Column.Clustered;
            }
        }

        return chartType;
    }

    public LegendLayout getSeriesFormatting()
    {
        if (seriesFormatting == null)
        {
            // Built on the first call only, and building it also builds the chart format and the
            // series model when they are missing.
            seriesFormatting = new LegendLayout(
                chartsheetStream.getChart().getLegend(),
                getChartFormat(), getSeries(), this,
                sheet.getContext());
        }

        return seriesFormatting;
    }

    public AxisLayout getChartFormat()
    {
        if (chartArea == null)
        {
            // The chart area is built first, so its all-text default text, with the bold font
            // added alongside it, exists before the both-text default is looked up.
            getChartArea();
        }

        if (chartFormat == null)
        {
            int i = 0;

            ElementChart chart = chartsheetStream.getChart();
            ExcelReader context = sheet.getContext();

            ElementDefaultText chartFormat = chart.findDefaultText(DefaultTextType.both);

            if (chartFormat == null)
            {
                // A missing both-text default is added with the index of font record 0, with no
                // copy or bold change as in getChartArea.
                int fontIndex = context.getFonts().getFontRecord(0).getIndex();

                chartFormat = chart.addDefaultText(DefaultTextType.both, fontIndex, sheet);
            }
            else
            {
                // Called only so that the text and its text record exist; the result is discarded.
                chartFormat.getOrCreateText(sheet).getTextRecord();
            }

            boolean visibleOnly = false;
            // visibleOnly is true for the Pie, Doughnut and Radar categories or any 3D type. It
            // stays false when no default type has been cached yet, because getDefaultChartType is
            // not called here.
            if (chartType != null)
            {
                visibleOnly = chartType.getCategory() == ChartType.ChartCategory.Pie
                    || chartType.getCategory() == ChartType.ChartCategory.Doughnut
                    || chartType.getCategory() == ChartType.ChartCategory.Radar
                    || chartType.is3D();
            }

            this.chartFormat = new AxisLayout(chartFormat,
                                              chart.getAxes().getAxisGroup(AxisType.Primary),
                                              chart.getLegendRecord(), this, context, visibleOnly);
        }

        return chartFormat;
    }

    // Only a chart whose first primary chart group is 3D has a view, and that formatter is cached.
    // Any other chart throws ExcelWriterException on every call.
    public AxisFormatter getView3D()
    {
        ElementChartGroup chartGroup = axes.getAxisGroup(AxisType.Primary)
            .getChartGroups().findById(0);

        if (chartGroup.getChartType().is3D())
        {
            if (view3D == null)
            {
                view3D = new AxisFormatter(chartGroup.getLayoutElement(),
                                           axes.getAxisGroup(AxisType.Primary),
                                           sheet.getContext().getPalette());
            }
        }
        else
        {
            throw new ExcelWriterException("This is not a 3D chart.");
        }

        return view3D;
    }

    public ElementChartGroup getChartGroup(int index)
    {
        return axes.findChartGroup(index);
    }

    public DataTableHolder getFloorFormat()
    {
        if (floorFormat == null)
        {
            // As with getSeriesFormatting, building this also builds the chart format and the
            // series model when they are missing.
            floorFormat = new DataTableHolder(
                chartsheetStream.getChart().getDataTable(),
                getChartFormat(), getSeries(),
                this, sheet.getContext());
        }

        return floorFormat;
    }

    public boolean isAutoFormat()
    {
        // Auto formatting is the auto-fill flag on the area of the chart area frame; applyDefaults
        // sets it to true.
        return chartsheetStream.getChart().getChartArea().getFrame().getArea()
            .isAutoFill();
    }

    public void setAutoFormat(boolean value)
    {
        chartsheetStream.getChart().getChartArea().getFrame().getArea()
            .setAutoFill(value);
    }

    // No chart record here holds a rounded-corners flag, so it is kept in memory only.
    private boolean showRoundedCorners = false;

    public boolean getShowRoundedCorners()
    {
        return showRoundedCorners;
    }

    public void setShowRoundedCorners(boolean value)
    {
        showRoundedCorners = value;
    }

    public TextRegion getChartArea()
    {
        if (chartArea == null)
        {
            int i = 0;

            ElementChart chart = chartsheetStream.getChart();
            ExcelReader context = sheet.getContext();

            ElementDefaultText chartAreaDefaultText = chart.findDefaultText(DefaultTextType.allText);

            // When the default text is missing, it is added using a copy of font 0, and that
            // copy is made bold.
            if (chartAreaDefaultText == null)
            {
                // The default text is added with the index of the record returned by
                // copyRecord(0), and the bold flag is then set on that returned record.
                ElementIndexedRecord fontRecord = context.getFonts().copyRecord(0);

                int fontIndex = fontRecord.getIndex();

                chartAreaDefaultText = chart.addDefaultText(DefaultTextType.allText, fontIndex,
                                                            sheet);

                ((CellFormat)fontRecord.getRecord()).setBold(true);
            }
            else
            {
                // As in getChartFormat, this only makes sure the text record exists.
                chartAreaDefaultText.getOrCreateText(sheet).getTextRecord();
            }

            chartArea = new TextRegion(chartAreaDefaultText, this, context);
        }

        return chartArea;
    }

    /**
     * Font index of the chart's default text; getChartArea creates that text when missing.
     */
    public int getDefaultFontIndex()
    {
        // Called for its side effect: it makes sure the all-text default text exists, so
        // findDefaultText below finds it.
        getChartArea();
        return chartsheetStream.getChart().findDefaultText(DefaultTextType.allText)
            .getOrCreateText(sheet).getFontX().getSeriesIndex();
    }

    public ObjectPositioning getPositioning()
    {
        if (drawing != null)
        {
            // A chart sheet has no drawing and reports NoMoveAndNoResize, and setPositioning
            // ignores the value in that case.
            return drawing.getPositioning();
        }
        else
        {
            return ObjectPositioning.NoMoveAndNoResize;
        }
    }

    public void setPositioning(ObjectPositioning value)
    {
        if (drawing != null)
        {
            drawing.setPositioning(value);
        }
    }

    public String getName()
    {
        // An embedded chart takes the drawing's name, a chart sheet the sheet's name.
        if (drawing != null)
        {
            return drawing.getName();
        }
        else
        {
            return sheet.getName();
        }
    }

    // Renames the drawing of an embedded chart; a chart sheet (no drawing) renames its sheet.
    public void setName(String value)
    {
        if (drawing != null)
        {
            drawing.setName(value);
        }
        else
        {
            sheet.setName(value);
        }
    }

    public void moveChart(Chart.ChartLocation location, int sheetIndex)
    {
        // Without a name the chart gets the first free ChartN name from generateUniqueName.
        moveChartTo(location, generateUniqueName(), sheetIndex, null);
    }

    public void moveChart(Chart.ChartLocation location, String newName, int sheetIndex)
    {
        moveChartTo(location, newName, sheetIndex, null);
    }

    public void moveChart(Chart.ChartLocation location, String newName)
    {
        // With no index given, the target is the current sheet count, i.e. the position after the
        // last sheet.
        moveChartTo(location, newName, sheet.getContext().getSheetCache().getSheetCount(), null);
    }

    public void moveChart(Chart.ChartLocation location, int sheetIndex, CellAnchor anchor)
    {
        moveChartTo(location, generateUniqueName(), sheetIndex, anchor);
    }

    private String generateUniqueName()
    {
        // Example: with sheets named Chart1 and chart2, Chart1 matches, so the name becomes Chart2
        // and the scan restarts; chart2 matches ignoring case, so the name becomes Chart3; a full
        // pass with no match then returns Chart3.
        String newName = "Chart1";

        // make sure the name isn't taken
        int count = 1;
        SheetCollection sheetCache = sheet.getContext().getSheetCache();
        for (int i = 0; i < sheetCache.getSheetCount(); i++)
        {
            // case insensitive check
            if (sheetCache.getSheet(i).getName().equalsIgnoreCase(newName))
            {
                count++;

                newName = "Chart" + count;

                // start over so the new name is checked against every sheet
                i = -1;
            }
        }

        return newName;
    }

    public void moveChartTo(Chart.ChartLocation location, String newName, int sheetIndex,
                            CellAnchor anchor)
    {
        // Cases handled: embedded to chart sheet, embedded to another sheet, embedded staying on
        // its sheet (anchor only), and a chart sheet staying a chart sheet or becoming embedded.
        // newName is used only when an embedded chart becomes a chart sheet.
        if (drawing != null)
        {
            if (location == Chart.ChartLocation.ChartAsSheet)
            {
                // The two records built here from fixed type numbers are set on the chartsheet
                // stream before a chart sheet is created to hold the chart.
                RecordFactory factory = StandardRecordFactory.getInstance();

                FlagsRecord flags = (FlagsRecord) factory.createRecord(
                    (short) 574);
                flags.setFlagBit2((short) 1);
                flags.setCount(1);
                chartsheetStream.setRecord(new RecordHandlerElement(flags));

                IntPairRecord intPairRecord = (IntPairRecord) factory
                    .createRecord((short) 160);
                intPairRecord.setColumnIndex(5);
                intPairRecord.setRowIndex(6);
                chartsheetStream.setRecord(new RecordHandlerElement(intPairRecord));

                // Legend bit 4 is cleared here and set again when a chart sheet becomes embedded,
                // so it follows the chart's form.
                chartsheetStream.getChart().getLegendRecord().setBit4(false);

                // The chart leaves the old sheet's container before the new chart sheet takes it.
                sheet.getChartContainer().removeChart(this);

                sheet = sheet.getContext().getSheetCache()
                    .addChartSheetWithChart(this, newName, sheetIndex);

                index = 0;

                // Clearing drawing switches every drawing-based getter and setter to its
                // chart-sheet branch.
                drawing = null;
            }
            else if (sheetIndex != sheet.getSheetIndex())
            {
                // Checked before the target sheet is looked up, so an index above the sheet count
                // throws ExcelWriterException and nothing moves.
                if (sheetIndex > sheet.getContext().getSheetCache().getSheetCount())
                {
                    throw new ExcelWriterException("sheetIndex is out of range: 0 <= " + sheetIndex
                                               + "< " + sheet.getContext().getSheetCache()
                                                   .getSheetCount());
                }

                SheetModel newSheet = sheet.getContext().getSheetCache().getSheet(sheetIndex);

                if (anchor == null)
                {
                    // With no anchor given, the old anchor's row, column and percentage offsets
                    // are copied into an anchor that the target sheet builds.
                    CellAnchor oldAnchor = drawing.getShapeProperties().getType();

                    CellAnchor newAnchor =
                        newSheet.createAnchor(oldAnchor.getRow(), oldAnchor.getColumn(),
                                              oldAnchor.getLeftPercent(),
                                              oldAnchor.getTopPercent());

                    newSheet.getChartContainer().addChart(this, newAnchor);
                }
                else
                {
                    newSheet.getChartContainer().addChart(this, anchor);
                }

                // The chart is added to the target container before it is removed from the old
                // one.
                sheet.getChartContainer().removeChart(this);

                sheet = newSheet;
            }
            else if (anchor != null)
            {
                // Same sheet and not becoming a chart sheet: only the anchor changes, and only
                // when one is given.
                drawing.setAnchor(anchor);
            }
        }
        else
        {
            if (location == Chart.ChartLocation.ChartAsSheet)
            {
                if (sheetIndex != sheet.getSheetIndex())
                {
                    // A chart sheet that stays a chart sheet only changes its position in the
                    // sheet cache, and nothing happens if it already sits at sheetIndex.
                    sheet.getContext().getSheetCache().moveSheet(sheet, sheetIndex);
                }
            }
            else
            {
                // Becoming embedded: unneeded records are pruned from the stream, the chart area
                // is set to auto size, and legend bit 4 is set.
                chartsheetStream.removeRedundantRecords();
                getChartArea().setAutoSized(true);

                chartsheetStream.getChart().getLegendRecord().setBit4(true);

                SheetModel newSheet = sheet.getContext().getSheetCache().getSheet(sheetIndex);

                if (anchor == null)
                {
                    // Without an anchor the chart is placed at row 5, column 5 with zero offsets.
                    CellAnchor anchor2 = newSheet.createAnchor(5, 5, 0.0, 0.0);
                    newSheet.getChartContainer().addChart(this, anchor2);
                }
                else
                {
                    newSheet.getChartContainer().addChart(this, anchor);
                }

                // The target sheet was looked up before the chart sheet is removed from the cache,
                // and sheet is then pointed at it.
                sheet.getContext().getSheetCache().removeSheet(sheet.getSheetIndex());

                sheet = newSheet;
            }
        }
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public ElementChartGroup getChartGroupFor(ChartType seriesChartType)
    {
        // Looks the group up by chart type alone, while indexOfGroup also takes the axis.
        return axes.findGroupByType(seriesChartType);
    }

    public PageSetupImpl getChartData()
    {
        if (chartDataCache == null)
        {
            // Built once over the stream's page setup and the sheet that is current at the first
            // call.
            chartDataCache = new PageSetupImpl(chartsheetStream.getPageSetup(), sheet);
        }

        return chartDataCache;
    }

    /**
     * Flags the chart data as changed.
     */
    private void markChanged()
    {
        // use dirty field on LegendRecord to indicate change
        chartsheetStream.getChart().getLegendRecord().setDirty(true);
    }

    private void removeChartGroup(int index)
    {
        // Goes through remapSeries so that the counts and the series follow the index shifts
        // caused by the removal.
        remapSeries(axes.removeChartGroup(index));
    }

    private void remapSeries(int[] remapIndicies)
    {
        // remapIndicies[i] is the new index of old group i, or -1 when that group is gone, so the
        // map must cover every old group. Example: counts {2, 3, 1} with map {0, -1, 1} become {2,
        // 1}, and the series collection is reordered with the same map.
        int[] newSeriesCounts = new int[axes.getChartGroupCount()];

        for (int i = 0; i < seriesCounts.length; i++)
        {
            int newIndex = remapIndicies[i];
            if (newIndex != -1)
            {
                newSeriesCounts[newIndex] = seriesCounts[i];
            }
        }

        seriesCounts = newSeriesCounts;

        // call getSeries() instead of seriesCollection directly
        // so that if no series have been created yet, the Series
        // collection will be created.
        getSeries().reorderSeries(remapIndicies);
    }

    public void incrementSeriesCount(int index)
    {
        // No bounds check is made here; index must be a current group index, so callers look it up
        // again after any remap.
        seriesCounts[index]++;
    }

    public int addSeries(ChartType chartType, AxisType axisType)
    {
        // Validation runs on a copy because validateSeriesType zeroes the count of a group it
        // expects to replace; the real counts change only through remapSeries.
        validateSeriesType((int[]) seriesCounts.clone(), chartType, axisType);
        int index = axes.indexOfGroup(chartType, axisType);
        if (index == -1)
        {
            remapSeries(axes.addChartGroup(chartType, axisType));
        }
        else if (getSeriesType(index) != chartType)
        {
            remapSeries(axes.replaceChartGroup(index, chartType));
        }
        // Looked up again because adding or replacing a group can renumber the groups.
        index = axes.indexOfGroup(chartType, axisType);

        incrementSeriesCount(index);

        // markChanged sets the legend record's dirty flag after each series is added or removed.
        markChanged();
        return index;
    }

    public void removeSeries(int index)
    {
        // When the last series of a group goes, the group itself is removed, and every higher
        // group index shifts down through remapSeries.
        seriesCounts[index]--;

        if (seriesCounts[index] == 0)
        {
            removeChartGroup(index);
        }

        markChanged();
    }

    public int changeSeriesType(int index, ChartType newChartType, AxisType newAxisType)
        throws CloneNotSupportedException
    {
        // If the specified series is already the required chart type and axis don't do anything.
        if (getSeriesType(index) == newChartType && getSeriesAxis(index) == newAxisType)
        {
            return index;
        }
        else
        {
            // Ensure that the series that is about to be deleted has been taken into consideration.
            int[] testSeriesCount = (int[]) seriesCounts.clone();
            testSeriesCount[index]--;

            // Validate to ensure that this change can be made - could take into consideration the series removed if 
            // it was the last series of it's type
            validateSeriesType(testSeriesCount, newChartType, newAxisType);

            int newChartGroupIndex = axes.indexOfGroup(newChartType, newAxisType);
            // A group exists on the axis but holds a different chart type: replace it.
            if (newChartGroupIndex != -1 && getSeriesType(newChartGroupIndex) != newChartType)
            {
                // The existing group on the target axis takes the new type, the counts keep their
                // values under the remapped indices, and the new group index is read again.
                remapSeries(axes.replaceChartGroup(newChartGroupIndex, newChartType));
                newChartGroupIndex = axes.indexOfGroup(newChartType, newAxisType);
                markChanged();
            }
            else
            {
                if (newChartGroupIndex == -1)
                {
                    // Adding a group can renumber the old ones, so the series' own group index is
                    // translated through the returned map before it is removed.
                    int[] remappedIndexes = axes.addChartGroup(newChartType, newAxisType);
                    remapSeries(remappedIndexes);
                    index = remappedIndexes[index];
                }

                // removeSeries may drop the old group and shift the indices again, which is why
                // the target group is looked up once more before its count is raised.
                removeSeries(index);

                newChartGroupIndex = axes.indexOfGroup(newChartType, newAxisType);
                incrementSeriesCount(newChartGroupIndex);
            }

            return newChartGroupIndex;
        }
    }

    public ChartType getSeriesType(int index)
    {
        // index is a chart group index here, and the type returned is that group's type.
        return axes.findChartGroup(index).getChartType();
    }

    public AxisType getSeriesAxis(int index)
    {
        return axes.getAxisTypeOf(index);
    }

    // Throws ExcelWriterException when the new type cannot join the groups that currently hold series.
    // This writes into the array the caller passed.
    private void validateSeriesType(int[] currentSeriesCount, ChartType newChartType,
                                    AxisType newAxisType)
    {
        // Worked example, when indexOfGroup returns -1: a Line group on the primary axis holds 2
        // series and a Pie series is requested on the primary axis. Pie is in
        // PIE_RADAR_BAR_AND_DOUGHNUT and group 0 has series on the same axis, so the loop throws.
        // The same Pie on the secondary axis passes every check.
        int chartGroupIndex = axes.indexOfGroup(newChartType, newAxisType);

        // If the chart group exists, and it's the same chart type, then don't continue.
        if (chartGroupIndex != -1)
        {
            if (axes.findChartGroup(chartGroupIndex).getChartType() == newChartType)
            {
                return;
            }
            else
            {
                // A chart group does exist, but it's a different chart type.  This chart group is 
                // going to be replaced, so set currentSeriesCount to 0 for this chart type.
                currentSeriesCount[chartGroupIndex] = 0;
            }
        }

        final ChartType.ChartCategory newChartCategory = newChartType.getCategory();

        final boolean bubbleSurface3D = containsInstance(BUBBLE_AND_SURFACE, newChartCategory)
            || newChartType.is3D();

        final boolean pieRadarBarAndDoughnut =
            containsInstance(PIE_RADAR_BAR_AND_DOUGHNUT, newChartCategory);

        // Bubble, Surface and 3D types are refused on any axis other than Primary before any group
        // is examined.
        if (bubbleSurface3D && newAxisType != AxisType.Primary)
        {
            throw new ExcelWriterException("Series with ChartType"
                                           + "ChartCategory: "
                                           + joinNames(BUBBLE_AND_SURFACE)
                                           + " or with a 3D ChartType may "
                                           + "only be on the Primary axis of the Chart.");
        }

        for (int i = 0; i < currentSeriesCount.length; i++)
        {
            //Only pay attention to chart types that have series
            if (currentSeriesCount[i] == 0)
            {
                continue;
            }

            // Any group that holds series blocks a new bubble, surface or 3D type, whatever that
            // group's axis.
            if (bubbleSurface3D)
            {
                throw new ExcelWriterException("Series with ChartType.ChartCategory: "
                                               + joinNames(BUBBLE_AND_SURFACE)
                                               + " or with a 3D ChartType may "
                                               + "not be combined with Series of any other "
                                               + "ChartType.ChartCategory on the same Chart.");
            }
            else if (pieRadarBarAndDoughnut && getSeriesAxis(i) == newAxisType)
            {
                throw new ExcelWriterException("Series with ChartType.ChartCategory: "
                                               + joinNames(PIE_RADAR_BAR_AND_DOUGHNUT) + " may "
                                               + "not be combined with Series of any other "
                                               + "ChartType on the same AxisType");
            }

            ChartType existingChartType = getSeriesType(i);

            // The mirror checks: an existing bubble, surface or 3D group with series blocks any
            // new type, and an existing pie, radar, bar or doughnut group with series blocks a new
            // type on its own axis.
            if (containsInstance(BUBBLE_AND_SURFACE, existingChartType.getCategory())
                || existingChartType.is3D())
            {
                throw new ExcelWriterException("Series with ChartType.ChartCategory: "
                                               + joinNames(BUBBLE_AND_SURFACE)
                                               + " or with a 3D ChartType may "
                                               + "not be combined with Series of any other "
                                               + "ChartType.ChartCategory on the same Chart.");
            }
            else if (containsInstance(PIE_RADAR_BAR_AND_DOUGHNUT, existingChartType.getCategory())
                && getSeriesAxis(i) == newAxisType)
            {
                throw new ExcelWriterException("Series with ChartType.ChartCategory: "
                                               + joinNames(PIE_RADAR_BAR_AND_DOUGHNUT) + " may "
                                               + "not be combined with Series of any other "
                                               + "ChartType on the same AxisType");
            }
        }
    }

    private boolean containsInstance(Object[] objectArray, Object target)
    {
        for (int i = 0; i < objectArray.length; i++)
        {
            // Compares by reference (==), not with equals.
            if (objectArray[i] == target)
                return true;
        }

        return false;
    }

    private String joinNames(Object[] objectArray)
    {
        StringBuffer ret = new StringBuffer();

        // Example: two entries give "first, second", with the last entry appended without a
        // separator; the array must hold at least one entry, as both category arrays do.
        for (int i = 0; i < objectArray.length - 1; i++)
            ret.append(objectArray[i].toString()).append(", ");

        ret.append(objectArray[objectArray.length - 1]);

        return ret.toString();
    }
}
