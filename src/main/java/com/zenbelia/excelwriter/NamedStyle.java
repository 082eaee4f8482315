/*
 * A GlobalStyle that also exposes its name.
 */
package com.zenbelia.excelwriter;

public interface NamedStyle
        extends GlobalStyle {

    String getName();
}
