package com.zenbelia.excelwriter;

/**
 * A runtime exception that is thrown when an error is encountered that cannot be
 * permitted in the context. Keeps its own reference to the wrapped cause.
 */
class ExcelWriterException extends RuntimeException {

    /**
     * Kept in a separate field and read by printStackTrace.
     */
    Throwable cause = null;

    /**
     * Constructs a new runtime exception.
     */
    public ExcelWriterException() {

    }

    /**
     * Constructs a new runtime exception with message.
     *
     * @param message String describing the exception that was thrown
     */
    public ExcelWriterException(String message) {
        super(message);
    }

    /**
     * Constructs a new runtime exception with message.
     *
     * @param message String describing the exception that was thrown
     * @param cause   Inner cause of the exception that occurred
     */
    public ExcelWriterException(String message, Throwable cause) {
        // Requires a non-null cause; its message is appended after a semicolon, for example "Bad
        // data; EOF".
        super(message + "; " + cause.getMessage());
        this.cause = cause;
    }

    /**
     * Constructs a new runtime exception with cause.
     *
     * @param cause Inner cause of the exception that occurred
     */
    public ExcelWriterException(Throwable cause) {
        // Requires a non-null cause; the exception takes the cause's message as its own.
        super(cause.getMessage());
        this.cause = cause;
    }

    /**
     * Outputs the stack trace for the exception, using the cause's trace when
     * there is one.
     *
     * @param ps - PrintStream for the trace to go to.
     */
    public void printStackTrace(java.io.PrintStream ps) {
        // Locks the stream so that the lines of one trace are not interleaved with other threads
        // writing to it.
        synchronized (ps) {
            if (cause != null) {
                // Prints only the cause's trace, so the frames of this wrapper are not shown.
                cause.printStackTrace(ps);
            } else {
                super.printStackTrace(ps);
            }
        }
    }

}
