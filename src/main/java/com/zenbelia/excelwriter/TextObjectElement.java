/*
 * Wraps a text-object record (type 438) together with the continuation records that carry its text
 * bytes and the records that carry its formatting runs. An element built from read records keeps
 * those raw records and stays unhydrated until reload() decodes them into a RichTextRuns, which
 * getTextContent, dump and toString trigger. While hydrated, computeSize and write both call
 * serializeText first, which rebuilds the continuation and formatting records from the current
 * text so the counted size and the written bytes come from the same records. Visitors that carry
 * FontRemapper handlers can mark the font indices used by the runs and rewrite them in place.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class TextObjectElement extends LeafElement
        implements DrawingElement2, ScannableElement {
    /**
     * Raw continuation records holding the text bytes; reload releases them after decoding, and
     * serializeText regenerates them from textContent whenever size or output is needed.
     */
    private Vector continueRecords = null;
    /**
     * Raw records holding the formatting-run bytes, kept and released in step with
     * continueRecords.
     */
    private Vector formattingRecords = null;
    /**
     * Decoded text and runs; stays null until initialize or reload sets it, so a non-null value
     * means the element is hydrated.
     */
    private RichTextRuns textContent = null;
    private RecordHandlerElement objectRecord = null;


    /**
     * While false, serializeText leaves the read records untouched, so an element that was never
     * reloaded is sized and written exactly as it was read.
     */
    private boolean hydrated = false;


    public TextObjectElement() {
        initialize();
    }

    /**
     * Builds a fresh type-438 record with empty text and marks it hydrated, so the first
     * serializeText writes zero text and run lengths.
     */
    private void initialize() {
        // create the initial record and an empty text.
        TextObjectRecord2 objectRecord2 = (TextObjectRecord2)
                BiffRecord.create((short) 438);
        objectRecord = new RecordHandlerElement(objectRecord2);
        textContent = new RichTextRuns();

        hydrated = true;
    }


    /**
     * Built from a read record; it stays unhydrated until reload() is called.
     */
    public TextObjectElement(RecordHandlerElement ele) {
        super();

        // Only the object record is kept; with continueRecords left null, a later reload produces
        // an empty RichTextRuns.
        this.objectRecord = ele;
    }

    public TextObjectElement(RecordHandlerElement ele,
                             Vector continuations,
                             Vector formatting) {
        // Keeps the read continuation and formatting vectors for reload to decode; hydrated stays
        // false until then.
        objectRecord = ele;
        continueRecords = continuations;
        formattingRecords = formatting;
    }


    public int computeSize()
            throws IOException {

        // Must run before summing so the sizes below are those of the records regenerated from the
        // current text.
        serializeText(); // prep the text

        int ret = 0;

        ret += objectRecord.computeSize();
        // serializeText sets both vectors or clears both, so the formatting vector is iterated
        // only when continuation records exist.
        if (continueRecords != null) {
            Iterator iter = continueRecords.iterator();
            while (iter.hasNext()) {
                RecordHandlerElement ele = (RecordHandlerElement) iter.next();
                ret += ele.computeSize();
            }
            iter = formattingRecords.iterator();
            while (iter.hasNext()) {
                RecordHandlerElement ele = (RecordHandlerElement) iter.next();
                ret += ele.computeSize();
            }
        }
        // Child records linked to this element are counted after the text records, in the same
        // order write emits them.
        ret += sumChildSizes();
        return ret;
    }

    /**
     * Writes the records linked to this element to an OutputStream.
     *
     * @param str The OutputStream to write to.
     */
    private void writeChildren(OutputStream str) {
        // Each child is written with its own write call; any failure is rethrown as an unchecked
        // ExcelWriterException.
        if (hasChildren()) {
            int index = 0;
            while (index < getChildren().size()) {
                RecordHandlerElement child;
                child = (RecordHandlerElement) getChildren().get(index);
                try {
                    child.write(str);
                } catch (Exception ex) {
                    throw new ExcelWriterException(
                            "Failed to write child record", ex);
                }
                index++;
            }
        }

    }


    /**
     * Sums total size of the records linked to this element.
     *
     * @return The total size of the linked records.
     */
    private int sumChildSizes() {
        int total = 0;
        // Uses getSize of each child, unlike the text records above, which use computeSize.
        if (hasChildren()) {
            for (int index = 0;
                 index < getChildren().size();
                 index++) {
                RecordHandlerElement child;
                child = (RecordHandlerElement) getChildren().get(index);
                total += child.getSize();
            }
        }
        return total;
    } //sumChildSizes()


    public void reload() {
        try {
            // Returning once hydrated means repeated getTextContent calls keep any edits made to
            // the returned text.
            if (this.isLoaded()) {
                return;
            }

            // The object record is parsed before the text is built from the continuation and
            // formatting records.
            objectRecord.loadRecord();
            if (continueRecords != null) {
                textContent = new RichTextRuns(continueRecords,
                        formattingRecords);
                continueRecords = null;  //free up memory
                formattingRecords = null;
            } else {
                textContent = new RichTextRuns();
            }
            hydrated = true;
        } catch (IOException e) {
            throw new ExcelWriterException("Exception during hydration", e);
        }
    }

    private void serializeText() throws IOException {
        // Method called from compute and write to set text.

        if (!isLoaded() || textContent == null) {
            // Nothing is regenerated for unhydrated elements, so their read records pass through
            // unchanged.
            return;
        }

        TextObjectRecord2 record2 = (TextObjectRecord2) objectRecord.getRecord();

        // Empty text writes zero lengths and no continue or formatting records.
        if (textContent.getText().length() == 0) {
            record2.setTextLength(0);
            record2.setFormatRunsLength(0);
            continueRecords = null;
            formattingRecords = null;
            return;
        }

        // create continue records and format records
        continueRecords = new Vector();
        formattingRecords = new Vector();

        // The text length set here is the character count, while the chunking below works on the
        // encoded bytes.
        record2.setTextLength(textContent.getText().length());


        byte[] dataBytes = textContent.getTextBytes();

        // Byte 0 of the encoded text is a flag that is copied to the front of every continuation
        // chunk, so only bytes from index 1 on are split.
        int dataIndex = 1;  // String values skip the first byte
        int count = 0;


        while (dataIndex < dataBytes.length) {

            RawDataRecord rec2 = (ExtendedRawDataRecord)
                    BiffRecord.create((short) 60);

            // Arrays up to 0x2020 bytes go out whole as one chunk; longer ones are cut so each
            // chunk is at most 0x2020 bytes including its flag. With 10000 bytes and flag 0, the
            // first chunk is 0x2020 (8224) bytes carrying text bytes 1 to 8223, then 10000 - 8224
            // + 1 = 1777 is under 0x2020, so the last chunk carries the remaining 1776 bytes plus
            // the flag.
            int chunkSize;
            if (dataBytes.length > 0x2020) {
                if ((dataBytes.length - dataIndex) + 1 < 0x2020) {
                    chunkSize = dataBytes.length - dataIndex + 1;
                } else {
                    if (dataBytes[0] == 1) {
                        // one byte less, so the chunk carries an even
                        // number of text bytes after the flag byte
                        chunkSize = 0x201F;
                    } else {
                        chunkSize = 0x2020;
                    }
                }
            } else {
                chunkSize = dataBytes.length;
            }
            // Chunk byte 0 gets the flag and the rest is filled from dataIndex; dataIndex advances
            // by the text bytes copied, not counting the flag.
            byte[] saveBytes = new byte[chunkSize];
            saveBytes[0] = dataBytes[0];
            System.arraycopy(dataBytes, dataIndex, saveBytes, 1, saveBytes.length - 1);
            dataIndex += saveBytes.length - 1;
            rec2.setData(saveBytes);
            RecordHandlerElement ele =
                    new RecordHandlerElement(rec2);
            continueRecords.addElement(ele);
        }

        // fill up the formatting runs record(s).
        dataBytes = textContent.getRunsBytes();

        // Formatting-run bytes have no flag byte, so they are cut into plain chunks of at most
        // 0x2020 bytes starting at index 0.
        dataIndex = 0;  // no first byte here
        count = 0;
        // The record stores the full run byte count, not the size of any one chunk.
        record2.setFormatRunsLength(dataBytes.length);

        while (dataIndex < dataBytes.length) {
            RawDataRecord rec2 = (ExtendedRawDataRecord)
                    BiffRecord.create((short) 60);
            int chunkSize;
            if (dataBytes.length > 0x2020) {
                if ((dataBytes.length - dataIndex) < 0x2020) {
                    chunkSize = dataBytes.length - dataIndex;
                } else {
                    chunkSize = 0x2020;
                }
            } else {
                chunkSize = dataBytes.length;
            }
            byte[] saveBytes = new byte[chunkSize];
            System.arraycopy(dataBytes, dataIndex, saveBytes, 0, saveBytes.length);
            dataIndex += saveBytes.length;
            rec2.setData(saveBytes);
            RecordHandlerElement ele =
                    new RecordHandlerElement(rec2);
            formattingRecords.addElement(ele);
        }
    }


    public boolean isLoaded() {
        return hydrated;
    }


    /**
     * The output order is object record, continuation records, formatting records, then linked
     * children, matching the order computeSize sums them.
     */
    public void write(OutputStream outputStream)
            throws IOException {
        serializeText();  // generate the objects.
        objectRecord.write(outputStream); // it knows how to serialize itself.

        // now write the continue records, and the formatting records.
        if (continueRecords != null) {
            Iterator c_iter = continueRecords.iterator();
            while (c_iter.hasNext()) {
                RecordHandlerElement ele = (RecordHandlerElement) c_iter.next();
                ele.write(outputStream);
            }

            c_iter = formattingRecords.iterator();
            while (c_iter.hasNext()) {
                RecordHandlerElement ele = (RecordHandlerElement) c_iter.next();
                ele.write(outputStream);
            }
        }
        writeChildren(outputStream);
    }


    /**
     * Hydrates first, so callers always get decoded text; changes to it are turned into records at
     * the next computeSize or write.
     */
    public RichTextRuns getTextContent() {
        reload();
        return textContent;
    }

    /**
     * Dumps the contents of this record to the passed
     * in XmlBuilder
     *
     * @param proc XmlBuilder to dump contents of
     *             this instance to.
     */
    public void dump(XmlBuilder proc) {

        // Hydrates before dumping so the decoded text can be shown.
        reload();
        proc.startElement("TextObjectElement");

        objectRecord.writeTo(proc);
        if (textContent != null) {
            proc.addChild("Text",
                    this.textContent.getText());
        }
        proc.endElement();
    } //dump()


    /**
     * @return String representation of this instance
     *         as dumped by a XmlBuilder.
     * @see Object#toString()
     */
    public String toString() {
        // Goes through dump, so calling toString hydrates an unloaded element.
        XmlBuilder proc = new XmlBuilder();
        this.dump(proc);
        return proc.toString();
    } //toString()


    public int getSize() throws IOException {
        // Delegates to computeSize, which regenerates the text records, so asking for the size can
        // rebuild them.
        return computeSize();
    }

    public void writeTo(OutputStream out) throws IOException {
        write(out);
    }

    public TextObjectRecord2 getObjectRecord() {
        return (TextObjectRecord2) objectRecord.getRecord();
    }

    public TokenSource createScanner()
            throws IOException {
        return new SingleValueScanner(this);
    }

    public void accept(ElementVisitor visitor) throws IOException {
        // Font indices are marked or remapped before the base class passes the visitor on.
        applyChartVisitor(visitor);
        super.accept(visitor);
    }

    public void acceptAll(ElementVisitor visitor) throws IOException {
        // Only hydrated elements have runs to visit, so unloaded elements skip font marking and
        // remapping here.
        if (textContent != null) {
            applyChartVisitor(visitor);
        }
        super.acceptAll(visitor);
    }

    private void applyChartVisitor(ElementVisitor visitor) {
        // A visitor may be both kinds, in which case indices are marked and then remapped.
        if (visitor instanceof ElementDispatcher) {
            applyIndexMapping((ElementDispatcher) visitor);
        }
        if (visitor instanceof RemapDispatcher) {
            remapIndexEntries((RemapDispatcher) visitor);
        }
    }

    /**
     * Every handler is cast to IndexRemapper; for each FontRemapper, every font index used by a
     * formatting run is passed to mark.
     */
    public void applyIndexMapping(ElementDispatcher dispatcher) {
        Enumeration old = dispatcher.getHandlers().elements();
        while (old.hasMoreElements()) {
            Object completer = old.nextElement();
            IndexRemapper indexRemapper = (IndexRemapper) completer;
            if (indexRemapper instanceof FontRemapper) {
                Collection kyz = textContent.getFormattingRuns().values();
                // now just iterate over the values.
                Iterator values = kyz.iterator();
                while (values.hasNext()) {
                    Integer value = (Integer) values.next();
                    indexRemapper.mark(value.intValue());
                }
            }
        }
    }

    /**
     * For each FontRemapper, every run's font index is replaced in place through the map entry
     * with the result of remapIndex.
     */
    public void remapIndexEntries(RemapDispatcher dispatcher) {
        Enumeration old = dispatcher.getRemappers().elements();
        while (old.hasMoreElements()) {
            Object completer = old.nextElement();
            IndexRemapper indexRemapper = (IndexRemapper) completer;
            if (indexRemapper instanceof FontRemapper) {
                // go through the formatting runs, and remap the indices
                Set run_pairs = textContent.getFormattingRuns().entrySet();
                Iterator iter = run_pairs.iterator();
                Map.Entry the_entry;
                while (iter.hasNext()) {
                    // entry is at this point a key/value pair
                    the_entry = (Map.Entry) iter.next();
                    Integer old_value = (Integer)
                            the_entry.getValue();
                    the_entry.setValue(new Integer(indexRemapper.remapIndex(old_value.intValue())));
                }
                // Called once all run values for this remapper have been rewritten.
                textContent.normalizeRuns();
            }
        }
    }


}
