package com.zenbelia.excelwriter;

import java.io.IOException;

/** 
 * Helper class used to enforce the row limits of the Excel format.
 */
final class RowMath {
    /** 
    * Add <code>delta</code> rows to <code>startIndex</code>, and return the new
    * index.  Throw an exception if the resulting total exceeds the limits
    * set in the BIFF8 format.  A <code>startIndex</code> of 65535 or more is
    * returned unchanged.
    * 
    * @return <code>startIndex + delta</code>, if legal.
    * @throws IOException If the resulting value would exceed the limits set in BIFF8
    */
    static int addRowsChecked( int startIndex, int delta ) throws IOException {
        // An index already at 65535 or above is passed back without adding delta.
        if ( startIndex < 65535 ) {
            int result = startIndex + delta;
            // For example, 65530 + 10 = 65540 throws, while 65530 + 5 = 65535 is allowed.
            if ( result > 65535 ) {
                String msg = "Excel format limitation:"
                        + " The resulting sheet would have more rows than are"
                        + " permitted by the Excel format: "
                        + (new Integer(result)).toString() + ".";
                throw new IOException(msg);
            }
            return result;
        }
        return startIndex;
    }

    /** 
     * Add <code>delta</code> rows to <code>startIndex</code>, and return the new
     * index.  Return 65535 if the resulting total is 65536 or more.
     * 
     * @return <code>startIndex + delta</code>, if the result is less than 65536,
     *  otherwise 65535.
     */
    static int clampRowCount( int startIndex, int delta ) {
        int result = startIndex + delta;
        // For example, 65530 + 10 gives 65535; the sum is not checked for overflow or negative
        // values.
        if ( result >= 65536 ) {
            result = 65535;
        }
        return result;
    }
}// End class RowMath
