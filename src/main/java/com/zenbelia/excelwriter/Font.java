/*
 * Declares the font accessors and two enums whose values are the FONT record's codes. Each enum's
 * findByValue scans values() for a matching code, so a code read from a record becomes a constant.
 * A code that matches nothing makes it throw a RuntimeException.
 */
package com.zenbelia.excelwriter;

/**
 * The font of a style or of a run of characters.
 */
public interface Font {

    /**
     * Underline kinds; the value is the FONT record's underline code.
     */
    enum UnderlineStyle {
        /**
         * The codes cannot be the ordinals: SingleAccounting has ordinal 3 but code 0x21, so
         * findByValue(3) throws.
         */
        None(0), Single(1), Double(2), SingleAccounting(0x21), DoubleAccounting(0x22);

        private final int value;

        UnderlineStyle(int value) {
            this.value = value;
        }

        /**
         * This is package-private, so only code in this package reads the record codes.
         */
        int getValue() {
            return value;
        }

        static UnderlineStyle findByValue(int value) {
            for (UnderlineStyle u : values()) {
                if (u.value == value) {
                    return u;
                }
            }
            throw new RuntimeException("Unknown enumerated value: UnderlineStyle" + value);
        }
    }

    /**
     * Superscript or subscript; the value is the FONT record's escapement code.
     */
    enum VerticalPosition {
        Normal(0), Superscript(1), Subscript(2);

        private final int value;

        VerticalPosition(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        /**
         * Here the codes equal the ordinals, 0 to 2, and a code of 3 throws.
         */
        static VerticalPosition findByValue(int value) {
            for (VerticalPosition p : values()) {
                if (p.value == value) {
                    return p;
                }
            }
            throw new RuntimeException("Unknown enumerated value: VerticalPosition" + value);
        }
    }

    boolean getBold();

    void setBold(boolean newValue);

    boolean getItalic();

    void setItalic(boolean newValue);

    boolean getStrikethrough();

    void setStrikethrough(boolean newValue);

    VerticalPosition getScriptStyle();

    void setScriptStyle(VerticalPosition newStyle);

    Color getColor();

    void setColor(Color newColor);

    UnderlineStyle getUnderline();

    void setUnderline(UnderlineStyle newStyle);

    String getName();

    void setName(String newName);

    double getSize();

    void setSize(double newSizeInPts);
}
