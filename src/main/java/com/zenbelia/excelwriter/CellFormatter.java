/*
 * Turns raw cell values into display text using spreadsheet-style format patterns. formatNumber
 * splits both the value and the pattern at their first '.', then hands the integer parts to
 * formatDigits and the fraction parts to formatNumberPattern. formatDigits reads the pattern from
 * the right and fills digits from the rightmost end, while formatNumberPattern reads from the left
 * and fills from the leftmost digit. Both first cut the pattern into FormatSection runs of '0' and
 * '#' placeholders with their literal text, then share the value's digits out over those runs.
 * formatDate makes one pass over a date pattern, counting each run of a repeated placeholder
 * letter and writing that clause when a different character appears; all state is local to a call
 * and the static tables are only read.
 */
package com.zenbelia.excelwriter;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Format cell values according to a format specifier.
 */
class CellFormatter {

    /**
     * Indexed directly by Date.getMonth(), which runs 0 to 11, so the order must stay January
     * first.
     */
    private final static String[] monthNames = {
                                                   "January", "February", "March", "April", "May", "June",
                                                   "July", "August", "September", "October", "November",
                                                   "December"
                                               };
    private final static String[] monthAbbrs = {
                                                   "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
                                                   "Oct", "Nov", "Dec"
                                               };

    /**
     * Indexed by Date.getDay(), where 0 is Sunday; dayAbbrs below must keep the same order.
     */
    private final static String[] dayNames = {
                                                 "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
                                                 "Friday", "Saturday"
                                             };
    private final static String[] dayAbbrs = {
                                                 "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
                                             };


    /**
     * Format a number value according to a pattern.
     *
     * @param number Number value to format.
     *
     * @param pattern Pattern to use.
     *
     * @param noDecimal If true, only the integer portion is formatted.
     *
     * @return The formatted number.
     */
    public static String formatNumber(String number,
                                      String pattern,
                                      boolean noDecimal)

    {
        // Determine the integer and fractional portions for the value,
        // and the pattern to format the value against.

        String valueInt;
        String valueFrac;
        // Only the first '.' splits the value, so "1234.5" gives "1234" and "5", and a value
        // without '.' gets an empty fraction.
        int pos = number.indexOf(".");
        if (pos >= 0) {
            valueInt = number.substring(0, pos);
            valueFrac = number.substring(valueInt.length() + 1);
        } else {
            valueInt = number;
            valueFrac = "";
        }
        String patternInt;
        String patternFrac;
        // The pattern is split the same way: "#,##0.00" gives "#,##0" for the integer part and
        // "00" for the fraction part.
        pos = pattern.indexOf(".");
        if (pos >= 0) {
            patternInt = pattern.substring(0, pos);
            patternFrac = pattern.substring(patternInt.length() + 1);
        } else {
            patternInt = pattern;
            patternFrac = "";
        }

        // With noDecimal, both fractions are ignored and formatDigits is called with
        // suppressDecimal set.
        if (noDecimal) {
            return formatDigits(valueInt, patternInt, true);
        } else {
            // Example: "1234.5" with "#,##0.00" gives "1,234" + "." + "50" = "1,234.50". A pattern
            // with no fraction part drops the value's fraction, so "1234.5" with "#,##0" gives
            // "1,234".
            return formatDigits(valueInt, patternInt, false)
                    + (patternFrac.length() > 0
                       ? "." + formatNumberPattern(valueFrac, patternFrac)
                       : "");
        }
    }


    /**
     * Reads the pattern from its end into sections, each holding its '0' and '#' counts and the
     * literal text to its left. It then fills the sections in that order from the rightmost
     * digits, building output by prepending. Example: "5551234" with "000-0000" gives sections (4
     * zeros, "-") and (3 zeros, ""), then "1234", "-" and "555", giving "555-1234".
     */
    private static String formatDigits(String number,
                                       String pattern,
                                       boolean suppressDecimal)
    {

        // An empty pattern returns the value unchanged, sign included.
        if (0 == pattern.length()) {
            return number;
        }

        // Both buffers grow by prepending because the scan runs right to left; suffix collects
        // literals met before a placeholder run in a pass and is appended after all digits.
        ReverseCharBuffer sb = new ReverseCharBuffer();
        ReverseCharBuffer suffix = new ReverseCharBuffer();
        int place = 0;
        // Set by any ',' inside any placeholder run; grouping then applies every three digits
        // across all sections, whatever the comma's position.
        boolean thousands = false;
        Vector sections = new Vector();
        int pos;
        // Shared across sections; becomes true once a '0' is read before any '#' of its run
        // (reading right to left), and picks the padding formula used below.
        boolean leadingZeros = false;

        // The sign is dropped, so the output has a minus only if the pattern text supplies one.
        // The value must be non-empty here, since charAt(0) is read.
        if (number.charAt(0) == '-') {
            number = number.substring(1);
        }

        char ch;
        // Translate string pattern into segments.
        for (pos = pattern.length() - 1; pos >= 0; --pos) {

            // Grab all literals up front
            ch = pattern.charAt(pos);
            // Reset on each pass, so bracket and quote state never carries from one section to the
            // next.
            boolean bracket = false;
            boolean inQuotes = false;
            // While inQuotes is set, even '0' or '#' is taken literally. Example: pattern 0"
            // units" puts " units" into suffix, so "7" formats as "7 units".
            while (isLiteralChar(ch) || inQuotes) {

                char prev = 0;
                if (pos - 1 >= 0) {
                    prev = pattern.charAt(pos - 1);
                }

                // Skip '_' and '*' along with the character they apply to.
                // Also handle quoted text.
                if ((ch != '_') && (ch != '*')
                        && (prev != '_') && (prev != '*')) {
                    if (ch == '"') {
                        inQuotes = (!inQuotes);
                    } else {
                        suffix.prependChar(ch);
                    }
                }

                // At index 0 the scan stops without moving, leaving ch on the pattern's first
                // character.
                if (pos - 1 >= 0) {
                    --pos;
                } else {
                    break;
                }
                ch = pattern.charAt(pos);
            }

            int zeros = 0;
            int hashes = 0;

            // Then scan down the pattern for #/0s and thousands separator
            // symbols.
            while ((ch == '#') || (ch == '0')
                    || (isThousandsSeparator(ch))) {

                // Each '0' reserves a place that is zero-padded if no digit fills it.
                if (ch == '0') {
                    zeros++;
                    if (hashes == 0) {
                        leadingZeros = true;
                    }
                    // no longer first place
                    place = 0;
                } else if (ch == '#') {
                    hashes++;
                    place = 0;
                } else if (ch == ',') {
                    thousands = true;
                }


                if (pos - 1 >= 0) {
                    --pos;
                } else {
                    break;
                }

                ch = pattern.charAt(pos);
            }

            // Add section/replacement.
            if ((zeros > 0) || (hashes > 0)) {
                ReverseCharBuffer text = new ReverseCharBuffer();
                // Literals to the left of the run become this section's text, which is prepended
                // before the section's digits.
                while (isLiteralChar(ch) || bracket || inQuotes) {

                    // Outside quotes, text from ']' back to '[' is skipped and never added to the
                    // section text.
                    if ((bracket || (']' == ch)) && (!inQuotes)) {
                        bracket = true;
                        if (pos - 1 >= 0) {
                            --pos;
                            ch = pattern.charAt(pos);
                        }

                        if (ch == '[') {
                            if (pos - 1 >= 0) {
                                --pos;
                                ch = pattern.charAt(pos);
                            }
                            break;
                        }
                    } else {
                        // Collect the literal text of this section.
                        char prev = 0;
                        if (pos - 1 >= 0) {
                            prev = pattern.charAt(pos - 1);
                        }

                        // Skip '_' and '*' along with the character they apply to.
                        // Also handle quoted text.
                        if ((ch != '_') && (ch != '*')
                                && (prev != '_') && (prev != '*')) {
                            if (ch == '"') {
                                inQuotes = (!inQuotes);
                            } else {
                                text.prependChar(ch);
                            }
                        }

                        if (pos - 1 >= 0) {
                            --pos;
                            ch = pattern.charAt(pos);

                            // Stepping forward again when a placeholder follows means the outer
                            // loop's decrement lands on that placeholder, so it starts a new
                            // section instead of being lost.
                            if (((ch == '#') || (ch == '0')
                                    || (isThousandsSeparator(ch))) && (!inQuotes)) {
                                ++pos;
                            }
                        } else {
                            break;
                        }
                    }
                }


                // Sections are stored rightmost first, which is the order the digits are filled
                // in.
                sections.addElement(new FormatSection(zeros, hashes,
                                                      text.toString()));
            }
        }

        // workingDigits counts digits not yet used, taken from the right; placeIndex is one more
        // than the digits written since the last comma.
        char[] digits = number.toCharArray();
        int workingDigits = digits.length;
        int placeIndex = 1;

        // Format value to specification.  Reserved '0' placeholders that
        // are not filled by digits are zero-padded.
        for (Iterator sectionIter = sections.iterator();
                sectionIter.hasNext();) {
            FormatSection section = (FormatSection) sectionIter.next();
            // A section that is not the last, and has fewer places than the remaining digits,
            // takes exactly its place count. Any other section takes all remaining digits, so the
            // value is never cut off on the left.
            if ((section.zeroDigits + section.hashDigits < workingDigits)
                    && sectionIter.hasNext()) {
                // More to process after this, so just reserve the digits.
                int start = workingDigits - (section.zeroDigits + section.hashDigits);
                for (int p = start + section.zeroDigits + section.hashDigits - 1;
                        p >= start;
                        --p) {

                    // A comma goes in when placeIndex reaches 4, that is, before every fourth
                    // digit counted from the right; "1234" becomes "1,234".
                    if ((thousands) && (placeIndex % 4 == 0)) {
                        sb.prependChar(',');
                        placeIndex = 1;
                    }
                    ++placeIndex;
                    sb.prependChar(digits[p]);
                }
                sb.prepend(section.text);

                workingDigits -= (section.zeroDigits + section.hashDigits);
            } else {
                // With suppressDecimal, this last section copies none of its digits; only earlier
                // sections' digits, padding and text are written.
                if (!suppressDecimal) {
                    // Then at end, so copy the remaining digits.
                    for (int p = workingDigits - 1; p >= 0; --p) {
                        if ((thousands) && (placeIndex % 4 == 0)) {
                            sb.prependChar(',');
                            placeIndex = 1;
                        }
                        ++placeIndex;
                        sb.prependChar(digits[p]);
                    }
                }
                int filledZeros = 0;
                // Padding is skipped only when the section has no '0' and the value is exactly
                // "0". In that case the buffer is cleared, so "0" with pattern "#" yields just
                // section text and suffix.
                if ((section.zeroDigits != 0)
                        || (!((digits.length == 1) && (digits[0] == '0')))) {
                    int zeros;
                    // If no leading zero was seen, for example with pattern "0#", zeros =
                    // zeroDigits - max(0, workingDigits - hashDigits), so "5" gives 1 - 0 = 1 and
                    // the result is "05". Otherwise zeros = zeroDigits - workingDigits, so "7"
                    // with "000" gives 2 and the result is "007". Negative counts add nothing.
                    if ((!leadingZeros)
                            && ((digits.length != 1) || (digits[0] != '0'))) {
                        zeros = section.zeroDigits
                                - Math.max(0, workingDigits
                                           - section.hashDigits);
                    } else {
                        zeros = section.zeroDigits - workingDigits;
                    }
                    while (zeros-- > 0) {
                        if ((thousands) && (placeIndex % 4 == 0)) {
                            sb.prependChar(',');
                            placeIndex = 1;
                        }
                        ++placeIndex;
                        sb.prependChar('0');
                        ++filledZeros;
                    }
                } else {
                    sb.clear();
                }
                // Later sections then get no digits and pad fully: "12" with "000-0000" gives
                // "-0012" from the first section and "000" from the second, so the result is
                // "000-0012".
                workingDigits = 0;
                sb.prepend(section.text);
            }
        }
        return sb.toString() + suffix.toString();
    }


    /**
     * Format a number value according to a pattern.
     *
     * @param number Number value to format.
     *
     * @param pattern Pattern to use.
     *
     * @return The formatted number.
     */
    private static String formatNumberPattern(String number, String pattern)

    {
        // Parses the fraction pattern left to right and fills sections from the leftmost digit.
        // Extra digits are cut off, not rounded ("5678" with "00" gives "56"), and short values
        // are padded on the right ("5" with "00" gives "50").
        StringBuffer result = new StringBuffer();
        StringBuffer suffix = new StringBuffer();

        // The pattern must be non-empty; formatNumber only calls this when the fraction pattern
        // has length above zero.
        char ch = pattern.charAt( 0 );
        int pos = 0;
        Vector sections = new Vector();
        String num = number;
        boolean leadingZeros = false;

        // Translate string pattern into segments.
        for (pos = 0; pos < pattern.length(); ++pos) {
            ch = pattern.charAt(pos);

            // Grab all literals up front
            boolean bracket = false;
            boolean inQuotes = false;
            // Leading literals go straight into result, so they come before every digit; the
            // quote, '_' and '*' rules match the integer parser.
            while ((isLiteralChar(ch)) || (inQuotes)) {

                char prev = 0;
                if (pos - 1 >= 0) {
                    // Reads the character before the current one, if there is one.
                    prev = pattern.charAt(pos - 1);
                }

                // Skip '_' and '*' along with the character they apply to.
                // Also handle quoted text.
                if ((ch != '_') && (ch != '*')
                        && (prev != '_') && (prev != '*')) {
                    if (ch == '"') {
                        inQuotes = (!inQuotes);
                    } else {
                        result.append(ch);
                    }
                }

                // At the last character the scan stops without moving, so ch stays on it.
                if (pos + 1 < pattern.length()) {
                    ++pos;
                    ch = pattern.charAt(pos);
                } else {
                    break;
                }
            }

            int zeros = 0;
            int hashes = 0;

            // Then scan the pattern for #/0s and thousands separator
            // symbols.
            while ((ch == '#') || (ch == '0')
                    || (isThousandsSeparator(ch))) {

                // Here leadingZeros means a '0' was read before any '#' from the left, as in "00#"
                // but not in "#00".
                if (ch == '0') {
                    zeros++;
                    if (hashes == 0) {
                        leadingZeros = true;
                    }
                } else if (ch == '#') {
                    hashes++;
                } else if (ch == ',') {
                    boolean thousands = true;
                }


                if (pos + 1 < pattern.length()) {
                    ++pos;
                    ch = pattern.charAt(pos);
                } else {
                    break;
                }
            }

            // Add section/replacement.
            StringBuffer text = new StringBuffer();
            // Literals after the run become this section's text, which is appended after its
            // digits.
            while (isLiteralChar(ch) || bracket || inQuotes) {

                if ((bracket || (']' == ch)) && (!inQuotes)) {
                    bracket = true;
                    if (pos + 1 < pattern.length()) {
                        ++pos;
                        ch = pattern.charAt(pos);
                    }

                    if (ch == '[') {
                        if (pos + 1 < pattern.length()) {
                            ++pos;
                            ch = pattern.charAt(pos);
                        }
                        break;
                    }
                } else {
                    // Collect the literal text of this section.
                    char prev = 0;
                    if (pos - 1 >= 0) {
                        prev = pattern.charAt(pos - 1);
                    }

                    // Skip '_' and '*' along with the character they apply to.
                    // Also handle quoted text.
                    if ((ch != '_') && (ch != '*')
                            && (prev != '_') && (prev != '*')) {
                        if (ch == '"') {
                            inQuotes = (!inQuotes);
                        } else {
                            text.append(ch);
                        }
                    }

                    if (pos + 1 < pattern.length()) {
                        ++pos;
                        ch = pattern.charAt(pos);

                        // Stepping back lets the outer loop's increment land on the placeholder,
                        // which then starts the next section.
                        if ((ch == '#') || (ch == '0')) {
                            --pos;
                        }
                    } else {
                        break;
                    }
                }
            }

            if ((zeros == 0) && (hashes == 0)) {
                // No placeholders, so only the literal text is returned.
                return result.toString();
            }
            // Sections are stored leftmost first, matching the order digits are taken.
            sections.addElement(new FormatSection(zeros, hashes, text.toString()));
        }

        char[] workingDigits = num.toCharArray();
        int remainingDigits = workingDigits.length;
        int digIndex = 0;

        // Format value to specification.
        for (Iterator sectionIter = sections.iterator();
                sectionIter.hasNext();) {
            FormatSection section = (FormatSection) sectionIter.next();
            // Non-last sections take exactly their place count: "12345" with "00 000" gives "12",
            // " ", then "345", so the result is "12 345".
            if ((section.zeroDigits + section.hashDigits < remainingDigits)
                    && sectionIter.hasNext()) {
                // More to process after this, so just reserve the digits.

                int start = digIndex;
                for (int j = start; j < start + (section.zeroDigits + section.hashDigits); ++j) {
                    result.append(workingDigits[j]);
                }
                result.append(section.text);

                remainingDigits -= (section.zeroDigits + section.hashDigits);
                digIndex += (section.zeroDigits + section.hashDigits);
            } else {
                // Digits are copied only if the section has a '0' or the value is above zero, so
                // "0" with "##" gives "". Without a '0', the value must parse as a long, or
                // Long.parseLong throws NumberFormatException.
                if ((section.zeroDigits > 0)
                        || ((num.length() > 0)
                        && (Long.parseLong(num) > 0))) {
                    // Then at end, so copy the remaining digits.
                    int start = digIndex;
                    int lim = Math.min(
                                       section.zeroDigits + section.hashDigits,
                                       remainingDigits);
                    for (int j = start;
                            j < start + lim;
                            ++j) {
                        result.append(workingDigits[j]);
                    }
                }

                // Right-hand padding is zeroDigits, less the remaining digits only when
                // leadingZeros is set. With value "5", "00#" adds one zero ("50") and "#00" adds
                // two ("500").
                if (section.zeroDigits > remainingDigits) {
                    int zeros = section.zeroDigits;
                    if (leadingZeros) {
                        zeros -= remainingDigits;
                    }
                    while ((zeros--) > 0) {
                        result.append('0');
                    }
                }
                // Any later section gets no digits and pads all of its '0' places.
                remainingDigits = 0;
                // A section's text containing '-' is dropped when the section has no '0' places.
                if ((section.text.indexOf("-") == -1)
                        || (section.zeroDigits > 0)) {
                    result.append(section.text);
                }
            }
        }

        result.append(suffix.toString());

        return result.toString();
    }


    /**
     * Format a date/time value according to a pattern.
     *
     * @param dateTime Date/time value to format.
     *
     * @param pattern Pattern to use.
     *
     * @return The formatted date/time value.
     */
    public static String formatDate(Date dateTime, String pattern)
    {
        // Output is built in one pass; the start and length of the hour clause are recorded so a
        // later AM/PM can rewrite it in place.
        StringBuffer result = new StringBuffer();

        // Unread pattern char indicator
        char existingCh = (char) 0;

        // Pattern character count for slightly ambiguous
        // patterns
        int charCount = 0;
        boolean scanningTime = false;

        // Presence of hh clause overloads minutes
        boolean includeHour = false;

        // Once set, later bracketed clauses are skipped with no output, so only the first elapsed
        // value is written.
        boolean timeElapsed = false;
        // A value of -1 means no hour clause has been written yet; hourLen is how many characters
        // that clause wrote.
        int hourPos = -1;
        int hourLen = -1;
        boolean hourPadded = false;

        // The terminator flushes the last pending clause.
        pattern += "\0";

        // Translate string pattern into segments.
        for (int pos = 0; pos < pattern.length(); ++pos) {
            char ch = pattern.charAt(pos);

            // Grab all literals up front
            while ((ch != ((char) 0))
                    && ((charCount == 0) && (isLiteralChar(ch))
                    && (ch != '['))) {

                // Literals are copied only while no clause is pending (charCount is 0), and '[' is
                // held back for the switch. An 'a' or 'A' is not copied; it is read only as the
                // possible start of AM/PM.
                if ((ch != 'a') && (ch != 'A')) {
                    result.append(ch);
                } else if (pos > 0) {
                    // Looks ahead for the rest of "AM/PM"; the m and p letters match in either
                    // case.
                    char peekedCh1 = pattern.charAt(pos + 1);
                    char peekedCh2 = pattern.charAt(pos + 2);
                    char peekedCh3 = pattern.charAt(pos + 3);
                    char peekedCh4 = pattern.charAt(pos + 4);

                    // Detect and format the AM/PM suffix.
                    if (((peekedCh1 == 'm') || (peekedCh1 == 'M'))
                            && (peekedCh2 == '/')
                            && ((peekedCh3 == 'p') || (peekedCh3 == 'P'))
                            && ((peekedCh4 == 'm') || (peekedCh4 == 'M'))) {
                        int hr = dateTime.getHours();
                        String hrPrefix = "";
                        // When an hour clause was written earlier, it is rewritten in 12-hour form
                        // in place. Example: 15:00 with "hh" becomes "03", and hour 0 becomes 12.
                        if (hourPos > -1) {
                            if (hr > 12) {
                                hr -= 12;
                            } else if (hr == 0) {
                                hr = 12;
                            }

                            if (hourPadded) {
                                if (hr < 10) {
                                    hrPrefix = "0";
                                }
                            }

                            String hrVal =
                                           hrPrefix + String.valueOf(hr);

                            // Pull out the old hour value and reinitialize
                            // the buffer with it.
                            String current = result.toString();
                            result = new StringBuffer();
                            result.append(current.substring(0, hourPos));
                            result.append(hrVal);
                            // Example: "h:mm AM/PM" at 21:05 first writes "21", two characters at
                            // position 0; they are replaced by "9", giving "9:05 PM".
                            result.append(current.substring(hourPos + hourLen));
                        }
                        // The marker is chosen from the unchanged 24-hour value: hours 0 to 11
                        // give AM.
                        if (dateTime.getHours() < 12) {
                            result.append("AM");
                        } else {
                            result.append("PM");
                        }
                        // Skips the five characters of "AM/PM" so none of them is read as a
                        // placeholder.
                        pos += 5;
                        ch = pattern.charAt(pos);
                        existingCh = (char) 0;
                        continue;
                    }
                }

                if (pos + 1 < pattern.length()) {
                    ++pos;
                    ch = pattern.charAt(pos);
                } else {
                    break;
                }
            }

            // If the character changed, then begin processing.
            boolean justChanged = false;

            // existingCh is the letter being counted. When a different character arrives, the
            // pending clause is written with ch set back to that letter, and pos steps back so the
            // new character is read again. Example: in "dd/", the '/' makes "dd" be written as a
            // two-digit day, then '/' is read again and copied. The comparison is case-sensitive,
            // so "yY" forms two clauses.
            if (existingCh != (char) 0) {
                if (existingCh != ch) {
                    justChanged = true;
                    ch = existingCh;
                    --pos;
                } else {
                    existingCh = ch;
                }
            }

            if (!justChanged) {
                existingCh = ch;
            }

            // Each case either counts one more repeat or, when justChanged, writes its clause by
            // charCount and clears the clause state.
            switch (ch) {
            case 'd':
            case 'D':
                if (justChanged) {
                    // "dddd" or longer gives the full day name, "ddd" the short one, "dd" a
                    // zero-padded day of the month, and "d" the plain day.
                    if (charCount >= 4) {
                        result.append(dayNames[ dateTime.getDay() ]);
                    } else if (charCount == 3) {
                        result.append(dayAbbrs[ dateTime.getDay() ]);
                    } else if (charCount == 2) {
                        if (dateTime.getDate() < 10) {
                            result.append("0");
                        }
                        result.append(dateTime.getDate());
                    } else if (charCount == 1) {
                        result.append(dateTime.getDate());
                    }
                    existingCh = (char) 0;
                    charCount = 0;

                } else {
                    charCount++;
                }
                break;

            case 'M':
            case 'm':
                // Minutes and months share this clause, so it may be
                // ambiguous until all characters are in.

                if (justChanged) {
                    boolean month = false;

                    // Three or more m's are always a month. For one or two before any hour clause,
                    // the look-ahead starts at the character that ended the clause and stops at
                    // the next s, S, m or M: "mm:ss" gives minutes, while "mm/dd/yy" finds none
                    // and gives a month. Once includeHour is set, the clause is minutes.
                    if (charCount > 2) {
                        // Then this is really a month.
                        month = true;
                    } else {
                        // Then this may be a month or time value.
                        if (!includeHour) {
                            // Scan ahead for a seconds clause.

                            // Save current position.
                            int base = pos;
                            ++pos;
                            ch = pattern.charAt(pos);
                            while ((ch != 'S')
                                    && (ch != 's') && (ch != 'm')
                                    && (ch != 'M') && (pos + 1 < pattern.length())) {
                                ++pos;
                                ch = pattern.charAt(pos);
                            }
                            // Restoring pos means the look-ahead consumes no characters.
                            pos = base;

                            if ((ch == 's') || (ch == 'S')) {
                                month = false;
                            } else {
                                month = true;
                            }
                        } else {
                            // Then the hh clause already indicates that this
                            // is minutes.
                            month = !includeHour;
                        }
                    }

                    if (month) {
                        // A month also sets includeHour, so a later one- or two-letter m clause is
                        // read as minutes.
                        includeHour = true;
                        // Five m's give the initial letter, four or six or more the full name,
                        // three the abbreviation, two a zero-padded 01 to 12, and one the plain
                        // number.
                        if (charCount == 5) {
                            result.append(monthNames[ dateTime.getMonth() ].substring(0, 1));
                        } else if (charCount >= 4) {
                            result.append(monthNames[ dateTime.getMonth() ]);
                        } else if (charCount == 3) {
                            result.append(monthAbbrs[ dateTime.getMonth() ]);
                        } else if (charCount == 2) {
                            int val = dateTime.getMonth() + 1;
                            result.append(((10 > val)
                                    ? "0"
                                    : "") + val);
                        } else if (charCount == 1) {
                            result.append(1 + dateTime.getMonth());
                        }
                    } else {
                        if (charCount > 2) {
                            includeHour = false;
                            break;
                        } else {
                            int val = dateTime.getMinutes();
                            if (charCount == 2) {
                                if (val < 10) {
                                    result.append('0');
                                }
                            }
                            String minStr = String.valueOf(val);
                            result.append(minStr);
                        }
                    }

                    existingCh = (char) 0;
                    charCount = 0;

                } else {
                    charCount++;
                }
                break;

            case 'H':
            case 'h':
                if (justChanged) {
                    includeHour = true;
                    // The hour is written in 24-hour form; hourLen stays 2 unless a single-letter
                    // clause wrote one digit, which sets the splice length used for AM/PM.
                    int val = dateTime.getHours();
                    // Save the hour positioning for later replacement if
                    // 'AM/PM' is part of this date/time pattern.
                    hourPos = result.length();
                    hourLen = 2;
                    hourPadded = (charCount >= 2);

                    if (charCount >= 2) {
                        if (10 > val) {
                            result.append('0');
                        }
                        result.append(val);
                    } else {
                        if (10 > val) {
                            hourLen = 1;
                        }
                        result.append(val);
                    }
                    existingCh = (char) 0;
                    charCount = 0;

                } else {
                    charCount++;
                }
                break;

            case 'S':
            case 's':
                if (justChanged) {
                    // "ss" pads seconds below 10 with a zero; "s" writes them plain.
                    int val = dateTime.getSeconds();
                    if (charCount >= 2) {
                        if (10 > val) {
                            result.append('0');
                        }

                        result.append(val);
                    } else {
                        result.append(val);
                    }
                    existingCh = (char) 0;
                    charCount = 0;

                } else {
                    charCount++;
                }
                break;

            case 'Y':
            case 'y':
                if (justChanged) {
                    // Three or more y's give the four-digit year. One or two give the last two
                    // digits padded, so 2005 gives 5, written as "05".
                    if (charCount > 2) {
                        result.append(dateTime.getYear() + 1900);
                    } else {
                        int val = (dateTime.getYear() + 1900)
                                % 100;
                        result.append(((9 < val)
                                ? ""
                                : "0") + val);
                    }
                    existingCh = (char) 0;
                    charCount = 0;

                } else {
                    charCount++;
                }
                break;

            case 'E':
            case 'e':
                if (justChanged) {
                    // Any run of e or E writes the full year.
                    result.append(dateTime.getYear() + 1900);
                    existingCh = (char) 0;
                    charCount = 0;
                } else {
                    charCount++;
                }
                break;

            case '[':
                if (!timeElapsed) {
                    // The character after '[' picks the unit. The value is getTime() in days plus
                    // the fixed offset in the code, scaled to hours, minutes or seconds and
                    // truncated by the long cast. Any other unit skips to ']' and writes nothing.
                    ++pos;
                    char unit = pattern.charAt(pos);
                    long val;
                    // Elapsed time from the serial date value in days.
                    if ((unit == 'h') || (unit == 'H')) {
                        val = (long) (((dateTime.getTime()
                                        / (1000 * 60 * 60 * 24D))
                                       + 25568.791666666664)
                                      * 24);
                        timeElapsed = true;
                    } else if ((unit == 'm') || (unit == 'M')) {

                        val = (long) (((dateTime.getTime()
                                        / (1000 * 60 * 60 * 24D))
                                       + 25568.791666666664)
                                      * 24 * 60);
                        timeElapsed = true;
                    } else if ((unit == 's') || (unit == 'S')) {

                        val = (long) (((dateTime.getTime()
                                        / (1000 * 60 * 60 * 24D))
                                       + 25568.791666666664)
                                      * 24 * 60 * 60);
                        timeElapsed = true;
                    } else {
                        timeElapsed = false;
                        while ((ch != ']') && (pos + 1 < pattern.length())) {
                            ++pos;
                            ch = pattern.charAt(pos);
                        }
                        existingCh = (char) 0;
                        break;
                    }
                    // After an elapsed clause, a later one- or two-letter m clause is read as
                    // minutes.
                    includeHour = true;
                    result.append(val);
                }
                // ch still holds '[', so this advances past the unit to the closing ']' or the end
                // of the pattern.
                while ((ch != ']') && (pos + 1 < pattern.length())) {
                    ++pos;
                    ch = pattern.charAt(pos);
                }
                existingCh = (char) 0;
                break;

            default:
                break;
            }
        }

        return result.toString();
    }


    /**
     * Whether the character is literal text rather than a date, time or
     * number placeholder.
     */
    public static boolean isLiteralChar(char ch)
    {
        // Anything that is not a date, time or number placeholder counts as literal, including
        // ',', '[', ']' and letters such as 'a'; the number parsers test ',' themselves before
        // treating it as text.
        return ((ch != 'm') && (ch != 'M') && (ch != 'h')
                && (ch != 'H') && (ch != 's') && (ch != 'S')
                && (ch != 'd') && (ch != 'D') && (ch != 'y')
                && (ch != 'Y') && (ch != 'e') && (ch != 'E')
                && (ch != '#') && (ch != '0') && (ch != '?')
                && (!isDecimalPoint(ch)));
    }


    /**
     * "Is Thousands Separator" Does the specified character represent
     * a comma used to separate thousands in a number format pattern.
     *
     * @param ch The symbol to assess.
     *
     * @return <CODE>true</CODE> if the specified symbol is a thousands
     * separator/comma.
     */
    private static boolean isThousandsSeparator(char ch)
    {
        // Only ',' qualifies; other grouping symbols are treated as literal text.
        return ((ch == ','));
    }


    /**
     * "Is Decimal Point" Does the specified character represent the
     * symbol used as the decimal separator in a number ('.').
     */
    private static boolean isDecimalPoint(char ch)
    {
        // Only '.' qualifies, which is also the character formatNumber splits on.
        return ch == '.';
    }
}
