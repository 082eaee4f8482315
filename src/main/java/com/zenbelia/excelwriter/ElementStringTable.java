/*
 * Represents the shared-string table in two states, chosen by whether stringTable is null.
 * Unloaded, the parsed sstElement and tailRecord are only passed through. Loaded, reload has
 * decoded the strings into a SharedStringTable through an SSTElementHydrator. Lookups, computeSize
 * and feedTable load on first use through getStringTable, which wraps failures in
 * ExcelWriterException, while hydrateIfNeeded reports failure as false. write, toString and
 * writeTo branch on the same null test, rewriting the table with its tail records when loaded and
 * replaying the original records otherwise.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

class ElementStringTable extends LeafElement 
{
  private ElementSST sstElement = null; // We get this reference,
                                        // interesting thing is, our
                                        // view of this element could
                                        // be different than what is
                                        // in the children list
  private RecordHandlerElement tailRecord = null; // same deal
  private SharedStringTable stringTable = null;
  private BiffRecord[] records;

  /**
   * This constructor makes the SST element a child; the two-argument one only stores references
   * and adds no child.
   */
  public ElementStringTable(ElementSST sstElement)
  {
      this.sstElement = sstElement;
      addChild(this.sstElement);
  }

  public ElementStringTable(ElementSST sstElement,
                            RecordHandlerElement tailRecord)
  {
      this.sstElement = sstElement;
      this.tailRecord = tailRecord;
  }

  public boolean hydrateIfNeeded(){

      // A failed reload is printed and leaves stringTable null, so the result is false instead of
      // an exception.
      if (! isLoaded())
      {
          try{
              reload();
          }catch (IOException e){
              e.printStackTrace();
              stringTable = null;
          }
      }
      if (stringTable == null){
          return false;
      }

      return true;
  }

  public void reload() throws IOException {
      // Each call builds a new table, replacing any table already loaded.
      stringTable = new SharedStringTable(true);
      stringTable.readStrings(new SSTElementHydrator(sstElement));
  }

  /**
   * Loads on first access; any exception is rethrown as ExcelWriterException with the same message
   * and cause.
   */
  private SharedStringTable getStringTable() {
      try {
          if (stringTable == null)
              reload();
          return stringTable;
      } catch (Exception e) {
          throw new ExcelWriterException(e.getMessage(), e);
      }
  }

  public Biff8StringWrapper getEntry(int index) {
      return getStringTable().getEntry(index);
  }

  public int indexOfEntry(Biff8StringWrapper entry) {
      return getStringTable().indexOf(entry);
  }

  public int indexOfString(String string) {
      return getStringTable().indexOf(string);
  }

  public String toXml() {
      // Unlike getStringTable, a failed load here becomes a plain RuntimeException without the
      // cause.
      if( !isLoaded() ){
          try{
              reload();
          }catch (Exception e){
              throw new RuntimeException("ElementStringTable.toXml() failed to hydrate StringTable");
          }
      }
      // Once loaded, toString gives "StringTable", so a table with unique count 3 and total count
      // 5 yields StringTable Unique='3' Total='5'.
      StringBuffer buff = new StringBuffer(toString());
      buff.append(" Unique='");
      buff.append( stringTable.getUniqueCount() );
      buff.append("' Total='");
      buff.append( stringTable.getTotalCount() );
      buff.append("'");

      return buff.toString();
  }

  public String toString() {
      if (stringTable != null )
          return "StringTable";
      return super.toString();
  }

  protected int computeSize() throws IOException {
      // Sums the rewritten table, the tail record if present, and the wrapped records of this
      // element and of the SST record. With all false, the records wrapped by tailRecord are not
      // counted.
      return getStringTable().calculateSize() +
              (tailRecord != null ? tailRecord.getSize() : 0) +
              countTailBytes(false);
  }

  public void write(OutputStream out) throws IOException {
      // Table records first, then the wrapped tail records, then tailRecord itself, matching the
      // terms computeSize adds.
      if (stringTable != null){
          stringTable.writeRecords(out);
          writeTailRecords(out, false);
          if (tailRecord != null)
              tailRecord.write(out);
      }
      else{
          // not hydrated: pass the original records through a writer
          RecordWriter writer = new RecordWriter(out);
          // The tail record follows the SST through the same writer, keeping the parsed order.
          sstElement.accept(writer);
          if (tailRecord != null)
              tailRecord.accept(writer);
      }
  }

  /**
   * Sums three groups of wrapped records: this element's, those on the SST record, and those on
   * tailRecord only when all is true. A null wrapper adds 0.
   */
  private int countTailBytes(boolean all) {
      int size = 0;

      if (elementRecords != null) {
          for (int i = 0; i < elementRecords.getElements().size(); i++) {
              RecordHandlerElement element =
                      (RecordHandlerElement) elementRecords.getElements().get(i);
              size += element.getSize();
          }
      }

      RecordHeaderWrapper childTailRecords = sstElement.getSstRecord().getRecords();
      if (childTailRecords != null) {
          for (int i = 0; i < childTailRecords.getElements().size(); i++) {
              RecordHandlerElement element =
                      (RecordHandlerElement) childTailRecords.getElements().get(i);
              size += element.getSize();
          }
      }

      if (all) {
          childTailRecords = tailRecord.getRecords();
          if (childTailRecords != null) {
              for (int i = 0; i < childTailRecords.getElements().size(); i++) {
                  RecordHandlerElement element =
                          (RecordHandlerElement) childTailRecords.getElements().get(i);
                  size += element.getSize();
              }
          }
      }

      return size;
  }

  /**
   * Writes the same groups in the same order countTailBytes measures them; a failure on any single
   * record aborts with ExcelWriterException.
   */
  private void writeTailRecords(OutputStream out, boolean all) {
      if (elementRecords != null) {
          for (int i = 0; i < elementRecords.getElements().size(); i++) {
              RecordHandlerElement element =
                      (RecordHandlerElement) elementRecords.getElements().get(i);
              try {
                  element.write(out);
              } catch (Exception e) {
                  throw new ExcelWriterException("Failed to write tail record", e);
              }
          }
      }

      RecordHeaderWrapper childTailRecords = sstElement.getSstRecord().getRecords();
      if (childTailRecords != null) {
          for (int i = 0; i < childTailRecords.getElements().size(); i++) {
              RecordHandlerElement element =
                      (RecordHandlerElement) childTailRecords.getElements().get(i);
              try {
                  element.write(out);
              } catch (Exception e) {
                  throw new ExcelWriterException("Failed to write ExtSST tail record", e);
              }
          }
      }

      if (all) {
          childTailRecords = tailRecord.getRecords();
          if (childTailRecords != null) {
              for (int i = 0; i < childTailRecords.getElements().size(); i++) {
                  RecordHandlerElement element =
                          (RecordHandlerElement) childTailRecords.getElements().get(i);
                  try {
                      element.write(out);
                  } catch (Exception e) {
                      throw new ExcelWriterException("Failed to write ExtSST tail record", e);
                  }
              }
          }
      }
  }

    public boolean isLoaded()
    {
        if (stringTable == null){
            return false;
        }

        return true;
    }

    public void writeTo( XmlBuilder writer )
  {
      //If the SST is hydrated do the normal output,
      //otherwise write a way cool proxy output.
      writer.startElement( "StringTable" );
      // The tail record is written in both states, inside the same StringTable element.
      if(stringTable == null)
        sstElement.writeTo( writer );
      else
        stringTable.write( writer );

      tailRecord.writeTo( writer );
      writer.endElement();

  }

  public Biff8StringWrapper getEntryAt( int index )
  {
    // Uses copyEntry, where getEntry uses the table's getEntry.
    return getStringTable().copyEntry(index);
  }

  public void accept( ElementVisitor visitor ) throws IOException
  {
      // Indices are mapped before children are visited, so the visitor has the table's mapping
      // when it reaches them.
      this.feedTable( visitor );

      super.accept( visitor );
  }

  public void acceptAll( ElementVisitor visitor ) throws IOException
  {
      this.feedTable( visitor );

      super.acceptAll( visitor );
  }

  /**
   * The table is loaded only for a matching visitor type. A visitor that is both an
   * ElementDispatcher and a RemapDispatcher gets both calls, mapping first.
   */
  private void feedTable( ElementVisitor visitor )
  {
    if ( visitor instanceof ElementDispatcher )
    {
    	getStringTable().mapIndices( (ElementDispatcher) visitor );
    }
    if ( visitor instanceof RemapDispatcher )
    {
      getStringTable().remapEntries( (RemapDispatcher) visitor );
    }
  }

}
