package com.zenbelia.excelwriter;

/**
 * Implements containsKey on top of getKeyRecords with a linear scan.
 */
abstract class AbstractRangeSource implements LicenseOptions
{
	public abstract RecordKey[] getKeyRecords(int cellType, int version);

	/**
	 * A cell matches only when both its row and its column are equal.
	 */
	public boolean containsKey(int cellType, int version, int row, int col)
	{
		RecordKey[] records = getKeyRecords(cellType, version);
		for (int i = 0; i < records.length; i++)
			if (records[i].getRow() == row && records[i].getColumn() == col)
				return true;
		return false;
	}
}
