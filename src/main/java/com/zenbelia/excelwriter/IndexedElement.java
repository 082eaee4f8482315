package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Base class for elements which hold an indexed list of model records
 * such as fonts, styles and formats.  Each record is a child element
 * indexed by its insertion order.</p>
 *
 * <p>On reindexing, records which are neither referenced nor marked as
 * kept are dropped and the remaining records are renumbered.</p>
 *
 * @exclude
 */
abstract class IndexedElement
    extends LeafElement
{
  public IndexedElement()
  {
  }

  public IndexedElement(RecordHeader header)
  {
    this();
    addRecord(header);
  }

  /**
   * Reindex the indexed items according to the keep array.  A new index
   * array will be returned which will map each existing index to
   * the new index.  Removed elements will have a new index of -1.
   *
   * @param keep An array of booleans indicating which records
   *             are to be kept.
   * @return An array of ints corresponding to the indexes from the keep
   *         array.
   */
  int[] reindex(boolean keep[])
  {
    // keep may be shorter than the child list; children past its end are dropped by
    // replaceChildren.
    if (keep.length > getChildren().size())
    {
      throw new RuntimeException("More formats were referenced than are actually available");
    }
    ArrayList newRecords = new ArrayList();
    int[] ret = new int[keep.length];
    for (int i = 0; i < keep.length; i++)
    {
      ret[i] = -1;
      ElementIndexedRecord old = (ElementIndexedRecord) getChildren().get(i);
      // The original index is recorded before filtering so ret can map old to new below.
      old.setIndex(i);
      if (keep[i])
      {
        newRecords.add(old);
      }
      else
      {
        // A record marked as kept survives even when it is not referenced.
        if (old.isMustBeRetained())
        {
          newRecords.add(old);
        }
      }
    }
    for (int i = 0; i < newRecords.size(); i++)
    {
      ElementIndexedRecord r = (ElementIndexedRecord) newRecords.get(i);
      r.setNewIndex(i);
      // Example: with keep {true,false,true} and nothing marked kept, ret is {0,-1,1}.
      ret[r.getOriginalIndex()] = i;
    }
    replaceChildren(newRecords);
    return ret;
  }

  /**
   * Check the index for bounds and throw a runtime exception if the index
   * is out of range.
   *
   * @param index The externally used index of item of interest.
   * @return The checked index.
   */
  protected int checkedIndex(int index)
  {
    return validateIndex(index, true);
  }

  /**
   * Validate the index.
   *
   * @param index   The index to validate.
   * @param doCheck Set to true to throw an exception if out of range.
   * @return The index.
   */
  protected int validateIndex(int index, boolean doCheck)
  {
    if (doCheck)
    {
      if ((index < 0) || (index >= getChildren().size()))
      {
        throw new RuntimeException("index out of range: 0 <= " + index
                                   + " < " + getChildren().size());
      }
    }
    return index;
  }

  /**
   * Count the entries in the index.
   *
   * @return The number of existing entries in the index.
   */
  protected int count()
  {
    return getChildren().size();
  }

  /**
   * Get the internal index from an external index.
   *
   * @param index the external index.
   * @return The actual internal index to use.
   */
  protected int storedIndex(int index)
  {
    // Identity mapping; subclasses may override it to translate external indices.
    return index;
  }

  /**
   * Add an index record to the collection.
   *
   * @param record
   * @return The index of the new record.
   */
  protected int addRecord(RecordHeader record)
  {
    // The new index is the count before insertion, so indices stay contiguous from 0.
    int index = count();
    addChild(newRecord(record, index));
    return index;
  }

  /**
   * Add an index record to the collection.
   *
   * @param record
   * @return The index of the new record.
   */
  protected int addChild(ElementIndexedRecord record)
  {
    int index = count();
    // This overrides any index the record already carried, including copies from copyRecord.
    record.setIndex(index);
    super.addChild(record);
    return index;
  }

  public Element getChild(int i)
  {
    return super.getChild(checkedIndex(i));
  }

  /**
   * Creates a new record with the given header and index.
   *
   * @param record The record header.
   * @param index  The index to store.
   * @return The newly created record.
   */
  protected ElementIndexedRecord newRecord(RecordHeader record, int index)
  {
    return new ElementIndexedRecord(record, index);
  }

  /**
   * Get a record from the index at the given index.
   *
   * @param i The index of interest.
   * @return The record at the given index.
   */
  public ElementIndexedRecord getRecordAt(int i)
  {
    int index = checkedIndex(i);
    return (ElementIndexedRecord) getChildren().get(index);
  }

  public ElementIndexedRecord copyRecord(int i)
  {
    ElementIndexedRecord ret = (ElementIndexedRecord) (getRecordAt(i).deepCopy());
    addChild(ret);
    return ret;
  }

  /**
   * Write the elements using a RecordWriter, followed by the
   * wrapped child records.
   *
   * @param out The output stream to write on.
   */
  public void write(OutputStream out) throws IOException
  {
    RecordWriter writer = new RecordWriter(out);
    for (int i = 0; i < getChildren().size(); i++)
    {
      ((Element) getChildren().get(i)).accept(writer);
    }
    // Wrapped child records always follow the indexed records in the output.
    writeRecords(out);
  }

  private void writeRecords(OutputStream out)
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

  private int recordsSize()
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

  /**
   * Compute the size of the items stored in this indexed element.
   *
   * @return The size in bytes.
   */
  protected int computeSize() throws IOException
  {
    SizeCounter acc = new SizeCounter();
    for (Iterator it = childIterator(); it.hasNext();)
    {
      Element el = (Element) it.next();
      el.accept(acc);
    }
    // The size must cover the same bytes write emits: the children plus the wrapped records.
    return (int) acc.getTotal() + recordsSize();
  }

  public void reload() throws IOException
  {
    for (int i = 0; i < getChildren().size(); i++)
    {
      ((Element) getChildren().get(i)).accept(LeafElementFlusher.getInstance());
    }
  }

  public boolean isLoaded()
  {
    return true;
  }
  
  public void writeTo(XmlBuilder builder)
  {
    builder.startElement(toString());
    builder.addAttribute("items", getChildCount());
    try
    {
      builder.addAttribute("size", computeSize());
    }
    catch (Exception ex)
    {
      throw new ExcelWriterException(ex);
    }

    for (Iterator it = childIterator(); it.hasNext();)
    {
      Element element = (Element) it.next();
      if (element != null)
      {
        element.writeTo(builder);
      }
    }

    builder.endElement();
  }
}
