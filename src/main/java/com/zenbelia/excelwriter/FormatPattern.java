/*
 * Parses a spreadsheet number format into its ';'-separated sections and records, from the first
 * section only, which kinds of placeholders it holds. The constructor splits the pattern and then
 * runs scanFlags, so every has* flag is fixed at construction. formatValue reads those flags to
 * choose between the digit, date and literal paths, then calls selectSection or a section getter
 * for the text to format. isFormatChar keeps state in lastChar between calls, and scanFlags and
 * selectSection share that state.
 */
package com.zenbelia.excelwriter;

import java.util.ArrayList;

class FormatPattern
{
    private String pattern;
    private String[] sections;
    private boolean hasDigits;
    private boolean hasMonthOrMinute;
    private boolean hasTimeUnit;
    private boolean hasConditions;
    private boolean hasScientific;
    private boolean hasFraction;
    private char lastChar = ' ';

    /**
     * Every ';' ends a section, including one inside quotes or brackets. A trailing ';' adds no
     * empty section, while two in a row add an empty one: "0;;0" gives ["0", "", "0"].
     */
    public FormatPattern(String pattern)
    {
        this.pattern = pattern;
        ArrayList sectionList = new ArrayList();
        int curLoc = 0;
        int curLocs = 0;
        while (curLoc < this.pattern.length())
        {
            curLocs = this.pattern.indexOf(';', curLoc);
            String nextFormat;
            if (curLocs == -1)
            {
                nextFormat = this.pattern.substring(curLoc);
            }
            else
            {
                nextFormat = this.pattern.substring(curLoc, curLocs);
            }

            sectionList.add(nextFormat);
            curLoc += nextFormat.length() + 1;
        }
        sections = (String[]) sectionList.toArray(new String[0]);
        scanFlags();
    }

    /**
     * Walks section 0 once: the inner loop skips non-placeholder, bracketed and quoted characters,
     * and the character that stops it decides a flag. After a digit placeholder the rest of the
     * section is only searched for 'E'/'e' (scientific) or '/' (fraction), so date letters after
     * digits set no date flag. 'd' and 'y' stop the skip but set no flag themselves.
     */
    private void scanFlags()
    {
        String section = sections[0];

        outer:
        for (int i = 0; i < section.length(); i++)
        {
            char c = section.charAt(i);
            // Declared per outer step, so a comparison in a bracket counts only for the
            // placeholder reached in that same step; e.g. "[<100]0" sets both hasDigits and
            // hasConditions.
            boolean isConditional = false;
            boolean isInBrackets = false;
            boolean quoted = false;

            while (isFormatChar(c) || isInBrackets || quoted)
            {
                if ((isInBrackets || c == '[') && !quoted)
                {
                    isInBrackets = true;
                    if (i + 1 < section.length())
                    {
                        c = section.charAt(++i);
                    }
                    if (c == ']')
                    {
                        isInBrackets = false;
                    }
                    if (c == '<' || c == '=' || c == '>' || c == '!')
                    {
                        isConditional = true;
                    }
                }
                else
                {
                    if (c == '"')
                    {
                        quoted = !quoted;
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

            // 'm' counts as a time unit when the next placeholder is 's' and as month or minute
            // otherwise: "m:ss" sets hasTimeUnit, "dd/mm" sets hasMonthOrMinute.
            if (c == 'm' || c == 'M')
            {
                if (i + 1 < section.length())
                {
                    c = section.charAt(++i);
                }

                // Reads forward to the next placeholder after 'm', stopping at the end of the
                // section.
                while (isFormatChar(c) && i + 1 < section.length())
                {
                    c = section.charAt(++i);
                }

                if (c == 's' || c == 's')
                {
                    hasTimeUnit = true;
                }
                else
                {
                    hasMonthOrMinute = true;
                }
            }
            else if (c == 'h' || c == 'H' || c == 's' || c == 'S')
            {
                hasTimeUnit = true;
            }
            else if (c == '$' || c == '#' || c == '0' || c == '?' || c == '.')
            {
                hasDigits = true;
                if (isConditional)
                {
                    hasConditions = true;
                }
                // A hit on 'E' or '/' resumes the outer loop at the next character; otherwise the
                // scan runs to the end of the section and the outer loop ends too.
                while (i + 1 < section.length())
                {
                    c = section.charAt(++i);
                    if (c == 'E' || c == 'e')
                    {
                        hasScientific = true;
                        continue outer;
                    }
                    else if (c == '/')
                    {
                        hasFraction = true;
                        continue outer;
                    }
                }
            }
        }
    }

    /**
     * Only the comparison in the first condition bracket of the first section is used, and it picks between
     * sections 0 and 1; e.g. "[<=100]" sends 100 to section 0.
     */
    public String selectSection(double value)
    {
        String conditionals = "";
        String limit = "";
        // Without a recorded condition or a second section, the first section is returned.
        if (!hasConditions || sections.length == 1)
        {
            return sections[0];
        }
        String section = sections[0];
        int i = 0;

        // only the first bracketed condition is read
        scan:
        while (i < section.length())
        {
            char c = section.charAt(i);
            boolean isInBrackets = false;

            // Outside brackets this inner loop stops, and the outer loop moves on to the next
            // character.
            while (isFormatChar(c) || isInBrackets)
            {
                // Inside a bracket, comparison characters collect into conditionals and all others
                // into limit; a bracket without a comparison, such as a colour name, clears limit
                // at its ']' and scanning goes on, so "[Red][>=5]0" reads ">=" and "5".
                if (isInBrackets || c == '[')
                {
                    isInBrackets = true;
                    if (i + 1 < section.length())
                    {
                        c = section.charAt(++i);
                    }
                    if (c == ']')
                    {
                        if (conditionals.length() > 0)
                        {
                            break scan;
                        }
                        limit = "";
                        isInBrackets = false;
                        continue;
                    }

                    if (c == '<' || c == '=' || c == '>' || c == '!')
                    {
                        conditionals += String.valueOf(c);
                    }
                    else
                    {
                        limit += String.valueOf(c);
                    }
                }
                else
                {
                    break;
                }
            }
            i++;
        }

        double limitV = Double.valueOf(limit).doubleValue();
        // With two comparison characters the first decides, so "<=" and ">=" include the limit and
        // "!=" tests inequality; "[>=5]" sends 5 to section 0.
        if (conditionals.length() == 2)
        {
            if (conditionals.charAt(0) == '<')
            {
                if (value <= limitV)
                {
                    return sections[0];
                }
                return sections[1];
            }
            else if (conditionals.charAt(0) == '>')
            {
                if (value >= limitV)
                {
                    return sections[0];
                }
                return sections[1];
            }
            else if (conditionals.charAt(0) == '!')
            {
                if (value != limitV)
                {
                    return sections[0];
                }
                return sections[1];
            }
            else if (conditionals.charAt(0) == '=')
            {
                if (value == limitV)
                {
                    return sections[0];
                }
                return sections[1];
            }
        }
        else
        {
            // A single character is a strict test: "[>1000]" sends 1000 to section 1.
            if (conditionals.charAt(0) == '<')
            {
                if (value < limitV)
                {
                    return sections[0];
                }
                return sections[1];
            }
            else if (conditionals.charAt(0) == '>')
            {
                if (value > limitV)
                {
                    return sections[0];
                }
                return sections[1];
            }
            else if (conditionals.charAt(0) == '=')
            {
                if (value == limitV)
                {
                    return sections[0];
                }
                return sections[1];
            }
        }
        // Reached when the operator matches none of the cases above.
        return sections[0];
    }

    public boolean hasThreeSections()
    {
        return sections.length >= 3;
    }

    /**
     * Also true for three or more sections.
     */
    public boolean hasTwoSections()
    {
        return sections.length >= 2;
    }

    public boolean hasMonthOrMinute()
    {
        return hasMonthOrMinute;
    }

    public boolean hasTimeUnit()
    {
        return hasTimeUnit;
    }

    public boolean hasDigits()
    {
        return hasDigits;
    }

    public boolean hasConditions()
    {
        return hasConditions;
    }

    public boolean hasScientific()
    {
        return hasScientific;
    }

    public boolean hasFraction()
    {
        return hasFraction;
    }

    // true for characters that are not placeholders, and for any character after '_' or '*'
    private boolean isFormatChar(char c)
    {

        // The character after '_' or '*' is always reported as a non-placeholder; because lastChar
        // is a field, this carries over between calls and between scanFlags and selectSection.
        if (lastChar == '_' || lastChar == '*')
        {
            lastChar = c;
            return true;
        }

        lastChar = c;
        if (c == 'm' || c == 'M' || c == 'h' || c == 'H' || c == 's' || c == 'S' || c == 'd' || c == 'D' || c == 'y' || c == 'Y'
                || c == 'e' || c == 'E'
                || c == '#' || c == '$' || c == '0' || c == '?' || c == '.')
        {
            return false;
        }
        return true;
    }

    public String getPositiveSection()
    {
        return sections[0];
    }

    public String getNegativeSection()
    {
        if (sections.length == 1)
        {
            return sections[0];
        }
        return sections[1];
    }

    /**
     * With exactly two sections index 2 does not exist; formatValue calls this only after
     * hasThreeSections.
     */
    public String getZeroSection()
    {
        if (sections.length == 1)
        {
            return sections[0];
        }
        return sections[2];
    }
}
