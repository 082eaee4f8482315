package com.zenbelia.excelwriter;

/**
 * Checked exception for a template workbook whose records cannot be read.
 */
class TemplateReadException extends ExcelException {

    public TemplateReadException(String message) {
        super(message);
    }

    public TemplateReadException(Throwable cause) {
        // The message is the cause's toString, or "null" for a null cause.
        super(String.valueOf(cause));
        // The superclass constructor takes only a message, so the cause is attached here.
        initCause(cause);
    }
}
