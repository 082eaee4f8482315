package com.zenbelia.excelwriter;

import java.io.IOException;

/** 
 * Internal helper class to handle the writing of String values to Excel cells
 * <br><br>
 * 
 * Unless numerics are ignored, numeric strings go down as numbers; all other
 * strings go down as strings, upper- or lowercased as the DataMarker asks.
 * 
 * @exclude
 */
class TextCellWriter implements CellValueWriter {

    private final RecordWriter writer;
    private boolean textOnly;
    private TemplateReader stringTable;

    private NumberCellWriter numberWriter;

    public TextCellWriter( RecordWriter activeSheet, boolean ignoreNumerics,
            TemplateReader sharedStrings ) {
        textOnly = ignoreNumerics;
        writer = activeSheet;
        numberWriter = new NumberCellWriter(writer);
        stringTable = sharedStrings;
    }// end TextCellWriter constructor

    public int write( CellRow cell, Object value ) throws IOException,
            ExcelException {
        if ( value == null )
            return 1;

        if ( !textOnly ) // Check for numeric value, excepting 'Infinity' and
                            // 'NaN'
        {
            try {
                // Any text Double can parse counts as numeric, including "1e3" and leading or
                // trailing spaces.
                Double myDouble = new Double((String) value);
                // The strings "NaN" and "Infinity" stay text.
                if ( myDouble != null && !myDouble.isNaN()
                        && !myDouble.isInfinite() ) {
                    return numberWriter.write(cell, myDouble);
                }
            } catch ( NumberFormatException nfe ) {
                // not numeric: write it as a String
            }
        }
        
        // value is already known to be non-null, so this check never fires.
        if ( value == null )
            return -1; // error code

        String targetString = (String)value;     
        DataMarker cellFormat = cell.getCellFormat();
        
        // When both flags are set, lowercase is applied last and wins.
        if ( cellFormat.uppercase )
            targetString = targetString.toUpperCase();
        
        if ( cellFormat.lowercase )
            targetString = targetString.toLowerCase();
        
        LabelSstRecord targetRecord;
        targetRecord = (LabelSstRecord) BiffRecord.create((short) 253);
        targetRecord.setRow(cell.getRowIndex());
        targetRecord.setColumn(cellFormat.getColumn());
        
        targetRecord.setIxfe(cellFormat.getIxfe());
        // The string is added to the shared table, and the record stores only its index.
        targetRecord.setValue(stringTable.getSheetContext().indexOf(targetString));        
        writer.flushIfBreak(targetRecord.getSid(), targetRecord.getColumn());
        writer.addRecord(targetRecord);
        return 0;

    }// end writeCell()
}// end class TextCellWriter
