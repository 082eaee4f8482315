package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * writeCell reports true only when write returns 0.
 */
interface CellValueWriter
{
    /**  Writes a cell value.
@param toBeWritten  - the cell value to record
@throws ExcelException - if some error occurs
    */
    int write(CellRow toBeWritten, Object value)
        throws IOException, ExcelException;
}
