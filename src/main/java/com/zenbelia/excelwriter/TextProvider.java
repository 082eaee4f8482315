/*
 * Supplies text singly or as an array; either call may throw LicenseException.
 */
package com.zenbelia.excelwriter;

interface TextProvider {

    String getText() throws LicenseException;

    String[] getTexts() throws LicenseException;
}
