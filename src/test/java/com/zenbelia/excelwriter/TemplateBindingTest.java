/*
 * Binds five kinds of data source into one DataSourceBindings and checks three things. Markers
 * find each source by name, by position (#n), or, for one-column sources, by $name, and the found
 * reader returns typed values, column type codes and column names. Each source sits on its first
 * row until isNull is called; isNull returns true when the source has moved to a further row and
 * false once no further row is allowed, by its data or by the holder's row limit. A separate test
 * rejects bindings that clash by name, by an empty name, or by reusing one ResultSet.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/**
 * Data sources bound the way ExcelTemplate binds them (a ResultSet, an Object[][] with column
 * names, a column, a row and a single cell), resolved and read through data markers.
 */
class TemplateBindingTest {

    /** ExcelTemplate.ALL_ROWS: the row limit of a full export. */
    private static final int ALL_ROWS = 0x10000;

    /**
     * Creates and fills the table, so it can be called only once per connection; each test opens
     * its own named in-memory H2 database to keep tables apart. The returned result set lists ids
     * 1 to 3 in order, so its first row is id 1.
     */
    static ResultSet orders(Connection c) throws Exception {
        c.createStatement().execute("create table orders(id int, customer varchar(20), placed date)");
        PreparedStatement ps = c.prepareStatement("insert into orders values (?, ?, ?)");
        Object[][] rows = {{1, "Ann", "2024-01-15"}, {2, "Bob", "2024-01-16"}, {3, "Cy", "2024-01-17"}};
        for (Object[] row : rows) {
            ps.setInt(1, (Integer) row[0]);
            ps.setString(2, (String) row[1]);
            ps.setDate(3, java.sql.Date.valueOf((String) row[2]));
            ps.executeUpdate();
        }
        return c.createStatement().executeQuery("select id, customer, placed from orders order by id");
    }

    private static DataMarker m(String text) throws Exception {
        return new DataMarker(text, 0);
    }

    @Test
    void bindsEachKindOfSourceAndReadsItsValues() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:bind")) {
            DataSourceBindings sources = new DataSourceBindings();
            // The ResultSetDataSource is bound directly, without a DataSourceHolder, and
            // findSource hands back that same object.
            ResultSetDataSource db = new ResultSetDataSource("Orders", orders(c), ALL_ROWS);
            sources.addSource(db);
            // The first inner array reads back under Name and the second under Qty, so here each
            // inner array is one column and the first row is pen, 3.
            sources.addSource(new DataSourceHolder("Items", new ImportSource(new ArrayDataSource(
                    new Object[][] {{"pen", "ink"}, {3, 4}}, false), new String[] {"Name", "Qty"}),
                    ALL_ROWS));
            sources.addSource(new DataSourceHolder("Col", new ObjectArrayColumnSource(new Object[] {"x", "y"}),
                    ALL_ROWS));
            sources.addSource(new DataSourceHolder("Row", new RowDataSource(new Object[] {"r1", 2.5},
                    new String[] {"A", "B"}), 1));
            sources.addSource(new DataSourceHolder("Cell", new SingleColumnTable("only"), ALL_ROWS));

            // #1.#2 names the first bound source and its second column by position.
            assertSame(db, sources.findSource(m("%%=#1.#2")));
            assertEquals(Integer.valueOf(1), db.readInteger(m("%%=Orders.id")));
            assertEquals("Ann", db.readText(m("%%=Orders.customer")));
            // readRawInt gives the java.sql.Types code of the column, not a cell value.
            assertEquals(Types.DATE, db.readRawInt(m("%%=Orders.placed")));
            assertEquals(java.sql.Date.valueOf("2024-01-15"), db.readDate(m("%%=Orders.placed")));
            // H2 stores unquoted identifiers in upper case, so the second column's name comes back
            // as CUSTOMER although the query wrote it in lower case.
            assertEquals("CUSTOMER", db.readString(m("%%=#1.#2")));

            ValueReader items = sources.findSource(m("%%=Items.Qty"));
            assertEquals(Types.INTEGER, items.readRawInt(m("%%=Items.Qty")));
            assertEquals(Integer.valueOf(3), items.readInteger(m("%%=Items.Qty")));
            assertEquals("pen", items.readText(m("%%=Items.Name")));
            // Here the column name is the one given with the array, in its own case.
            assertEquals("Qty", items.readString(m("%%=#2.#2")));

            // A one-column source is addressed as $name, with no column part.
            assertEquals("x", sources.findSource(m("%%=$Col")).readText(m("%%=$Col")));
            ValueReader row = sources.findSource(m("%%=Row.B"));
            assertEquals(Types.DOUBLE, row.readRawInt(m("%%=Row.B")));
            assertEquals(Double.valueOf(2.5), row.readDouble(m("%%=Row.B")));
            assertEquals("only", sources.findSource(m("%%=$Cell")).readText(m("%%=$Cell")));

            // isNull returns true because the source moved to its second row, which the next read
            // shows.
            assertTrue(db.isNull());
            assertEquals("Bob", db.readText(m("%%=Orders.customer")));

            // markers naming no bound source resolve to nothing
            assertNull(sources.findSource(m("%%=Missing.Col")));
            // Only five sources are bound, so a ninth by position finds nothing either.
            assertNull(sources.findSource(m("%%=#9.#1")));
        }
    }

    /** A marker row is written once, then again each time its source moves to another row. */
    private static int generatedRows(ValueReader source) throws Exception {
        // The marker row is written once before any move, so the count starts at one and an empty
        // source still yields one row.
        int rows = 1;
        while (source.isNull()) {
            rows++;
        }
        return rows;
    }

    @Test
    void sourceMovesOnePerGeneratedRowUpToItsLimit() throws Exception {
        Object[] column = {"a", "b", "c"};
        assertEquals(3, generatedRows(new DataSourceHolder("S", new ObjectArrayColumnSource(column), 100)));
        // The limit of 2 stops the column after two rows although it holds three.
        assertEquals(2, generatedRows(new DataSourceHolder("S", new ObjectArrayColumnSource(column), 2)));
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:rows")) {
            assertEquals(3, generatedRows(new ResultSetDataSource("S", orders(c), ALL_ROWS)));
            // The query matches no rows, yet the marker row is still counted once.
            assertEquals(1, generatedRows(new ResultSetDataSource("S",
                    c.createStatement().executeQuery("select * from orders where id > 9"), ALL_ROWS)));
        }
    }

    @Test
    void rejectsClashingBindings() throws Exception {
        DataSourceBindings sources = new DataSourceBindings();
        sources.addSource(new DataSourceHolder("A", new ObjectArrayColumnSource(new Object[] {1, 2}), 10));
        // A second source under the name A is refused even though it is of another kind.
        ExcelException clash = assertThrows(ExcelException.class, () -> sources.addSource(
                new DataSourceHolder("A", new RowDataSource(new Object[] {1}, new String[] {"x"}), 1)));
        assertTrue(clash.getMessage().contains("unique"));
        ExcelException nameless = assertThrows(ExcelException.class, () -> sources.addSource(
                new DataSourceHolder("", new SingleColumnTable("v"), 1)));
        assertTrue(nameless.getMessage().contains("nameless"));

        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:twice")) {
            ResultSet rs = orders(c);
            // The bindings still accept a new name after the failed adds; binding the same
            // ResultSet again under C is then refused, so one result set can back only one
            // binding.
            sources.addSource(new ResultSetDataSource("B", rs, 10));
            ExcelException twice = assertThrows(ExcelException.class,
                    () -> sources.addSource(new ResultSetDataSource("C", rs, 10)));
            assertTrue(twice.getMessage().contains("already added"));
        }
    }
}
