package com.zenbelia.excelwriter;

/**
* Looks up string lengths, flags, offsets and counts by index.
*/
interface SstIndexer {
    /** Returns length of string specified by ID. */
    int getStringLength(int iid);

    /**
    * Returns object ID specified by <b>index</b>.
    */
    int encodeIndex(int index, boolean isGlobal);

    /** Returns the flags of the string specified by <b>iid</b>. */
    int getFlags(int iid);

    /** Returns character count of the specified object <b>oid</b> and <b>charIndex</b>. */
    int getOffset(int oid, int charIndex);

    /**
    * Returns the global ID of the string from the specified string <b>id_isst</b>
    * and character index <b>charIndex</b>.
    */
    int encodeOffset(int id_isst, int charIndex, boolean isGlobal);

    /** Returns total number of strings. */
    int getTotalCount();

    /** Returns total number of unique strings. */
    int getUniqueCount();
}
