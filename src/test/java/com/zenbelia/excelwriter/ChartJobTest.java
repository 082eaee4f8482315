/*
 * Builds charts through the project's chart API, saves the workbook and checks the bytes in three
 * ways: through POI's HSSFChart reader, through the raw BIFF records that POI's RecordFactory
 * yields, and through the project's own ExcelReader. Every test starts from newWorkbook, which
 * fills a quarter column and three number columns and sets the shared reader and sheet fields. The
 * chart helper anchors each chart at a row in column A with a fixed 400 by 220 size. Several tests
 * pick records by their id and read fields at fixed byte offsets after the 4-byte record header,
 * because POI loads those records as UnknownRecord.
 */
package com.zenbelia.excelwriter;

import static com.zenbelia.excelwriter.TestWorkbooks.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.UnknownRecord;
import org.apache.poi.hssf.record.chart.LegendRecord;
import org.apache.poi.hssf.record.chart.ValueRangeRecord;
import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.apache.poi.util.LittleEndian;
import org.junit.jupiter.api.Test;

/**
 * The chart job behind the license check: charts of each category over a data range on a
 * worksheet and one on its own chart sheet, with titles, axes, legend, trendline, error bars and
 * data labels, saved and opened with POI.
 */
class ChartJobTest {

    /**
     * Set by newWorkbook and shared with the chart and records helpers, so every test must call
     * newWorkbook before anything else.
     */
    private ExcelReader reader;
    private Worksheet sheet;

    /** A new workbook whose first sheet holds a quarter column and three number columns. */
    private void newWorkbook() throws Exception {
        reader = TestWorkbooks.newWorkbook();
        sheet = reader.getWorkbook().getWorksheets().getWorksheet(0);
        // getCell takes the row first and then the column, so this is B1, the name cell that the
        // North series points at.
        sheet.getCell(0, 1).setValue("North");
        // Rows 2 to 5 hold Q1..Q4 in A, 10, 13, 16, 19 in B, 5, 6, 9, 14 in C and 1, 2, 3, 4 in D.
        for (int i = 0; i < 4; i++) {
            sheet.getCell(i + 1, 0).setValue("Q" + (i + 1));
            sheet.getCell(i + 1, 1).setValue(10.0 + i * 3);
            sheet.getCell(i + 1, 2).setValue(5.0 + i * i);
            sheet.getCell(i + 1, 3).setValue(1.0 + i);
        }
    }

    /**
     * The anchor's row is the argument and its column and offsets are 0, so charts placed 20 rows
     * apart do not overlap.
     */
    private Chart chart(ChartType type, int row) {
        Chart chart = sheet.getCharts().createChart(type, sheet.createAnchor(row, 0, 0, 0));
        chart.setWidth(400);
        chart.setHeight(220);
        return chart;
    }

    /**
     * Rebuilds the range as a plain CellRangeAddress so that formatAsString gives the bare form
     * such as "B2:B5", with no sheet name.
     */
    private static String ref(CellRangeAddressBase r) {
        return new CellRangeAddress(r.getFirstRow(), r.getLastRow(), r.getFirstColumn(), r.getLastColumn()).formatAsString();
    }

    /**
     * Pie, doughnut, radar and surface charts get no value axis title, trendline or error bars in
     * these tests.
     */
    private static boolean hasAxes(ChartType.ChartCategory c) {
        return c != ChartType.ChartCategory.Pie && c != ChartType.ChartCategory.Doughnut
            && c != ChartType.ChartCategory.Radar && c != ChartType.ChartCategory.Surface;
    }

    @Test
    void addsFormatsAndSavesChartsOfEachCategory() throws Exception {
        newWorkbook();
        // Lists one chart type for each category; chart i is anchored at row 6 + 20 * i.
        ChartType[] types = {ChartType.Column.Clustered, ChartType.Bar.Clustered, ChartType.Line.StandardLine,
            ChartType.Pie.StandardPie, ChartType.Area.StandardArea, ChartType.Scatter.Scatter,
            ChartType.Doughnut.StandardDoughnut, ChartType.Radar.StandardRadar, ChartType.Bubble.StandardBubble,
            ChartType.Surface.Surface3D};
        for (int i = 0; i < types.length; i++) {
            ChartType.ChartCategory category = types[i].getCategory();
            // Scatter and bubble series take their x values from D2:D5 instead of a category
            // range.
            boolean xy = category == ChartType.ChartCategory.Scatter || category == ChartType.ChartCategory.Bubble;
            Chart chart = chart(types[i], 6 + i * 20);
            SeriesCollection series = chart.getSeriesCollection();
            // The values come from B2:B5 and the name from the formula B1, which holds "North".
            Series north = series.createSeries(sheet.createArea("B2:B5"));
            north.setNameFormula("B1");
            if (xy) {
                north.setScatterValues("Sheet1!D2:D5");
            } else {
                series.setCategoryData(sheet.createArea("A2:A5"));
            }
            if (category == ChartType.ChartCategory.Bubble) {
                // Only a bubble series gets sizes, again taken from D2:D5.
                north.setBubbleSizes("Sheet1!D2:D5");
            }
            series.createSeries(sheet.createArea("C2:C5")).setName("South");
            chart.getTitle().setText(category + " chart");
            chart.getLegend().setLocation(Legend.LegendLocation.Bottom);
            north.getDataLabels().setContainsValue(true);
            // Setting all of these adds a trendline and error bars, each written as a series of
            // its own, which the series count check below depends on.
            if (hasAxes(category)) {
                chart.getValueAxis().getTitle().setText("Sales");
                north.getTrendlines().createTrendline(Trendline.Regression.Polynomial);
                north.getErrorBarY().setValueType(ErrorBar.ErrorValueType.Percentage);
                north.getErrorBarY().setValue(10);
                north.getErrorBarY().setDirection(ErrorBar.BarDirection.Both);
            }
            // The values formula is read back with the sheet name and a leading equals sign added
            // to the area.
            assertEquals("=Sheet1!B2:B5", north.getValues());
        }
        // A chart sheet is created after the worksheet, so in the saved file it is the second
        // sheet, index 1.
        Chartsheet chartSheet = reader.getWorkbook().getWorksheets().createChartsheet(ChartType.Column.Clustered, "Chart1");
        Chart own = chartSheet.getChart();
        own.getSeriesCollection().createSeries(sheet.createArea("B2:B5")).setName("North");
        own.getSeriesCollection().setCategoryData(sheet.createArea("A2:A5"));
        own.getTitle().setText("On its own sheet");
        own.getLegend().setVisible(true);
        own.getLegend().setLocation(Legend.LegendLocation.Top);

        byte[] file = save(reader);
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(file))) {
            HSSFChart[] charts = HSSFChart.getSheetCharts(wb.getSheetAt(0));
            assertEquals(types.length, charts.length);
            for (int i = 0; i < types.length; i++) {
                // a trendline and the plus and minus error bars are series of their own
                int expected = hasAxes(types[i].getCategory()) ? 5 : 2;
                assertEquals(expected, charts[i].getSeries().length, types[i].getCategory().toString());
                assertEquals("B2:B5", ref(charts[i].getSeries()[0].getValuesCellRange()));
                // POI returns the width as a 16.16 fixed-point value, so shifting by 16 leaves the
                // 400 points that the chart helper set.
                assertEquals(400, charts[i].getChartWidth() >> 16);
            }
            assertEquals("South", charts[0].getSeries()[1].getSeriesTitle());
            // The shared category range is written on the first series of chart 0, the column
            // chart.
            assertEquals("A2:A5", ref(charts[0].getSeries()[0].getCategoryLabelsCellRange()));
            assertEquals("Chart1", wb.getSheetName(1));
            HSSFChart[] own2 = HSSFChart.getSheetCharts(wb.getSheetAt(1));
            assertEquals(1, own2.length);
            assertEquals("B2:B5", ref(own2[0].getSeries()[0].getValuesCellRange()));
        }
        // The same bytes are read once more through the project's reader; chart 3 in the list is
        // the pie chart, whose title was built from its category name.
        Worksheets again = new ExcelReader(new ByteArrayInputStream(file)).getWorkbook().getWorksheets();
        Charts read = again.getWorksheet(0).getCharts();
        assertEquals(types.length, read.getCount());
        assertEquals("Pie chart", read.getChart(3).getTitle().getText());
        assertEquals("=Sheet1!B2:B5", read.getChart(3).getSeriesCollection().getSeriesAt(0).getValues());
        // getWorksheet by name returns the chart sheet, which must be cast to get its one chart.
        Chart ownAgain = ((Chartsheet) again.getWorksheet("Chart1")).getChart();
        assertEquals("On its own sheet", ownAgain.getTitle().getText());
        assertEquals(Legend.LegendLocation.Top, ownAgain.getLegend().getLocation());
    }

    @Test
    void seriesValuesComeFromARowOrAColumnButNotABlock() throws Exception {
        newWorkbook();
        Chart chart = chart(ChartType.Line.StandardLine, 6);
        SeriesCollection series = chart.getSeriesCollection();
        series.createSeries(sheet.createArea("B2:B5"));
        // B3:D3 is a single row, which is as valid as the single column above it.
        series.createSeries(sheet.createArea("B3:D3"));
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(save(reader)))) {
            HSSFChart.HSSFSeries[] read = HSSFChart.getSheetCharts(wb.getSheetAt(0))[0].getSeries();
            assertEquals(2, read.length);
            assertEquals("B2:B5", ref(read[0].getValuesCellRange()));
            assertEquals("B3:D3", ref(read[1].getValuesCellRange()));
        }
        // B2:C5 spans two columns and four rows, so createSeries throws and the chart keeps its
        // two series.
        ExcelWriterException bad = assertThrows(ExcelWriterException.class,
            () -> series.createSeries(sheet.createArea("B2:C5")));
        assertTrue(bad.getMessage().startsWith("Invalid formula: the formula must be a single row, column, cell"));
    }

    @Test
    void chartWithoutASizeTakesTheDefaultAndSeriesCountTheirPoints() throws Exception {
        newWorkbook();
        // No width or height is set, so the chart takes the default size checked after the save.
        Chart chart = sheet.getCharts().createChart(ChartType.Column.Clustered, sheet.createAnchor(6, 1, 0, 0));
        SeriesCollection series = chart.getSeriesCollection();
        series.createSeries(sheet.createArea("B2:B5"));
        series.createSeries(sheet.createArea("B3:D3"));
        series.setCategoryData(sheet.createArea("A2:A5"));
        byte[] file = save(reader);
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(file))) {
            HSSFChart read = HSSFChart.getSheetCharts(wb.getSheetAt(0))[0];
            // The default size is 464 by 288 points.
            assertEquals(464, read.getChartWidth() >> 16);
            assertEquals(288, read.getChartHeight() >> 16);
            // the shape spans that size from B7, not just the one cell of its anchor point
            HSSFClientAnchor anchor = (HSSFClientAnchor) wb.getSheetAt(0).getDrawingPatriarch().getChildren().get(0).getAnchor();
            assertEquals(1, anchor.getCol1());
            assertEquals(6, anchor.getRow1());
            // Starting from column 1, row 6, the far corner must reach at least column 9 and row
            // 26, so the shape covers the whole default size.
            assertTrue(anchor.getCol2() >= 9 && anchor.getRow2() >= 26);
        }
        List<org.apache.poi.hssf.record.chart.SeriesRecord> counts =
            records(file, org.apache.poi.hssf.record.chart.SeriesRecord.class);
        // The first series has 4 values over 4 categories; the second, B3:D3, has 3 values but
        // still counts the 4 categories of A2:A5.
        assertEquals(4, counts.get(0).getNumValues());
        assertEquals(4, counts.get(0).getNumCategories());
        assertEquals(3, counts.get(1).getNumValues());
        assertEquals(4, counts.get(1).getNumCategories());
    }

    /** The records of one kind in the saved workbook, read with POI's record factory. */
    private static <T extends Record> List<T> records(byte[] file, Class<T> kind) throws Exception {
        // Records are returned in the order they appear in the stream, so index 0 is the first
        // chart's record.
        List<T> found = new ArrayList<>();
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(file))) {
            // The records are read from the "Workbook" stream of the saved POIFS file.
            for (Record r : RecordFactory.createRecords(fs.createDocumentInputStream("Workbook"))) {
                if (kind.isInstance(r)) {
                    found.add(kind.cast(r));
                }
            }
        }
        return found;
    }

    @Test
    void valueAxisScaleSettingsAreWritten() throws Exception {
        newWorkbook();
        // This chart sets every scale value, so every automatic flag of its value range record
        // must be cleared.
        Chart set = chart(ChartType.Column.Clustered, 6);
        set.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        ValueAxis axis = set.getValueAxis();
        axis.setMinValue(2);
        axis.setMaxValue(40);
        axis.setMajorIncrement(10);
        axis.setMinorIncrement(2.5);
        axis.setCategoryCrossingValue(4);
        axis.setUseLogarithmicScale(true);
        axis.setValuesInReverseOrder(true);
        // This chart sets only the maximum, so only that automatic flag is cleared and the rest
        // stay on.
        Chart auto = chart(ChartType.Line.StandardLine, 26);
        auto.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        auto.getValueAxis().setMaxValue(50);

        List<ValueRangeRecord> ranges = records(save(reader), ValueRangeRecord.class);
        // Each chart writes one value range record, so two charts give two records.
        assertEquals(2, ranges.size());
        ValueRangeRecord r = ranges.get(0);
        assertEquals(2, r.getMinimumAxisValue());
        assertEquals(40, r.getMaximumAxisValue());
        assertEquals(10, r.getMajorIncrement());
        assertEquals(2.5, r.getMinorIncrement());
        assertEquals(4, r.getCategoryAxisCross());
        assertTrue(r.isLogarithmicScale() && r.isValuesInReverse());
        assertTrue(!r.isAutomaticMinimum() && !r.isAutomaticMaximum() && !r.isAutomaticMajor()
            && !r.isAutomaticMinor() && !r.isAutomaticCategoryCrossing());
        ValueRangeRecord a = ranges.get(1);
        assertEquals(50, a.getMaximumAxisValue());
        assertTrue(!a.isAutomaticMaximum() && a.isAutomaticMinimum() && a.isAutomaticMajor()
            && a.isAutomaticMinor() && a.isAutomaticCategoryCrossing() && !a.isLogarithmicScale());
    }

    @Test
    void legendMovesBesideThePlotArea() throws Exception {
        newWorkbook();
        // Three charts whose legends and plot areas appear in the lists below in the same order:
        // bottom with two series, bottom with one, and left.
        Chart bottom = chart(ChartType.Column.Clustered, 6);
        bottom.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        bottom.getSeriesCollection().createSeries(sheet.createArea("C2:C5"));
        bottom.getLegend().setLocation(Legend.LegendLocation.Bottom);
        Chart one = chart(ChartType.Column.Clustered, 26);
        one.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        one.getLegend().setLocation(Legend.LegendLocation.Bottom);
        Chart left = chart(ChartType.Line.StandardLine, 46);
        left.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        left.getLegend().setLocation(Legend.LegendLocation.Left);

        byte[] file = save(reader);
        List<LegendRecord> legends = records(file, LegendRecord.class);
        // x, y, width and height of each plot area (AXISPARENT, which POI reads as unknown)
        List<int[]> plots = new ArrayList<>();
        // POI reads AXISPARENT (0x1041) as UnknownRecord; serialize returns the 4-byte header
        // followed by the data.
        for (UnknownRecord r : records(file, UnknownRecord.class)) {
            if (r.getSid() == 0x1041) {
                // After the header come 2 bytes that are skipped, then four 4-byte little-endian
                // ints at offsets 6, 10, 14 and 18.
                byte[] d = r.serialize();
                plots.add(new int[] {LittleEndian.getInt(d, 6), LittleEndian.getInt(d, 10),
                    LittleEndian.getInt(d, 14), LittleEndian.getInt(d, 18)});
            }
        }
        LegendRecord l = legends.get(0);
        int[] p = plots.get(0);
        // docked at the bottom: two entries side by side, under the plot area, which ends above it
        assertEquals(0, l.getType());
        // Positions are in units of 4000 per chart side, so a bottom that stays under 4000 keeps
        // the legend inside the chart.
        assertTrue(l.getXSize() > l.getYSize() && l.getYAxisUpperLeft() + l.getYSize() < 4000);
        assertTrue(p[0] < l.getXAxisUpperLeft() && l.getXAxisUpperLeft() + l.getXSize() < p[0] + p[2]);
        // p[1] + p[3] is the plot area's bottom edge, which must lie above the legend's top.
        assertTrue(p[1] + p[3] < l.getYAxisUpperLeft());
        // the column of entries becomes a row: n times as wide and an n-th as high, n the shown series
        assertEquals(2 * legends.get(1).getXSize(), l.getXSize());
        // The one-series legend in legends.get(1) is the comparison: with n = 2 the row is twice
        // its width and half its height.
        assertEquals(legends.get(1).getYSize(), 2 * l.getYSize());
        l = legends.get(2);
        p = plots.get(2);
        // docked on the left: the plot area starts right of it
        assertEquals(4, l.getType());
        // The legend's right edge lies left of the plot area, and the plot area's right edge stays
        // within the 4000-unit width.
        assertTrue(l.getXAxisUpperLeft() + l.getXSize() < p[0] && p[0] + p[2] < 4000);
    }

    @Test
    void formattedChartPartsSurviveSaveAndReopen() throws Exception {
        newWorkbook();
        // Palette entry 2 is red; the error bar line colour is read back as 255 red and 0 green.
        Color red = reader.getWorkbook().getPalette().getColorAt(2);
        Chart column = chart(ChartType.Column.Clustered, 6);
        column.setName("Sales chart");
        Series north = column.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        // a character run, a bordered title, a legend with its own font and border, a data table
        column.getTitle().setText("Sales");
        // Only the first two characters of the title become italic, as a run of their own.
        column.getTitle().getCharacters(0, 2).getFont().setItalic(true);
        column.getTitle().getBorderLine().setVisible(true);
        column.getLegend().getFont().setBold(true);
        column.getLegend().getBorderLine().setStyle(ChartLine.LineStyle.Dash);
        column.getDataTable().setVisible(true);
        north.getSettingsBarColumn().setOverlap(20);
        Font entry = reader.getWorkbook().createStyle().getFont();
        entry.setItalic(true);
        north.setLegendEntryFont(entry);
        north.getErrorBarY().setDirection(ErrorBar.BarDirection.Both);
        north.getErrorBarY().getLine().setColor(red);
        Trendlines trendlines = north.getTrendlines();
        trendlines.createTrendline(Trendline.Regression.Power);
        // A second trendline is created and removed at once, so only the Power one is saved.
        trendlines.remove(trendlines.createTrendline(Trendline.Regression.Exponential));
        // The pie series alone sets a slice distance of 10, checked on chart 1 after reading back.
        chart(ChartType.Pie.StandardPie, 26).getSeriesCollection().createSeries(sheet.createArea("B2:B5"))
            .getSettingsPieDoughnut().setSlicesDistanceFromCenter(10);
        Chart cube = chart(ChartType.Column.Column3D, 46);
        cube.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        cube.getChartSettings3D().setUseRightAngleAxes(true);
        assertTrue(cube.getChartSettings3D().getUseRightAngleAxes());
        Chart bubbles = chart(ChartType.Bubble.Bubble3D, 66);
        bubbles.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        assertEquals(ChartType.Bubble.Bubble3D, bubbles.getChartType());

        byte[] file = save(reader);
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(file))) {
            // naming the chart leaves its sheet's name; the chart's bold default font is a copy
            assertEquals("Sheet1", wb.getSheetName(0));
            // Font 0 is the cells' font; making the legend font bold must not change it.
            assertTrue(!wb.getFontAt(0).getBold());
        }
        Charts read = new ExcelReader(new ByteArrayInputStream(file)).getWorkbook().getWorksheets()
            .getWorksheet(0).getCharts();
        Chart again = read.getChart(0);
        Series northAgain = again.getSeriesCollection().getSeriesAt(0);
        assertEquals("Sales chart", again.getName());
        assertEquals("=Sheet1!B2:B5", northAgain.getValues());
        // The remaining checks read each setting made above back through the project's reader.
        assertTrue(again.getLegend().getFont().getBold());
        assertTrue(again.getDataTable().getVisible());
        assertEquals(20, northAgain.getSettingsBarColumn().getOverlap());
        assertTrue(northAgain.getLegendEntryFont().getItalic());
        assertEquals(255, northAgain.getErrorBarY().getLine().getColor().getRed());
        assertEquals(0, northAgain.getErrorBarY().getLine().getColor().getGreen());
        // The removed Exponential trendline is not counted, only the Power one.
        assertEquals(1, northAgain.getTrendlines().getCount());
        assertEquals(10, read.getChart(1).getSeriesCollection().getSeriesAt(0).getSettingsPieDoughnut()
            .getSlicesDistanceFromCenter());
        assertTrue(read.getChart(2).getChartSettings3D().getUseRightAngleAxes());
        assertEquals(ChartType.Bubble.Bubble3D, read.getChart(3).getChartType());
    }

    /** A title's font is a copy of the chart's own font: setting it leaves the cells' font alone. */
    @Test
    void titleFontsAreTheTitlesOwn() throws Exception {
        newWorkbook();
        Chart chart = chart(ChartType.Column.Clustered, 6);
        chart.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        chart.getTitle().setText("Sales");
        Font title = chart.getTitle().getFont();
        title.setBold(true);
        // Size 14 points is written as a font height of 280, in twentieths of a point.
        title.setSize(14);
        // Palette entry 4 is written as colour index 12, since the palette's indices start at 8.
        title.setColor(reader.getWorkbook().getPalette().getColorAt(4));
        chart.getValueAxis().getTitle().setText("Units");
        chart.getValueAxis().getTitle().getFont().setItalic(true);

        byte[] file = save(reader);
        // the fonts the FONTX records (which POI reads as unknown) point at
        List<Integer> fontx = new ArrayList<>();
        for (UnknownRecord r : records(file, UnknownRecord.class)) {
            if (r.getSid() == 0x1026) {
                // The FONTX data starts with the index of the font it uses, read as an unsigned
                // short at offset 4.
                fontx.add(LittleEndian.getUShort(r.serialize(), 4));
            }
        }
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(file))) {
            HSSFFont cells = wb.getFontAt(0);
            // Font 0 keeps its plain 10-point form (height 200), so the title's bold, size and
            // colour went into a copy.
            assertTrue(!cells.getBold() && !cells.getItalic() && cells.getFontHeight() == 200);
            assertTrue(fontx.stream().map(wb::getFontAt).anyMatch(
                f -> f.getBold() && f.getFontHeight() == 280 && f.getColor() == 12));
            // the axis title keeps the chart's bold font and adds italic to it
            assertTrue(fontx.stream().map(wb::getFontAt).anyMatch(
                f -> f.getItalic() && f.getBold() && f.getFontHeight() == 200));
        }
    }

    @Test
    void seriesOfAReplacedGroupStayCountedWhenOneIsRemoved() throws Exception {
        newWorkbook();
        // Two series are created under the clustered type first.
        Chart chart = chart(ChartType.Column.Clustered, 6);
        SeriesCollection series = chart.getSeriesCollection();
        series.createSeries(sheet.createArea("B2:B5"));
        series.createSeries(sheet.createArea("C2:C5"));
        // same category, other type: the column group is replaced and keeps its two series
        series.createSeries(sheet.createArea("D2:D5"), ChartType.Column.Stacked, AxisType.Primary);
        // Removing the first series (B2:B5) leaves C and D, so the count drops to 2 and the saved
        // chart starts with C2:C5.
        series.remove(0);
        assertEquals(2, series.getCount());
        assertEquals(ChartType.Column.Stacked, chart.getChartType());
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(save(reader)))) {
            HSSFChart.HSSFSeries[] read = HSSFChart.getSheetCharts(wb.getSheetAt(0))[0].getSeries();
            assertEquals(2, read.length);
            assertEquals("C2:C5", ref(read[0].getValuesCellRange()));
        }
    }

    /** A 3-D chart made flat and then 3-D again gets its walls and floor back, and they take a colour. */
    @Test
    void wallsAndFloorComeBackWhenAChartTurns3DAgain() throws Exception {
        newWorkbook();
        Chart chart = chart(ChartType.Column.Clustered3D, 6);
        chart.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        // The flat type drops the 3-D walls and floor, and the second call must create them again
        // before they can take a colour.
        chart.setChartType(ChartType.Column.Clustered);
        chart.setChartType(ChartType.Column.Clustered3D);
        chart.getChartSettings3D().getWall3D().setForegroundColor(Color.SystemColor.Red);
        chart.getChartSettings3D().getFloor3D().setForegroundColor(Color.SystemColor.Blue);
        ChartSettings3D read = new ExcelReader(new ByteArrayInputStream(save(reader))).getWorkbook()
            .getWorksheets().getWorksheet(0).getCharts().getChart(0).getChartSettings3D();
        // SystemColor Red and Blue come back with 255 in their red and blue channels.
        assertEquals(255, read.getWall3D().getForegroundColor().getRed());
        assertEquals(255, read.getFloor3D().getForegroundColor().getBlue());
    }

    /**
     * Emptying a title whose link flag is set gives its height to the plot area, which moves up;
     * on a chart sheet that height is measured against the chart's height.
     */
    @Test
    void emptiedLinkedTitleGivesItsRoomToThePlotArea() throws Exception {
        // A 3-D-free column chart on the worksheet and another on a chart sheet, both titled
        // "Sales", so each has a title link record followed by its text record.
        newWorkbook();
        Chart chart = chart(ChartType.Column.Clustered, 6);
        chart.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        chart.getTitle().setText("Sales");
        Chart own = reader.getWorkbook().getWorksheets().createChartsheet(ChartType.Column.Clustered, "Chart1").getChart();
        own.getSeriesCollection().createSeries(sheet.createArea("B2:B5"));
        own.getTitle().setText("Sales");
        byte[] stream;
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(save(reader)))) {
            // readAllBytes copies the raw BIFF stream so its bytes can be edited in place.
            stream = fs.createDocumentInputStream("Workbook").readAllBytes();
        }
        // the title's link record (0x1051, id 0) is the one right before its text (0x100D): set its flag
        for (int o = 0, link = -1; o + 4 <= stream.length; o += 4 + LittleEndian.getUShort(stream, o + 2)) {
            // Each record is a 2-byte id and a 2-byte data length, then the data; o moves by 4
            // plus that length.
            int sid = LittleEndian.getUShort(stream, o);
            if (sid == 0x100D && link >= 0) {
                // link + 6 is the first flag byte of the remembered link record's data, after the
                // header and the 2-byte id; bit 0 is set there.
                stream[link + 6] |= 1;
            }
            // link is reset on every record, so it only points at a 0x1051 with id 0 when that
            // record comes right before the current one.
            link = sid == 0x1051 && stream[o + 4] == 0 ? o : -1;
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The edited stream becomes the "Workbook" document of a new POIFS file, which the reader
        // then opens.
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            fs.createDocument(new ByteArrayInputStream(stream), "Workbook");
            fs.writeFilesystem(file);
        }
        Worksheets sheets = new ExcelReader(new ByteArrayInputStream(file.toByteArray())).getWorkbook().getWorksheets();
        Chart read = sheets.getWorksheet(0).getCharts().getChart(0);
        // plot is read again after the title changes, so the same object must reflect the move.
        ChartRegion plot = read.getPlotArea();
        int top = plot.getY();
        int height = plot.getHeight();
        read.getTitle().setText("");
        assertTrue(plot.getY() < top);
        // The plot area's top moves up by the same amount its height grows, so its bottom edge
        // stays where it was.
        assertEquals(top - plot.getY(), plot.getHeight() - height);
        Chart ownRead = ((Chartsheet) sheets.getWorksheet("Chart1")).getChart();
        top = ownRead.getPlotArea().getY();
        ownRead.getTitle().setText("");
        // a 10 pt title on a chart 288 pt high
        assertEquals((int) (10 / 288.0 * 4000), top - ownRead.getPlotArea().getY());
    }

    /** A trendline's forecast goes into the record's forecast field and its backcast into the backcast one. */
    @Test
    void trendlineForecastAndBackcastAreWrittenToTheirOwnFields() throws Exception {
        newWorkbook();
        Trendline line = chart(ChartType.Line.StandardLine, 6).getSeriesCollection()
            .createSeries(sheet.createArea("B2:B5")).getTrendlines().createTrendline(Trendline.Regression.Polynomial);
        // Two periods forward and half a period back go into separate double fields of the record.
        line.setForecastPeriods(2);
        line.setBackcastPeriods(0.5);
        List<byte[]> trendlines = new ArrayList<>();
        for (UnknownRecord r : records(save(reader), UnknownRecord.class)) {
            // POI reads the trendline record 0x104B as unknown; its serialized form is kept whole
            // for the offset reads below.
            if (r.getSid() == 0x104B) {
                trendlines.add(r.serialize());
            }
        }
        assertEquals(1, trendlines.size());
        // after the 4-byte header: type, order, intercept, two flags, then forecast and backcast
        assertEquals(2.0, LittleEndian.getDouble(trendlines.get(0), 16));
        assertEquals(0.5, LittleEndian.getDouble(trendlines.get(0), 24));
    }

    /** Exploding a pie series moves its slices out and leaves its legend entry shown. */
    @Test
    void explodedPieSeriesKeepsItsLegendEntry() throws Exception {
        newWorkbook();
        // The cast to SeriesWrapper gives the series object whose exploded flag is set directly.
        SeriesItem pie = ((SeriesWrapper) chart(ChartType.Pie.StandardPie, 6).getSeriesCollection()
            .createSeries(sheet.createArea("B2:B5"))).getSeries();
        pie.setExploded(true);
        Series read = new ExcelReader(new ByteArrayInputStream(save(reader))).getWorkbook().getWorksheets()
            .getWorksheet(0).getCharts().getChart(0).getSeriesCollection().getSeriesAt(0);
        assertTrue(((SeriesWrapper) read).getSeries().isExploded());
        // After reading back, the series is still exploded and its legend entry is still shown.
        assertTrue(read.getShowLegendEntry());
    }
}
