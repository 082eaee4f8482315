/*
 * Keeps the datasources bound to a workbook in two parallel structures: a Vector in insertion
 * order and a Hashtable keyed by name. addSource writes to both, clear empties both, and
 * findSource resolves a DataMarker against one or the other. Because duplicate names are rejected,
 * both structures always hold the same number of entries, which is why getCount can read either
 * one. Registration order matters, since a nameless source may only be added first.
 */
package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// This class maintains the set of datasources that are bound to the
// workbook.  Datasources may be accessed either by their ordinal position
// within the collection (#1, #2, #3...), or by name.
class DataSourceBindings
{
    /**
     * Lookup by name; the nameless first source is stored under its name as returned by getName5.
     */
    private Hashtable sourcesByName = new Hashtable();
    /**
     * Insertion order, which defines the 1-based ordinals (#1, #2, ...) used by findSource.
     */
    private Vector sources = new Vector();

    ValueReader findSource(DataMarker marker)
    {
        ValueReader result = null;

        if (marker.isDsnOrdinal())
        {
            // Ordinals are 1-based: #2 reads elementAt(1), while #0 becomes elementAt(-1), which
            // throws and is caught below.
            int index = marker.dsnIndex;
            try
            {
                // Out-of-range ordinals are not errors here; the caller gets null, just as it does
                // for an unknown name.
                result = (ValueReader) sources.elementAt(index - 1);
            }
            catch (ArrayIndexOutOfBoundsException nullResult)
            { /* just fall through; result will be null */
            }
        }
        else
        {
            String name = marker.getDsnField();

            if (sourcesByName.containsKey(name))
            {

                result = (ValueReader) sourcesByName.get(name);
            }
        }

        return result;
    }

    int getCount()
    {
        // Counts from the hash table; this matches the Vector's size because addSource adds to
        // both or to neither.
        return sourcesByName.size();
    }

    void clear()
    {
        sourcesByName.clear();
        sources.removeAllElements();
    }

    // Throws an exception if the datasource cannot be placed into the
    // collection; otherwise adds it.
    void addSource(ValueReader source)
            throws ExcelException
    {
        String name = source.getName5();

        // A nameless source is only accepted while the collection is empty, so at most one source
        // can have no name and it sits at ordinal #1.
        if (name.equals("") && sourcesByName.size() != 0)
        {
            throw new ExcelException(
                    "Only the first datasource is allowed to " +
                    "be 'nameless': there are already other datasources set.  " +
                    "You should either make this datasource be the first set, " +
                    "or you should provide a unique name for this datasource.");
        }

        if (sourcesByName.containsKey(name))
        {
            String errmsg = "All datasource binding names must be unique. " +
                            "The name '" + name + "' is already in use for a data source.";
            throw new ExcelException(errmsg);
        }

        // Tracks each existing source's 1-based ordinal, so a nameless one is reported as "#1" in
        // the error messages.
        int count = 1;
        for (Enumeration iter = sources.elements(); iter.hasMoreElements(); count++)
        {
            ValueReader dsv = (ValueReader) iter.nextElement();
            String curName = dsv.getName5();

            if (curName.equals(""))
            {
                curName = "#" + Integer.toString(count);
            }

            // The same underlying datasource value may not be bound twice; both branches reject it
            // and differ only in their message.
            if (dsv.getValue().equals(source.getValue()))
            {
                if (dsv.getName5().equals(source.getName5()))
                {
                    String errmsg = "The same datasource cannot be bound under two different names: "
                                    + "there appears already to be a named binding for this datasource: "
                                    + "('" + name + "', '" + curName + "').";
                    throw new ExcelException(errmsg);
                }
                else
                {
                    String errmsg = "You cannot add the same datasource under two different names: this binding "
                                    + "source named (" + name + ") was "
                                    + "already added under the name "
                                    + "(" + curName + ").";
                    throw new ExcelException(errmsg);
                }
            }
        }

        // Both structures are updated only after every check has passed, so a rejected source
        // leaves the collection unchanged.
        sources.addElement(source);
        sourcesByName.put(name, source);

    }

    private void rejectOrdinal(String number)
            throws ExcelException
    {
        throw new ExcelException("Invalid datasource ordinal :" + number);
    }

}
