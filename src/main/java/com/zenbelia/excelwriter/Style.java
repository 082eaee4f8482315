/*
 * Declares what a cell style exposes as getter and setter pairs, plus the enums its alignment and
 * text-direction properties take. HAlign, VAlign and TextDirection each carry an explicit numeric
 * code, readable only inside this package through getValue. Each maps a code back with
 * findByValue, which scans every constant and throws a RuntimeException when none matches. The two
 * insert-behaviour enums carry no code.
 */
package com.zenbelia.excelwriter;

/**
 * How a cell is rendered: font, number format, colors, border, alignment and protection.
 */
public interface Style {

    /**
     * Horizontal alignment; the value is the XF record's 3-bit code.
     */
    enum HAlign {
        General(0), Left(1), Center(2), Right(3), Fill(4), Justify(5), CenterAcrossSelection(6), Distributed(7);

        private final int value;

        HAlign(int value) {
            this.value = value;
        }

        /**
         * Package-private, so the numeric code stays out of the public API while the enum
         * constants themselves are public.
         */
        int getValue() {
            return value;
        }

        /**
         * Linear scan over the eight constants: findByValue(3) returns Right, while 8 or -1
         * throws, with the number appended straight after the enum name, as in "Unknown enumerated
         * value: HAlign8".
         */
        static HAlign findByValue(int value) {
            for (HAlign a : values()) {
                if (a.value == value) {
                    return a;
                }
            }
            throw new RuntimeException("Unknown enumerated value: HAlign" + value);
        }
    }

    /**
     * Vertical alignment; the value is the XF record's 3-bit code.
     */
    enum VAlign {
        Top(0), Center(1), Bottom(2), Justify(3), Distributed(4);

        private final int value;

        VAlign(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        /**
         * Only codes 0 to 4 resolve here, so 5, 6 and 7, which fit in the same three bits, still
         * throw.
         */
        static VAlign findByValue(int value) {
            for (VAlign a : values()) {
                if (a.value == value) {
                    return a;
                }
            }
            throw new RuntimeException("Unknown enumerated value: VAlign" + value);
        }
    }

    /**
     * Reading order; the value is the XF record's 2-bit code.
     */
    enum TextDirection {
        Context(0), LeftToRight(1), RightToLeft(2);

        private final int value;

        TextDirection(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        /**
         * Codes 0 to 2 resolve; 3, the last value a two-bit code can hold, throws.
         */
        static TextDirection findByValue(int value) {
            for (TextDirection d : values()) {
                if (d.value == value) {
                    return d;
                }
            }
            throw new RuntimeException("Unknown enumerated value: TextDirection" + value);
        }
    }

    /**
     * Which neighbouring row an inserted row takes its format from.
     */
    enum RowInsertBehavior {
        /**
         * Unlike the alignment enums these store no code, so only their declaration order tells
         * them apart numerically.
         */
        Ignore, Above, Below
    }

    /**
     * Which neighbouring column an inserted column takes its format from.
     */
    enum ColumnInsertBehavior {
        Ignore, Left, Right
    }

    Font getFont();

    void setFont(Font font);

    String getNumberFormat();

    void setNumberFormat(String format);

    Color getBackgroundColor();

    void setBackgroundColor(Color color);

    Color getForegroundColor();

    void setForegroundColor(Color color);

    Border getBorder();

    boolean getHideFormulas();

    void setHideFormulas(boolean hide);

    HAlign getHorizontalAlignment();

    void setHorizontalAlignment(HAlign halignment);

    VAlign getVerticalAlignment();

    void setVerticalAlignment(VAlign valignment);

    boolean getCellLocked();

    void setCellLocked(boolean locked);

    int getIndentLevel();

    void setIndentLevel(int indentLevel);

    Pattern getPattern();

    void setPattern(Pattern pattern);

    boolean getWrapText();

    void setWrapText(boolean wrapText);

    boolean getShrinkToFit();

    void setShrinkToFit(boolean shrinkToFit);

    int getOrientation();

    void setOrientation(int orientation);

    boolean getJustifyDistributed();

    void setJustifyDistributed(boolean justifyDistributed);

    TextDirection getTextDirection();

    void setTextDirection(TextDirection textDirection);
}
