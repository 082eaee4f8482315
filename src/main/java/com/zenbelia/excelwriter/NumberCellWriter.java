package com.zenbelia.excelwriter;

import java.io.IOException;

/** 
 * Internal helper class to handle writing Number value cells.
 * 
 * @exclude
 */
class NumberCellWriter implements CellValueWriter {

    private final RecordWriter writer;

    NumberCellWriter( RecordWriter activeSheet ) {
        writer = activeSheet;
    }

    public int write( CellRow cell, Object value ) throws IOException,
            ExcelException {
        // A non-Number value throws ClassCastException here, before the null check, and it leaves
        // as is; no ExcelException wraps it.
        Number num = (Number) value; // Should always be a Number. We handle
                                     // number, conditionally, depending on the
                                     // Number subclass it falls under. We can
                                     // handle Float, Integers, Longs, etc...

        try {
            if ( value == null ) {
                return 1;
            }

            AbstractCellRecord cellFormat = cell.getCellFormat();

            // The value to store depends on the type of Number provided.
            double number = 0.0d;

            if ( value instanceof Float ) {
                // We need to turn the float into a double. Use a String
                // intermediate
                float floatValue = num.floatValue();

                if ( floatValue == Float.POSITIVE_INFINITY ) {
                    number = Double.POSITIVE_INFINITY;
                } else if ( floatValue == Float.NEGATIVE_INFINITY ) {
                    number = Double.NEGATIVE_INFINITY;
                } else if ( floatValue == Float.NaN ) {
                    number = Double.NaN;
                } else {
                    // Going through the decimal string gives the shortest double, so 0.1f becomes
                    // 0.1 rather than 0.10000000149.
                    number = NumberParser.toDouble(num.toString());
                }
            } else // value is not a float: use the simpler route of retrieving
            // the primitive value
            {
                number = num.doubleValue();
            }

            // Excel can encode some values as RK numbers. This provides
            // better storage for some values.
            RkValue rkAttempt = RkEncoder.encode(number);
            if ( rkAttempt.valid ) {
                // The value can be written into an Rk record.
                // Consecutive RK cells are collected into a pending MulRk record.
                writer.flushIfBreak((short) 638, cellFormat.getColumn());

                // The cell is appended to the writer's pending MulRk arrays; beginRecord is
                // expected to flush them when the run breaks.
                writer.lastType = 638;
                // the first column is kept once the MulRk record has cells
                writer.firstColumn = (writer.count == 0 ? cellFormat.getColumn()
                        : writer.firstColumn);
                writer.lastColumn = cellFormat.getColumn();
                // There is no bounds check against the array size, so beginRecord must flush
                // before the arrays fill.
                writer.columns[writer.count] = cellFormat.getIxfe();
                writer.xfIndexes[writer.count] = rkAttempt.encoded;
                writer.count++;
                
            } else // encoding the value in RK format is not possible.
            {
                writer.flushIfBreak((short) 515,
                        cellFormat.getColumn());

                DoubleValueRecord doubleRecord = (DoubleValueRecord) BiffRecord
                        .create((short) 515);

                doubleRecord.setNumber(number);
                doubleRecord.setRow(cell.getRowIndex());
                doubleRecord.setColumn(cellFormat.getColumn());
                doubleRecord.setIxfe(cellFormat.getIxfe());

                writer.addRecord(doubleRecord);
            }
            return 0;
        } catch ( java.io.IOException ioe ) {
            throw ioe; // Let higher level exceptions deal with IOExceptions
        } catch ( ExcelException xe ) {
            throw xe; // Allow outer level handling of ExcelException
        } catch ( Exception e ) {
            String errMsg = "Internal Error in createRKorNumberRecord: "
                    + e.toString() + "\n" + cell.toString() + "\n"
                    + FileUtils.exceptionToString(e);
            throw new ExcelException(errMsg);
        }
    }
}// End class NumberCellWriter
