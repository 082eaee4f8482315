package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * This class is used by the formula parser to get mappings of name
 * indexes into strings by reference indexes and to get strings from
 * function indexes. These get substituted into formulas.
 *
 */
class NameTable implements Workbook2 {

    /* Hashtable for referring to names of other workbooks in formulas */
    private Hashtable nameTable = null;

    /**
     * Creates an empty name book. XTI# will be substituted for external
     * references in parsed formulas.
     */
    public NameTable() {
    }

    /**
     * Creates Name Book from the given Hashtable
     *
     * @param t The Hashtable representation of a name book
     */
    public NameTable(Hashtable t) {
        // The table is kept by reference and is expected to map Integer indexes to String names.
        nameTable = t;
    }

    /**
     * The count of unique external workbooks
     *
     * @param aOnlyUnique Exclude instances of an already used
     * workbook.
     *
     * @return The count.
     */
    public int getCurrentSheetIndex(boolean aOnlyUnique) {
        return 0;
    }

    /**
     * Get the ExternSheet index of the given name.
     *
     * @param aName The name of the external workbook.
     *
     * @return The index of the workbook into the ExternSheet table.
     */
    public int getSheetIndex(String aName) {
        return 0;
    }

    /**
     * Get the ExternSheet index of the given sheet references
     *
     * @param aFirstSheetRef First sheet reference name
     * @param aSecondSheetRef Second sheet reference name
     *
     * @return The index of the sheet references into the ExternSheet table.
     */
    public int getSheetRangeIndex(String aFirstSheetRef, String aSecondSheetRef) {
        return 0;
    }

    public int getNameIndex(int aRefIndex, String aName) {
        return 0;
    }

    /**
     * Get the name of the external workbook for a given index.
     *
     * @param aRefIndex The EXTERNSHEET index.
     *
     * @return The string name of the workbook.
     */
    public String getSheetName(int aRefIndex) {
        // Fall back to XTI<index> when no name is mapped
        String name = "XTI" + aRefIndex;

        if (nameTable != null) {
            // Keys must be Integer; a value that is not a String throws ClassCastException.
            String trymame = (String) nameTable.get(new Integer(aRefIndex));

            if (trymame != null) {
                name = trymame;
            }
        }

        return name;
    }

    /**
     * Get the UDF name for a given index
     *
     * @param aRefIndex The EXTERNSHEET index
     * @param aFunctionIndex The function index
     *
     * @return The string name of the UDF
     */
    public String getNameText(int aRefIndex, int aFunctionIndex) {
        // The reference index is ignored, so index 7 always gives NAME7.
        return "NAME" + aFunctionIndex;
    }

    public int getCount() {
        return 0;
    }

    public boolean isBuiltin(int aIndex) {
        return false;
    }

    // No supporting books are known here, so no reference counts as external.
    public boolean isExternalSheet(int aIndex) {
        return false;
    }
}
