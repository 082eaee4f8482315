package com.zenbelia.excelwriter;

/**
 * A defined name of a workbook or worksheet and what it refers to.
 */
public interface NamedObject {

    /**
     * What a name evaluates to.
     */
    enum ReturnType {
        Range, Value, Formula
    }

    /**
     * Where a name is defined.
     */
    enum Scope {
        /**
         * NAME records give Workbook for sheet index 0 and Worksheet for any other index.
         */
        Workbook, Worksheet, External
    }

    ReturnType getNamedObjectType();

    String getFormula();

    String getName();

    Object getValue();

    Scope getNameScope();
}
