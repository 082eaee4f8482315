/*
 * Assembles a chart text object from child records and keeps typed references into them. addChild
 * dispatches record handlers by type (4135, 4134, 4175), while the typed overloads remember linked
 * data, runs, frame and a removable unknown child. buildText creates a new text in a fixed child
 * order and then sets its properties and linked reference. Missing frame and font entries leave
 * placeholders whose positions are recorded, so getOrCreateFrame and getFontX can put real
 * elements there later. During a visit a SizeCounter first syncs runs with the linked text, and an
 * ElementRecordCleaner drops the pending unknown child.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ElementText extends Element
{
  private ElementLinkedData linkedData;
  private RecordHandlerElement linkRecord;
  private ElementFontX fontX;
  private int fontXIndex;
  private RecordHandlerElement textFormatRecord;
  private int frameIndex;
  private ElementFrame frame;
  private int pendingRemoveIndex = -1;
  public static final int NO_INDEX = 65535;
  private ElementALRuns alRuns;

  public void addChild(RecordHandlerElement child)
  {
    if (child == null)
        return;

    switch(child.getRecordType()) {
      case 4135:
          linkRecord = child;
      break;
      case 4134:
          // A handler of type 4134 is cast to ElementFontX, so it must be one.
          setFontX((ElementFontX)child);
      break;
      case 4175:
          textFormatRecord = child;
      break;
    }

    super.addChild(child);

  }

  public void addChild(ElementUnknown child)
  {
    // Only the latest unknown child's index is kept, so removePending removes at most one child.
    pendingRemoveIndex = getChildCount();
    super.addChild(child);
  }

  public void addChild(ElementALRuns alRuns)
  {
      this.alRuns = alRuns;
      super.addChild(alRuns);
  }

  public ElementALRuns getAlRuns()
  {
      return alRuns;
  }


  public AxisScaleTypeRecord getLinkRecord( )
  {
    return (AxisScaleTypeRecord)linkRecord.getRecord();
  }

  public void addChild(ElementLinkedData child)
  {
     linkedData = child;
     super.addChild(linkedData);
  }

  public ElementLinkedData getLinkedData( )
  {
    return linkedData;
  }

  public ChartTextProperties getTextRecord( )
  {

    // Assumes child 0 holds the text properties; replaceTextRecord keeps them there.
    RecordHandlerElement child = (RecordHandlerElement) getChild(0);
    return (ChartTextProperties) child.getRecord();

  }

  public void replaceTextRecord(ChartTextProperties properties) {

      ChartTextProperties copy = null;

      try {
          // Stores a parsed copy instead of the caller's object; a parse failure is only printed
          // and leaves the children unchanged.
          copy = (ChartTextProperties)BiffRecord.parse(properties.toBytes(), 0);
          // The old child 0 is removed only when it holds ChartTextProperties, so the record is
          // replaced rather than duplicated.
          if (getChildCount() > 0 && getChild(0) instanceof RecordHandlerElement
                  && ((RecordHandlerElement) getChild(0)).getRecord() instanceof ChartTextProperties)
              removeChildAt(0);
          insertChild( new RecordHandlerElement(copy),0);
      }catch (IOException e){
          e.printStackTrace();
      }



  }

  public void setFontX(ElementFontX child)
  {
    fontX = child;
    // addChild calls this before adding the element, so the count is the position the font element
    // will occupy.
    fontXIndex = getChildCount();
  }


  public SeriesIndexRecord getFontX( )
  {
    // A placeholder is swapped in place for a newly created type-4134 record, so hasFontX turns
    // true.
    if (fontX.isPlaceholder()) {
      SeriesIndexRecord record = (SeriesIndexRecord)BiffRecord.create((short) 4134);
      ElementFontX placeholder = fontX;
      fontX =  new ElementFontX(record);
      replaceChild(fontX, placeholder);
    }
    return (SeriesIndexRecord)fontX.getRecord();
  }


  public ChartRangeRecord getTextFormat( )
  {
    return (ChartRangeRecord)textFormatRecord.getRecord();
  }

  public void addChild(ElementFrame child)
  {
     frame = child;
     frameIndex = getChildCount();
      // keep the slot so a frame can be inserted here later
      if (child == null) {
          super.addChild(new PlaceholderElement((short) -1));
      } else
      super.addChild(frame);
  }

  public ElementFrame getOrCreateFrame( boolean visible )
  {
    if(frame == null)
    {
        frame = new ElementFrame();
        frame.initDefaults( visible );
        // Inserted at the recorded slot, ahead of the placeholder left by addChild(null).
        insertChild(frame,frameIndex);
    }
    return frame;
  }

  public boolean hasFrame()
  {
    return (frame != null);
  }

  public void addLinkedObject(ElementTextCollection.LinkedObjectType type, int position, int linkAt, ItemHolder holder)
  {
    buildText(type, position, linkAt, false, holder);
  }

  public void addTextObject(ItemHolder holder)
  {
    buildText(null,0,0,true, holder);
  }

    private void buildText(ElementTextCollection.LinkedObjectType objectType,
                           int linkAt, int position,
                           boolean isTextObject, ItemHolder holder) {
        // Children go in this order: text properties, a type-4147 record, text format, placeholder
        // font, runs, a placeholder, linked data, the frame slot, the link record for linked
        // objects only, and a type-4148 record last.
        ChartTextProperties textRecord = (ChartTextProperties)BiffRecord.create((short) 4133);
        textRecord.setAnchorId(258);
        textRecord.setFlag128(true);
        textRecord.setFlag1(true);
        addChild(new RecordHandlerElement(textRecord));
        EmptyRecord2 emptyRecord = (EmptyRecord2)BiffRecord.create((short) 4147);
        addChild(new RecordHandlerElement(emptyRecord));
        ChartRangeRecord tempTextFormat = (ChartRangeRecord)BiffRecord.create((short) 4175);
        addChild(new RecordHandlerElement(tempTextFormat));
        addChild(new ElementFontX(true));
        addChild(new ElementALRuns());
        addChild(new PlaceholderElement((short) -1));
        ElementLinkedData tempLinkedData = new ElementLinkedData();
        tempLinkedData.resolveReference(holder);
        addChild(tempLinkedData);
        addChild((ElementFrame)null);
        if(!isTextObject)
        {
            AxisScaleTypeRecord tempLink = (AxisScaleTypeRecord)BiffRecord.create((short) 4135);
            addChild(new RecordHandlerElement(tempLink));
        }

        textRecord.setHorizontalAlignment(ChartRegion.HorizontalAlignment.Center);
        textRecord.setVerticalAlignment(ChartRegion.VerticalAlignment.Center);
        textRecord.setPadding((short)0);

        // Both kinds use TEXT_OR_TITLE; a text object is DIRECT_ENTRY and a linked object
        // DEFAULT_CATEGORIES. getLinkedData returns tempLinkedData because addChild stored it.
        if(isTextObject)
        {
            tempLinkedData.getLinkedReference().setLinkIdentifier(LinkedReferenceRecord.LinkIdentifier.TEXT_OR_TITLE);
            getLinkedData().getLinkedReference().setReferenceType(LinkedReferenceRecord.ReferenceType.DIRECT_ENTRY);
        } else
        {
            getLinkedData().getLinkedReference().setLinkIdentifier(LinkedReferenceRecord.LinkIdentifier.TEXT_OR_TITLE);
            getLinkedData().getLinkedReference().setReferenceType(LinkedReferenceRecord.ReferenceType.DEFAULT_CATEGORIES);
            }
        if(!isTextObject)
        {
            // objectType must be non-null on this path; addTextObject passes null but never
            // reaches it.
            getLinkRecord().setChartType(ObjectLinkType.fromCode(objectType.getValue()));
            if(objectType == ElementTextCollection.LinkedObjectType.dataLabel)
            {
                getLinkRecord().setSeriesCount(linkAt);
                getLinkRecord().setCategoryIndex(position);
            }
            else if(objectType == ElementTextCollection.LinkedObjectType.yAxis)
            {
                // Y-axis texts get padding 90 instead of the 0 set above.
                textRecord.setPadding((short)90);
            }
        }
        PaddingRecord paddingRecord = (PaddingRecord)BiffRecord.create((short) 4148);
        // Added last, so isRemovalPending inspects the records wrapped by this record.
        addChild(new RecordHandlerElement(paddingRecord));
    }

  public void removePending( )
  {
    if (pendingRemoveIndex != -1) {
      removeChildAt(pendingRemoveIndex);
      pendingRemoveIndex = -1;
    }
  }

  public boolean isRemovalPending()
  {
      // The last child is cast to RecordHandlerElement. The result is true when it wraps any
      // records or an unknown child is awaiting removal.
      Element tempelement = getChild(getChildCount()-1);
      RecordHeaderWrapper tempRecords = ((RecordHandlerElement)tempelement).getRecords();
    return  (tempRecords != null && tempRecords.hasElements() || pendingRemoveIndex != -1);
  }

  public boolean hasFontX( )
  {
    return !this.fontX.isPlaceholder();
  }

  public void accept( ElementVisitor visitor )
    throws IOException
  {
      // Runs are synced before sizes are counted, so the count reflects the current linked text.
      if( visitor instanceof SizeCounter ) {
          syncTextLength();
          finishTextLength();
      } else if( visitor instanceof ElementRecordCleaner ) {
          removePending();
      }

      super.accept( visitor );
  }

    private void syncTextLength() {
        // Acts only when runs exist: linked text of length 12 sets the run count to 12, and empty
        // text sets -1.
        if(alRuns.getRunCount() > 0) {
            int length = getLinkedData().getLinkedText().length();
            if (length > 0)
                alRuns.setRunCount(length);
            else
                alRuns.setRunCount(-1);
        }
    }

    private void finishTextLength() {
        if(alRuns.getRunCount() > 0) {
            alRuns.normalizeRuns();
        }
    }
}
