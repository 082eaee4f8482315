package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Holds the SUPBOOK elements of a workbook together with their EXTERNSHEET and the names, and
 * writes them out as one block.
 */
class SupbooksElement
        extends LeafElement {


    /**
     * Created on first use by getNames(); stays null while no name record is seen, and then
     * nothing is written or sized for it.
     */
    private NamesElement names = null;
    /**
     * Set by populateStream when a type 23 record is seen, otherwise created empty on first call
     * to getExternSheet().
     */
    private ExternSheetElement externSheet = null;

    /**
     * Creates the container holding the given SUPBOOK element.
     * @param supbook The SUPBOOK record container.
     */
    public SupbooksElement(SupbookElement supbook) {
        super.addChild(supbook);
    }

    /**
     * Creates the container holding the given
     * RecordHandlerElement.
     * @param rec A RecordHandlerElement to hold.
     */
    public SupbooksElement(RecordHandlerElement rec) {
        super.addChild(rec);
    }

    /**
     * Sorts the held records into SUPBOOK children, the
     * EXTERNSHEET and the names; all other records are
     * passed on to the global stream.
     */
    public void populateStream(ElementGlobalStream str) {
        // Rebuilds the children from the records held so far. The order of the records matters:
        // each type 89 record attaches to the most recent type 430 element, and each type 90
        // record attaches to the most recent type 89 record.
        int type;                      // Type of the current record.
        SupbookElement supbook = null; // The SUPBOOK record currently
        //   being modified.
        XctElement xct = null;         // Current XCT record.
        // The iterator is taken before clearChildren(), so it still walks the old records while
        // new children are added.
        Iterator iter = this.childIterator();
        clearChildren();

        while (iter.hasNext()) {
            RecordHandlerElement current;
            current = (RecordHandlerElement) iter.next();
            type = current.getRecordType();
            switch (type) {
                // Each type 430 record opens a new SupbookElement, which the following 89 records
                // attach to.
                case 430:
                    supbook = new SupbookElement(current);
                    addChild(supbook);
                    break;
                case 23:
                    // A later type 23 record replaces an earlier one; only the last is kept.
                    externSheet = new ExternSheetElement(current.toHeader());
                    break;
                case 24:
                case 35:
                    // Types 24 and 35 both go into the same NamesElement, in stream order.
                    getNames().addName(current.toHeader());
                    break;
                case 89:
                    // A type 89 record needs a type 430 record before it, or supbook is still null
                    // here.
                    xct = new XctElement(current.toHeader());
                    supbook.addXctElement(xct);

                    break;
                case 90:
                    // A type 90 record needs a type 89 record before it, or xct is still null
                    // here.
                    xct.appendCrn(
                            new ElementCrn(current.toHeader()));
                    break;
                // These records leave this element and move to the global stream, followed by
                // their linked records in order.
                case 140:
                    str.addChild(
                            new ElementCountry(current.toHeader()));

                    RecordHeaderWrapper rcrds = current.getRecords();
                    if (rcrds != null && rcrds.hasElements()) {
                        Iterator rcrdsItr
                                = rcrds.getElements().iterator();
                        while (rcrdsItr.hasNext()) {
                            str.addChild(
                                    (RecordHandlerElement) rcrdsItr.next());
                        }
                    }

                    break;
                case 449:
                    str.addChild(
                            new ElementRecalcId(
                                    new RecordHandlerElement(
                                            current.toHeader())));
                    rcrds = current.getRecords();
                    if (rcrds != null && rcrds.hasElements()) {
                        Iterator rcrdsItr
                                = rcrds.getElements().iterator();
                        while (rcrdsItr.hasNext()) {
                            str.addChild(
                                    (RecordHandlerElement) rcrdsItr.next());
                        }
                    }
                    break;
                // Any other type is wrapped as unknown and passed to the global stream unchanged.
                default:
                    ElementUnknown unknown =
                            new ElementUnknown();
                    unknown.addChild(
                            new RecordHandlerElement(current.toHeader()));
                    str.addChild(unknown);
            }
        } //while
    } //populateStream()


    /**
     * @return The ExternSheetElement associated with
     * this element.
     */
    ExternSheetElement getExternSheet() {
        // Created lazily so that computeSize, reload and write always have an EXTERNSHEET, even
        // when none was read.
        if (this.externSheet == null) {
            this.externSheet = new ExternSheetElement();
        }
        return this.externSheet;
    }


    /**
     * @return The Names element associated with this
     * element.
     */
    public NamesElement getNames() {
        if (this.names == null) {
            this.names = new NamesElement();
        }
        return this.names;
    }


    /**
     * @return Total size of this element.
     */
    protected int computeSize() throws IOException {

        // Collect size of children records.
        SizeCounter counter = new SizeCounter();
        // Calling getExternSheet() here also creates an empty EXTERNSHEET when none exists, so
        // write() later finds it non-null.
        int total = getExternSheet().computeSize();
        if (this.names != null) {
            total += names.computeSize();
        }
        // The children are sized through a visitor, while the EXTERNSHEET, the names and the
        // linked records are added directly.
        for (int index = 0; index < getChildren().size(); index++) {
            Element child = (Element) getChildren().get(index);
            child.accept(counter);
        }
        total += (int) counter.getTotal();
        total += this.sumRecordSizes();
        return total;
    } //computeSize()


    /**
     * Sums total size of the records linked to this element.
     * @return The total size of the linked records.
     */
    private int sumRecordSizes() {
        int total = 0;
        if (elementRecords != null) {
            for (int index = 0;
                 index < elementRecords.getElements().size();
                 index++) {
                RecordHandlerElement child;
                child = (RecordHandlerElement) elementRecords.getElements().get(index);
                total += child.getSize();
            }
        }
        return total;
    } //sumRecordSizes()


    /**
     * Writes the records linked to this element to an OutputStream.
     * @param str The OutputStream to write to.
     */
    private void writeChildRecords(OutputStream str) {
        if (elementRecords != null) {
            int index = 0;
            while (index < elementRecords.getElements().size()) {
                RecordHandlerElement child;
                child = (RecordHandlerElement) elementRecords.getElements().get(index);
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
     * Returns the SupbookElement at a given index.
     * @param index The zero-based index of the
     * SUPBOOK to return.
     * @return The SupbookElement at the index. If that
     * child is not a SupbookElement, a new instance
     * wrapping it is returned.
     */
    public SupbookElement getSupbook(int index) {
        // A child that is only a raw record is wrapped in a new SupbookElement; that wrapper is
        // not stored, so changes to it are not kept as a child.
        Element tmp;
        tmp = getChild(index);
        if (!(tmp instanceof SupbookElement)) {
            return new SupbookElement((RecordHandlerElement) tmp);
        }
        return (SupbookElement) getChild(index);
    } //getSupbook()


    /**
     * Writes the SUPBOOKS to the given output stream.
     * @param str An OutputStream to write to.
     * @exception java.io.IOException If an error occurs
     * writing to the stream.
     */
    public void write(OutputStream str)
            throws IOException {
        // Write order is the SUPBOOK children, then the EXTERNSHEET, then the names, then the
        // linked records. This is the same set that computeSize counts.
        RecordWriter bio = new RecordWriter(str);
        Element current;
        Iterator iter = this.childIterator();
        while (iter.hasNext()) {
            current = (Element) iter.next();
            current.accept(bio);
        }
        // Uses getExternSheet() so that an empty EXTERNSHEET is written when none was set.
        getExternSheet().write(str);
        if (names != null) {
            names.write(str);
        }
        writeChildRecords(str);
    } //write()


    /**
     * Adds a new SupbookElement instance.
     * @param size The number of sheets in the SUPBOOK;
     */
    public void addSupbook(int size) {
        SupBook newRec;
        newRec = (SupBook)
                StandardRecordFactory.getInstance().createRecord((short) 430);
        newRec.setSheetCount((short) size);
        addChild(new SupbookElement(newRec));
    }


    /**
     * Causes the children of this object to reconstitute
     * themselves.
     */
    public void reload() {
        Element currentEle;
        try {
            for (int index = 0; index < getChildren().size();
                 index++) {
                currentEle = (Element) getChildren().get(index);
                // Each child is flushed through the shared flusher before the EXTERNSHEET and
                // names are hydrated.
                currentEle.accept(LeafElementFlusher.getInstance());
            }
            this.getExternSheet().reload();
            if (names != null) {
                this.names.reload();
            }
        } catch (IOException e) {
            throw new ExcelWriterException(e);
        }
    } //reload()


    /**
     * Always reports hydrated; reload() does the work whenever it is called.
     */
    public boolean isLoaded() {
        return true;
    } //isLoaded()


    /**
     * Dumps a description of the SupbooksElement
     * to the provided XmlBuilder.
     * @param proc A XmlBuilder to write the
     * description to.
     */
    public void writeTo(XmlBuilder proc) {
        proc.startElement(
                this.toString());
        for (int size = 0; size < this.getChildCount(); size++) {
            Element child;
            child = this.getChild(size);
            child.writeTo(proc);
        }
        // Uses getExternSheet(), as write does.
        getExternSheet().writeTo(proc);
        if (names != null) {
            names.writeTo(proc);
        }
        proc.endElement();
    } //dump()

    public void addSupbookRecord(SupBook supbook) {
        addChild(new SupbookElement(supbook));
    }

    public void addChild(RecordHandlerElement rec) {
        super.addChild(rec);
    }

} //class SupbooksElement
