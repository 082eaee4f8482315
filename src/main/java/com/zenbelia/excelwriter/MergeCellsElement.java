package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

class MergeCellsElement
    extends LeafElement
    implements SheetRecordListener
{
  /**
   * Loaded lazily from recordElement; null means not loaded yet.
   */
  private MergedRegionsRecord record;
  RecordHandlerElement recordElement = null;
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

  MergedRegionsRecord getRecord()
  {
    if (this.record == null)
    {
      // reload either takes the record from recordElement or creates an empty one, so this is
      // non-null afterwards.
      reload();
    }
    return this.record;
  }

  public void initRecord()
  {
    this.record = (MergedRegionsRecord) BiffRecord.create((short) 0xE5);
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
          // recordElement is dropped once its record and wrapper have been taken over.
          this.recordElement = null;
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

  protected int computeSize() throws IOException
  {
    return getRecord().getRecordSize() + wrapperSize();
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
    // A loaded record takes precedence; otherwise the unloaded source element is written as is.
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
      // Never true here, since write only calls this when record is non-null.
      if (record == null)
      {
        this.record = (MergedRegionsRecord) BiffRecord.create((short) 0xE5);
      }
      this.record.setLength(this.record.getRecordSize());
      out.write(this.record.toBytes());
    }
    catch (Exception ex)
    {
      throw new ExcelWriterException("Failed to write MergeCells record", ex);
    }
  }

  public int sizeAt(long offset) throws IOException
  {
    // Adds 4 header bytes to the size and ignores offset, unlike the base sizeAt.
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
    // Uses this.sheet, which must have been set with setSheet or this throws; the local sheet is
    // not used.
    if (event.getSourceIndex() != this.sheet.getIndex())
    {
      return;
    }

    // Each merged range is shifted in place to follow the change on this sheet.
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
