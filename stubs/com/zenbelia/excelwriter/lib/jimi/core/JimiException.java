/*
 * Stand-in for the exception class of the Jimi image library (not on Maven Central), in the
 * package where the product carries the library: raised when an image cannot be read or written.
 */
package com.zenbelia.excelwriter.lib.jimi.core;

public class JimiException extends Exception {

    public JimiException(String message) {
        super(message);
    }

    public JimiException(String message, Throwable cause) {
        super(message, cause);
    }
}
