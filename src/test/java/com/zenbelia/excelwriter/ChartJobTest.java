package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.chart.ValueRangeRecord;
import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.junit.jupiter.api.Test;

/**
 * The chart job behind the license check: charts of each category over a data range on a
 * worksheet and one on its own chart sheet, with titles, axes, legend, trendline, error bars and
 * data labels, saved and opened with POI.
 */
class ChartJobTest {

    private ExcelReader reader;
    private Worksheet sheet;

    /** A new workbook whose first sheet holds a quarter column and three number columns. */
    private void newWorkbook() throws Exception {
        reader = new ExcelReader(ExcelApplication.class.getResourceAsStream("/base.xls"), null);
        sheet = reader.getWorkbook().getWorksheets().getWorksheet(0);
        sheet.getCell(0, 1).setValue("North");
        for (int i = 0; i < 4; i++) {
            sheet.getCell(i + 1, 0).setValue("Q" + (i + 1));
            sheet.getCell(i + 1, 1).setValue(10.0 + i * 3);
            sheet.getCell(i + 1, 2).setValue(5.0 + i * i);
            sheet.getCell(i + 1, 3).setValue(1.0 + i);
        }
    }

    private Chart chart(ChartType type, int row) {
        Chart chart = sheet.getCharts().createChart(type, sheet.createAnchor(row, 0, 0, 0));
        chart.setWidth(400);
        chart.setHeight(220);
        return chart;
    }

    private byte[] save() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reader.saveToStream(out);
        return out.toByteArray();
    }

    private static String ref(CellRangeAddressBase r) {
        return new CellRangeAddress(r.getFirstRow(), r.getLastRow(), r.getFirstColumn(), r.getLastColumn()).formatAsString();
    }

    private static boolean hasAxes(ChartType.ChartCategory c) {
        return c != ChartType.ChartCategory.Pie && c != ChartType.ChartCategory.Doughnut
            && c != ChartType.ChartCategory.Radar && c != ChartType.ChartCategory.Surface;
    }

    @Test
    void addsFormatsAndSavesChartsOfEachCategory() throws Exception {
        newWorkbook();
        ChartType[] types = {ChartType.Column.Clustered, ChartType.Bar.Clustered, ChartType.Line.StandardLine,
            ChartType.Pie.StandardPie, ChartType.Area.StandardArea, ChartType.Scatter.Scatter,
            ChartType.Doughnut.StandardDoughnut, ChartType.Radar.StandardRadar, ChartType.Bubble.StandardBubble,
            ChartType.Surface.Surface3D};
        for (int i = 0; i < types.length; i++) {
            ChartType.ChartCategory category = types[i].getCategory();
            boolean xy = category == ChartType.ChartCategory.Scatter || category == ChartType.ChartCategory.Bubble;
            Chart chart = chart(types[i], 6 + i * 20);
            SeriesCollection series = chart.getSeriesCollection();
            Series north = series.createSeries(sheet.createArea("B2:B5"));
            north.setNameFormula("B1");
            if (xy) {
                north.setScatterValues("Sheet1!D2:D5");
            } else {
                series.setCategoryData(sheet.createArea("A2:A5"));
            }
            if (category == ChartType.ChartCategory.Bubble) {
                north.setBubbleSizes("Sheet1!D2:D5");
            }
            series.createSeries(sheet.createArea("C2:C5")).setName("South");
            chart.getTitle().setText(category + " chart");
            chart.getLegend().setLocation(Legend.LegendLocation.Bottom);
            north.getDataLabels().setContainsValue(true);
            if (hasAxes(category)) {
                chart.getValueAxis().getTitle().setText("Sales");
                north.getTrendlines().createTrendline(Trendline.Regression.Polynomial);
                north.getErrorBarY().setValueType(ErrorBar.ErrorValueType.Percentage);
                north.getErrorBarY().setValue(10);
                north.getErrorBarY().setDirection(ErrorBar.BarDirection.Both);
            }
            assertEquals("=Sheet1!B2:B5", north.getValues());
        }
        Chartsheet chartSheet = reader.getWorkbook().getWorksheets().createChartsheet(ChartType.Column.Clustered, "Chart1");
        Chart own = chartSheet.getChart();
        own.getSeriesCollection().createSeries(sheet.createArea("B2:B5")).setName("North");
        own.getSeriesCollection().setCategoryData(sheet.createArea("A2:A5"));
        own.getTitle().setText("On its own sheet");
        own.getLegend().setLocation(Legend.LegendLocation.Right);

        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(save()))) {
            HSSFChart[] charts = HSSFChart.getSheetCharts(wb.getSheetAt(0));
            assertEquals(types.length, charts.length);
            for (int i = 0; i < types.length; i++) {
                // a trendline and the plus and minus error bars are series of their own
                int expected = hasAxes(types[i].getCategory()) ? 5 : 2;
                assertEquals(expected, charts[i].getSeries().length, types[i].getCategory().toString());
                assertEquals("B2:B5", ref(charts[i].getSeries()[0].getValuesCellRange()));
                assertEquals(400, charts[i].getChartWidth() >> 16);
            }
            assertEquals("South", charts[0].getSeries()[1].getSeriesTitle());
            assertEquals("A2:A5", ref(charts[0].getSeries()[0].getCategoryLabelsCellRange()));
            assertEquals("Chart1", wb.getSheetName(1));
            HSSFChart[] own2 = HSSFChart.getSheetCharts(wb.getSheetAt(1));
            assertEquals(1, own2.length);
            assertEquals("B2:B5", ref(own2[0].getSeries()[0].getValuesCellRange()));
        }
    }

    @Test
    void seriesValuesComeFromARowOrAColumnButNotABlock() throws Exception {
        newWorkbook();
        Chart chart = chart(ChartType.Line.StandardLine, 6);
        SeriesCollection series = chart.getSeriesCollection();
        series.createSeries(sheet.createArea("B2:B5"));
        series.createSeries(sheet.createArea("B3:D3"));
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(save()))) {
            HSSFChart.HSSFSeries[] read = HSSFChart.getSheetCharts(wb.getSheetAt(0))[0].getSeries();
            assertEquals(2, read.length);
            assertEquals("B2:B5", ref(read[0].getValuesCellRange()));
            assertEquals("B3:D3", ref(read[1].getValuesCellRange()));
        }
        ExcelWriterException bad = assertThrows(ExcelWriterException.class,
            () -> series.createSeries(sheet.createArea("B2:C5")));
        assertTrue(bad.getMessage().startsWith("Invalid formula: the formula must be a single row, column, cell"));
    }
}
