/*
 * Checks how CellValueFormatter turns a double serial into text under a format string, and what
 * format text the number format builder produces when given a colour and a negative section. The
 * date checks repeat under several default time zones, so the same serial must give the same local
 * date and time in each.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.TimeZone;
import org.junit.jupiter.api.Test;

/** Date serials and number formats as a cell's value is shown and as styles get their format text. */
class CellValueFormatTest {

    @Test
    void dateSerialsReadAsLocalDateAndTimeInAnyZone() {
        // The default zone is shared by the whole JVM, so it is saved here and put back in the
        // finally block, whatever the assertions do.
        TimeZone saved = TimeZone.getDefault();
        try {
            for (String zone : new String[] {"UTC", "Asia/Tokyo", "America/New_York"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                // The whole part 25569 reads as the first day of 1970, and the .5 fraction adds
                // half a day, giving 12:00; in the next check the .25 fraction gives 06:00.
                assertEquals("1970-01-01 12:00",
                        CellValueFormatter.formatValue(25569.5, Cell.CellValueType.Double, "yyyy-mm-dd hh:mm"), zone);
                assertEquals("2023-03-15 06:00",
                        CellValueFormatter.formatValue(45000.25, Cell.CellValueType.Double, "yyyy-mm-dd hh:mm"), zone);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    void builtNumberFormatsCarryColorAndNegativeSection() {
        NumberFormat formats = new NumberFormatWrapper(new NumberFormatBuilder());
        // The colour argument shows up as the [Red] tag in front of the negative section, after
        // the semicolon.
        assertEquals("#,##0.00;[Red]-#,##0.00", formats.createNumber(2, false, true, true, false, NumberFormat.Color.Red));
        assertEquals("$#,##0.00;($#,##0.00)", formats.createCurrency(2, true, false, true, NumberFormat.Color.None));
        assertEquals("1,234.50", CellValueFormatter.formatValue(1234.5, Cell.CellValueType.Double, "#,##0.00"));
    }

    /** On a 12-hour clock the midnight hour shows as 12. */
    @Test
    void midnightHourShowsAsTwelveBesideAmPm() {
        // One thirty-second of a day is 1440 / 32 = 45 minutes, so the time is 00:45, which the
        // AM/PM clock shows as 12:45 AM.
        assertEquals("12:45 AM", CellValueFormatter.formatValue(25569 + 1 / 32.0, Cell.CellValueType.Double, "h:mm AM/PM"));
    }
}
