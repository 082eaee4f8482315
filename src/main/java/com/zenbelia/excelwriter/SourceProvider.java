/*
 * Reports readiness and gives access to a package entry source.
 */
package com.zenbelia.excelwriter;

interface SourceProvider {
    boolean isReady();
    PackageEntry getSource() throws RuntimeException;
}
