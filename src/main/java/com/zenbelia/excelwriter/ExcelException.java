package com.zenbelia.excelwriter;

/**
 * Checked exception for errors in binding data and templates into a workbook.
 */
public class ExcelException extends Exception {

    /**
     * Takes only a message; there is no constructor for a cause.
     */
    public ExcelException(String message) {
        super(message);
    }
}
