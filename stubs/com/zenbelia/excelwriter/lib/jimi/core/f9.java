/*
 * Stand-in for the exception class of the Jimi image library that the product carried under this
 * scrambled name (not on Maven Central): raised when an image cannot be read or written.
 */
package com.zenbelia.excelwriter.lib.jimi.core;

public class f9 extends Exception {

    public f9(String message) {
        super(message);
    }

    public f9(String message, Throwable cause) {
        super(message, cause);
    }
}
