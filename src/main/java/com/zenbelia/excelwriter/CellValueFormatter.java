/*
 * Turns a cell value and a spreadsheet-style number format into display text. formatValue first
 * handles the General and text ("@") shortcuts, then parses the format into a FormatPattern and
 * branches on its flags. Digit patterns go through section choice, percent or comma scaling,
 * optional scientific splitting and CellFormatter.formatNumber. Date and time patterns turn a day
 * serial into a Date for CellFormatter.formatDate, and any other pattern yields the chosen
 * section's literal text. exponentOf and formatPlain feed the scientific and decimal paths, and
 * main prints sample results beside the strings they should match.
 */
package com.zenbelia.excelwriter;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.TimeZone;

class CellValueFormatter
{       
    /**
     * Equals 86,400,000 ms; with EXCEL_DATE_OFFSET it maps a day serial to epoch milliseconds,
     * e.g. 25570.0 - 25569 = 1 day = 86,400,000 ms.
     */
    public static final double MILLIS_PER_DAY = 3600 * 24 * 1000;
    /**
     * Subtracted from a serial day number before scaling to milliseconds, so the offset is counted
     * in days; serial 25569.0 is 1 January 1970.
     */
    public static final double EXCEL_DATE_OFFSET = 25569;
    /**
     * Gives plain decimal text with up to 15 fraction digits, no grouping and no trailing zeros,
     * so 1.5 stays "1.5" and 5.0 becomes "5"; separators come from the default locale, as
     * DecimalFormat(String) uses it.
     */
    private static DecimalFormat plainFormat = new DecimalFormat("#.###############");
    
    /**
     * The type picks the branch, so when type is Integer or Double the value must be a Number or
     * the casts below throw; other types that reach the digit, date or literal branches fall
     * through to value.toString().
     */
    public static String formatValue(Object value, Cell.CellValueType type, String format)
    {
        // The match ignores case, so "general" counts too; only numbers get the replacement
        // "0;-0", and other types carry the original format on into FormatPattern.
        if (format.equalsIgnoreCase("General") || format.trim().length() == 0)
        {
            if (type == Cell.CellValueType.Integer|| type == Cell.CellValueType.Double)
            {
                format = "0;-0";
            }
        }
        else if (format.trim().equals("@"))
        {
            // Text format shows the value unchanged, before any pattern parsing.
            return value.toString();
        }

        FormatPattern formatPattern = new FormatPattern(format);

        // Blank cells skip all formatting, whatever the pattern holds.
        if (type == Cell.CellValueType.Blank)
        {
            return value.toString();
        }

        if (formatPattern.hasDigits())
        {
            if (type == Cell.CellValueType.Integer || type == Cell.CellValueType.Double)
            {
                boolean useZeroSection = false;
                double numValue = ((Number) value).doubleValue();
                String section;
                // A condition bracket in section 0 overrides the sign-based choice; otherwise a
                // negative value uses section 1 if present, else section 0 with a '-' prefix.
                // Example: "0;(0)" with -5 picks "(0)" with no minus added, while "0" with -5
                // picks "-0".
                if (formatPattern.hasConditions())
                {
                    section = formatPattern.selectSection(numValue);
                }
                else if (numValue > 0.0)
                {
                    section = formatPattern.getPositiveSection();
                }
                else if (numValue < 0.0)
                {
                    if (formatPattern.hasTwoSections())
                    {
                        section = formatPattern.getNegativeSection();
                    }
                    else
                    {
                        section = "-" + formatPattern.getPositiveSection();
                    }
                }
                else if (formatPattern.hasThreeSections())
                {
                    section = formatPattern.getZeroSection();
                    // Passed on to every formatNumber call below.
                    useZeroSection = true;
                }
                else
                {
                    section = formatPattern.getPositiveSection();
                }

                boolean percent = false;
                int scale = 1;
                // Only a '%' after index 0 turns on percent mode; indexOf gives -1 when there is
                // none, and that section goes through the comma scan.
                int percentLoc = section.indexOf('%');
                String cleanSection;
                if (percentLoc <= 0)
                {
                    // Commas are counted only where the scan reaches them at the start of a run:
                    // at the right end, after literal text, or just left of a '.'. Example:
                    // "0.0,," gives cleanSection "0.0" and scale 1,000,000. Once a non-literal
                    // character starts a run, everything up to the next '.' is copied unchanged,
                    // so grouping commas inside "#,##0" are kept and do not scale.
                    ReverseCharBuffer rightStr = new ReverseCharBuffer();
                    int cur = section.length() - 1;
                    char c = section.charAt(cur);

                    // Scan right to left: trailing ',' scale the value by 1000,
                    // everything else is kept in order
                    scan:
                    while (true)
                    {
                        // Reset at each restart after a '.', so quoting is tracked only within one
                        // run.
                        boolean quoted = false;
                        while (true)
                        {
                            if ((!CellFormatter.isLiteralChar(c) || c == ',') && !quoted)
                            {
                                while (c == ',')
                                {
                                    scale *= 1000;
                                    if (cur - 1 < 0)
                                    {
                                        break scan;
                                    }
                                    c = section.charAt(--cur);
                                }

                                while (c != '.')
                                {
                                    rightStr.prependChar(c);
                                    if (cur - 1 < 0)
                                    {
                                        break scan;
                                    }
                                    c = section.charAt(--cur);
                                }

                                // The '.' itself is kept, and the scan restarts one place to its
                                // left, where commas are checked again.
                                rightStr.prependChar(c);
                                if (cur - 1 < 0)
                                {
                                    break scan;
                                }
                                c = section.charAt(--cur);
                                continue scan;
                            }

                            // Literal characters, and any character while inside double quotes,
                            // are copied without being tested as scaling commas.
                            rightStr.prependChar(c);
                            if (c == '"')
                            {
                                quoted = !quoted;
                            }

                            if (cur - 1 < 0)
                            {
                                break scan;
                            }
                            c = section.charAt(--cur);
                        }
                    }

                    cleanSection = rightStr.toString();
                }
                else
                {
                    percent = true;
                    // keep everything up to and including '%', drop '#' after it
                    StringBuffer cleanSectionBuffer = new StringBuffer();
                    // Example: "0.00%##" becomes "0.00%"; text before '%' is kept as is, including
                    // commas, so no thousands scaling happens in percent mode.
                    cleanSectionBuffer.append(section.substring(0, percentLoc + 1));

                    while (percentLoc + 1 < section.length())
                    {
                        percentLoc++;
                        char c = section.charAt(percentLoc);
                        if (c != '#')
                        {
                            cleanSectionBuffer.append(c);
                        }
                    }
                    cleanSection = cleanSectionBuffer.toString();
                }

                // value could be integer or double
                if (value instanceof Double)
                {
                    // Double values are scaled in floating point: percent multiplies by 100,
                    // otherwise the comma scale divides, e.g. 2500000.0 with scale 1000 becomes
                    // 2500.0.
                    double dValue = (Double) value;
                    if (percent)
                    {
                        dValue *= 100;
                    }
                    else if (scale > 1)
                    {
                        dValue /= scale;
                    }

                    if (formatPattern.hasScientific())
                    {
                        // Example with 123.123 and "0.00E+00": power 2, mantissa 1.23123,
                        // decimalPart "0.00", epart "E", exponentPart "00", so formatNumber gets
                        // "1.23123" and "2". The pattern's own sign character is replaced by '+'
                        // or '-' from the power, and the mantissa keeps the value's sign through
                        // the division.
                        long power = exponentOf(dValue);
                        dValue = dValue / Math.pow(10, power);
                        int ePos = cleanSection.indexOf('E');
                        int signPos = cleanSection.indexOf('+');
                        if (signPos == -1)
                        {
                            signPos = cleanSection.indexOf('-');
                        }
                        String decimalPart;
                        // A backslash escaping the 'E' is left out of decimalPart; the 'E' and any
                        // text up to the sign, such as the space in "E +", go into epart.
                        if (cleanSection.charAt(ePos - 1) == '\\')
                        {
                            decimalPart = cleanSection.substring(0, ePos - 1);
                        }
                        else
                        {
                            decimalPart = cleanSection.substring(0, ePos);
                        }
                        String epart = cleanSection.substring(ePos, signPos);
                        String exponentPart = cleanSection.substring(signPos + 1);
                        return CellFormatter.formatNumber(formatPlain(dValue), decimalPart, useZeroSection)
                                + epart + (power >= 0 ? "+" : "-") + CellFormatter.formatNumber(String.valueOf(power), exponentPart, useZeroSection);
                    }
                    return CellFormatter.formatNumber(formatPlain(dValue), cleanSection, useZeroSection);
                }

                // From here the value is integral: only Integer and Long instances are read into
                // intValue.
                if (percent)
                {
                    long intValue = 0;
                    if (value instanceof Integer)
                    {
                        intValue = ((Integer) value).intValue();
                    }
                    else if (value instanceof Long)
                    {
                        intValue = ((Long) value).intValue();
                    }
                    // Percent stays in long arithmetic: 123456 becomes 12345600, and scientific
                    // mode then finds power 7 and mantissa 1.23456, matching the "0.00 \E +00%"
                    // sample in main.
                    long values = intValue * 100;

                    if (formatPattern.hasScientific())
                    {
                        long power = exponentOf(values);
                        double dValue = values / Math.pow(10, power);
                        int ePos = cleanSection.indexOf('E');
                        int signPos = cleanSection.indexOf('+');
                        if (signPos == -1)
                        {
                            signPos = cleanSection.indexOf('-');
                        }
                        String decimalPart;
                        if (cleanSection.charAt(ePos - 1) == '\\')
                        {
                            decimalPart = cleanSection.substring(0, ePos - 1);
                        }
                        else
                        {
                            decimalPart = cleanSection.substring(0, ePos);
                        }
                        String epart = cleanSection.substring(ePos, signPos);
                        String exponentPart = cleanSection.substring(signPos + 1);
                        return CellFormatter.formatNumber(formatPlain(dValue), decimalPart, useZeroSection)
                                + epart + (power >= 0 ? "+" : "-") + CellFormatter.formatNumber(String.valueOf(power), exponentPart, useZeroSection);
                    }
                    return CellFormatter.formatNumber(String.valueOf(values), cleanSection, useZeroSection);
                }
                else if (scale > 1)
                {
                    long values = 0;
                    if (value instanceof Integer)
                    {
                        values = ((Integer) value).intValue();
                    }
                    else if (value instanceof Long)
                    {
                        values = ((Long) value).intValue();
                    }
                    // Comma scaling divides in double: 1500 with scale 1000 gives 1.5.
                    double dvalues = (double) values / scale;

                    if (formatPattern.hasScientific())
                    {
                        long power = exponentOf(dvalues);
                        double dValue = dvalues / Math.pow(10, power);
                        int ePos = cleanSection.indexOf('E');
                        int signPos = cleanSection.indexOf('+');
                        if (signPos == -1)
                        {
                            signPos = cleanSection.indexOf('-');
                        }
                        String decimalPart;
                        if ((cleanSection.charAt(ePos - 1) == '\\'))
                        {
                            decimalPart = cleanSection.substring(0, ePos - 1);
                        }
                        else
                        {
                            decimalPart = cleanSection.substring(0, ePos);
                        }
                        String epart = cleanSection.substring(ePos, signPos);
                        String exponentPart = cleanSection.substring(signPos + 1);
                        return CellFormatter.formatNumber(formatPlain(dValue), decimalPart, useZeroSection)
                                + epart + (power >= 0 ? "+" : "-") + CellFormatter.formatNumber(String.valueOf(power), exponentPart, useZeroSection);
                    }

                    // A positive remainder means a fraction and goes through formatPlain;
                    // otherwise String.valueOf is used, so 5000 with scale 1000 passes "5.0", and
                    // a negative value such as -1500 also takes this path and passes "-1.5".
                    if (values % scale > 0)
                    {
                        return CellFormatter.formatNumber(formatPlain(dvalues), cleanSection, useZeroSection);
                    }
                    return CellFormatter.formatNumber(String.valueOf(dvalues), cleanSection, useZeroSection);
                }
                else if (formatPattern.hasScientific())
                {
                    // Integer and Long values are both read through Number here.
                    long val = ((Number) value).longValue();
                    double dValue = val;
                    long power = exponentOf(dValue);
                    dValue = dValue / Math.pow(10, power);
                    int ePos = cleanSection.indexOf('E');
                    int signPos = cleanSection.indexOf('+');
                    if (signPos == -1)
                    {
                        signPos = cleanSection.indexOf('-');
                    }
                    String decimalPart;
                    if (cleanSection.charAt(ePos - 1) == '\\')
                    {
                        decimalPart = cleanSection.substring(0, ePos - 1);
                    }
                    else
                    {
                        decimalPart = cleanSection.substring(0, ePos);
                    }
                    String epart = cleanSection.substring(ePos, signPos);
                    String exponentPart = cleanSection.substring(signPos + 1);
                    return CellFormatter.formatNumber(formatPlain(dValue), decimalPart, useZeroSection)
                            + epart + (power >= 0 ? "+" : "-") + CellFormatter.formatNumber(String.valueOf(power), exponentPart, useZeroSection);
                }
                // With no scaling or exponent, the integer's own text goes to formatNumber, e.g.
                // "42" for Integer 42.
                return CellFormatter.formatNumber(value.toString(), cleanSection, useZeroSection);
            }
        }
        else if (formatPattern.hasTimeUnit() || formatPattern.hasMonthOrMinute())
        {
            if (type == Cell.CellValueType.Integer || type == Cell.CellValueType.Double)
            {
                // Example: serial 25569.5 gives 43,200,000 ms, 12:00 UTC on 1 January 1970; in a
                // zone at UTC+2 the 7,200,000 ms offset is subtracted, giving 10:00 UTC, which
                // reads as 12:00 local time.
                double dateDecimal = ((Number) value).doubleValue();
                dateDecimal -= EXCEL_DATE_OFFSET;
                dateDecimal *= MILLIS_PER_DAY;

                // The cast truncates toward zero, dropping any fraction of a millisecond.
                long javaTime = (long) dateDecimal;
                // The serial is a local date and time, and formatDate reads the fields in the
                // default time zone.
                javaTime -= TimeZone.getDefault().getOffset(javaTime);
                // Only the first section is used for dates, whatever the value's sign.
                return CellFormatter.formatDate(new Date(javaTime), formatPattern.getPositiveSection());
            }
        }
        else
        {
            if (type == Cell.CellValueType.Integer || type == Cell.CellValueType.Double)
            {
                // With no digit or date placeholders, the value only picks the section; the
                // returned text comes from that section after stripFormatMarkup, and condition
                // brackets are not tested here.
                boolean useZeroSection = false;
                double numValue = ((Number) value).doubleValue();
                String section;
                if (numValue > 0.0)
                {
                    section = formatPattern.getPositiveSection();
                }
                else if (numValue < 0.0)
                {
                    if (formatPattern.hasTwoSections())
                    {
                        section = formatPattern.getNegativeSection();
                    }
                    else
                    {
                        section = "-" + formatPattern.getPositiveSection();
                    }
                }
                else if (formatPattern.hasThreeSections())
                {
                    section = formatPattern.getZeroSection();
                    useZeroSection = true;
                }
                else
                {
                    section = formatPattern.getPositiveSection();
                }

                return stripFormatMarkup(section);
            }
        }
        // Reached by any type other than Integer and Double once a pattern has been parsed.
        return value.toString();
    }

    /**
     * Gives the largest n in [-15, 18] with |value| >= 10^n, or -16 if there is none; zero
     * comes back as 0.
     */
    private static long exponentOf(double value)
    {
        if (value == 0.0)
        {
            return 0;
        }
        // The sign is dropped; callers emit the exponent sign themselves.
        value = Math.abs(value);
        int exponent = 18;
        // Counts down from 18, so values of 1e18 or more still return 18. Example: 0.000123 fails
        // each n down to -4, where 0.000123 >= 0.0001, so the result is -4.
        while ((exponent >= -15) && !(value >= Math.pow(10, exponent)))
        {
            exponent--;
        }
        return exponent;
    }

    /**
     * Keeps a section's literal text: bracketed text such as a colour or condition is removed,
     * double quotes are dropped while their content is kept, and '_' or '*' are dropped with the
     * character after each. A character that isLiteralChar rejects outside quotes and brackets
     * ends the inner loop and is skipped by the for loop's increment.
     */
    private static String stripFormatMarkup(String section)
    {
        boolean inBracket = false;
        boolean quoted = false;
        
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < section.length(); i++)
        {
            char c = section.charAt(i);
            while (CellFormatter.isLiteralChar(c) || c == '[' || inBracket || quoted)
            {
                // The bracket state is entered on '[', and text is skipped up to and including
                // the next ']'.
                if ((inBracket || c == '[') && ! quoted)
                {
                    inBracket = true;
                    if (i + 1 < section.length())
                    {
                        c = section.charAt(++i);
                        if (c != ']')
                        {
                            continue;
                        }
                        inBracket = false;
                    }
                    // Also reached when '[' is the last character, leaving inBracket set with
                    // nothing left to read.
                    break;
                }
                else
                {
                    // prevChar is read from the raw section, so the character after '_' or '*' is
                    // dropped even when it is a quote, and then it does not toggle quoting.
                    char prevChar = 0;
                    if (i > 0)
                    {
                        prevChar = section.charAt(i - 1);
                    }
                    if (c != '_' && c != '*' && prevChar != '_' && prevChar != '*')
                    {
                        if (c == '"')
                        {
                            quoted = !quoted;
                        }
                        else
                        {
                            result.append(c);
                        }
                    }
                    if (i + 1 < section.length())
                    {
                        c = section.charAt(++i);
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }
        return result.toString();
    }

    private static String formatPlain(double p)
    {
        // Example: 1.23123 gives "1.23123" and 0.00001 gives "0.00001", never exponent notation.
        String result = plainFormat.format(p);
        return result;
    }

    // prints sample results next to the expected output
    public static void main(String[] args)
    {
        Double value = new Double(1.23E2);
        System.out.println(value);
        // Each case prints the expected string first, then formatValue's result, for comparison by
        // eye.
        String v = formatValue(value, Cell.CellValueType.Double, "0.00E+00");
        System.out.println("1.23E+02");
        System.out.println(v);

        v = formatValue(new Double(123.123), Cell.CellValueType.Double, "0.00E+00");
        System.out.println("1.23E+02");
        System.out.println(v);

        v = formatValue(new Double(123.123), Cell.CellValueType.Double, "0.00000E+00");
        System.out.println("1.23123E+02");
        System.out.println(v);

        v = formatValue(new Double(1231.23), Cell.CellValueType.Double, "0.0000000E+00");
        System.out.println("1.2312300E+03");
        System.out.println(v);

        v = formatValue(new Double(1231.23), Cell.CellValueType.Double, "0.0000000");
        System.out.println("1231.2300000");
        System.out.println(v);

        v = formatValue(new Double(0.000123), Cell.CellValueType.Double, "0.00E+00");
        System.out.println("1.23E-04");
        System.out.println(v);

        v = formatValue(new Double(0.000123), Cell.CellValueType.Double, "0.00 E+ 00");
        System.out.println("1.23 E- 04");
        System.out.println(v);

        v = formatValue(new Double(0.000123), Cell.CellValueType.Double, "0.00 \\E +00");
        System.out.println("1.23 E -04");
        System.out.println(v);

        // An Integer value with type Double fails the instanceof Double test, so it takes the
        // integral scientific path.
        v = formatValue(new Integer(123456), Cell.CellValueType.Double, "0.00 \\E +00");
        System.out.println("1.23 E +05");
        System.out.println(v);

        // The same Integer with '%' takes the integral percent path: 12345600, power 7.
        v = formatValue(new Integer(123456), Cell.CellValueType.Double, "0.00 \\E +00%");
        System.out.println("1.23 E +07%");
        System.out.println(v);

        v = formatValue(new Double(123.456), Cell.CellValueType.Double, "0.0000 \\E +000%");
        System.out.println("1.2345 E +004%");
        System.out.println(v);
    }
}
