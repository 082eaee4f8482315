/*
 * Declares the operations on one worksheet cell. These cover reading and writing typed values,
 * formulas and array formulas, xf-based styles, comments and rich-text runs, and reaching the
 * underlying cell record, row model and sheet. CellKind supplies the named kinds NORMAL, MERGE and
 * ARRAY_FORMULA, each kept in a static registry so it can be found again from a class and an
 * ordinal.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

/**
 * RecordCell and CellReference implement this: the first works on a cell record directly, the
 * second forwards each call to a delegate it can replace.
 */
interface CellModel {
    Cell getCell();

    ShapeAnchor getRange(int width, int height) throws IllegalArgumentException;

    int getColumn();

    int getRow();

    CellStyleData getStyle();

    void setStyle(CellFormat2 f);

    String getFormula();

    void setFormula(String formula);

    String getAddress();

    void setValue(Object value);

    void setByteValue(byte value);

    void setShortValue(short value);

    void setIntValue(int value);

    void setLongValue(long value);

    void setFloatValue(float value);

    void setDoubleValue(double value);

    int getXfIndex();

    void setOptions(int options) throws IOException;

    Object getValue();

    void clearValue();

    RecordHandlerElement getRecord();

    void setRecordIndex(int index);

    CommentShape getAnnotation();

    void removeCell();

    boolean isCellPresent();

    void applyFormat(Marker m, int statusOffset);

    void applyStyle(CellFormat2 resolved);

    Cell.CellValueType getValueType();

    Comment2 createRichText(String string);

    RunFormatter getFormattedTextRange(int startChar, int length);

    RunFormatter getFormattedText(int index);

    void normalizeRichText();

    CellModel getBaseCell();

    Worksheet getWorkbook();

    ExcelReader getSheet();

    int getCellIndex();

    ElementCellRecord getCellRecord();

    RowData getSheetModel();

    boolean isFormulaShared();

    /**
     * In CellReference, owner becomes the new delegate or is wrapped into it, and area is used
     * only for MERGE.
     */
    void setCellKind(final CellKind cellKind, final CellModel owner, SheetArea area);

    void setArrayFormula(String text, int firstRow, int lastRow, int firstColumn, int lastColumn);

    boolean isModified();

    void setModified(boolean b);

    void setFormulaShared(boolean shared);

    void setBooleanValue(boolean value);

    Date getDateValue();

    boolean isArrayFormula();

    /**
     * Enumeration-style constants. Each instance registers itself under its class name followed by
     * its ordinal, so MERGE is stored as "com.zenbelia.excelwriter.CellModel$CellKind1".
     */
    static class CellKind {
        protected String name;
        private int ordinal;
        private int nextOrdinal = 0;
        /**
         * Static initializers run in textual order, so this table must be declared above the three
         * constants; their constructors call put on it, and placed below them the first
         * registration would throw a NullPointerException.
         */
        private static Hashtable registry = new Hashtable();

        public final static CellKind NORMAL = new CellKind("Normal", 0);
        public final static CellKind MERGE = new CellKind("Merge", 1);
        public final static CellKind ARRAY_FORMULA = new CellKind("ArrayFormula", 2);

        protected CellKind(String name) {
            this.name = name;
            ordinal = nextOrdinal++;
            registry.put("" + getClass().getName() + ordinal, this);
        }

        /**
         * Registers under the class name plus the given ordinal; Hashtable.put replaces any
         * earlier instance of the same class with the same ordinal.
         */
        protected CellKind(String name, int i) {
            this.name = name;
            ordinal = i;
            nextOrdinal = i;
            registry.put("" + getClass().getName() + ordinal, this);
        }

        public String toString() {
            return name;
        }

        public int ordinal() {
            return ordinal;
        }

        /**
         * The key is the name and the ordinal joined with no separator, so the name must be a full
         * class name as getClass().getName() returns it; a miss throws RuntimeException.
         */
        protected static CellKind lookupByName(String name, int i) {

            CellKind result;
            result = (CellKind) registry.get("" + name + i);
            if (result != null) {
                return result;
            } else {
                throw new RuntimeException("Unknown enumerated value: " + name + i);
            }
        }

        /**
         * Example: lookupByClass(CellKind.class, 2) builds the key ARRAY_FORMULA was registered
         * under and returns it; an ordinal never registered for that class throws.
         */
        public static CellKind lookupByClass(Class type, int i) {
            String name = type.getName();
            CellKind result;
            result = (CellKind) registry.get("" + name + i);
            if (result != null) {
                return result;
            } else {
                throw new RuntimeException("Unknown enumerated value: " + name + i);
            }
        }
    }
}
