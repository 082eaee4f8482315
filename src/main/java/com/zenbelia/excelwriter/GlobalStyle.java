package com.zenbelia.excelwriter;

/**
 * Interface for interacting with global styles.
 */
public interface GlobalStyle
    extends Style
{
}
