/*
 * Declares builders of number format strings, one kind of format per method, each returning the
 * format as text. The color of negative numbers is passed as the Color enum, whose toString gives
 * the bracketed code to place in that text.
 */
package com.zenbelia.excelwriter;

/**
 * Builds number format strings for numbers, currency, accounting, percentages, fractions and
 * scientific notation.
 */
public interface NumberFormat {

    /**
     * Color of negative numbers; its text is the bracketed color code of a format string.
     */
    enum Color {
        /**
         * None has empty text, so appending it to a format string adds no color code.
         */
        None(""), Black("[Black]"), Blue("[Blue]"), Cyan("[Cyan]"), Green("[Green]"),
        Magenta("[Magenta]"), Red("[Red]"), White("[White]"), Yellow("[Yellow]");

        private final String code;

        Color(String code) {
            this.code = code;
        }

        public String toString() {
            return code;
        }
    }

    String createNumber(int numDecimalPlaces, boolean hashTag, boolean thousandsSeparator,
                        boolean negativeSign, boolean parenthesis, Color color);

    String createCurrency(int numDecimalPlaces, boolean dollarSign, boolean negativeSign,
                          boolean parenthesis, Color color);

    /**
     * This overload takes the currency sign, the currency symbol and their placement as arguments,
     * where the other overload has only a dollar-sign flag.
     */
    String createCurrency(int numDecimalPlaces, boolean negativeSign, boolean parenthesis, Color color,
                          String localeCurrencySign, String localeCurrencySymbol,
                          boolean currencySymbolFirst, boolean separatedBySpace);

    String createAccounting(int numDecimalPlaces, boolean dollarSign, Color color);

    String createPercentage(int numDecimalPlaces);

    String createFraction(int numerator);

    String createFraction(int numerator, int denominator);

    String createScientific(int numDecimalPlaces);
}
