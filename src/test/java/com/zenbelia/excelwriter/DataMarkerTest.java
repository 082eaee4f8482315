/*
 * Parses data-marker strings of the form %%=source.column(modifiers) and checks both the parsed
 * parts and the rejection of malformed text.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DataMarkerTest {

    @Test
    void parsesSourceColumnAndModifiers() throws Exception {
        // Modifiers are accepted in mixed case (Optional, UPPERCASE, continue); the second
        // argument, 7, comes back from getStringIndex.
        DataMarker named = new DataMarker("%%=Orders.Amount(Optional, UPPERCASE, continue)", 7);
        assertEquals("Orders", named.getDsnField());
        assertFalse(named.isDsnOrdinal());
        assertEquals("Amount", named.getSrcPositionField());
        assertFalse(named.isOrdinalField());
        assertTrue(named.isOptional() && named.isUppercase() && named.hasContinue());
        assertEquals(7, named.getStringIndex());

        // A # before a number marks an ordinal source or column, kept as given: #2 gives dsnIndex
        // 2 and #3 gives srcPositionIndex 3.
        DataMarker ordinal = new DataMarker("%%=#2.#3", 0);
        assertTrue(ordinal.isDsnOrdinal() && ordinal.isOrdinalField());
        assertEquals(2, ordinal.dsnIndex);
        assertEquals(3, ordinal.srcPositionIndex);

        // no source: the first source is meant; brackets allow SQL names with spaces
        DataMarker bracket = new DataMarker("%%=[Unit Price]", 0);
        assertEquals(1, bracket.dsnIndex);
        assertEquals("Unit Price", bracket.getSrcPositionField());

        // $source alone takes the source's first column
        DataMarker whole = new DataMarker("%%=$Totals(fieldname)", 0);
        assertEquals("Totals", whole.getDsnField());
        assertEquals(1, whole.srcPositionIndex);
        assertTrue(whole.isUseFieldName() && whole.isUnbound());
    }

    @Test
    void rejectsMalformedMarkers() {
        // Each case must throw TraceableError with the whole input quoted in angle brackets:
        // unknown modifier, ordinal 0, unclosed bracket, unclosed modifier list, a source starting
        // with a digit, and text without the %%= prefix.
        for (String text : new String[] {"%%=Orders.Amount(bogus)", "%%=#0", "%%=Orders.[Amount",
                "%%=Orders.Amount(optional", "%%=1st.Amount", "Orders.Amount"}) {
            TraceableError e = assertThrows(TraceableError.class, () -> new DataMarker(text, 0), text);
            assertTrue(e.getMessage().contains("<" + text + ">"), e.getMessage());
        }
    }
}
