package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
* Handles the string table of the SST record and its CONTINUE records.<p>
*
* Objects of type Biff8StringWrapper are used to encode and decode strings.
* The record sizes are calculated first, so that each record header can be
* written with its final length.
*/
class SharedStringTable {
    // The WriteIndex is used to keep track of the number of
    // record headers written out. Taken in conjunction with
    // ContinueOffsets, it is used to look up each record's length.
    int writeIndex = 0;

    // Byte length of each record, including its header
    //
    private ArrayList continueOffsets;

    // Indicates whether a lookup hashtable should be kept of string values
    //
    private boolean skipIndexing = false;

    // Keeps a map between a string and its SST index
    //
    private HashMap stringIndex = new HashMap();

    // Keeps the indices of strings for which a data-marker is present
    //
    private Hashtable indexedStrings;

    // List of all strings in the SST
    //
    private ArrayList strings = new ArrayList();

    // Approximate byte size of this record
    //
    private int byteSize;

    // Track total and unique strings.  totalCount is also used
    // to track the number of additions.
    //
    private int totalCount;

    // Unique count read from the file; the size of the hashtable
    // of strings is used instead when it is larger.
    //
    private int uniqueCount;

    /**
    * Create a default empty String-table.
    */
    public SharedStringTable() {
        // The lookup of data-marker strings always exists, even when indexing is skipped, so
        // isIndexed never meets a null table.
        indexedStrings = new Hashtable();
        byteSize = 0;
    }

    /**
    * Create an empty String-table, capable of controlling indexing
    * of strings.
    *
    * @param skipIndexing removes indexing of strings if true.
    */
    public SharedStringTable(boolean skipIndexing) {
        // Runs the default constructor first so the table and byte size are set before indexing is
        // switched off.
        this();
        this.skipIndexing = skipIndexing;
    }

    /**
    * Fill in the size for the record header, given the completed length
    * of the data buffer.
    *
    * @param b Buildable buffer to operate on.
    * @return total length of finished record.
    */
    private int finishRecord(DataBuffer b) throws IOException {
        // Update the length
        int pos = b.getPosition();
        // The 4-byte record header (type and length) is not counted in the record length.
        int recordLength = pos - 4;
        // Rewinds and reads past the type so the length is written at offset 2, over the
        // placeholder from newRecord.
        b.rewind();
        b.readUnsignedShort();
        b.writeUnsignedShort(recordLength);

        // Return to end of record.
        b.setUsed(pos);

        // The returned length includes the header, matching the values kept in continueOffsets.
        return pos;
    }

    /**
    * Creates a new Buildable buffer of 8228 bytes, writing a temporary
    * header. The header length is filled in later.
    */
    private DataBuffer newRecord(short type) throws IOException {
        // 8228 bytes is the largest record this class writes: a 4-byte header plus 8224 bytes of
        // data.
        DataBuffer b = new DataBuffer(8228);
        b.writeShort(type);
        // Placeholder length, filled in by finishRecord once the data is complete.
        b.writeUnsignedShort(0);
        return b;
    }

    /**
    * Writes a record header with the specified type to <b>out</b>.
    *
    * The <b>writeIndex</b> variable selects the record length from
    * <b>continueOffsets</b>, which was filled in by calculateSize.
    *
    * @param out stream to write to.
    * @param recordType record type.
    */
    private void writeContinueHeader(OutputStream out, short recordType) throws IOException {
        // Each call uses the next stored length, so headers must be written in exactly the order
        // calculateSize recorded them.
        ByteUtil.writeShort(out, recordType);
        // Stored lengths include the 4-byte header, which the header's own length field leaves
        // out.
        ByteUtil.writeShort(out, ((Integer)continueOffsets.get(writeIndex++)).intValue() - 4);
    }

    /**
    * Returns the SST and Continue records as a DataBuffer object.
    * @return DataBuffer containing the string data as SST and Continue records.
    * @throws IOException.
    */
    public DataBuffer toRecord() throws IOException {
        // Calculate size first (needed just to get continuations table)
        //
        this.calculateSize();

        // Create a byteArrayOutputStream, and pass that to the writeRecords
        // method to produce a byteArray.
        //
        ByteArrayOutputStream boas = new ByteArrayOutputStream(this.totalCount * 4);
        // calculateSize must have run first; writeRecords reads continueOffsets and fails without
        // it.
        this.writeRecords(boas);
        byte[] b = boas.toByteArray();

        // Return the byteArray, wrapped up as a DataBuffer instance
        return new DataBuffer(b);
    }

    /**
    * Populates record from specified input stream.
    * @param header header of the SST record.
    * @param input record reading context.
    * @throws IOException.
    */
    public void readFrom(RecordHeader header, RecordStreamReader input) throws IOException {
        // The chunk reader takes the first SST record itself; the header passed in is not read
        // here.
        readStrings(new SstChunkReader(header, input));
    }

    /**
    * Populates record from specified ChunkSource object.
    */
    public void readStrings(ChunkSource sstChunkReader) throws IOException {
        SstReader reader = new SstReader(sstChunkReader);
        // Stops when no chunk is left to read, so a short or empty table simply ends the list.
        while (reader.fillBuffer()) {
            Biff8StringWrapper str = reader.readString();

            // Index strings which match our datamarker protocol
            //
            if (!skipIndexing && DataMarker.isDatamarker(str.getString())) {
                // The key is the index the string is about to get, since it is added to the list
                // just below.
                indexedStrings.put(new Integer(strings.size()), str);
            }

            // Add string to lists being maintained
            //
            strings.add(str);
            // A duplicate string reuses the map key, so the map keeps its last index while the
            // list keeps every copy.
            stringIndex.put(str, new Integer(strings.size() - 1));

            // Increment approximate byteSize
            //
            byteSize += str.getRecordSize();
        }

        // Counts are taken from the file, not from the number of strings read.
        totalCount = reader.getTotalCount();

        // Use the larger of the unique count read and the number of
        // distinct strings found.
        if (stringIndex.size() < reader.getUniqueCount()) {
            // Example: a file claiming 10 unique strings but holding 8 distinct ones keeps 10.
            uniqueCount = reader.getUniqueCount();
        } else {
            uniqueCount = stringIndex.size();
        }
    }

    /**
    * Indicates whether the specified specified <b>stringId</b> represents a
    * String with a DataMarker key.
    */
    public boolean isIndexed(int stringId) {
        return indexedStrings.containsKey(new Integer(stringId));
    }

    /**
    * Returns number of strings in SST.
    */
    public int getTotalCount() {
        return totalCount;
    }

    /**
    * Returns number of unique strings in SST.
    */
    public int getUniqueCount() {
        // Reports the larger of the stored count and the map size, so strings added since reading
        // are included.
        if (stringIndex.size() < uniqueCount) {
            return uniqueCount;
        }
        return stringIndex.size();
    }

    /**
    * Returns an Iterator over the list of strings.
    */
    public Iterator stringIterator() {
        return strings.iterator();
    }

    /**
    * Fetches the string at the specified location.
    *
    * If the identifier does not point to an existing string, null is returned.
    */
    public String getString(int id) {
        // Negative ids are not checked here and fail in the list lookup.
        if (id < strings.size()) {
            return ((Biff8StringWrapper)strings.get(id)).getString();
        }
        return null;
    }

    /**
    * Fetches the Biff8StringWrapper object, given the string index.
    * @param id string index.
    * @return Biff8StringWrapper object, or null if no entry exists with index specified.
    */
    public Biff8StringWrapper getEntry(int id) {
        if (id < strings.size()) {
            return (Biff8StringWrapper)strings.get(id);
        }
        return null;
    }

    /**
    * Returns the index of the specified string; if the
    * string does not exist in the table it is appended
    * and the index returned.
    *
    * @param newString String to locate
    * @return index of specified string
    */
    public int indexOf(String newString) {
        return indexOf(new Biff8StringWrapper(newString));
    }

    /**
    * Returns the index of the specified string; if the
    * string does not exist in the table it is appended
    * and the index returned.
    *
    * @param newEntry Biff8StringWrapper containing string to locate
    * @return index of specified string
    */
    public int indexOf(Biff8StringWrapper newEntry) {
        // A string already present is returned without changing totalCount, so only new strings
        // count as additions.
        if (stringIndex.containsKey(newEntry)) {
            return ((Integer)stringIndex.get(newEntry)).intValue();
        }
        return addEntry(newEntry);
    }

    /**
    * Add the specified string entry to the
    * sst table.
    *
    * @param newEntry Biff8StringWrapper containing string to locate
    * @return index of added string
    */
    private int addEntry(Biff8StringWrapper newEntry) {
        // Every new entry raises totalCount, keeping it at least the number of strings written.
        totalCount++;

        stringIndex.put(newEntry, new Integer(strings.size()));
        strings.add(newEntry);

        // While the stored unique count is ahead of the map size it is raised too, so the gap read
        // from the file is kept.
        if (stringIndex.size() < uniqueCount) {
            uniqueCount++;
        }

        // Keeps the approximate size in step with the list, as readStrings does.
        byteSize += newEntry.getRecordSize();
        return strings.size() - 1;
    }

    /**
    * Writes a description of this table to the specified XmlBuilder.
    *
    * @param describer - XmlBuilder for serialisation.
    */
    public void write(XmlBuilder describer) {
        describer.startElement("SST");
        describer.addAttribute("total", this.getTotalCount());
        describer.addAttribute("unique", this.getUniqueCount());

        for (Iterator iterator = stringIterator(); iterator.hasNext();) {
            ((Biff8StringWrapper)iterator.next()).describe(describer);
        }

        describer.endElement();
    }

    /**
    * Returns a copy of the entry specified by <b>iid</b>.
    * @param iid integer ID of string to be copied.
    */
    public Biff8StringWrapper copyEntry(int iid) {
        // Throws rather than returning null when iid is out of range, unlike getEntry.
        return new Biff8StringWrapper((Biff8StringWrapper)strings.get(iid));
    }

    /**
    * Marks the font indices used by formatting runs, using the <b>handlers</b>.
    */
    public void mapIndices(ElementDispatcher handlers) {
        // Only font remappers act on strings; all other handlers are skipped.
        for (Enumeration e = handlers.getHandlers().elements(); e.hasMoreElements();) {
            IndexRemapper ir = (IndexRemapper)e.nextElement();
            if (ir instanceof FontRemapper) {
                for (Iterator iterator = stringIterator(); iterator.hasNext();) {
                    Biff8StringWrapper str = (Biff8StringWrapper)iterator.next();
                    TreeMap rev = str.getFormattingRuns();

                    if (rev != null) {
                        // Mark the font index of each formatting run.
                        //
                        for (Iterator runsIterator = rev.values().iterator(); runsIterator.hasNext();) {
                            Integer ivb = (Integer)runsIterator.next();
                            // Marks every font used by a run, so the remapper keeps those fonts.
                            ir.mark(ivb.intValue());
                        }
                    }
                }
            }
        }
    }

    /**
    * Remaps the font indices of formatting runs using the <b>remappers</b>.
    */
    public void remapEntries(RemapDispatcher remappers) {
        for (Enumeration e = remappers.getRemappers().elements(); e.hasMoreElements();) {
            IndexRemapper ir = (IndexRemapper)e.nextElement();
            if (ir instanceof FontRemapper) {
                for (Iterator iterator = stringIterator(); iterator.hasNext();) {
                    Biff8StringWrapper str = (Biff8StringWrapper)iterator.next();
                    TreeMap rev = str.getFormattingRuns();

                    if (rev != null) {
                        // Replace the font index of each formatting run.
                        //
                        for (Iterator runsIterator = rev.entrySet().iterator(); runsIterator.hasNext();) {
                            Map.Entry entry = (Map.Entry)runsIterator.next();
                            // Values are replaced in place, so the string's own runs map is
                            // changed.
                            entry.setValue(new Integer(ir.remapIndex(((Integer)entry.getValue()).intValue())));
                        }

                        // Runs are normalized after remapping, since two runs may now share one
                        // font.
                        str.normalizeRuns();
                    }
                }
            }
        }
    }

    /**
    * Write this record to the output stream.
    * @param out OutputStream
    * @throws IOException
    */
    public void writeTo(OutputStream out) throws IOException {
        this.writeRecords(out);
    }

    /**
    * Writes the strings to the specified <b>out</b> as an SST record
    * followed by CONTINUE records.
    *
    * @param out OutputStream.
    */
    public void writeRecords(OutputStream out) throws IOException {
        // Restarts at the first stored length; calling this twice without resetting would run off
        // the list.
        writeIndex = 0;

        // Same record limits as calculateSize; the two must stay identical or headers will hold
        // wrong lengths.
        int recordMax = 8228;
        // The SST record starts with a 4-byte header plus the 8 bytes of total and unique counts.
        int recordByteCount = 12;

        // header and sub-header. SST must have header (record type 252)
        writeContinueHeader(out, (short) 252);
        ByteUtil.writeInt(out, (long) this.totalCount);
        ByteUtil.writeInt(out, (long) this.getUniqueCount());

        // Calulate how much more of this record is available
        int remaining = recordMax - recordByteCount;

        Iterator iter = this.stringIterator();
        ChunkCursor recHeader = new ChunkCursor();

        while (iter.hasNext()) {
            Biff8StringWrapper str = (Biff8StringWrapper)iter.next();

            // Set the chunk-type
            recHeader.reset(str.getCharCount());

            // Need to ensure that we can fit the header in the
            // remaining space before proceeding
            int removed = str.getHeaderSize();
            // A string header is never split across records.
            int afterHeader = remaining - removed;

            // A header that fills the record exactly is allowed only for an empty string, which
            // has no characters left to spill.
            if ((afterHeader < 0) || ((afterHeader == 0) && (str.getCharCount() != 0))) {
                // CONTINUE record (type 60)
                writeContinueHeader(out, (short) 60);
                // A CONTINUE record holds only its 4-byte header before the string data.
                recordByteCount = 4;
                remaining = recordMax - recordByteCount;
            }

            // Prepare the first chunk before writing the string header,
            // so that the header flags are known
            //
            int charsAvailable = remaining - removed;
            recordByteCount += removed;
            str.readCharsChunk(recHeader, charsAvailable);

            str.writeTo(out, recHeader.isContinued());
            recordByteCount += str.writeChunk(out, recHeader, charsAvailable);
            // When characters remain, no space is left, which sends the loop below to a new
            // record.
            remaining = recHeader.hasRemaining() ? 0 : (recordMax - recordByteCount);

            // All continuation-checking takes place in this loop
            while (recHeader.hasRemaining()) {
                charsAvailable = remaining;

                // Set a buffer mark so that we can replay the call to measureChunk
                int mark = recHeader.getPosition();
                // Measures without writing, to learn whether anything fits in the space left.
                int l = str.skipChunk(recHeader, charsAvailable);

                // After measureChunk has been called we reset the buffer so that
                // prepareChunk can peek at the same data
                //
                recHeader.setPosition(mark);

                // We need to know whether this will be truncated by a
                // lack of space, in which case we start a
                // new record (and call prepareChunk again)
                if (l == 0) {
                    writeContinueHeader(out, (short) 60);
                    // A continued string's new record begins with one character-width byte after
                    // the 4-byte header.
                    recordByteCount = 1 + 4;
                    charsAvailable = recordMax - recordByteCount;

                    // The character-width flag has to be written at the
                    // start of the new record.
                    str.readCharsChunk(recHeader, charsAvailable);
                    // The width byte is 0 for one-byte characters and 1 for two-byte characters,
                    // read back by SstReader.readCharChunk.
                    out.write((byte)(recHeader.isContinued() ? 0 : 1));
                } else {
                    // Peek at data needed by measureChunk
                    //
                    str.readCharsChunk(recHeader, charsAvailable);
                }

                // Now write the data, which should all be written fine
                recordByteCount += str.writeChunk(out, recHeader, charsAvailable);
                // Same rule as above: space stays at zero until the string's characters are done.
                remaining = recHeader.hasRemaining() ? 0 : (recordMax - recordByteCount);
            }

            int rgBytesSize = str.getRunsDataSize();
            if (rgBytesSize > 0) {
                byte[] rgBytes = str.getRunsBytes();
                while (rgBytesSize > 0) {
                    // We need to check whether a continuation is needed
                    // before processing the block of formatting-run bytes
                    if (remaining == 0) {
                        writeContinueHeader(out, (short) 60);
                        recordByteCount = 4;
                        remaining = recordMax - recordByteCount;
                    }

                    // Run bytes are written in whole 4-byte runs, so a run is never split between
                    // records.
                    int avail_loop = (remaining < rgBytesSize) ? remaining : rgBytesSize;
                    // Example: with 10 bytes left, 8 are written and the other 2 are left empty.
                    int in_loop_0 = avail_loop - (avail_loop % 4);
                    if (in_loop_0 > 0) {
                        out.write(rgBytes, rgBytes.length - rgBytesSize, in_loop_0);

                        remaining -= in_loop_0;
                        rgBytesSize -= in_loop_0;
                        recordByteCount += in_loop_0;
                    } else {
                        // Fewer than 4 bytes left means no whole run fits, so the next pass starts
                        // a CONTINUE record.
                        remaining = 0;
                    }
                }
            }

            // Followed by the block of extended string data.

            int beExBytesSize = str.getExtDataSize();
            if (beExBytesSize > 0) {
                byte[] beExBytes = str.getExtDataBytes();
                while (beExBytesSize > 0) {
                    // We need to check whether a continuation is needed
                    // before processing the block of beExData bytes
                    if (remaining == 0) {
                        writeContinueHeader(out, (short) 60);
                        recordByteCount = 4;
                        remaining = recordMax - recordByteCount;
                    }

                    int avail_loop = (remaining < beExBytesSize) ? remaining : beExBytesSize;
                    // Extended data is split only at 4-byte boundaries; a shorter final tail is written whole.
                    int in_loop_0 = (avail_loop == beExBytesSize) ? avail_loop : avail_loop - (avail_loop % 4);
                    if (in_loop_0 > 0) {
                        // Offsets count from the array end, so the array length must equal the
                        // reported size.
                        out.write(beExBytes, beExBytes.length - beExBytesSize, in_loop_0);

                        remaining -= in_loop_0;
                        beExBytesSize -= in_loop_0;
                        recordByteCount += in_loop_0;
                    } else {
                        remaining = 0;
                    }
                }
            }
        }
    }

    /**
    * Calculates the size of the object when serialised, following the
    * same layout as writeRecords and tracking the record sizes.
    *
    * Has the side-effect of building up the list of record lengths
    * used by writeRecords.
    *
    * @return total byte size of records when serialised.
    */
    public int calculateSize() {
        // Rebuilt on every call, so sizes match the current string list.
        continueOffsets = new ArrayList();

        // Must mirror writeRecords step by step; any difference gives wrong header lengths.
        int recordMax = 8228;
        int recordByteCount = 12;
        int total = 0;

        // Calulate how much of the remainder is available
        int remaining = recordMax - recordByteCount;

        Iterator iter = this.stringIterator();
        ChunkCursor recHeader = new ChunkCursor();

        while (iter.hasNext()) {
            Biff8StringWrapper str = (Biff8StringWrapper)iter.next();

            // Set the chunk-type
            recHeader.reset(str.getCharCount());

            // Need to ensure that we can fit the header in the
            // remaining space before proceeding
            int removed = str.getHeaderSize();
            int afterHeader = remaining - removed;

            if ((afterHeader < 0) || ((afterHeader == 0) && (str.getCharCount() != 0))) {
                // The record is closed at its current length before the CONTINUE record begins.
                continueOffsets.add(new Integer(recordByteCount));
                total += recordByteCount;
                recordByteCount = 4;
                remaining = recordMax - recordByteCount;
            }

            int charsAvailable = remaining - removed;
            recordByteCount += removed;
            str.readCharsChunk(recHeader, charsAvailable);

            // Measures the first chunk in place of writing it.
            recordByteCount += str.skipChunk(recHeader, charsAvailable);
            remaining = recHeader.hasRemaining() ? 0 : (recordMax - recordByteCount);

            // All continuation-checking takes place in this loop
            while (recHeader.hasRemaining()) {
                charsAvailable = remaining;

                str.readCharsChunk(recHeader, charsAvailable);

                // We need to know whether this will be truncated by a
                // lack of space, in which case we start a
                // new record (and call prepareChunk again)
                int l = str.skipChunk(recHeader, charsAvailable);

                // A zero result adds nothing; the record is then closed at its current length.
                recordByteCount += l;

                if (l == 0) {
                    continueOffsets.add(new Integer(recordByteCount));
                    total += recordByteCount;

                    // A new continue-record starts with its header and
                    // the character-width flag.
                    recordByteCount = 1 + 4;
                    charsAvailable = recordMax - recordByteCount;

                    str.readCharsChunk(recHeader, charsAvailable);

                    // Measure the data in the new record
                    recordByteCount += str.skipChunk(recHeader, charsAvailable);
                }

                remaining = recHeader.hasRemaining() ? 0 : (recordMax - recordByteCount);
            }

            int rgBytesSize = str.getRunsDataSize();
            if (rgBytesSize > 0) {
                while (rgBytesSize > 0) {
                    // We need to check whether a continuation is needed
                    // before processing the block of formatting-run bytes
                    if (remaining == 0) {
                        continueOffsets.add(new Integer(recordByteCount));
                        total += recordByteCount;
                        recordByteCount = 4;
                        remaining = recordMax - recordByteCount;
                    }

                    int avail_loop = (remaining < rgBytesSize) ? remaining : rgBytesSize;
                    // Same 4-byte rounding as writeRecords, so the record lengths agree.
                    int in_loop_0 = avail_loop - (avail_loop % 4);
                    if (in_loop_0 > 0) {
                        remaining -= in_loop_0;
                        rgBytesSize -= in_loop_0;
                        recordByteCount += in_loop_0;
                    } else {
                        remaining = 0;
                    }
                }
            }

            // Followed by the block of extended string data.

            int beExBytesSize = str.getExtDataSize();
            if (beExBytesSize > 0) {
                while (beExBytesSize > 0) {
                    // We need to check whether a continuation is needed
                    // before processing the block of beExData bytes
                    if (remaining == 0) {
                        continueOffsets.add(new Integer(recordByteCount));
                        total += recordByteCount;
                        recordByteCount = 4;
                        remaining = recordMax - recordByteCount;
                    }

                    int avail_loop = (remaining < beExBytesSize) ? remaining : beExBytesSize;
                    int in_loop_0 = (avail_loop == beExBytesSize) ? avail_loop : avail_loop - (avail_loop % 4);
                    if (in_loop_0 > 0) {
                        remaining -= in_loop_0;
                        beExBytesSize -= in_loop_0;
                        recordByteCount += in_loop_0;
                    } else {
                        remaining = 0;
                    }
                }
            }
        }

        // Add the final record
        continueOffsets.add(new Integer(recordByteCount));

        // Sum of all records, each including its header.
        return total + recordByteCount;
    }
}
