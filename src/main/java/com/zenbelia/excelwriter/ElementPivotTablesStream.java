/*
 * Holds the sheet's pivot tables, each read through the WordRecord in its first child. It answers
 * whether a row or column falls inside a table. As a SheetRecordListener it moves each table's
 * stored bounds when rows or columns are added or deleted, and throws if a table would leave the
 * sheet.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

class ElementPivotTablesStream extends Element implements SheetRecordListener
{
	public void addChild(ElementPivotTable pivotTable)
	{
		super.addChild(pivotTable);
	}

	public boolean containsRow(int row, boolean keepHeadersFixed)
	{
		for (Iterator i = childIterator(); i.hasNext(); )
		{
			WordRecord headerRecord =
				(WordRecord)((RecordHandlerElement)((ElementPivotTable)i.next()).getChild(0)).getRecord();

			// When Word28 is positive, the lower row bound is extended upward by Word28 plus one.
			// For example, with Word0 10, Word2 20 and Word28 2, the offset is 3. Row 7 counts
			// only with keepHeadersFixed, and rows 8 through 20 always count.
			int offset = headerRecord.getWord28() > 0
				? headerRecord.getWord28() + 1
				: 0;

			if ((keepHeadersFixed && row >= headerRecord.getWord0() - offset || row > headerRecord.getWord0() - offset)
				&& row <= headerRecord.getWord2())
			{
				return true;
			}
		}

		return false;
	}

	public boolean containsColumn(int column, boolean keepRowHeadersFixed)
	{
		for (Iterator i = childIterator(); i.hasNext(); )
		{
			WordRecord headerRecord =
				(WordRecord)((RecordHandlerElement)((ElementPivotTable)i.next()).getChild(0)).getRecord();

			// Same test on Word4 and Word6 with no offset: the first column counts only when
			// keepRowHeadersFixed is true.
			if ((keepRowHeadersFixed && column >= headerRecord.getWord4()
					|| column > headerRecord.getWord4())
				&& column <= headerRecord.getWord6())
			{
				return true;
			}
		}

		return false;
	}

	public void onRecord(ModelChange change)
	{
		change.getSource();

		if (change.getIndex() != change.getSourceIndex())
		{
			return;
		}

		// Column additions and deletions move Word4, Word6 and Word12 through shiftRows. Row
		// additions and deletions move Word0, Word2, Word8 and Word10 through shiftColumns.
		if (change.getType() == ModelChange.ChangeType.COLUMN_ADDED)
		{
			this.shiftRows(change.getNewIndex(), 1);
		}

		if (change.getType() == ModelChange.ChangeType.COLUMN_DELETED)
		{
			this.shiftRows(change.getNewIndex(), -1);
		}

		if (change.getType() == ModelChange.ChangeType.ROW_ADDED)
		{
			this.shiftColumns(change.getNewIndex(), 1);
		}

		if (change.getType() == ModelChange.ChangeType.ROW_DELETED)
		{
			this.shiftColumns(change.getNewIndex(), -1);
		}
	}

	private void shiftRows(int startIndex, int count)
	{
		for (Iterator i = this.childIterator(); i.hasNext(); )
		{
			WordRecord headerRecord =
				(WordRecord)((RecordHandlerElement)((ElementPivotTable)i.next()).getChild(0)).getRecord();

			// Tables whose Word4 lies before startIndex are left alone.
			if (startIndex > headerRecord.getWord4())
			{
				continue;
			}

			int newRowFirst = headerRecord.getWord4() + count;
			int newRowLast = headerRecord.getWord6() + count;

			// Bounds must stay within 0 to 255. A throw partway through the loop leaves the tables
			// already visited moved.
			if (newRowFirst > 255 || newRowLast > 255 || newRowFirst < 0)
			{
				throw new ExcelWriterException("Cannot move pivot table off of the worksheet");
			}

			headerRecord.setWord4(newRowFirst);
			headerRecord.setWord6(newRowLast);
			headerRecord.setWord12(headerRecord.getWord12() + count);
		}
	}

	private void shiftColumns(int startIndex, int count)
	{
		for (Iterator i = this.childIterator(); i.hasNext(); )
		{
			WordRecord headerRecord =
				(WordRecord)((RecordHandlerElement)((ElementPivotTable)i.next()).getChild(0)).getRecord();

			if (startIndex > headerRecord.getWord0())
			{
				continue;
			}

			int newColumnFirst = headerRecord.getWord0() + count;
			int newColumnLast = headerRecord.getWord2() + count;

			// The limit here is 0xffff; Word8 and Word10 move by the same count as the bounds.
			if (newColumnFirst > 0xffff || newColumnLast > 0xffff || newColumnFirst < 0)
			{
				throw new ExcelWriterException("Cannot move pivot table off of the worksheet");
			}

			headerRecord.setWord0(headerRecord.getWord0() + count);
			headerRecord.setWord2(headerRecord.getWord2() + count);
			headerRecord.setWord8(headerRecord.getWord8() + count);
			headerRecord.setWord10(headerRecord.getWord10() + count);
		}
	}
}
