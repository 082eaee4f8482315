package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * Interface to the ExternSheet record.
 */
class ExternSheetElement
    extends RecordHandlerElement
{

  public ExternSheetElement()
  {
    // Creates an empty record of type 0x17, the type code this element handles.
    super(BiffRecord.create((short) 0x17));
  }

  public ExternSheetElement(RecordHeader header)
  {
    super(header);
  }

  public int getCount()
  {
    return externSheet().getCount();
  }

  public ExternSheetRecord.SheetReference[] getEntries()
  {
    return externSheet().getEntries();
  }

  /**
   *
   * <b>Internal Use Only.</b>
   * Gets the <code>ExternSheetRecord</code> stored
   * by this element.
   * @return the <code>ExternSheetRecord</code>.
   * @exclude
   */
  public ExternSheetRecord externSheet()
  {
    return (ExternSheetRecord) getRecord();
  }

  /**
   * No bounds check; a bad index throws ArrayIndexOutOfBoundsException.
   */
  public int firstSheetAt(int index)
  {
    return externSheet().getEntries()[index].getFirstSheet();
  }

  public int lastSheetAt(int index)
  {
    return externSheet().getEntries()[index].getLastSheet();
  }

  /**
   * The valid* accessors check the index first, then read the entry.
   */
  public int validBookIndexAt(int xtiIndex)
  {
    checkIndex(xtiIndex);
    return getEntries()[xtiIndex].getBookIndex();
  }

  public int validFirstSheetAt(int xtiIndex)
  {
    checkIndex(xtiIndex);
    return getEntries()[xtiIndex].getFirstSheet();
  }

  public int validLastSheetAt(int xtiIndex)
  {
    checkIndex(xtiIndex);
    return getEntries()[xtiIndex].getLastSheet();
  }

  private void checkIndex(int xtiIndex)
  {
    // Only indices above getCount are rejected; an index equal to getCount passes and then fails
    // on the array access.
    if (xtiIndex > getCount())
    {
      throw new ExcelWriterException("XTtiIndex " + xtiIndex
                                     + " is beyond the bounds of the workbook's xtis "
                                     + getCount());
    }
  }

  public int addEntry(int firstSheet, int lastSheet)
  {
    try
    {
      // New entries always use book index 0.
      return externSheet().addEntry(0, firstSheet, lastSheet);
    }
    catch (Exception ex)
    {
      throw new ExcelWriterException("Failed to add XTI to Externsheet record", ex);
    }
  }

  public int getEntryCount()
  {
    return externSheet().getEntryCount();
  }

  public int addEntry(int i)
  {
    return addEntry(i, i);
  }

  public int findEntry(int entry, boolean add)
  {
    return findEntry(entry, entry, add);
  }

  public void writeTo(XmlBuilder builder)
  {
    super.writeTo(builder);
  }

  /**
   * Linear search by exact first and last sheet; the first match wins, so duplicates are never
   * returned. Returns -1 when add is false and no entry matches.
   */
  public int findEntry(final int firstSheet, final int lastSheet, boolean add)
  {
    // Find an xti for the given first and last sheet.  If it is not in
    // the table, add it if the caller specified add. We return an index that 
    // corresponds to the array of xti entries, and isn't offset.
    ExternSheetRecord.SheetReference[] entries = getEntries();
    for (int i = 0; i < entries.length; i++)
    {
      if (entries[i].getFirstSheet() == firstSheet
          && entries[i].getLastSheet() == lastSheet)
      {
        return i;
      }
    }
    if (add)
    {
      return addEntry(firstSheet, lastSheet);
    }
    else
    {
      return -1;
    }
  }

  public ModelChange[] removeSheet(int si)
  {
    ExternSheetRecord.SheetReference[] xtis = getEntries();
    // Nothing is ever added, so the returned array is always empty.
    Vector changes = new Vector();

    for (int i = 0; i < xtis.length; i++)
    {
      // An entry that covers only the removed sheet is marked deleted
      // (0xFFFF); sheet indices after the removed sheet shift down by one.
      int firstSheet = xtis[i].getFirstSheet();
      int lastSheet = xtis[i].getLastSheet();

      // Example: removing sheet 2 marks an entry 2..2 as deleted; an entry 1..3 becomes 1..2; 3..5
      // becomes 2..4.
      if (firstSheet == lastSheet && firstSheet == si)
      {
        xtis[i].setFirstSheet(0xFFFF);
        xtis[i].setLastSheet(0xFFFF);
      }
      else
      {
        if (firstSheet > si && firstSheet != 0xFFFF)
        {
          xtis[i].setFirstSheet(firstSheet - 1);
        }
        // Uses >= while the first-sheet test uses >, so a range ending on the removed sheet
        // shrinks by one.
        if (lastSheet >= si && lastSheet != 0xFFFF)
        {
          xtis[i].setLastSheet(lastSheet - 1);
        }
      }
    }
    ModelChange[] ret = new ModelChange[changes.size()];
    for (int i = 0; i < ret.length; i++)
    {
      ret[i] = (ModelChange) changes.elementAt(i);
    }
    return ret;
  }

  public void insertSheet(int si)
  {
    ExternSheetRecord.SheetReference[] xtis = getEntries();
    // Sheet indices at or after the inserted position shift up by one.
    for (int i = 0; i < xtis.length; i++)
    {
      int firstSheet = xtis[i].getFirstSheet();
      int lastSheet = xtis[i].getLastSheet();

      // Example: inserting at 1 turns 0..2 into 0..3 and 1..1 into 2..2.
      if (firstSheet >= si && firstSheet != 0xFFFF)
      {
        xtis[i].setFirstSheet(firstSheet + 1);
      }
      if (lastSheet >= si && lastSheet != 0xFFFF)
      {
        xtis[i].setLastSheet(lastSheet + 1);
      }
    }
  }

  /**
   * @param offsets maps each old sheet index to its new sheet index.
   */
  public void remapSheets(int[] offsets)
  {
    // Every first and last sheet other than the deleted marker 0xFFFF must be a valid index into
    // offsets, or this throws; deleted entries stay deleted.
    ExternSheetRecord.SheetReference[] xtis = getEntries();
    for (int i = 0; i < xtis.length; i++)
    {
      if (xtis[i].getFirstSheet() != 0xFFFF)
      {
        xtis[i].setFirstSheet(offsets[xtis[i].getFirstSheet()]);
      }
      if (xtis[i].getLastSheet() != 0xFFFF)
      {
        xtis[i].setLastSheet(offsets[xtis[i].getLastSheet()]);
      }
    }
  }

}
