package com.zenbelia.excelwriter;

/**
 * Source of formula text, either as a single string or as several strings.
 */
interface TextProvider {

    String getText() throws CheckedException;

    String[] getTexts() throws CheckedException;
}
