/*
 * Holds a workbook drawing group as a record-tree node whose behaviour comes from a state object
 * that is replaced as the element moves on. Adding raw records makes it initialized. Reading the
 * group data then concatenates those records' bytes and parses them into a DrawingGroup, leaving
 * it hydrated. initializeNewDrawingGroup reaches hydrated directly with default shapes. Sizing
 * moves it to writing, after which write emits the child records. A hydrated group is first
 * rebuilt into records when its min and max values differ. The states reach the group data and
 * state field through the static accessors at the end.
 */
package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

class DrawingGroupElement extends LeafElement {
    /**
     * Parsed group; set while hydrated and cleared once it is rebuilt into records.
     */
    private DrawingGroup drawingGroupData = null;
    /**
     * Current state; every public operation delegates to it.
     */
    private DrawingGroupElementState state = new DrawingGroupElementStateUninitialized();

    public DrawingGroupElement() {
    }

    public void initializeNewDrawingGroup() {
        this.state.initializeNewDrawingGroup();
    }

    public boolean isLoaded() {
        return this.state.isHydrated();
    }

    public void reload() throws IOException {
        this.state.hydrate();
    }

    public void write(OutputStream stream) throws IOException {
        this.state.write(stream);
    }

    /**
     * Sizing an initialized or hydrated group moves it to writing, after which additions fail.
     */
    protected int computeSize() throws IOException {
        return this.state.calcSize();
    }

    public DrawingGroup getDrawingGroupData() {
        return this.state.getDrawingGroupData();
    }

    public boolean hasContent() {
        return this.state.hasContent();
    }

    public void addChild(Element element) {
        this.state.addChild(element);
    }

    /**
     * Appends straight to the raw child list; the initialized state relies on it.
     */
    public void addChildDirect(Element element) {
        super.addChild(element);
    }

    /**
     * Emits an empty DrawingGroup node unless parsed group data is held, which then dumps itself
     * inside the node.
     */
    public void appendDescription(XmlBuilder builder) {
        builder.startElement("DrawingGroup");
        if (this.drawingGroupData != null) {
            this.drawingGroupData.dumpTo(builder);
        }

        builder.endElement();
    }

    public String toString() {
        XmlBuilder builder = new XmlBuilder();
        this.appendDescription(builder);
        return builder.toString();
    }

    public String toXmlString() {
        XmlBuilder builder = new XmlBuilder();
        this.appendDescription(builder);
        return builder.toXml();
    }

    /**
     * State for a group known only as raw records; additions go to the child list, and reading the
     * group data parses them.
     */
    private class DrawingGroupElementStateInitialized extends DrawingGroupElementState {
        private final DrawingGroupElement owner;

        private DrawingGroupElementStateInitialized() {
            super();
            this.owner = DrawingGroupElement.this;
        }

        /**
         * Concatenates the data of every direct record child, and of each record inside an
         * ElementContinue child, into one buffer. A group split over several records thus parses
         * as one stream of type 235. Other child types are skipped, and a child of the wrong
         * record class fails as ExcelWriterException. Parse failures are printed and rethrown as
         * IOException carrying only the message. On success the raw records are cleared and the
         * state becomes hydrated.
         */
        public void hydrate() throws IOException {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                Iterator children = this.owner.childIterator();

                while (true) {
                    while (children.hasNext()) {
                        Element child = (Element) children.next();
                        if (child instanceof RecordHandlerElement) {
                            stream.write(((RawDataRecord) ((RecordHandlerElement) child).getRecord()).getData());
                        } else if (child instanceof ElementContinue) {
                            Iterator continueRecords = ((ElementContinue) child).childIterator();

                            while (continueRecords.hasNext()) {
                                stream.write(((ExtendedRawDataRecord) ((RecordHandlerElement) continueRecords.next()).getRecord()).getData());
                            }
                        }
                    }

                    break;
                }
            } catch (ClassCastException ex) {
                throw new ExcelWriterException("Unexpected or unknown child found during hydration", ex);
            }

            byte[] data = stream.toByteArray();
            SubrecordReader2 recordBytes = new SubrecordReader2((short) 235, data);
            RecordStream scanner = new RecordStream(recordBytes);
            ChainedScanner chainedScanner = new ChainedScanner();
            chainedScanner.addScanner(scanner);
            FormulaBaseParent parser = new BaseFormula(chainedScanner);

            try {
                DrawingGroupElement.setGroupData(this.owner, (DrawingGroup) parser.parse().value);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException("Error parsing MsoDrawingGroup stream: " + ex.getMessage());
            }

            this.owner.clearChildren();
            DrawingGroupElement.setState(this.owner, this.owner.new DrawingGroupElementStateHydrated());
        }

        /**
         * Goes straight to writing, which sums the raw record sizes.
         */
        protected int calcSize() throws IOException {
            DrawingGroupElement.setState(this.owner, this.owner.new DrawingGroupElementStateWriting());
            return DrawingGroupElement.getState(this.owner).calcSize();
        }

        /**
         * Parses first, then asks the new hydrated state for the data; IO failures are wrapped.
         */
        public DrawingGroup getDrawingGroupData() {
            try {
                this.hydrate();
            } catch (IOException ex) {
                throw new ExcelWriterException("Exception during hydration", ex);
            }

            return DrawingGroupElement.getState(this.owner).getDrawingGroupData();
        }

        public void addChild(Element element) {
            this.owner.addChildDirect(element);
        }

        public void write(OutputStream stream) throws IOException {
            throw new ExcelWriterException("IllegalState: CalcSize must be called before write.");
        }

        public boolean isHydrated() {
            return false;
        }

        public boolean hasContent() {
            return true;
        }

        public void initializeNewDrawingGroup() {
            throw new ExcelWriterException("Cannot initializeNewDrawingGroup(), DrawingGroupElement has already been initialized.");
        }
    }

    /**
     * State holding parsed group data: additions and write are refused until calcSize runs.
     */
    private class DrawingGroupElementStateHydrated extends DrawingGroupElementState {
        private final DrawingGroupElement owner;

        private DrawingGroupElementStateHydrated() {
            super();
            this.owner = DrawingGroupElement.this;
        }

        /**
         * Serialises the group into records of type 235, sizing before writing on the same
         * builder. It replaces the children with those records and drops the parsed data.
         */
        protected void buildRecord() throws IOException {
            DrawingDehydrator builder = new DrawingDehydrator((short) 235);
            getGroupData(this.owner).getSize(builder);
            getGroupData(this.owner).write(builder);
            this.owner.replaceChildren(builder.getRecords());
            setGroupData(this.owner, (DrawingGroup) null);
        }

        protected int calcSize() throws IOException {
            // Records are rebuilt only when min and max differ. The state then passes through
            // initialized into writing, which returns the summed size.
            if (getGroupData(this.owner).getMinValue() != getGroupData(this.owner).getMaxValue()) {
                this.buildRecord();
            }

            DrawingGroupElement.setState(this.owner, this.owner.new DrawingGroupElementStateInitialized());
            return getState(this.owner).calcSize();
        }

        public DrawingGroup getDrawingGroupData() {
            return getGroupData(this.owner);
        }

        public void hydrate() throws IOException {
        }

        public void addChild(Element element) {
            throw new ExcelWriterException("IllegalState: Cannot addChild to a hydrated DrawingGroupElement.");
        }

        public void initializeNewDrawingGroup() {
            throw new ExcelWriterException("Cannot initializeNewDrawingGroup(), DrawingGroupElement has already been initialized.");
        }

        public void write(OutputStream stream) throws IOException {
            throw new ExcelWriterException("IllegalState: CalcSize must be called before write.");
        }

        public boolean isHydrated() {
            return true;
        }

        public boolean hasContent() {
            return true;
        }
    }

    /**
     * Final state: sizes and writes the child records, and refuses every other change.
     */
    private class DrawingGroupElementStateWriting extends DrawingGroupElementState {
        private final DrawingGroupElement owner;

        private DrawingGroupElementStateWriting() {
            super();
            this.owner = DrawingGroupElement.this;
        }

        /**
         * Adds each child's size; every child must be a RecordHandlerElement, and an element with
         * no children gives 0.
         */
        private int sumChildSizes() {
            int total = 0;
            if (this.owner.hasChildren()) {
                for (int i = 0; i < this.owner.getChildren().size(); ++i) {
                    total += ((RecordHandlerElement) this.owner.getChildren().get(i)).getSize();
                }
            }

            return total;
        }

        protected int calcSize() throws IOException {
            return this.sumChildSizes();
        }

        public DrawingGroup getDrawingGroupData() {
            return null;
        }

        public void hydrate() throws IOException {
            throw new ExcelWriterException("IllegalState: Cannot hydrate a a DrawingGroupElement during writing.");
        }

        public void addChild(Element element) {
            throw new ExcelWriterException("IllegalState: Cannot addChild to a DrawingGroupElement during writing.");
        }

        public void initializeNewDrawingGroup() {
            throw new ExcelWriterException("IllegalState: Cannot initializeNewDrawingGroup during writing.");
        }

        /**
         * Writes children in list order, wrapping the failure of any record.
         */
        private void writeChildren(OutputStream stream) {
            int i = 0;

            if (this.owner.hasChildren()) {
                while (i < this.owner.getChildren().size()) {
                    RecordHandlerElement record = (RecordHandlerElement) this.owner.getChildren().get(i);

                    try {
                        record.write(stream);
                    } catch (Exception ex) {
                        throw new ExcelWriterException("Failed to write child record", ex);
                    }

                    ++i;
                }
            }

        }

        public void write(OutputStream stream) throws IOException {
            this.writeChildren(stream);
        }

        public boolean isHydrated() {
            return false;
        }

        public boolean hasContent() {
            return false;
        }
    }

    /**
     * State for a new, empty element: size is 0 and write emits nothing.
     */
    private class DrawingGroupElementStateUninitialized extends DrawingGroupElementState {
        private final DrawingGroupElement owner;

        private DrawingGroupElementStateUninitialized() {
            super();
            this.owner = DrawingGroupElement.this;
        }

        protected int calcSize() throws IOException {
            return 0;
        }

        public DrawingGroup getDrawingGroupData() {
            return null;
        }

        public void hydrate() throws IOException {
        }

        /**
         * Builds default shapes in a fresh group and goes straight to hydrated.
         */
        public void initializeNewDrawingGroup() {
            DrawingGroupElement.setGroupData(this.owner, new DrawingGroup());
            getGroupData(this.owner).buildDefaultShapes();
            DrawingGroupElement.setState(this.owner, this.owner.new DrawingGroupElementStateHydrated());
        }

        public boolean isHydrated() {
            return false;
        }

        public void write(OutputStream stream) throws IOException {
        }

        /**
         * The first record moves the element to initialized and is dispatched again there.
         */
        public void addChild(Element element) {
            DrawingGroupElement.setState(this.owner, this.owner.new DrawingGroupElementStateInitialized());
            getState(this.owner).addChild(element);
        }

        public boolean hasContent() {
            return false;
        }
    }

    private abstract class DrawingGroupElementState {
        private final DrawingGroupElement owner;

        private DrawingGroupElementState() {
            this.owner = DrawingGroupElement.this;
        }

        protected abstract int calcSize() throws IOException;

        public abstract DrawingGroup getDrawingGroupData();

        public abstract void hydrate() throws IOException;

        public abstract void initializeNewDrawingGroup();

        public abstract boolean isHydrated();

        public abstract boolean hasContent();

        public abstract void write(OutputStream stream) throws IOException;

        public abstract void addChild(Element element);
    }

    /**
     * Static accessors the inner states use to read and replace the element's fields; each setter
     * returns the stored value.
     */
    static DrawingGroup setGroupData(DrawingGroupElement el, DrawingGroup drawingGroup) {
        return el.drawingGroupData = drawingGroup;
    }

    static DrawingGroup getGroupData(DrawingGroupElement el) {
        return el.drawingGroupData;
    }

    static DrawingGroupElementState setState(DrawingGroupElement el, DrawingGroupElementState newState) {
        return el.state = newState;
    }

    static DrawingGroupElementState getState(DrawingGroupElement el) {
        return el.state;
    }
}
