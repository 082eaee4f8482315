/*
 * Keeps an array formula's stored cell range in step with row and column insertions and deletions
 * on its sheet. When accept receives an item holder, it registers with it through addListener,
 * flags the formula for recalculation, and builds a reference resolver over the formula data.
 * onRecord then shifts the range past edits before it, ignores edits after it, and throws for
 * edits inside it.
 */
package com.zenbelia.excelwriter;


class ArrayFormulaHandlerElement extends RecordHandlerElement
                                 implements SheetRecordListener, ItemAcceptor
{
    public ArrayFormulaHandlerElement(RecordHeader recordHeader)
    {
        super(recordHeader);
        // Rejects a header whose record type is not 545; the superclass constructor has already
        // run with it by this point.
        if (recordHeader.getRecordType() != 545)
            throw new ExcelWriterException("Tried to instantiate a FormulaHandler with a non-Formula element");
    }

    public ArrayFormulaHandlerElement()
    {
    }

    public ArrayFormulaHandlerElement(ExtendedRecord record)
    {
        super(record);
    }

    public ArrayFormulaHandlerElement(BiffRecord record)
    {
        super(record);
    }

    public ArrayFormulaHandlerElement(antlr.Token ptgElement)
    {
        super(ptgElement);
    }

   
	public void accept(Marker visitor)
    {
        // Any visitor that is not an ItemHolder is ignored, and the cast below needs getRecord to
        // return a FormulaData.
        if (visitor instanceof ItemHolder)
        {
            ItemHolder itemHolder = (ItemHolder)visitor;
            itemHolder.addListener(this);
            // Set the AlwaysCalc and CalcOnLoad bits.
            FormulaData data = (FormulaData)getRecord();
            data.setAlwaysCalc(true);
            data.setCalcOnLoad(true);
             

            // get a FormulaReferenceResolver
            new FormulaReferenceResolver(data, itemHolder);
        }
    }

    public void onRecord(ModelChange change)
    {
        // Changes whose index differs from their source index are ignored, so the stored range
        // stays as it is.
        if (change.getIndex() == change.getSourceIndex())
        {
            ExtendedRecord record = ((ExtendedRecord)getRecord());

            int firstColumn = record.getFirstColumn();
            int lastColumn = record.getLastColumn();
            int firstIndex = record.getFirstIndex();
            int lastIndex = record.getLastIndex();

            int newIndex = change.getNewIndex();
            if (change.getType() == ModelChange.ChangeType.ROW_ADDED)
            {
                // An insertion at or above the first row moves the whole range down: for rows 5 to
                // 7, adding row 3 or 5 gives 6 to 8, adding 6 or 7 throws, and adding 8 changes
                // nothing.
                if (newIndex <= firstIndex)
                {
                    firstIndex++;
                    lastIndex++;
                }
                else if (newIndex <= lastIndex)
                    throw new ExcelWriterException("Cannot change part of an Array");

            }

            else if (change.getType() == ModelChange.ChangeType.ROW_DELETED)
            {
                // Shift the array up, or refuse a deletion that falls inside it.
                if (newIndex < firstIndex)
                {
                    // Unlike insertion, deleting the first row itself throws: for rows 5 to 7,
                    // deleting row 2 gives 4 to 6, while deleting 5, 6 or 7 throws.
                    firstIndex--;
                    lastIndex--;
                }
                else if (newIndex <= lastIndex)
                    throw new ExcelWriterException("Cannot change part of an Array");
            }

            else if (change.getType() == ModelChange.ChangeType.COLUMN_ADDED)
            {
                if (newIndex <= firstColumn)
                {
                    firstColumn++;
                    lastColumn++;
                }
                else if (newIndex <= lastColumn)
                    throw new ExcelWriterException("Cannot change part of an Array");
            }
            else if (change.getType() == ModelChange.ChangeType.COLUMN_DELETED)
            {
                // Shift the array left, or refuse a deletion that falls inside it.
                if (newIndex < firstColumn)
                {
                    firstColumn--;
                    lastColumn--;
                }
                else if (newIndex <= lastColumn)
                    throw new ExcelWriterException("Cannot change part of an Array");
            }

            // The bounds are written back on every matching change, even when nothing moved, with
            // the columns narrowed to short.
            record.setFirstColumn((short)firstColumn);
            record.setLastColumn((short)lastColumn);
            record.setFirstIndex(firstIndex);
            record.setLastIndex(lastIndex);
        }
    }
}
