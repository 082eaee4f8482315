/*
 * Wraps one record of a record stream so that its body can stay unread until it is needed. An
 * element is built from a header (offset, type, length and the reader that produced it), from an
 * already parsed BiffRecord, or from a parser token that carries one of these. Size and type come
 * from the cached header until getRecord or ensureLoaded parses the body through the reader; after
 * that they follow the parsed record. writeTo either writes the parsed record or copies the raw
 * header and body bytes from the reader, and then writes both kinds of child element.
 */
package com.zenbelia.excelwriter;


import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * An element that holds a record, and knows how to advance to/from the record
 *
 */
class RecordHandlerElement extends LeafElement {
    /**
     * Parsed record, null until it is loaded or set; while it is null, type and dataSize answer
     * from the cached header values.
     */
    private BiffRecord record;
    /**
     * -1 marks "not yet known". It is used by the no-argument constructor and by token kinds the
     * antlr.Token constructor does not recognize.
     */
    protected int dataSize = -1;
    protected short type = -1;
    /**
     * Reader the element came from, shared with copies and with headers made by toHeader. It is
     * null for elements built from a record or by create; writeTo then relies on the held record.
     */
    protected RecordStreamReader handler = null;
    /** Where the record lands in the written stream. */
    protected long newOffset = -1;

    public RecordHandlerElement(RecordHeader rec) {
        readHeader(rec);
    }

    protected boolean hasRecord() {
        return this.record != null;
    }

    /**
     * newOffset starts equal to the read position, so getNewOffset reports the original position
     * until setNewOffset is called.
     */
    private void readHeader(RecordHeader rh) {
        setOffset(rh.getStreamPosition());
        this.type = rh.getRecordType();
        this.dataSize = rh.getLength();
        this.newOffset = getOffset();
        this.handler = rh.getRecord();
    }

    /**
     * Leaves the record and reader null and type, dataSize and newOffset at -1.
     */
    protected RecordHandlerElement() {
    }

    /**
     * Convert into a RecordHeader
     *
     * @return header
     */
    public RecordHeader toHeader() {
        // Uses getDataSize rather than the cached field, so a loaded record's current length goes
        // into the header; newOffset is not carried over.
        RecordHeader rh = new RecordHeader(getType(), getDataSize(), getOffset());
        rh.setRecord(handler);
        return rh;
    }

    /**
     * Type, length and offset are taken from the record, and no reader is attached.
     */
    public RecordHandlerElement(BiffRecord rec) {
        setRecord(rec);
    }

    /**
     * Only these three token kinds are recognized; any other leaves the element unset. Only a
     * RecordHeaderWrapper sets elementRecords, whose elements are later added to size and output.
     */
    public RecordHandlerElement(antlr.Token et) {
        if (et instanceof RecordHeaderWrapper) {
            readHeader(((RecordHeaderWrapper) et).getValue());
            this.elementRecords = (RecordHeaderWrapper) et;
        } else if (et instanceof TokenRecordHeader) {
            readHeader(((TokenRecordHeader) et).getValue());
        } else if (et instanceof RecordToken) {
            setRecord(((RecordToken) et).getRecord());
        }
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * deep copy the element.
     *
     * @return copy
     */
    public Element deepCopy() {
        // super.deepCopy must return a RecordHandlerElement for the cast to hold; copyTo then
        // fills in this class's own fields.
        RecordHandlerElement element = (RecordHandlerElement) super.deepCopy();
        return copyTo(element);
    }

    protected RecordHandlerElement copyTo(RecordHandlerElement element) {
        element.setOffset(getOffset());
        element.type = type;
        element.dataSize = dataSize;
        element.newOffset = newOffset;
        if (record != null) {
            // The parsed record is duplicated, so edits to the copy don't reach the original, but
            // the reader reference below is shared by both.
            element.record = record.copy();
        } else {
            element.record = null;
        }
        element.handler = handler;
        return element;
    }

    public long getNewOffset() {
        return newOffset;
    }

    public BiffRecord getRecord() {
        // Loads with detach set to true on the first call; with no reader attached, loading does
        // nothing and null is returned.
        if (record == null) {
            loadRecord();
        }
        return record;
    }

    /**
     * Same as getRecord, but the caller chooses the detach flag passed to the reader; the flag
     * only matters on the call that actually loads.
     */
    public BiffRecord fetchRecord(boolean detach) {
        if (record == null) ensureLoaded(detach);
        return record;
    }

    public int getSize() {
        if (record == null) {
            // The 4 counts the record header: an unloaded element with dataSize 20 and no grouped
            // records reports 24. Once loaded, the parsed record's current length replaces
            // dataSize, so edits to its content change the size.
            return dataSize + 4 + getChildrenSize();
        } else {
            return record.getLength() + 4 + getChildrenSize();
        }
    }

    public int getDataSize() {
        if (record == null) {
            return dataSize;
        } else {
            return record.getLength();
        }
    }

    /**
     * Counts only the elements of elementRecords, not the children reached through childIterator.
     */
    private int getChildrenSize() {
        int retVal = 0;
        if (elementRecords != null) {
            for (int i = 0; i < elementRecords.getElements().size(); i++) {
                RecordHandlerElement el = (RecordHandlerElement) elementRecords.getElements().get(i);
                retVal += el.getSize();
            }
        }
        return retVal;
    }

    public short getType() {
        return this.type;
    }

    public boolean isStreamEnd() {
        return false;
    }

    public short getRecordType() {
        return getType();
    }

    /** A placeholder stands in for a record that is not there. */
    public boolean isPlaceholder() {
        // isPlaceholder and isEmpty both defer to isStreamEnd, so a subclass that overrides
        // isStreamEnd changes all three answers.
        return isStreamEnd();
    }

    public boolean isEmpty() {
        return isPlaceholder();
    }

    /** The records the reader grouped after this one, or null. */
    public RecordHeaderWrapper getRecords() {
        return elementRecords;
    }

    public void reload() {
        // Loads only when no record is held yet; a record that is already loaded is not read
        // again.
        loadRecord();
    }

    protected int computeSize() throws IOException {
        return getSize();
    }

    public void write(OutputStream os) throws IOException {
        writeTo(os);
    }

    public void loadRecord() {
        ensureLoaded(true);
    }

    public void ensureLoaded(boolean detach) {
        // Does nothing once a record is held. Otherwise it seeks the shared reader to this
        // element's offset, parses with the given detach flag and, if data remains, reads the
        // following header, which moves the reader for every element that uses it. Any exception,
        // checked or not, is wrapped in ExcelWriterException.
        if (!isLoaded()) {
            try {
                if (handler != null) {
                    handler.advanceToOffset(getOffset());
                    setRecord(handler.readRecord(detach));
                    if (handler.hasMoreData()) {
                        handler.readRecordHeader();
                    }
                }
            } catch (Exception ex) {
                throw new ExcelWriterException(ex);
            }
        }
    }

    public boolean isLoaded() {
        return this.record != null;
    }

    public void setNewOffset(long offset) {
        newOffset = offset;
    }

    public void setRecord(BiffRecord record) {
        // A non-null record overwrites type, dataSize and offset with its own values; null only
        // clears the record and keeps the last cached type and size.
        this.record = record;
        if (this.record != null) {
            this.type = this.record.getSid();
            this.dataSize = this.record.getLength();
            setOffset((this.record.getStreamPosition()));
        }
    }

    public String describe() {
        // getSize and getRecord are called below, so describing an unloaded element that has a
        // reader parses its record.
        String n = this.toString();
        StringBuffer s = new StringBuffer();
        s.append(n);
        s.append(" offset=\"");
        s.append(getOffset());
        s.append("\" size=\"");
        s.append(getSize());
        s.append("\" type=\"");
        s.append(getType());
        s.append("\" new_offset=\"");
        s.append(getNewOffset());
        s.append("\" record=\"");
        if (getRecord() != null && getRecord() instanceof com.zenbelia.excelwriter.LabelSstRecord) {
            LabelSstRecord e = (LabelSstRecord) getRecord();
        }
        s.append("\"");
        return s.toString();
    }

    public void writeTo(XmlBuilder sb) {
        sb.startElement("RecordHandlerElement");
        sb.addAttribute("desc", RecordHeader.typeName(this.getType()));
        sb.addAttribute("offset", String.valueOf(getOffset()));
        sb.addAttribute("size", String.valueOf(this.getSize()));
        sb.addAttribute("type", String.valueOf(getType()));
        sb.addAttribute("new_offset", String.valueOf(this.getNewOffset()));
        // getRecord loads the record here if needed, and dump nests the record's own XML inside
        // this element.
        BiffRecord rec = this.getRecord();
        if (rec != null) {
            rec.dump(sb);
        }
        sb.endElement();
    }

    public String toString() {
        if (this.record == null) {
            // An unloaded element is named by its offset without being loaded; offset 512 gives
            // RecordAt512.
            return new StringBuffer().append("RecordAt").append(getOffset()).toString();
        } else {
            String rs = RecordHeader.typeName(this.record.getSid());
            // A name that starts with a digit from 1 to 9 gets an R prefix, so "2057" becomes
            // "R2057"; once prefixed, none of the later checks can match, and a leading 0 is left
            // alone.
            if (rs.startsWith("1")) rs = ("R" + rs);
            if (rs.startsWith("2")) rs = ("R" + rs);
            if (rs.startsWith("3")) rs = ("R" + rs);
            if (rs.startsWith("4")) rs = ("R" + rs);
            if (rs.startsWith("5")) rs = ("R" + rs);
            if (rs.startsWith("6")) rs = ("R" + rs);
            if (rs.startsWith("7")) rs = ("R" + rs);
            if (rs.startsWith("8")) rs = ("R" + rs);
            if (rs.startsWith("9")) rs = ("R" + rs);
            if (record instanceof SstRecord) {
                record.toString();
            }
            return rs;
        }
    }

    public void writeTo(OutputStream os) throws IOException {
        // A loaded record writes itself; otherwise the header and body bytes are copied from the
        // reader after seeking to the offset, which needs a reader. Children from childIterator
        // are written before the elements of elementRecords.
        if (this.isLoaded()) {
            this.record.write(os);
        } else {
            handler.advanceToOffset(this.getOffset());
            os.write(handler.getCurrentRecord().toBytes());
            os.write(handler.readRecordBody());
        }
        writeChildRecords(os);
        writeChildren(os);
    }

    private void writeChildren(OutputStream os) {
        if (elementRecords != null) {
            for (int i = 0; i < elementRecords.getElements().size(); i++) {
                RecordHandlerElement el = (RecordHandlerElement) elementRecords.getElements().get(i);
                // The first failure stops the loop and is wrapped, leaving the output partly
                // written.
                try {
                    el.writeTo(os);
                } catch (Exception e) {
                    throw new ExcelWriterException("Failed to write child record", e);
                }
            }
        }
    }

    private void writeChildRecords(OutputStream os) {
        for (Iterator e = childIterator(); e.hasNext(); ) {
            try {
                ((RecordHandlerElement) e.next()).writeTo(os);
            } catch (Exception ex) {
                throw new ExcelWriterException("Failed to write child record", ex);
            }
        }
    }

    public int getSizeForWrite() throws IOException {
        return getSize();
    }

    public static RecordHandlerElement create(short type) {
        // The element has no reader, and its offset comes from the new record's stream position.
        RecordHandlerElement retVal;

        BiffRecord rec = BiffRecord.create(type);
        populate(rec, type);
        retVal = new RecordHandlerElement(rec);
        return retVal;
    }

    // Fills a newly created record with its default data, keyed by record type
    private static void populate(BiffRecord rec, short type) {
        // afterRead runs for every type, listed or not, after the data is set. A cast that doesn't
        // fit the class create returned throws ClassCastException, which is wrapped like any other
        // failure.
        try {
            switch (type) {
                case 85:
                    ((ShortValueRecord) rec).setValue(8);
                    break;
                case 574:
                    FlagsRecord flag = (FlagsRecord) rec;
                    flag.setFlagBit1((short) 1);
                    flag.setFlagBit2((short) 1);
                    flag.setFlagBit4((short) 1);
                    flag.setFlagBit5((short) 1);
                    flag.setFlagBit7((short) 1);
                    break;

                case 549:
                    ((FlagsIndexRecord) rec).setValue(255);
                    break;

                case 12:
                    rec.setData(DefaultRecordData.CALC_COUNT);
                    break;

                case 13:
                    rec.setData(DefaultRecordData.CALC_MODE);
                    break;

                case 15:
                    rec.setData(DefaultRecordData.REF_MODE);
                    break;

                case 10:
                    rec.setData(DefaultRecordData.EOF);
                    break;

                case 17:
                    rec.setData(DefaultRecordData.ITERATION);
                    break;

                case 20:
                    rec.setData(DefaultRecordData.HEADER);
                    break;

                case 21:
                    rec.setData(DefaultRecordData.FOOTER);
                    break;

                case 29:
                    rec.setData(DefaultRecordData.SELECTION);
                    break;

                case 16:
                    rec.setData(DefaultRecordData.DELTA);
                    break;

                case 95:
                    rec.setData(DefaultRecordData.SAVE_RECALC);
                    break;

                case 43:
                    rec.setData(DefaultRecordData.PRINT_GRIDLINES);
                    break;

                case 42:
                    rec.setData(DefaultRecordData.PRINT_HEADERS);
                    break;

                case 132:
                    rec.setData(DefaultRecordData.V_CENTER);
                    break;

                case 131:
                    rec.setData(DefaultRecordData.H_CENTER);
                    break;

                case 130:
                    rec.setData(DefaultRecordData.GRID_SET);
                    break;

                case 161:
                    rec.setData(DefaultRecordData.SETUP);
                    break;

                case 128:
                    rec.setData(DefaultRecordData.GUTS);
                    break;

                case 129:
                    rec.setData(DefaultRecordData.WS_BOOL);
                    break;

                case 239:
                    rec.setData(DefaultRecordData.PHONETIC);
                    break;

                case 512:
                    rec.setData(DefaultRecordData.DIMENSIONS);
                    break;

                case 2057:
                    rec.setData(DefaultRecordData.BOF);
                    break;
                default:
            }
            rec.afterRead();
        } catch (Exception e) {
            throw new ExcelWriterException("Failed to set record data", e);
        }
    }

    public void addChild(Element n) {
        super.addChild(n);
    }

    /**
     * Returns the underlying RecordStreamReader; null for elements built directly from a record.
     */
    public RecordStreamReader getHandler() {
        return this.handler;
    }
}
