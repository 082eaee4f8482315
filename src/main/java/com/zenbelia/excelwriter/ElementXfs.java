/*
 * Holds a workbook's XF records as indexed children, each wrapped as an ElementXF.
 * resolveAllParents links every cell XF under its parent record. compactStyles drops unused
 * entries, folds later equal records onto the first and returns an old-to-new index map.
 * validateCount stops a write when more than 4096 XFs exist.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class ElementXfs extends IndexedElement
{
    public ElementXfs(RecordHeader header)
    {
        super(header);
    }

    protected ElementIndexedRecord newRecord(RecordHeader header, int index)
    {
        return new ElementXF(header, index);
    }

    /**
     * One-argument adds are marked as must-be-retained, so compactStyles never folds them onto an
     * equal record.
     */
    public int addRecord(RecordHeader header)
    {
        return addRecord(header, true);
    }

    public int addRecord(RecordHeader header, boolean isStyle)
    {
        int index = super.addRecord(header);
        ElementIndexedRecord xf = (ElementIndexedRecord) getChild(index);
        xf.setMustBeRetained(isStyle);
        return index;
    }

    public void printStyle(int index)
    {
        ElementXF xf = (ElementXF) getRecordAt(index);
        CellXf xfr = xf.getXfRecord();
        boolean isStyle = xfr.isStyleXf();
        int parIndex = xfr.getParentXfIndex();
        System.out.println("XF: " + Integer.toHexString(index) + " StyleXF: "
            + isStyle + " XFIndex: " + Integer.toHexString(index)
            + " ParentXFIndex: " + Integer.toHexString(parIndex));

    }

    /**
     * Style XFs are skipped; each cell XF is passed to resolveParent in child order.
     */
    public void resolveAllParents(ExcelReader context)
    {
        Iterator it = childIterator();
        while (it.hasNext())
        {
            ElementXF xf = (ElementXF) it.next();
            CellXf xfr = xf.getXfRecord();
            if (!xfr.isCellXf())
            {
                continue;
            }
            resolveParent(context, xfr);
        }
    }

    public void resolveParent(ExcelReader context, CellXf xfr)
    {
        int parIndex = xfr.getParentXfIndex();

        // A parent index of -1 or 0xFFF marks a style XF.
        if (parIndex == -1 ||
            parIndex == 4095)
        {
            // The record is flagged as a style XF and attached to no parent.
            xfr.setStyleXf(true);
        }
        else
        {
            xfr.setStyleXf(false);
            // Otherwise the record becomes a child of the XF record stored at its parent index.
            CellXf parent =
                (CellXf) (getRecordAt(parIndex).getRecord());
            parent.addChild(xfr);
        }
    }

    public void dumpStyles()
    {
        Iterator it = getChildren().iterator();
        int i = 0;
        while (it.hasNext())
        {
            ElementIndexedRecord element =
                (ElementIndexedRecord) it.next();
            int index = element.getIndex();

            CellXf record = (CellXf) element.getRecord();
            System.out.println("XFRecord: " + i + " StyleXF: " + record.isStyleXf()
                + " index: " + index);
            i++;
        }
    }

    /**
     * Keeps the records not discarded, folds later equal ones not retained onto the first, and
     * rewrites results from old to new indexes.
     */
    int[] compactStyles(boolean[] usedIndexes)
    {
        int[] results = super.reindex(usedIndexes);
        ArrayList matched = new ArrayList();

        for (int i = 0; i < getChildren().size(); i++)
        {
            ElementXF outer = (ElementXF) getChildren().get(i);

            // Example: with children A, B, C, where C equals A and is not retained, matched
            // becomes A, B and C is marked removed and pointed at A.
            if (!outer.isShouldBeRemoved())
            {
                matched.add(outer);
                outer.setNewIndex(matched.size() - 1);

                // Later equal records are mapped onto this one, unless they must be retained.
                for (int k = i + 1; k < getChildren().size(); k++)
                {
                    ElementXF inner =
                        (ElementXF) getChildren().get(k);
                    if (!inner.isShouldBeRemoved() && !inner.isMustBeRetained())
                    {
                        if (outer.equals(inner))
                        {
                            inner.setNewIndex(
                                outer.getIndex());
                            inner.setShouldBeRemoved(true);
                        }
                    }
                }
            }
        }

        // Entries of -1 stay -1; every other entry is a child position that becomes that child's
        // index.
        for (int i = 0; i < results.length; i++)
        {
            if (results[i] == -1)
            {
                continue;
            }

            ElementIndexedRecord element = (ElementIndexedRecord) getChildren().get(results[i]);
            // Update the results array to turn old index into the new index.
            results[i] = element.getIndex();
        }

        // Only kept records survive, in their original order.
        replaceChildren(matched);

        return results;
    }

    protected int validateCount() throws IOException
    {
        // 0x1000 is 4096, so exactly 4096 XFs pass and 4097 throw.
        if(getChildCount() > 0x1000)
            throw new ExcelWriterException("Too many styles defined in this file.  " +
                getChildCount() + " exist; only 4096 are allowed.");
        return super.count();
    }
}
