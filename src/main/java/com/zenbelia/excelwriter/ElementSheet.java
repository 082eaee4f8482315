/*
 * Collects a sheet's parsed children and keeps direct references to the records later code edits.
 * addChild sorts record handlers by type into bofRecord, windowRecord, sheetPropertiesRecord and
 * sheetInfoRecord, and the typed overloads remember protection, page setup and VBA records.
 * getOffset and getSize read the type-2057 record, so it must already have been added. A type-160
 * placeholder is replaced on demand in its recorded slot, and a type-2146 record is inserted when
 * absent. VBA records are flushed only after setVbaRecordsPending(true).
 */
package com.zenbelia.excelwriter;

class ElementSheet extends Element
{
    private RecordHandlerElement bofRecord;
    private int sheetIndex;
    private ExcelReader sheetSettings;
    protected ElementWorkbook workbook;
    protected ElementPageSetup pageSetup;
    protected RecordHandlerElement sheetPropertiesRecord = null;
    protected RecordHandlerElement windowRecord = null;
    protected RecordHandlerElement sheetInfoRecord = null;
    protected int sheetInfoPosition;
    protected ElementProtection protection;
    protected boolean vbaRecordsPending = false;
    protected ElementVBARecords vbaRecords = null;

  public ElementSheet( )
  {
      sheetIndex = -1;
  }

  public long getOffset( )
  {
      return bofRecord.getPosition();
  }

  public long getSize( )
  {
       return bofRecord.getSize();
  }

  public void addChild(RecordHandlerElement record)
  {
      if (record == null)
        return;

      switch(record.getRecordType())
      {
          case 2057:
              bofRecord = record;
              break;
          case 574:
              windowRecord = record;
              break;
          case 2146:
              sheetPropertiesRecord = record;
              break;
          case 160:
              sheetInfoRecord = record;
              // Taken before super.addChild, so this is exactly the index the record occupies once
              // added.
              sheetInfoPosition = getChildCount();
              break;
          default:
              break;
      }

      super.addChild(record);
  }

    public void addChild(ElementUnknown unknownElement)
    {
        super.addChild(unknownElement);
    }

    public void addChild(ElementProtection protection)
    {
        this.protection = protection;
        super.addChild(protection);
    }

    public ElementProtection getProtection()
    {
        return this.protection;
    }

    public void addChild(ElementVBARecords vbaRecordElement)
    {
      this.vbaRecords = vbaRecordElement;
      super.addChild(vbaRecordElement);
    }

    public RecordHandlerElement getBofRecord()
    {
        return bofRecord;
    }

    public void setWorkbook(ElementWorkbook workbook)
    {
        this.workbook = workbook;
    }

    public RecordHandlerElement getSheetInfoRecord()
    {
        // Needs a type-160 record to have been added. A placeholder there is swapped for a newly
        // created record of that type at the same child position.
        if(this.sheetInfoRecord.isPlaceholder())
        {
            BiffRecord tempRecord = BiffRecord.create((short) 160);
            sheetInfoRecord = new RecordHandlerElement(tempRecord);
            setChildAt(sheetInfoRecord,sheetInfoPosition);
        }
        return sheetInfoRecord;
    }

    public ElementPageSetup getPageSetup( )
    {
      return this.pageSetup;
    }

    public void addChild(ElementPageSetup pageSetup)
    {
      this.pageSetup = pageSetup;
      super.addChild(pageSetup);
    }

    public RecordHandlerElement getSheetPropertiesRecord()
    {
        if(sheetPropertiesRecord == null)
        {
            BiffRecord tempRecord = BiffRecord.create((short) 2146);
            sheetPropertiesRecord =  new RecordHandlerElement(tempRecord);
            // Inserted two places before the end; with 10 children it lands at index 8, ahead of
            // the last two.
            insertChildAt(sheetPropertiesRecord,getChildCount() - 2);
        }
        return sheetPropertiesRecord;
    }

    public FlagsRecord getWindowOptions()
    {
        return (FlagsRecord)windowRecord.getRecord();
    }

    public void setVbaRecordsPending(boolean vbaRecordsPending)
    {
        this.vbaRecordsPending = vbaRecordsPending;
    }

    protected void flushVbaRecords()
    {
        // Does nothing unless the pending flag was set, and vbaRecords must have been added by
        // then.
        if(vbaRecordsPending)
            vbaRecords.flush();
    }
}
