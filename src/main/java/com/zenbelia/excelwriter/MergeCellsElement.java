/*
 * Holds a sheet's merged-cell ranges, loaded lazily from a source record element with any further
 * such records folded in on the first load. getRecord triggers reload, which takes over the source
 * element's record and wrapped records and then drops the reference to the source. Writing emits
 * the loaded ranges split into records of at most 1026 ranges each, or else the untouched source
 * element, followed by any wrapped records. Sheet change events for the sheet given to setSheet
 * shift every range, so setSheet must be called before any sheet event arrives.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

class MergeCellsElement
    extends LeafElement
    implements SheetRecordListener
{
  private MergedRegionsRecord record;
  /**
   * Source element read on first load; it is set to null once its record has been taken over.
   */
  RecordHandlerElement recordElement = null;
  /**
   * Further MERGECELLS records of the sheet; reload adds their ranges to the first one's.
   */
  private Vector moreElements = new Vector();
  private SheetModel sheet;

  public MergeCellsElement(RecordHandlerElement recordElement)
  {
    this.recordElement = recordElement;
  }

  public MergeCellsElement()
  {
  }

  public static void main(String[] args)
  {
  }

  /**
   * Loads on the first call, so any accessor that goes through here may read the source element.
   */
  MergedRegionsRecord getRecord()
  {
    if (this.record == null)
    {
      reload();
    }
    return this.record;
  }

  /**
   * Replaces any loaded ranges with a new, empty record.
   */
  public void initRecord()
  {
    this.record = (MergedRegionsRecord) BiffRecord.create((short) 0xE5);
  }

  public void addRecordElement(RecordHandlerElement more)
  {
    moreElements.add(more);
  }

  public void addRange(CellRect rect)
  {
    getRecord().addRange(rect);
  }

  public Vector getRanges()
  {
    return getRecord().getRanges();
  }

  public boolean isLoaded()
  {
    if (this.record == null)
    {
      return false;
    }
    return true;
  }

  /**
   * Loading runs only once; with no source element it starts from an empty record. Any failure,
   * including a record of the wrong type, is rethrown as ExcelWriterException.
   */
  public void reload()
  {
    if (!isLoaded())
    {
      try
      {
        if (recordElement != null)
        {
          this.record = (MergedRegionsRecord) recordElement.getRecord();
          this.elementRecords = recordElement.getRecords();
          this.recordElement = null;
          for (int i = 0; i < moreElements.size(); i++)
          {
            // Ranges from the extra records are appended in the order those records were added,
            // and duplicates are kept.
            this.record.getRanges().addAll(((MergedRegionsRecord) ((RecordHandlerElement) moreElements.get(i)).getRecord()).getRanges());
          }
        }
        else
        {
          this.record = (MergedRegionsRecord) BiffRecord.create((short) 0xE5);
        }
      }
      catch (Exception ex)
      {
        throw new ExcelWriterException("Failed to hydrate MergeCells record.  ", ex);
      }
    }
  }

  /**
   * With 2100 ranges, (2100 - 1) / 1026 = 2 extra records, which adds 12 bytes. With 0 or 1026
   * ranges the extra term is 0.
   */
  protected int computeSize() throws IOException
  {
    // Each MERGECELLS record after the first adds its 4-byte header and 2-byte count.
    return getRecord().getRecordSize() + 6 * ((Math.max(getRanges().size(), 1) - 1) / 1026) + wrapperSize();
  }

  private int wrapperSize()
  {
    int total = 0;
    if (elementRecords != null)
    {
      for (int i = 0; i < elementRecords.getElements().size(); i++)
      {
        RecordHandlerElement el = (RecordHandlerElement) elementRecords.getElements().get(i);
        total += el.getSize();
      }
    }
    return total;
  }

  private void writeChildren(OutputStream out)
  {
    if (elementRecords != null)
    {
      for (int i = 0; i < elementRecords.getElements().size(); i++)
      {
        RecordHandlerElement el = (RecordHandlerElement) elementRecords.getElements().get(i);
        try
        {
          el.write(out);
        }
        catch (Exception ex)
        {
          throw new ExcelWriterException("Failed to write child record", ex);
        }
      }
    }
  }

  public void write(OutputStream out) throws IOException
  {
    // A loaded record takes precedence; otherwise the unloaded source element is written as is,
    // unless further records must be joined to it.
    if (!moreElements.isEmpty())
    {
      getRecord();
    }
    if (record != null)
    {
      writeRecord(out);
    }
    else if (recordElement != null)
    {
      recordElement.write(out);
    }
    writeChildren(out);
  }

  private void writeRecord(OutputStream out)
  {
    try
    {
      if (record == null)
      {
        this.record = (MergedRegionsRecord) BiffRecord.create((short) 0xE5);
      }
      // One record holds at most 1026 ranges, so more are written as several records.
      Vector ranges = this.record.getRanges();
      // The i == 0 test makes the loop run once even with no ranges, writing one empty record.
      // With 2100 ranges, the parts start at 0, 1026 and 2052.
      for (int i = 0; i == 0 || i < ranges.size(); i += 1026)
      {
        MergedRegionsRecord part = (MergedRegionsRecord) BiffRecord.create((short) 0xE5);
        part.getRanges().addAll(ranges.subList(i, Math.min(i + 1026, ranges.size())));
        // Each part's length comes from its own size, so every header matches the ranges that part
        // holds.
        part.setLength(part.getRecordSize());
        out.write(part.toBytes());
      }
    }
    catch (Exception ex)
    {
      throw new ExcelWriterException("Failed to write MergeCells record", ex);
    }
  }

  /**
   * Adds 4 to computeSize and, unlike LeafElement.sizeAt, does not store the offset as the
   * position.
   */
  public int sizeAt(long offset) throws IOException
  {
    return computeSize() + 4;
  }

  public void onRecord(ModelChange event)
  {
    ItemHolder item = event.getSource();
    if (!(item instanceof SheetModel))
    {
      return;
    }
    SheetModel sheet = (SheetModel) item;
    // The comparison uses this element's own sheet, not the event's source, so this.sheet must be
    // set; events for any other sheet are ignored.
    if (event.getSourceIndex() != this.sheet.getIndex())
    {
      return;
    }

    Vector ranges = getRecord().getRanges();
    for (int i = 0; i < ranges.size(); i++)
    {
      ((CellRect) ranges.get(i)).applyShift(event);
    }
  }

  public void setSheet(SheetModel sheet)
  {
    this.sheet = sheet;
  }

}
