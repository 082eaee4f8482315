/*
 * Wraps a sheet drawing as one record-tree node whose behaviour is delegated to a replaceable
 * state object. A drawing starts uninitialized. It becomes initialized when raw records are added,
 * and hydrated once those records are parsed into a DrawingContainer or a new drawing is built. It
 * reaches the writing state once calcSize runs, and from then on write streams the child records.
 * Hydrated calcSize may first turn the container back into records, then steps through initialized
 * to writing in the same call. The states read and replace the element's drawing container, state
 * field and pending-record list through the static accessors at the end of the class.
 */
package com.zenbelia.excelwriter;


import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

class DrawingElement extends LeafElement implements ItemAcceptor {
    /**
     * Parsed drawing; set while hydrated, and null before hydration, after a flush and on every
     * clone.
     */
    private DrawingContainer drawingContainer = null;
    /**
     * Current lifecycle state; public operations delegate to it, and states replace it through
     * setState.
     */
    private DrawingElementState state = null;
    /**
     * Records from the pre-parse that match no handled token type; held until flushDrawing appends
     * them after the regenerated records, then reset to null.
     */
    private Vector pendingChildren;

    /**
     * Drives this element through getDrawing and calcSize before copying, so an initialized source
     * is parsed and then left in the writing state; IO failures become ExcelWriterException. The
     * copy drops the drawing container and gets a fresh state: uninitialized when this element was
     * uninitialized or has no children, otherwise initialized, so the copy parses its records
     * again on demand.
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            // hydrate before cloning
            getDrawing();

            // move to the write-ready state
            calcSize();
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }

        DrawingElement copy = (DrawingElement) super.clone();
        // A drawing that holds no records copies as an empty, uninitialized one; any other copy
        // is given the initialized state.
        if (this.state instanceof DrawingElementStateUninitialized || getChildCount() == 0) {
            // The state classes are looked up by name once and cached in the static fields below;
            // the first public constructor takes the enclosing element as its argument.
            Class stateClass = uninitializedStateClass == null ? (uninitializedStateClass = loadClass("com.zenbelia.excelwriter.DrawingElement$DrawingElementStateUninitialized")) : uninitializedStateClass;
            copy.initializeState(stateClass.getConstructors()[0]);
        } else {
            copy.initializeState((initializedStateClass == null ? (initializedStateClass = loadClass("com.zenbelia.excelwriter.DrawingElement$DrawingElementStateInitialized")) : initializedStateClass).getConstructors()[0]);
        }

        copy.drawingContainer = null;
        return copy;
    }

    /**
     * Builds a state whose enclosing instance is this element; any reflective failure is rethrown
     * as ExcelWriterException.
     */
    private void initializeState(Constructor constructor) {
        try {
            this.state = (DrawingElementState) constructor.newInstance(this);
        } catch (Exception ex) {
            throw new ExcelWriterException("Cannot clone state", ex);
        }
    }

    public DrawingElement() {
        this.state = new DrawingElementStateUninitialized();
    }

    public boolean isReady() {
        return this.state.isReady();
    }

    public void initializeNewDrawing(long x, long y) {
        this.state.initializeNewDrawing(x, y);
    }

    public DrawingContainer getDrawing() {
        return this.state.getDrawing();
    }

    public boolean isLoaded() {
        return this.state.isHydrated();
    }

    public void reload() throws IOException {
        this.state.hydrate();
    }

    protected int calcSize() throws IOException {
        return this.state.calcSize();
    }

    /**
     * Ready states supply their own children, which for an initialized drawing means parsing it
     * first; an uninitialized drawing returns the raw record list.
     */
    public Iterator childIterator() {
        return this.isReady() ? this.state.getChildren() : super.childIterator();
    }

    /**
     * Raw child list of the underlying element, bypassing the state; the writing state sizes and
     * writes from it.
     */
    public Iterator getRawChildren() {
        return super.childIterator();
    }

    public void write(OutputStream stream) throws IOException {
        this.state.write(stream);
    }

    /**
     * Same as calcSize, so sizing an initialized or hydrated drawing also moves it into the
     * writing state.
     */
    protected int computeSize() throws IOException {
        return this.state.calcSize();
    }

    /**
     * Emits an empty DrawingElement node unless a parsed container is held, which then dumps
     * itself inside the node.
     */
    public void appendDescription(XmlBuilder builder) {
        builder.startElement("DrawingElement");
        if (this.drawingContainer != null) {
            this.drawingContainer.dumpTo(builder);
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

    public void addRecord(RecordHandlerElement record) {
        this.addChild(record);
    }

    /**
     * The first record moves an uninitialized drawing to initialized; hydrated and writing
     * drawings reject additions.
     */
    public void addChild(Element element) {
        this.state.addChild(element);
    }

    /**
     * Appends to the raw child list with no state check; the initialized state relies on it.
     */
    public void addChildDirect(Element element) {
        super.addChild(element);
    }

    public boolean hasContent() {
        return this.state.hasContent();
    }

    /**
     * Only ItemHolder markers are handled; each child from childIterator is visited through one
     * StreamApplyVisitor, and any failure is rethrown with its message kept.
     */
    public void accept(Marker marker) {
        if (marker instanceof ItemHolder) {
            StreamApplyVisitor visitor = new StreamApplyVisitor(marker);

            try {
                Iterator children = this.childIterator();

                while (children.hasNext()) {
                    Element child = (Element) children.next();
                    child.accept(visitor);
                }
            } catch (Exception ex) {
                throw new ExcelWriterException(ex.getMessage(), ex);
            }
        }

    }

    /**
     * State holding a parsed DrawingContainer: additions and write are refused until calcSize
     * moves it on.
     */
    private class DrawingElementStateHydrated extends DrawingElementState {
        private final DrawingElement owner;

        public DrawingElementStateHydrated() {
            super();
            this.owner = DrawingElement.this;
        }

        public void addChild(Element element) {
            throw new ExcelWriterException("IllegalState: Cannot addChild after hydration");
        }

        public void initializeNewDrawing(long x, long y) {
            throw new ExcelWriterException("IllegalState: Cannot initializeNewDrawing after hydration");
        }

        public boolean isReady() {
            return true;
        }

        public boolean hasContent() {
            return true;
        }

        public void write(OutputStream stream) throws IOException {
            throw new ExcelWriterException("IllegalState: CalcSize must be called before write");
        }

        public boolean isHydrated() {
            return true;
        }

        public DrawingContainer getDrawing() {
            return DrawingElement.getDrawingData(this.owner);
        }

        public void hydrate() throws IOException {
        }

        /**
         * Serialises the container back into records of type 236, sizing on the builder before
         * writing, and swaps those records in as the children. Records parked in pendingChildren
         * are appended after them. The container is then dropped, so later child iteration falls
         * back to the raw records.
         */
        protected void flushDrawing() throws IOException {
            DrawingDehydrator builder = new DrawingDehydrator((short) 236);
            getDrawingData(this.owner).getSize(builder);
            getDrawingData(this.owner).write(builder);
            this.owner.replaceChildren(builder.getRecords());
            if (getPendingChildren(this.owner) != null) {
                Iterator pending = getPendingChildren(this.owner).iterator();
                ArrayList children = this.owner.getChildren();

                while (pending.hasNext()) {
                    children.add(pending.next());
                }

                setPendingChildren(this.owner, (Vector) null);
            }

            setDrawingData(this.owner, (DrawingContainer) null);
        }

        protected int calcSize() throws IOException {
            // The container is flushed only when its ref count exceeds 1. The state then passes
            // through initialized into writing, whose calcSize supplies the result.
            if (getDrawingData(this.owner).getRefCount() > 1L) {
                this.flushDrawing();
            }

            setState(this.owner, this.owner.new DrawingElementStateInitialized());
            return getState(this.owner).calcSize();
        }

        public Iterator getChildren() {
            // While the container is held its children are iterated; after a flush the raw records
            // are.
            return getDrawingData(this.owner) == null ? super.getChildren() : getDrawingData(this.owner).childIterator();
        }
    }

    /**
     * Final state after calcSize: size and write go over the child records; hydrate, addChild and
     * initializeNewDrawing fail.
     */
    private class DrawingElementStateWriting extends DrawingElementState {
        private final DrawingElement owner;

        public DrawingElementStateWriting() {
            super();
            this.owner = DrawingElement.this;
        }

        public void addChild(Element element) {
            throw new ExcelWriterException("IllegalState: Cannot addChild between calcSize and write");
        }

        public DrawingContainer getDrawing() {
            return null;
        }

        public void hydrate() throws IOException {
            throw new ExcelWriterException("IllegalState: Cannot hydrate after calcSize has been called");
        }

        public void initializeNewDrawing(long x, long y) {
            throw new ExcelWriterException("IllegalState: Cannot initializeNewDrawing after calcSize has been called");
        }

        public boolean isHydrated() {
            return false;
        }

        public boolean isReady() {
            return true;
        }

        /**
         * Each raw child is visited in list order by one RecordWriter bound to the stream.
         */
        public void write(OutputStream stream) throws IOException {
            RecordWriter writer = new RecordWriter(stream);
            for (Iterator children = this.owner.getRawChildren(); children.hasNext();) {
                ((Element) children.next()).accept(writer);
            }
        }

        public boolean hasContent() {
            return false;
        }

        /**
         * The counter starts at the element's position, so the size is the end offset minus that
         * start. For example, a position of 100 and a total of 160 give 60 bytes.
         */
        protected int calcSize() throws IOException {
            SizeCounter counter = new SizeCounter(this.owner.getPosition());
            for (Iterator children = this.owner.getRawChildren(); children.hasNext();) {
                ((Element) children.next()).accept(counter);
            }
            return (int) (counter.getTotal() - this.owner.getPosition());
        }
    }

    /**
     * State for a drawing known only as raw records: additions go straight to the child list, and
     * getDrawing, getChildren or hydrate parse the records.
     */
    private class DrawingElementStateInitialized extends DrawingElementState {
        private final DrawingElement owner;

        public DrawingElementStateInitialized() {
            super();
            this.owner = DrawingElement.this;
        }

        public void addChild(Element element) {
            this.owner.addChildDirect(element);
        }

        public void initializeNewDrawing(long x, long y) {
            throw new ExcelWriterException("IllegalState: Cannot initialize an already initialized drawing");
        }

        public boolean isHydrated() {
            return false;
        }

        public boolean isReady() {
            return true;
        }

        public boolean hasContent() {
            return true;
        }

        public void write(OutputStream stream) throws IOException {
            throw new ExcelWriterException("IllegalState: CalcSize must be called before write");
        }

        /**
         * Pre-parses the header tokens into children, then feeds each child's scanner into one
         * chained scanner for a single parse. It then clears the records and moves to hydrated.
         * Any failure is wrapped as an MsoDrawing parse error.
         */
        public void hydrate() throws IOException {
            try {
                this.preParseRecords();
                int remaining = 0;
                DrawingContainer2 objectData = null;
                ChainedScanner chainedScanner = new ChainedScanner();
                for (int i = 0; i < this.owner.getChildCount(); ++i) {
                    Element child = this.owner.getChild(i);
                    if (child instanceof RecordHandlerElement) {
                        RecordHandlerElement record = (RecordHandlerElement) child;
                        // data of record 127 continues in the following CONTINUE (60) records
                        if (record.getRecordType() == 127) {
                            // Remaining bytes are the length read at offset 4 of the data, minus
                            // what this record holds beyond 12 bytes. For example, a length of 50
                            // in a size-30 record leaves 32, and two following size-20 records
                            // take 16 each, reaching 0. objectData is set only by an earlier
                            // type-93 record, so a 127 record must follow one.
                            remaining = (int) ByteUtils.readUnsignedInt(((RawDataRecord) record.getRecord()).getData(), 4) - (record.getSize() - 12);
                            objectData.addElement(record);
                        } else if (record.getRecordType() == 60 && remaining > 0) {
                            // Each continuation carries its size less 4 bytes; these records
                            // extend the object data instead of being scanned.
                            remaining -= record.getSize() - 4;

                            objectData.addElement(record);
                        } else {
                            TokenSource scanner = ((ScannableElement) child).createScanner();
                            // The scanner of a type-93 record carries the parsed object data,
                            // which later 127 and continuation records extend.
                            if (record.getRecordType() == 93) {
                                objectData = (DrawingContainer2) ((SingleValueScanner) scanner).getValue();
                            }

                            chainedScanner.addScanner(scanner);
                        }
                    } else {
                        chainedScanner.addScanner(((ScannableElement) child).createScanner());
                    }
                }

                FormulaBaseParent parser = new BaseFormula(chainedScanner);
                setDrawingData(this.owner, (DrawingContainer) parser.parse().value);

                // Once parsed, the raw records are cleared and the container stands for them.
                this.owner.clearChildren();

                setState(this.owner, this.owner.new DrawingElementStateHydrated());
            } catch (Exception ex) {
                throw new ExcelWriterException("Error parsing MsoDrawing stream: ", ex);
            }
        }

        /**
         * Splits the token list of the first child's header into children appended after the
         * existing ones. Token 73 through the next 78 is parsed as one chartsheet-stream element.
         * 144 opens a text object whose later 111 tokens are collected as text records and then
         * run records, and 140 and 143 close any open text object. Tokens of other unlisted types
         * are parked in pendingChildren. The first child must be a DrawingRecordHandlerElement,
         * and failures are wrapped.
         */
        private void preParseRecords() {
            try {
                RecordHandlerElement record = (DrawingRecordHandlerElement) this.owner.getChild(0);
                RecordHeaderWrapper headerWrapper = record.getRecords();
                if (headerWrapper != null && headerWrapper.hasTokens()) {
                    Iterator tokens = headerWrapper.getTokens().iterator();
                    int textRemaining = 0;
                    int runsRemaining = 0;
                    RecordHandlerElement textObject = null;
                    Vector textRecords = new Vector();
                    Vector runRecords = new Vector();

                    while (tokens.hasNext()) {
                        antlr.Token token = (antlr.Token) tokens.next();
                        switch (token.getType()) {
                            case 73:
                                Vector group = new Vector();
                                group.addElement(token);
                                while (tokens.hasNext()) {
                                    antlr.Token next = (antlr.Token) tokens.next();
                                    group.addElement(next);
                                    if (next.getType() == 78) break;
                                }
                                ExpressionTokenReader reader = new ExpressionTokenReader(group);
                                this.addChild(new BiffWorkbookParser(reader).parseChartsheetStream());
                                continue;
                            case 111:
                                if (textObject != null) {
                                    record = new RecordHandlerElement(token);
                                    ExtendedRawDataRecord continueRecord = (ExtendedRawDataRecord) record.getRecord();
                                    // Continuation records fill the text first and then the format
                                    // runs. Once both counts reach zero, the next 111 token closes
                                    // the text object and becomes a plain drawing record. For
                                    // example, a 21-byte record takes 10 characters with a leading
                                    // 1, and 20 otherwise.
                                    if (textRemaining > 0) {
                                        // a leading 1 marks two-byte characters
                                        textRemaining -= continueRecord.getData()[0] == 1 ? (continueRecord.getLength() - 1) / 2 : continueRecord.getLength() - 1;

                                        textRecords.addElement(record);
                                        continue;
                                    }

                                    if (runsRemaining > 0) {
                                        runsRemaining -= continueRecord.getLength();

                                        runRecords.addElement(record);
                                        continue;
                                    }

                                    this.addChild(new TextObjectElement(textObject, textRecords, runRecords));
                                    textObject = null;
                                    textRecords = new Vector();
                                    runRecords = new Vector();
                                    record = new DrawingRecordHandlerElement(token);
                                    this.addChild(record);
                                    continue;
                                }

                                // A 111 token with no open text object is an ordinary drawing
                                // record.
                                record = new DrawingRecordHandlerElement(token);
                                this.addChild(record);
                                continue;
                            // Closing an open text object keeps it ahead of this record; types 140
                            // to 143 all fall through to be added as drawing records.
                            case 140:
                            case 143:
                                if (textObject != null) {
                                    this.addChild(new TextObjectElement(textObject, textRecords, runRecords));
                                    textObject = null;
                                    textRecords = new Vector();
                                    runRecords = new Vector();
                                }
                                break;
                            case 141:
                            case 142:
                                break;
                            case 144:
                                // The text object record supplies both counts that the following
                                // 111 tokens consume.
                                textObject = new RecordHandlerElement(token);
                                TextObjectRecord2 textObjectRecord = (TextObjectRecord2) textObject.getRecord();
                                textRemaining = textObjectRecord.getTextLength();
                                runsRemaining = textObjectRecord.getFormatRunsLength();
                                continue;
                            default:
                                // The pending list is created on first use.
                                if (getPendingChildren(this.owner) == null) {
                                    setPendingChildren(this.owner, new Vector());
                                }

                                getPendingChildren(this.owner).addElement(new RecordHandlerElement(token));
                                continue;
                        }

                        this.addChild(new DrawingRecordHandlerElement(token));
                    }

                    // A text object still open when the tokens run out is closed here.
                    if (textObject != null) {
                        this.addChild(new TextObjectElement(textObject, textRecords, runRecords));
                        textObject = null;
                        textRecords = new Vector();
                        runRecords = new Vector();
                    }

                    headerWrapper.getTokens().clear();
                }
            } catch (Exception ex) {
                throw new ExcelWriterException("Error pre-parsing MsoDrawing stream: ", ex);
            }
        }

        /**
         * Goes straight to writing, so the raw records are sized as they stand.
         */
        protected int calcSize() throws IOException {
            setState(this.owner, this.owner.new DrawingElementStateWriting());
            return getState(this.owner).calcSize();
        }

        /**
         * Parses the records on demand, wrapping any failure.
         */
        public DrawingContainer getDrawing() {
            try {
                this.hydrate();
            } catch (Exception ex) {
                throw new ExcelWriterException("Exception during hydration", ex);
            }

            setState(this.owner, this.owner.new DrawingElementStateHydrated());
            return getState(this.owner).getDrawing();
        }

        /**
         * Iterating children forces a parse and then yields the hydrated state's children.
         */
        public Iterator getChildren() {
            this.getDrawing();
            return getState(this.owner).getChildren();
        }
    }

    /**
     * State for a new element with no records: size is 0 and write emits nothing.
     * initializeNewDrawing or the first addChild moves it on.
     */
    private class DrawingElementStateUninitialized extends DrawingElementState {
        private final DrawingElement owner;

        public DrawingElementStateUninitialized() {
            super();
            this.owner = DrawingElement.this;
        }

        /**
         * Builds a fresh container with a shape at x, y and goes straight to hydrated, skipping
         * the raw-record stage.
         */
        public void initializeNewDrawing(long x, long y) {
            setDrawingData(this.owner, new DrawingContainer());
            getDrawingData(this.owner).initShape(x, y);
            setState(this.owner, this.owner.new DrawingElementStateHydrated());
        }

        public void addChild(Element element) {
            // Switches to initialized and dispatches again so the record lands in the child list.
            setState(this.owner, this.owner.new DrawingElementStateInitialized());
            getState(this.owner).addChild(element);
        }

        public boolean isReady() {
            return false;
        }

        public boolean hasContent() {
            return false;
        }

        protected int calcSize() throws IOException {
            return 0;
        }

        public void write(OutputStream stream) throws IOException {
        }

        public DrawingContainer getDrawing() {
            return null;
        }

        public void hydrate() throws IOException {
        }

        public boolean isHydrated() {
            return false;
        }

        public Iterator getChildren() {
            return getState(this.owner).getChildren();
        }
    }

    /**
     * Operations every state answers; by default children are the raw record list.
     */
    private abstract class DrawingElementState {
        private final DrawingElement owner;

        private DrawingElementState() {
            this.owner = DrawingElement.this;
        }

        public abstract boolean isReady();

        public abstract void initializeNewDrawing(long x, long y);

        public abstract DrawingContainer getDrawing();

        public abstract boolean isHydrated();

        public abstract void hydrate() throws IOException;

        public abstract void write(OutputStream stream) throws IOException;

        public abstract void addChild(Element element);

        protected abstract int calcSize() throws IOException;

        public abstract boolean hasContent();

        public Iterator getChildren() {
            return this.owner.getRawChildren();
        }
    }

    /**
     * Resolves a state class by name, turning a missing class into NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Static accessors through which the inner states read and replace the element's fields; each
     * setter returns the value it stored.
     */
    static DrawingContainer setDrawingData(DrawingElement el, DrawingContainer drawing) {
        return el.drawingContainer = drawing;
    }

    static DrawingContainer getDrawingData(DrawingElement el) {
        return el.drawingContainer;
    }

    static DrawingElementState setState(DrawingElement el, DrawingElementState state) {
        return el.state = state;
    }

    static DrawingElementState getState(DrawingElement el) {
        return el.state;
    }

    static Vector getPendingChildren(DrawingElement el) {
        return el.pendingChildren;
    }

    static Vector setPendingChildren(DrawingElement el, Vector vector) {
        return el.pendingChildren = vector;
    }

    /**
     * Lazily filled caches of the loaded state classes, shared by all instances.
     */
    static Class uninitializedStateClass;
    static Class initializedStateClass;
}
