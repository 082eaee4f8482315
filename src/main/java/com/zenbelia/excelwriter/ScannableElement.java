package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Interface for elements that can be scanned into a token source.
 *
 */
interface ScannableElement {
    /**
     * Scans the element.
     *
     * @return a token source of the elements tokens
     * @throws IOException if there was a problem scanning the element
     */
    TokenSource createScanner() throws IOException;
}
