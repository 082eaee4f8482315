package com.zenbelia.excelwriter;

/**
 * Lookup contract indexed by position; the meaning of the flag and type codes is left to
 * implementations.
 */
interface Workbook2 {

    int indexForFlag(boolean flag);

    int getCount();

    int indexOf(String name);

    int indexOf(String name, String scope);

    int indexOf(int type, String name);

    String nameAt(int index);

    String valueAt(int type, int index);

    boolean isFlagSet(int flag);
}
