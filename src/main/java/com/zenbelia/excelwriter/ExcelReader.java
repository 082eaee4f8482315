package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

class ExcelReader implements Workbook2 {
    private RecordStreamReader recordStream;
    private PackageBase rootStorage;
    private ElementWorkbook workbook;
    private SheetCollection sheetCache;
    private ElementStringTable stringTable;
    private ElementXfs xfs;
    private DrawingGroupElement drawingGroup;
    private Workbook workbookApi;
    private FormatContext palette = null;
    private SortedMap namedRanges = null;
    private ChartObject documentProperties;
    private NamedStyleRegistry externalNames;
    private String writePassword = null;
    private String readPassword = null;
    private boolean vbaEnabled = false;

    private static String[] defaultFontNames = {
        "This spreadsheet was created using ",
        "Sampleworks OfficeWriter unites ExcelWriter and WordWriter to",
        "deliver business information over the web the way you want it.",
        "To order or for more information about ",
        "Sampleworks OfficeWriter, ExcelWriter or WordWriter,",
        "please visit us on the web:",
        "http://www.sampleworks.example",
        "Or contact Sampleworks:",
        "Email:",
        "sales@sampleworks.example",
        "Phone",
        "Int'l:",
        "1(555)010-0100, Option 1",
        "US:",
        "1(555)010-0199, Option 1",
        "Copyright \u00A9 2000 - 2005, Sampleworks, Inc. All Rights Reserved.",
        "Sampleworks is a registered trademark of Sampleworks, Inc.",
        "OfficeWriter, WordWriter, and ExcelWriter are trademarks of Sampleworks, Inc. in the US and other countries."};

    public ExcelReader(InputStream stream)
    {
        this(stream, null);
    }

    public ExcelReader(InputStream stream, String password)
    {
        readPassword = password;
        try {
            recordStream = new RecordStreamReader(extractWorkbookStream(stream), StandardRecordFactory.getInstance());
            workbook = parseWorkbook();
            writeSheets();
            if (workbook.getGlobalStream().getSupbooks().getChildCount() == 0)
                workbook.getGlobalStream().getSupbooks().addSupbook(workbook.getSheets().getChildCount());
            workbook.getGlobalStream().getXfs().resolveAllParents(this);
            getFormats().reindex();
            resolveNames();
        }
        catch (Exception ex) {
            throw new ExcelWriterException(ex);
        }
    }

    private InputStream extractWorkbookStream(InputStream stream) throws IOException {


        CompoundFile compoundFile;

        try {
            compoundFile = ResourceStreams.wrapInput(stream);
        } catch (IOException e) {
            throw new IOException("This file does not appear to be a valid Excel 97 or later binary file.  Please try opening it in Excel 97 or later and saving as \"Microsoft Excel Workbook (*.xls)\"");
        }

        rootStorage = null;

        try {
            rootStorage = compoundFile.getRootStorage();
            if (rootStorage == null) { // File isn't a microsoft compound file.
                throw new IOException("This file does not appear to be a valid Excel 97 or later binary file.  Please try opening it in Excel 97 or later and saving as \"Microsoft Excel Workbook (*.xls)\"");
            }

            DecryptingInputStream decrypter = new DecryptingInputStream(readPassword);
            try {
                rootStorage = decrypter.decryptWorkbook(rootStorage);
            } catch (TraceableError e) {
                throw new IOException("Unable to decrypt this workbook: \n" + e.getMessage());
            }

            if (decrypter.isDefaultPassword() && writePassword == null) {
                writePassword = "VelvetSweatshop";
            }

        } catch (IOException e) {
            throw new IOException("ExcelWriter was unable to open this file; is it an Excel 97 or later file?\nIf it is, it may be encrypted; please set the appropriate encryption password.\nError opening stream as compound storage:\nInternal error: " + e.getMessage());
        }

        try {
            return rootStorage.getStream("Workbook").getStream();
        } catch (Exception ex) {
            // go through the entries to see if a 'Book' stream exists; if so it is Excel 95, if not it is not Excel.
            SourceProvider entries = rootStorage.getEntries();
            while (entries.isReady()) {
                LeafRecord currentRecord = (LeafRecord) entries.getSource();
                if (currentRecord.getName().equals("Book")) {
                    throw new IOException("This file is an Excel 95 file; ExcelWriter only supports Excel 97 or later.  Please open this file in Excel 97 or later and resave as an Excel 97 file.");
                }
            }
            throw new IOException("This file does not appear to be a valid Excel 97 or later binary file.  Please try opening it in Excel 97 or later and saving as \"Microsoft Excel Workbook (*.xls)\"");
        }

    }

    private ElementWorkbook parseWorkbook() throws IOException {
        RecordReader recordReader = new RecordReader(recordStream);
        BiffWorkbookParser parser2 = new BiffWorkbookParser(recordReader);
        try {
            return parser2.parseWorkbook();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException("Error parsing Excel stream: " + ex.getMessage());
        }
    }

    public Workbook getWorkbook() {
        if (workbookApi == null)
            workbookApi = new WorkbookAdapter(this);
        return workbookApi;
    }


    private void applyWriteOptions() throws Exception {
        workbook.accept(LeafElementFlusher.getInstance());
    }

    public void printWorkbookXml(PrintStream out) throws Exception {
        applyWriteOptions();
        XmlBuilder dumper = new XmlBuilder();
        workbook.writeTo(dumper);
        out.print(dumper.toXml());
    }

    public void streamWorkbookXml(PrintStream out) throws Exception {
        applyWriteOptions();
        workbook.accept(new IndentingElementWriter(out));
    }

    private void dumpGlobalRecords() {
        XmlBuilder d = new XmlBuilder();
        getGlobalStream().getXfs().writeTo(d);
        System.out.println(d.toXml());
    }

    private void dumpFontRecords() {
        XmlBuilder d = new XmlBuilder();
        getGlobalStream().getFonts().writeTo(d);
        System.out.println(d.toXml());
    }

    private void setCreatedByProperty() {
        StringBuffer sb = new StringBuffer();
        sb.append("Sampleworks OfficeWriter for Excel ");
        sb.append("6");
        sb.append(".");
        sb.append("0");
        sb.append(".");
        sb.append("4");
        sb.append(".");
        sb.append("1654");
        sb.append(" (http://www.sampleworks.example)");

        getDocumentProperties().setCustomProperty("Created By", sb.toString());
    }

    public void writeWorkbookRecords(OutputStream out, boolean doWriteOnlyOnce) throws Exception {

        if (doWriteOnlyOnce)
            workbook.getGlobalStream().addDefaultRecord();

        setCreatedByProperty();

        //Resolve the shared strings
        SharedStringResolver stringResolver = new SharedStringResolver(getStringTable());
        workbook.acceptAll(stringResolver);

        if (writeExtras) {

            //Set the Fonts
            FontRemapper fontRemapper = null;
            ElementDispatcher typicalVisitors = new ElementDispatcher();
            fontRemapper = new FontRemapper(getGlobalStream().getFonts());
            typicalVisitors.addHandler(fontRemapper);

            //Set the xfs
            XfRemapper xfRemapper = new XfRemapper(getGlobalStream().getXfs());
            typicalVisitors.addHandler(xfRemapper);

            //Actually make the index mapping
            workbook.acceptAll(typicalVisitors);
            fontRemapper.build();

            //Remap fonts
            RemapDispatcher fontVisitors = new RemapDispatcher();
            fontVisitors.addRemapper(fontRemapper);
            workbook.acceptAll(fontVisitors);

            //Remap xfs
            xfRemapper.build();
            RemapDispatcher xfVisitors = new RemapDispatcher();
            xfVisitors.addRemapper(xfRemapper);
            workbook.acceptAll(xfVisitors);
        }

        //Attach the workbook to each sheet
        writeSheets();

        //Set the offsets, sizes, and end records
        SheetCollection sheetCache = getSheetCache();
        new SizeCounter();
        workbook.accept(new SizeCounter());
        sheetCache.refreshAll();

        //Write out the records
        workbook.accept(new RecordWriter(out));
    }

    private void writeSheets() {
        for (Iterator iterator = workbook.getSheets().childIterator(); iterator.hasNext();)
            ((ElementSheet) iterator.next()).setWorkbook(workbook);
    }

    public void saveToStream(OutputStream output) throws Exception {
        boolean preencrypt = writePassword != null;

        CompoundFile compoundFile;
        OutputPackage outputRoot;

        try {
            compoundFile = ResourceStreams.wrapOutput(output);
        } catch (Exception ex) {
            throw new Exception("Internal error on getCompoundFile: Unable to create compound storage: out of memory?");
        }
        if (compoundFile == null) {
            throw new Exception("Internal error: Null returned by getCompoundFile: out of memory?");
        }

        try {
            outputRoot = compoundFile.getOutputRoot();
        } catch (IOException ex) {
            throw new Exception("Internal error calling getStorage: " + ex.getMessage());
        }
        if (outputRoot == null) {
            throw new Exception("Internal error: Null returned by getStorage: out of memory?");
        }

        try {
            TemporaryStream buffer = new TemporaryStream(8192);
            writeWorkbookRecords(buffer, preencrypt);

            InputStream stream = new MarkableByteArrayInputStream(buffer.getBuffer(), 0, buffer.size());

            if (preencrypt) {
                PasswordRecordInputStream prein = new PasswordRecordInputStream(writePassword);
                stream = prein.wrap(stream);

                try {
                    PackageBase dbCur = outputRoot.getStorage("_SX_DB_CUR");
                    OutputPackage mustMatch = outputRoot.openFolder("_SX_DB_CUR");
                    SourceProvider outEntries = dbCur.getEntries();
                    while (outEntries.isReady()) {
                        PackageEntry sourceEntry = outEntries.getSource();
                        if (sourceEntry.isStream()) {
                            String entryName = sourceEntry.getName();
                            mustMatch.addStream(entryName, prein.wrap(dbCur.getStream(entryName).getStream()));
                        }
                    }
                } catch(IOException ex) {
                    // ignored; the pivot cache streams are optional
                }
            }
            outputRoot.addStream("Workbook", stream);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new Exception("Internal error in getStream: " + ex.getMessage());
        }

        //If there are document properties, now is time to write them out.
        if (documentProperties != null) {
            try {
                documentProperties.save(outputRoot);
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new Exception("Internal error in writing Document Properties: " + ex.getMessage());
            }
        }

        Vector toCopy = new Vector();
        toCopy.addElement("Book");
        toCopy.addElement("Workbook");
        if (documentProperties != null) {
            toCopy.addElement("\u0005SummaryInformation");
            toCopy.addElement("\u0005DocumentSummaryInformation");
        }
        if (preencrypt)
            toCopy.addElement("_SX_DB_CUR");

        if (vbaEnabled) {
            toCopy.addElement("_VBA_PROJECT_CUR");
            toCopy.addElement("_VBA_PROJECT");
            toCopy.addElement("\u0001CompObj");
        }

        String[] toCopyArray = new String[toCopy.size()];
        Enumeration enumeration = toCopy.elements();
        int index = 0;
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            toCopyArray[index] = name;
            index++;
        }

        try {
            rootStorage.copyTo(toCopyArray, outputRoot);
            compoundFile.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception("Internal error in copyTo: " + ex.getMessage());
        }
    }


    public SheetCollection getSheetCache() {
        if (workbook == null)
            throw new RuntimeException("Workbook not loaded");
        if (sheetCache == null) {
            sheetCache = new SheetCollection(this, workbook.getGlobalStream().getBoundSheets(),
                    workbook.getSheets(), workbook.getGlobalStream().getExternSheet());
        }
        return sheetCache;
    }

    public ElementStringTable getStringTable() {
        if (stringTable == null)
            stringTable = workbook.getGlobalStream().getStringTable();
        return stringTable;
    }

    public ElementXfs getXfs() {
        if (xfs == null)
            xfs = workbook.getGlobalStream().getXfs();
        return xfs;
    }

    public DrawingGroupElement getDrawingGroup() {
        if (drawingGroup == null)
            drawingGroup = workbook.getGlobalStream().getDrawingGroup();
        return drawingGroup;
    }

    public ChartObject getDocumentProperties()
    {
        if (documentProperties == null)
        {
            documentProperties = new ChartObject(rootStorage);
        }
        return documentProperties;
    }

    //=======================================================
    public static void main(String[] args) {
        System.out.println("main");
    }

    //Window Element Access

    public void setHorizontalScrollVisible(boolean horizontalScrollVisible) {
        try {
            ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                    getRecord()).setStyle(horizontalScrollVisible);
        }
        catch (Exception ex) {
            throw new ExcelWriterException("Unable to hydrate Window1 record", ex);
        }

    }

    public void setVerticalScrollVisible(boolean verticalScrollVisible) {
        try {
            ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                    getRecord()).setWrapped(verticalScrollVisible);
        }
        catch (Exception ex) {
            throw new ExcelWriterException("Unable to hydrate Window1 record", ex);
        }
    }

    public boolean isHorizontalScrollVisible() {
        try {

            return ((Window1Record) workbook.getGlobalStream().
                    getWindowRecord().getRecord()).isStyle();
        }
        catch (Exception ex) {
            throw new ExcelWriterException("Unable to hydrate Window1 record", ex);
        }
    }

    public boolean isVerticalScrollVisible() {
        try {

            return ((Window1Record) workbook.getGlobalStream().
                    getWindowRecord().getRecord()).isWrapped();
        }
        catch (Exception ex) {
            throw new ExcelWriterException("Unable to hydrate Window1 record", ex);
        }
    }

    public ElementFonts getFonts() {
        return workbook.getGlobalStream().getFonts();
    }

    public ElementFormats getFormats() {
        return workbook.getGlobalStream().getFormats();
    }

    public ElementStyles getStyles() {
        return workbook.getGlobalStream().getStyles();
    }

    public void finishWorkbook() throws IOException {
        //Update the sizes and flush the records object
        SizeCounter offsetCountingVisitor = new SizeCounter();
        workbook.accept(offsetCountingVisitor);
        SheetCollection calc = getSheetCache();
        calc.refreshAll();
    }

    public FormatContext getPalette() {
        if (palette == null)
            palette = new FormatContext(workbook.getGlobalStream());
        return palette;
    }

    public FormulaRange parseRangeFormula(String formula) {
        try {
            return new FormulaRange(this, formula, null, -1);
        }
        catch (Exception ex) {
            throw new ExcelWriterException("Failed to parser range formula", ex);
        }
    }

    public FormulaRange addNamedRange(String formula, String name) {
        FormulaRange range = new FormulaRange(this, formula, name, -1);
        if (namedRanges == null)
            namedRanges = new TreeMap(ComparatorFactory.getInstance());
        namedRanges.put(name, range);
        return range;
    }

    public void putNamedRange(FormulaRange nameRange, String name) {
        if (namedRanges == null)
            namedRanges = new TreeMap(ComparatorFactory.getInstance());
        namedRanges.put(name, nameRange);
    }

    public DefinedNameElement getNamedObject(String name) {
        //Sheet-local names are handed to their sheets first; all names stay listed here.
        resolveNames();

        FormulaRange nameRange = null;

        if (workbook.getGlobalStream().getNames().getCount() > 0) {
            //This is where the names come out of the names table
            NameElement foundName = workbook.getGlobalStream().getNames().findByName(name);
            if (foundName != null) {
                SheetModel sht = getSheetCache().getSheet(foundName.getSheetIndex());

                Reference3DPtg2 ref3dptg = null;
                Area3DReference area3d = null;

                //Get the ptg byte array from the name record
                byte[] ptgBytes = foundName.getFormulaTokens();

                //Check for names with relative references
                FormulaBuilder builder = new FormulaBuilder(foundName.getFormulaTokens(), new byte[0], this);
                while (builder.hasFormulaBytes()) {
                    Token t = builder.build();
                    switch (t.getType()) {
                    case 36:
                    case 68:
                    case 100: {
                        ReferencePtg cellRef = (ReferencePtg) t;
                        if (cellRef.isColRelative() || cellRef.isRowRelative()) //Check for relative position
                            throw new ExcelWriterException("The name you are trying to access ('" + name + "') uses relative references; please replace any cell or area references with absolute notation (i.e., change A3 to $A$3)");
                        break;
                    }
                    case 37:
                    case 69:
                    case 101: {
                        AreaReference areaRef = (AreaReference) t;
                        if (areaRef.isColFirstRelative() || areaRef.isRowFirstRelative() ||
                            areaRef.isColLastRelative() || areaRef.isRowLastRelative())
                            throw new ExcelWriterException("The name you are trying to access ('" + name + "') uses relative references; please replace any cell or area references with absolute notation (i.e., change A3 to $A$3)");
                        break;
                    }
                    case 58:
                    case 90:
                    case 122: {
                        Reference3DPtg2 ptgRef = (Reference3DPtg2) t;
                        if (ptgRef.isColRelative() || ptgRef.isRowRelative()) //Check for relative position
                            throw new ExcelWriterException("The name you are trying to access ('" + name + "') uses relative references; please replace any cell or area references with absolute notation (i.e., change A3 to $A$3)");
                        break;
                    }
                    case 59:
                    case 91:
                    case 123: {
                        Area3DReference areaRef = (Area3DReference) t;
                        if (areaRef.isColFirstRelative() || areaRef.isRowFirstRelative() ||
                            areaRef.isColLastRelative() || areaRef.isRowLastRelative())
                            throw new ExcelWriterException("The name you are trying to access ('" + name + "') uses relative references; please replace any cell or area references with absolute notation (i.e., change A3 to $A$3)");
                        break;
                    }
                    }
                }

                switch (ptgBytes[0]) {
                case 58: {
                    //Hydrate and create name container from Reference3DPtg2
                    byte[] newPtgBytes = new byte[ptgBytes.length - 1];
                    System.arraycopy(ptgBytes, 1, newPtgBytes, 0, ptgBytes.length - 1);
                    DataBuffer bs = new DataBuffer(newPtgBytes);
                    ref3dptg = new Reference3DPtg2(bs, null);
                    nameRange = new FormulaRange(this, ref3dptg, foundName);
                    break;
                }
                case 59:
                case 91: {
                    //Hydrate and create name container from Area3DReference
                    byte[] newPtgBytes = new byte[ptgBytes.length - 1];
                    System.arraycopy(ptgBytes, 1, newPtgBytes, 0, ptgBytes.length - 1);
                    DataBuffer bs = new DataBuffer(newPtgBytes);

                    area3d = new Area3DReference(bs, null);
                    nameRange = new FormulaRange(this, area3d, foundName);
                    break;
                }

                case 23:
                    StringUtils.latin1DecodeRange(ptgBytes, 4,
                        ptgBytes.length - 4);
                    break;

                case 41: {
                    //Create a FormulaRange from the areaRefs in the Parsed Expression
                    byte[] newPtgBytes = new byte[ptgBytes.length - 1];
                    System.arraycopy(ptgBytes, 1, newPtgBytes, 0, ptgBytes.length - 1);
                    DataBuffer bs = new DataBuffer(newPtgBytes);
                    ParsedExpressionToken pe = new ParsedExpressionToken(bs, getSheet(0));
                    int i = -1;
                    Area3DReference wrkArea;
                    FormulaRange subRange;
                    for (Iterator iter = pe.getParsedTokens().iterator(); iter.hasNext();) {
                        i++;
                        subRange = null;
                        Token t = (Token) iter.next();
                        if (t instanceof Area3DReference) {
                            wrkArea = (Area3DReference) t;
                            if (i == 0) {
                                nameRange = new FormulaRange(this, wrkArea, foundName);
                                continue;
                            }
                            subRange = new FormulaRange(this, (Area3DReference) t, null);
                        } else if (t instanceof Reference3DPtg2) {
                            subRange = new FormulaRange(this, (Reference3DPtg2) t, null);
                        }
                        // Operator tokens (the union) add no cells.
                        if (subRange == null)
                            continue;
                        if (nameRange == null)
                            nameRange = subRange;
                        else
                            nameRange.addAreasFrom(subRange);
                    }
                    break;
                }
                default:
                    throw new ExcelWriterException("The name, " + name + ", contains an unsupported ptg type:" +
                        Integer.toHexString(ptgBytes[0]));

                }
                return new DefinedNameElement(nameRange, foundName);
            }
            throw new IllegalArgumentException("The Name " + name + " does not exist in the workbook.  If it is a local name, it must be accessed throught the appropriate Worksheet interface.");
        }
        throw new IllegalArgumentException("The Name " + name + " does not exist in the workbook.  If it is a local name, it must be accessed throught the appropriate Worksheet interface.");
    }

    public SheetModel getSheet(int index) {
        return getSheetCache().getSheet(index);
    }

    public SheetModel getSheetByName(String sheetName) {
        return getSheetCache().getSheetByName(sheetName);
    }

    public int getWindowWidth() {
        // Get the current window width, in twips converted to pixels
        return ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).getParentIndex() / 20;
    }

    public void setWindowWidth(int width) {
        // Set the window width, in pixels converted to twips, within the bounds [80,1206]
        if (width < 80 || width > 1206)
            throw new ExcelWriterException("The width must be between 84 and 1206");
        ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).setParentIndex(width * 20);
    }

    public int getWindowHeight() {
        // Get the current window height, in pixels, from twips
        return ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).getAlignment() / 20;
    }

    public void setWindowHeight(int height) {
        // Set the window height, in pixels converted to twips, within the bounds [40,906]
        if (height < 40 || height > 906)
            throw new ExcelWriterException("The height must be between 47 and 906");
        ((Window1Record) workbook.getGlobalStream().getWindowRecord()
                .getRecord()).setAlignment(height * 20);
    }

    public int getWindowX() {
        // Get the x of the upper left corner of the window, in pixels converted from twips
        return ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).getFontIndex() / 20;
    }

    public void setWindowX(int x) {
        // Set the x of the upper left corner of the window, in pixels converted to twips
        ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).setFontIndex(x * 20);
    }

    public int getWindowY() {
        // Get the y of the upper left corner of the window, in pixels converted from twips
        return ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).getFormatIndex() / 20;
    }

    public void setWindowY(int y) {
        // Set the y of the upper left corner of the window, in pixels converted to twips
        ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).setFormatIndex(y * 20);
    }

    public double getZoomFactor() {
        // Get the current zoom factor, accurate to a 1/10th
        return ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).getFillColor() / 10.0;
    }

    public void setZoomFactor(double zoom) {
        // Set the current zoom factor, accurate to a 1/10th
        ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).setFillColor((int) (zoom * 10.0));
    }

    public boolean isFullScreen() {
        // Get whether the worksheet is maximized to full screen
        return ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).isJustified();
    }

    public void setFullScreen(boolean fullScreen) {
        // Set whether the worksheet should be maximized to full screen or not
        ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).setJustified(fullScreen);
    }

    public int getFirstVisibleTab() {
        // Get the index of the first tab shown in the book, 0 indexed
        return ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).getBorderColor();
    }

    public void setFirstVisibleTab(int idx) {
        // Set the index of the first tab shown in the book, 0 indexed
        if (idx < 0 || idx >= this.getSheetCache().getSheetCount())
            throw new IllegalArgumentException("The first tab must be between 0 and " + this.getSheetCache().getSheetCount());
        ((Window1Record) workbook.getGlobalStream().getWindowRecord().
                getRecord()).setBorderColor(idx);
    }

    public void setWorkbookProtected(boolean protect) {
        // Set the protect flag on the workbook
        workbook.getGlobalStream().getProtection().setProtected(protect);
    }

    public boolean isWorkbookProtected() {
        // Get whether the workbook protect flag is set
        return workbook.getGlobalStream().getProtection().isLocked();
    }

    public void setWindowLocked(boolean lock) {
        // Set whether the Window element is locked or not
        ProtectionRecord protection = (ProtectionRecord) workbook.getGlobalStream().getFormatRecord().
            getRecord();
        if (lock) { // User wants to lock the element's position
            if (protection.getPasswordHash() == 0) // Only lock if it isn't already locked
                protection.setPasswordHash(0xFFFFFFFF);
        }
        else { // User wants to unlock the element
            protection.setPasswordHash(0x00000000);
        }
    }

    public boolean isWindowLocked() {
        // Get whether the Window element is locked or not
        return ((ProtectionRecord) workbook.getGlobalStream().getFormatRecord().
                getRecord()).getPasswordHash() != 0;
    }

    public void setWindowPassword(String password) {
        // Set a password to lock the element with
        ProtectionRecord protection = (ProtectionRecord) workbook.getGlobalStream().getFormatRecord().
            getRecord();
        if (password == null || password.length() == 0) { // No password given
            protection.setPasswordHash(0xFFFFFFFF);
        }
        else { // Hash the given password
            protection.setPasswordHash(PasswordHasher.computeHash(password));
        }
    }

    public boolean isReadOnlyRecommended() {
        return ((ProtectionRecord) getGlobalStream().getFormatRecord().getRecord()).isLocked();
    }

    public void setReadOnlyRecommended(boolean value) {
        ((ProtectionRecord) getGlobalStream().getFormatRecord().getRecord()).setLocked(value);
    }

    public Object getSheetObject(int sheet) {
        return getSheet(sheet);
    }


    public NamedStyleRegistry getExternalNames() {
        if (externalNames == null)
            externalNames = new NamedStyleRegistry(this);
        return externalNames;
    }

    public String getSupBookName(int index) {
        if (index >= workbook.getGlobalStream().getSupbooks().getChildCount())
            throw new ExcelWriterException("Supbook index " + index + " is beyond bounds of the Workbook's supbook records " + workbook.getGlobalStream().getSupbooks().getChildCount());
        return workbook.getGlobalStream().getSupbooks().getSupbook(index).getTarget();
    }


    public StyledElement newWriterContext() {
        ElementXF prototype = null;
        prototype = (ElementXF) this.getXfs().copyRecord(0);
        // No STYLE record names this style, so readers can't look its attributes up: its XF
        // leaves them all to the cells given it.
        prototype.getXfRecord().setAllDirty(true);
        return new StyledElement(this, prototype,
                                 this.getFonts(), this.getFormats(), this.getPalette());
    }

    public NamedStyleElement findExternalName(String name) {
        return getExternalNames().createStyle(name);
    }

    public NamedStyleElement findExternalSheet(String name) {
        return getExternalNames().getStyle(name);
    }

    public void addDefaultStyles()
    {
        SheetCollection sheetsCache = this.getSheetCache();
        String sheetName = "Sampleworks ExcelWriter";
        SheetModel newSheet = null;

        // Append a counter to the sheet name until adding the sheet succeeds
        long uniqueSheetDigit = 1L;
        while (newSheet == null) {
            try {
                newSheet = sheetsCache.addWorksheet(sheetName);
            } catch (RuntimeException ex) {
                sheetName = "Sampleworks ExcelWriter" + uniqueSheetDigit++;
                continue;
            }
            break;
        }

        int nLine = 0;

        CellFormat2 panelStyle0 = newWriterContext();
        CellFormat2 panelStyle1 = newWriterContext();
        CellFormat2 panelStyle2 = newWriterContext();
        CellFormat2 panelStyle3 = newWriterContext();
        CellFormat2 panelStyle4 = newWriterContext();
        CellFormat2 panelStyle5 = newWriterContext();
        CellFormat2 panelStyle6 = newWriterContext();
        panelStyle0.setHorizontalAlignment(Style.HAlign.CenterAcrossSelection);
        CellFont font = panelStyle0.getFont();
        font.setName("Verdana");
        font.setFontSize(14.0);
        font.setBold(true);

        panelStyle1.setHorizontalAlignment(Style.HAlign.CenterAcrossSelection);
        font = panelStyle1.getFont();
        font.setName("Verdana");
        font.setFontSize(12.0);
        font.setBold(true);

        font = panelStyle2.getFont();
        font.setName("Verdana");
        font.setFontSize(12.0);
        font.setBold(true);

        font = panelStyle3.getFont();
        font.setName("Verdana");
        font.setFontSize(12.0);
        font.setBold(true);
        font.setUnderlineStyle(Font.UnderlineStyle.Single);
        font.setColor(this.getPalette().getColor(0, 0, 255));

        panelStyle4.setHorizontalAlignment(Style.HAlign.CenterAcrossSelection);
        font = panelStyle4.getFont();
        font.setName("Verdana");
        font.setFontSize(10.0);

        panelStyle5.setForegroundColor(this.getPalette().getColor(0, 51, 102));

        panelStyle6.setHorizontalAlignment(Style.HAlign.CenterAcrossSelection);
        font = panelStyle6.getFont();
        font.setName("Verdana");
        font.setFontSize(12.0);
        font.setBold(true);
        font.setUnderlineStyle(Font.UnderlineStyle.Single);
        font.setColor(this.getPalette().getColor(0, 0, 255));

        newSheet.getColumnModel(0).setWidthInChars(2.4300000000000002D);
        newSheet.getColumnModel(1).setWidthInChars(0.25D);
        newSheet.getColumnModel(2).setWidthInChars(12D);
        newSheet.getColumnModel(5).setWidthInChars(3.1400000000000001D);
        newSheet.getColumnModel(6).setWidthInChars(9.1400000000000006D);
        newSheet.getColumnModel(7).setWidthInChars(6.5700000000000003D);
        newSheet.getColumnModel(13).setWidthInChars(12D);
        newSheet.getColumnModel(14).setWidthInChars(0.25D);
        newSheet.getRowModel(0).setHeight(13.5D);
        newSheet.getRowModel(1).setHeight(2.25D);
        newSheet.getRowModel(2).setHeight(0.0D);
        newSheet.getRowModel(3).setHeight(21D);
        newSheet.getRowModel(4).setHeight(64.5D);
        newSheet.getRowModel(6).setHeight(15D);
        newSheet.getRowModel(7).setHeight(15D);
        newSheet.getRowModel(8).setHeight(15D);
        newSheet.getRowModel(9).setHeight(15D);
        newSheet.getRowModel(11).setHeight(18D);
        newSheet.getRowModel(12).setHeight(18D);
        newSheet.getRowModel(13).setHeight(18D);
        newSheet.getRowModel(14).setHeight(18D);
        newSheet.getRowModel(15).setHeight(18.75D);
        newSheet.getRowModel(17).setHeight(4.5D);
        newSheet.getRowModel(18).setHeight(0.0D);
        newSheet.getRowModel(19).setHeight(15.75D);
        newSheet.getRowModel(20).setHeight(15.75D);
        newSheet.getRowModel(21).setHeight(15.75D);
        newSheet.getRowModel(22).setHeight(15D);
        newSheet.getRowModel(23).setHeight(0.0D);
        newSheet.getRowModel(25).setHeight(18D);
        newSheet.getRowModel(27).setHeight(4.5D);
        newSheet.getRowModel(28).setHeight(2.25D);
        SheetArea topFrame = newSheet.getArea(1, 1, 1, 14);
        topFrame.applyFormat(panelStyle5);
        SheetArea leftFrame = newSheet.getArea(2, 1, 27, 1);
        leftFrame.applyFormat(panelStyle5);
        SheetArea rightFrame = newSheet.getArea(1, 14, 27, 1);
        rightFrame.applyFormat(panelStyle5);
        SheetArea bottomFrame = newSheet.getArea(28, 1, 1, 14);
        bottomFrame.applyFormat(panelStyle5);

        CellModel cell;
        //emit intro text
        cell = newSheet.getCell(3, 2);
        cell.setStyle(panelStyle0);
        cell.setValue((Object) defaultFontNames[nLine++]);
        SheetArea introArea = newSheet.getArea(3, 2, 1, 12);
        introArea.applyFormat(panelStyle0);


        //Emit text under bottom table
        newSheet.getCell(7, 3).setValue((Object) defaultFontNames[nLine++]);
        newSheet.getCell(8, 3).setValue((Object) defaultFontNames[nLine++]);
        SheetArea framedArea = newSheet.getArea(6, 3, 4, 10);
        framedArea.applyFormat(panelStyle1);
        BorderApplier borderApplier = framedArea.getStyles();
        borderApplier.setColor(palette.getColor(0, 51, 102));
        borderApplier.setLineStyle(Border.LineStyle.Medium);
        //Emit top table text
        newSheet.getCell(11, 2).setValue((Object) defaultFontNames[nLine++]);
        newSheet.getCell(12, 2).setValue((Object) defaultFontNames[nLine++]);
        newSheet.getCell(13, 2).setValue((Object) defaultFontNames[nLine++]);
        SheetArea infoArea = newSheet.getArea(11, 2, 4, 12);
        infoArea.applyFormat(panelStyle1);

        //Emit bullet text
        newSheet.getCell(14, 2).setValue((Object) defaultFontNames[nLine++]);

        SheetArea linkArea = newSheet.getArea(14, 2, 1, 12);
        linkArea.applyFormat(panelStyle6);
        cell = newSheet.getCell(16, 5);
        cell.setValue((Object) defaultFontNames[nLine++]);
        cell.setStyle(panelStyle2);

        // The bottom of Sheet modification begins here.
        cell = newSheet.getCell(19, 6);
        cell.setValue((Object) defaultFontNames[nLine++]);
        cell.setStyle(panelStyle2);

        cell = newSheet.getCell(19, 7);
        cell.setValue((Object) defaultFontNames[nLine++]);
        cell.setStyle(panelStyle3);

        cell = newSheet.getCell(20, 6);
        cell.setValue((Object) defaultFontNames[nLine++]);
        cell.setStyle(panelStyle2);

        cell = newSheet.getCell(20, 7);
        cell.setValue((Object) defaultFontNames[nLine++]);
        cell.setStyle(panelStyle2);

        cell = newSheet.getCell(20, 8);
        cell.setValue((Object) defaultFontNames[nLine++]);
        cell.setStyle(panelStyle2);

        cell = newSheet.getCell(21, 7);
        cell.setValue((Object) defaultFontNames[nLine++]);
        cell.setStyle(panelStyle2);

        cell = newSheet.getCell(21, 8);
        cell.setValue((Object) defaultFontNames[nLine++]);
        cell.setStyle(panelStyle2);
        // The bottom of Sheet modification ends here.

        //Write Bottom Line(s) of Text
        newSheet.getCell(24, 2).setValue((Object) defaultFontNames[nLine++]);
        newSheet.getCell(25, 2).setValue((Object) defaultFontNames[nLine++]);
        newSheet.getCell(26, 2).setValue((Object) defaultFontNames[nLine++]);
        SheetArea footerArea = newSheet.getArea(24, 2, 3, 12);
        footerArea.applyFormat(panelStyle4);

        newSheet.setFlagBit1(false);
        newSheet.setSelected(true);
                 
        InputStream stream = ResourceStreams.openResource("", "/" + "logo.gif");
        if(stream == null)
          throw new ExcelWriterException("Failed to open image resource");
        newSheet.getPictureCollection().addPicture(stream, newSheet.createAnchor(4, 6, 0.0, 25D));
    }

    public int getCurrentSheetIndex(boolean isCell){
        throw new ExcelWriterException("Local references cannot be used in this context; " +
                                "please use fully qualified references which include " +
                                "the sheet name.");
    }
    public int getCount(){
        throw new ExcelWriterException("Local references cannot be used in this context; " +
                                "please use fully qualified references which include " +
                                "the sheet name.");
    }
    public int getSheetIndex(String name)
    {
        return getSheetCache().getSheetIndex(name);
    }
    public int getSheetRangeIndex(String sheetName, String name)
    {
        return getSheetCache().getSheetRangeIndex(sheetName, name);
    }
    public int getNameIndex(int sheetIndex, String name){
        DefinedNameElement candidateNameRange = getNamedObject(name);
        if(candidateNameRange.getNamedObjectType() != NamedObject.ReturnType.Range)
            throw new ExcelWriterException("The specified Name '" + name + "' is not a range.");
        return getGlobalStream().getNames().findByName(name).getIndex();
    }

    public String getSheetName(int sheetIndex) {
        return getSheetCache().getSheetRefName(sheetIndex);
    }

    public String getNameText(int sheetIndex, int nameIndex) {
        int nameCount = getGlobalStream().getNames().getCount();
        if(nameIndex >= nameCount)
            throw new ExcelWriterException("NameIndex '" + nameIndex + "' is beyond the bounds of the workbook\'s names " + nameCount);
        return(((NameElement)getGlobalStream().getNames().getElement(nameIndex)).getName());
    }

    public NewSaveOptions newSaveOptions() {
        return new NewSaveOptions();
    }

    public void setWritePassword(String password) {
        if(password != null && password.length() > 15) {
            throw new ExcelWriterException("The password to encrypt the workbook cannot be longer than 15 characters.");
        }
        this.writePassword = password;
    }

    public FormulaRange getNamedRange(String name) {
        DefinedNameElement temp = getNamedObject(name);
        if (temp.getNamedObjectType() != NamedObject.ReturnType.Range)
            throw new RuntimeException("The name, " + name + " does not represent a named range");
        return ((RangeImpl) temp.getValue()).getCellRange();
    }

    public String getWritePassword() {
        return writePassword;
    }
    
    public void setVbaEnabled(boolean b) {
        vbaEnabled = b;
        workbook.getGlobalStream().setVbaRecordsPending(b);
        for (Iterator iterator = workbook.getSheets().childIterator(); iterator.hasNext();) {
            ElementSheet sheet = (ElementSheet) iterator.next();
            sheet.setVbaRecordsPending(b);
        }
    }
    public boolean isVbaEnabled() {
        return vbaEnabled;
    }

    public void setProtectionPassword(String password) {
        if (password == null) password = ""; // local copy.
        if (password.length() > 22) {
            throw new ExcelWriterException("The password is limited to 22 characters.");
        }
        int hash = 0;
        if (password.length() > 0) {
            hash = PasswordHasher.computeHash(password);
            if (writePassword == null || writePassword.length() == 0) {
                writePassword = "VelvetSweatshop";
            }
        }
        getGlobalStream().getProtection().createRecords(hash);
    }

    public void removeProtection() {
        getGlobalStream().getProtection().clearChildren();
        if ("VelvetSweatshop".equals(writePassword)) {
            writePassword = null;
        }
    }

    public int getProtectionFlags() {
        return getGlobalStream().getProtection().getPasswordHash();
    }

    public void setProtectionFlags(int flag) {
        if (writePassword == null || writePassword.length() == 0) {
            writePassword = "VelvetSweatshop";
        }
        getGlobalStream().getProtection().createRecords(flag);
    }

    public boolean isProtectionEnabled() {
        return getGlobalStream().getProtection().isLocked();
    }

    public boolean isBuiltin(int index) {
        return getSheetCache().isMultiSheetRef(index);
    }

    public boolean isExternalSheet(int index) {
        return getSheetCache().isExternalSheet(index);
    }
    
    // Hands sheet-local names (sheet index != 0) of the global name table
    // to their sheets too; runs only once.
    private boolean namesResolved;
    
    public void resolveNames() {
        if (namesResolved) return;
        namesResolved = true;
        if (workbook.getGlobalStream().getNames() == null) return;
        int nameCount = workbook.getGlobalStream().getNames().getCount();
        int i = 0;
        Iterator it = workbook.getGlobalStream().getNames().elementIterator();
        NameElement temp;
        while (it.hasNext()) {
            temp = (NameElement) it.next();
            int globalIndex = temp.getSheetIndex();
            if (globalIndex == 0) continue;  //0 is sign for global sheets reference
            SheetModel currentSheet = getSheet(globalIndex - 1);
            // The sheet shares the record; the NAME stays in the globals, which are what is written.
            currentSheet.getNames().addExternalName((NameRecord) temp.getHydratedRecord());
            i++;
        }

    }
    public ElementGlobalStream getGlobalStream() {
        return workbook.getGlobalStream();
    }

    public ElementWorkbook getWorkbookElement() {
        return workbook;
    }
    boolean writeExtras = true;
}
