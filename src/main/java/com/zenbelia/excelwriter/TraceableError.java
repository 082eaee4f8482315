package com.zenbelia.excelwriter;

/**
 * Checked exception for malformed data markers, data source fields and passwords; the message
 * names the text that was being read.
 */
class TraceableError extends ExcelException {

    public TraceableError(String message) {
        // The message is passed on to ExcelException unchanged.
        super(message);
    }
}
