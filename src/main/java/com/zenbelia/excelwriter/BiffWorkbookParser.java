/*
 * Parses a stream of BIFF record tokens, read through ANTLR's LL(k) parser base, into a tree of
 * Element objects that mirrors one workbook: a globals substream followed by worksheet,
 * chart-sheet or macro-sheet substreams. parseWorkbook is the entry point; it calls parseGlobals
 * and then parseSheets, and each rule method reads tokens with LA, LT and match in a fixed order,
 * descends into smaller rules and returns the subtree it built. Elements are built only while
 * inputState.guessing is zero, so the same methods also serve as side-effect-free trials inside
 * syntactic predicates, which mark the input, try a rule and rewind. Token types are indices into
 * tokenNames; an optional record that is absent usually becomes a null child, a default element or
 * a PlaceholderElement, so each parent gets a node for that slot. Unexpected tokens raise
 * NoViableAltException or a mismatch from match, and a globals stream without an SST group raises
 * ExcelWriterException.
 */
package com.zenbelia.excelwriter;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import java.util.Vector;

/**
 * Every rule method moves the one shared token position forward, so the rules must be called in
 * the order the grammar expects; calling one where its first token is not next makes its first
 * match or switch throw. Lookahead is held in LLkParser's buffer, and the three-token checks below
 * rely on k being 3.
 */
class BiffWorkbookParser extends LLkParser implements RecordTypes {
    /**
     * Indexed by token type, which is how the numeric cases in every switch map to record names:
     * 73 is BOF, 78 is RecEOF, 111 is CONTINUE, 140 is MSODRAWING and so on. The first four
     * entries are ANTLR's built-in types, with 1 the end-of-input type. The array is also handed
     * to the superclass so recognition errors print these names instead of numbers.
     */
    public static final String[] tokenNames = {"<0>", "EOF", "<2>", "NULL_TREE_LOOKAHEAD", "BEGIN", "FBI", "CHART", "SHTPROPS",
            "END", "PLOTGROWTH", "FRAME", "BOPPOPCUSTOM", "EXTERNNAME", "SHRFMLA", "ARRAY", "SERIES", "AI",
            "SERIESTEXT", "SERTOCRT", "SERPARENT", "SERAUXTREND", "SERAUXERRBAR", "THREED", "DATAFORMAT",
            "CHART3DDATAFORM", "LINEFORMAT", "AREAFORMAT", "PIEFORMAT", "SERFMT", "MARKERFORMAT", "ATTACHEDLABEL",
            "LEGENDXN", "POS", "FONTX", "ALRUNS", "OBJECTLINK", "AXESUSED", "AXISPARENT", "AXIS", "CATSERRANGE",
            "AXCEXT", "IFMT", "TICK", "AXISLINEFORMAT", "PLOTAREA", "CHARTFORMAT", "BAR", "LINE", "PIE", "SCATTER",
            "AREA", "RADAR", "SURFACE", "RADARAREA", "BOPPOP", "CHARTLINE", "LEGEND", "DROPBAR", "DAT", "SIINDEX",
            "TEXT", "DEFAULTTEXT", "VALUERANGE", "LABEL", "GELFRAME", "CHARTFORMATLINK", "CONDFMT", "CF", "HYPERLINK",
            "WRITEACCESS", "SXVIEW", "DVAL", "DV", "BOF", "INTERFACEHDR", "INTERFACEEND", "WINDOW1", "PALETTE",
            "RecEOF", "WINDOWPROTECT", "PROTECT", "SCENPROTECT", "OBJPROTECT", "PASSWORD", "PROT4REV", "PROT4REVPASS",
            "GRIDSET", "GUTS", "DEFAULTROWHEIGHT", "WSBOOL", "SUPBOOK", "XCT", "CRN", "EXTERNSHEET", "COUNTRY",
            "RECALCID", "NAME", "FILESHARING", "OBPROJ", "CODENAME", "RECORD01BA", "RECORD01BD", "INDEX", "FONT",
            "FORMAT", "XF", "STYLE", "BOUNDSHEET", "MSODRAWINGGROUP", "SST", "EXTSST", "CONTINUE", "DIMENSIONS",
            "RECORD10C2", "WINDOW2", "SCL", "PANE", "STANDARDWIDTH", "RECORD0862", "NOTE", "DEFCOLWIDTH", "COLINFO",
            "SELECTION", "PRINTHEADERS", "PRINTGRIDLINES", "HEADER", "FOOTER", "HCENTER", "VCENTER", "SETUP",
            "PRINTEDCHARTSIZE", "USERSVIEWBEGIN", "USERSVIEWEND", "LEFTMARGIN", "RIGHTMARGIN", "TOPMARGIN",
            "BOTTOMMARGIN", "PLS", "HORIZONTALPAGEBREAKS", "VERTICALPAGEBREAKS", "MSODRAWING", "OBJ", "IMDATA",
            "MSODRAWINGSELECTION", "TXO", "DBCELL", "ROW", "LABELSST", "NUMBER", "RK", "BLANK", "FORMULA", "STRING",
            "MULBLANK", "MULRK", "BOOLERR", "MERGECELLS", "PHONETIC", "UNITS", "RECORD0853", "UNKNOWN"};
    /**
     * Lookahead sets for the hand-written predicate checks; each long packs 64 token types, and
     * BitSet.member(t) tests bit t mod 64 of word t / 64. This one is tested against the token
     * right after BOF in parseSheet, and that single test decides whether a substream is parsed as
     * a worksheet.
     */
    public static final BitSet sheetFollowSet = new BitSet(createSheetFollowSet());
    /**
     * Tested on LA(1) in parseDrawing, together with drawingTextSet on LA(2), to accept a drawing
     * unit that is not followed by a text object.
     */
    public static final BitSet drawingFollowSet = new BitSet(createDrawingFollowSet());
    /**
     * The second-token half of the pair check in parseDrawing; a drawing unit ends cleanly only
     * when LA(1) is in drawingFollowSet and LA(2) is in this set.
     */
    public static final BitSet drawingTextSet = new BitSet(createTextFollowSet());
    /**
     * Tested on the third lookahead token in parseAxisList to admit a value axis once the
     * category-axis predicate has failed.
     */
    public static final BitSet valueAxisSet = new BitSet(createValueAxisSet());

    /**
     * k is the number of lookahead tokens LLkParser keeps; the public constructors all pass 3,
     * which parseSheet, parseSeries, parseDrawing and parseAxisList need for their LA(2) and LA(3)
     * checks.
     */
    protected BiffWorkbookParser(TokenBuffer idx, int k) {
        super(idx, k);
        super.tokenNames = tokenNames;
    }

    /**
     * Entry for an already buffered token source, delegating with k fixed at 3.
     */
    public BiffWorkbookParser(TokenBuffer idx) {
        this(idx, 3);
    }

    /**
     * Same as the buffered form, except that LLkParser wraps the lexer in a TokenBuffer of its
     * own.
     */
    protected BiffWorkbookParser(TokenStream lexer, int k) {
        super(lexer, k);
        super.tokenNames = tokenNames;
    }

    /**
     * Entry for a plain token stream, delegating with k fixed at 3.
     */
    public BiffWorkbookParser(TokenStream lexer) {
        this(lexer, 3);
    }

    /**
     * Shares an existing input state, including its token buffer and guessing counter, with
     * another parser; lookahead is fixed at 3 here too and tokenNames is set directly rather than
     * through a delegating constructor.
     */
    public BiffWorkbookParser(ParserSharedInputState state) {
        super(state, 3);
        super.tokenNames = tokenNames;
    }

    /**
     * Reads the globals substream and then every following sheet substream. The workbook object is
     * created only outside a predicate trial, so during guessing the result is null; parseSheets
     * may itself return null, which is then passed to ElementWorkbook as the sheets argument.
     */
    public final ElementWorkbook parseWorkbook() throws RecognitionException, TokenStreamException {
        ElementWorkbook workbook = null;
        // Must come first: parseGlobals ends by matching RecEOF, and parseSheets then loops only
        // while BOF is next. Tokens left after the last sheet are not examined by this method.
        ElementGlobalStream globals = parseGlobals();
        ElementSheets sheets = parseSheets();
        if (inputState.guessing == 0) {
            workbook = new ElementWorkbook(globals, sheets);
        }
        return workbook;
    }

    /**
     * Matches the workbook globals in this order: BOF, an optional INTERFACEHDR and INTERFACEEND
     * pair, an optional WRITEACCESS, an optional FILESHARING, VBA records, protection records, one
     * or more WINDOW1, fonts, formats, XFs, styles, an optional PALETTE, BOUNDSHEETs, external
     * references around an optional drawing group, an optional SST group and RecEOF. Each optional
     * record is decided by one token of lookahead against the tokens allowed to follow it.
     */
    public final ElementGlobalStream parseGlobals() throws RecognitionException, TokenStreamException {
        ElementGlobalStream element = null;
        Token internheader = null;
        Token interfaceend = null;
        Token writeaccess = null;
        Token palette = null;
        ElementStringTable sst = null;
        // BOF is type 73; any other first token makes match throw a mismatch exception before
        // anything is built.
        Token bof = LT(1);
        match(73);
        // The skip cases are exactly the tokens that may come next when the interface pair is
        // absent, so an unexpected record fails here with a precise position instead of deeper in
        // the rule.
        switch (LA(1)) {
            case 69:
            case 76:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
                break;
            case 74:
                internheader = LT(1);
                // INTERFACEHDR must be immediately followed by INTERFACEEND; a header on its own
                // fails at the next match.
                match(74);
                interfaceend = LT(1);
                match(75);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        // Optional WRITEACCESS (type 69); WRITEACCESS is no longer in the skip set of
        // parseOptionalRecord, so a second WRITEACCESS after this one is rejected there.
        switch (LA(1)) {
            case 69:
                writeaccess = LT(1);
                match(69);
                break;
            case 76:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        // The three helpers run in fixed order and each tolerates absence, so FILESHARING, the VBA
        // records and the protection records must appear in that relative order when present.
        RecordHandlerElement optrec = parseOptionalRecord();
        ElementVBARecords vba = parseVbaRecords();
        ElementProtection protection = parseProtection();
        // During a predicate trial element stays null, which is why every later addChild on it
        // sits behind the same guessing check.
        if (inputState.guessing == 0) {
            element = new ElementGlobalStream();
            element.addChild(new RecordHandlerElement(bof));
            // internheader and interfaceend are wrapped as they are, null or not, unlike
            // writeaccess on the next line, which becomes a null child when absent.
            element.addChild(new RecordHandlerElement(internheader));
            element.addChild(new RecordHandlerElement(interfaceend));
            element.addChild(writeaccess == null ? null : new RecordHandlerElement(writeaccess));
            element.addChild(optrec);
            element.addChild(vba);
            element.addChild(protection);
        }
        // Counts WINDOW1 records so that at least one is required; with zero, the whole branch
        // below is skipped and the method ends in NoViableAltException.
        int windowCount = 0;
        while (LA(1) == 76) {
            Token window1 = LT(1);
            match(76);
            if (inputState.guessing == 0) {
                element.addChild(new RecordHandlerElement(window1));
            }
            windowCount++;
        }
        if (windowCount >= 1) {
            // Each of these four rules demands at least one record of its kind, so a globals
            // stream missing fonts, formats, XFs or styles fails inside the corresponding call.
            ElementFonts fonts = parseFonts();
            ElementFormats formats = parseFormats();
            ElementXfs xfs = parseXfs();
            ElementStyles styles = parseStyles();
            // PALETTE is optional and, when present, must sit directly before the first BOUNDSHEET
            // (type 107); any other token fails here.
            switch (LA(1)) {
                case 77:
                    palette = LT(1);
                    match(77);
                    break;
                case 107:
                    break;
                default:
                    throw new NoViableAltException(LT(1), getFilename());
            }
            ElementBoundsheets bounds = parseBoundsheets();
            // The first pass collects external-reference records that come before the drawing
            // group; it returns null when there are none, in which case the second pass creates
            // the element itself from its first record.
            SupbooksElement supbooks = parseSupbooks(null);
            // By this point parseSupbooks has consumed every external-reference record, so
            // parseDrawingGroup only has to tell RecEOF, SST and MSODRAWINGGROUP apart. The
            // returned element is never null.
            DrawingGroupElement drawing = parseDrawingGroup();
            // POI writes the drawing group before SUPBOOK and EXTERNSHEET; those records join the
            // same element.
            supbooks = parseSupbooks(supbooks);
            // After them only an SST group may appear before RecEOF.
            switch (LA(1)) {
                case 78:
                    break;
                case 109:
                    sst = parseStringTable();
                    break;
                default:
                    throw new NoViableAltException(LT(1), getFilename());
            }
            // RecEOF is matched before the SST check below, so a stream that lacks both reports
            // the missing end record first.
            Token eofrec = LT(1);
            match(78);
            if (inputState.guessing == 0) {
                // The check sits inside the building branch, so it never fires during a predicate
                // trial; when building, a globals stream without SST is rejected even though the
                // grammar accepted it.
                if (sst == null) {
                    throw new ExcelWriterException("Missing SST Record: cannot continue.");
                }
                element.addChild(fonts);
                element.addChild(formats);
                element.addChild(xfs);
                element.addChild(styles);
                element.addChild(palette == null ? null : new RecordHandlerElement(palette));
                element.addChild(bounds);
                // External references go through setSupbooks, which also receives the globals
                // element itself, rather than through addChild like the other parts.
                element.setSupbooks(supbooks, element);
                element.addChild(drawing);
                element.addChild(sst);
                element.addChild(new RecordHandlerElement(eofrec));
            }
            return element;
        }
        // Reached only when no WINDOW1 record followed the protection records.
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * Reads consecutive substreams while the next token is BOF and leaves the choice of sheet kind
     * to parseSheet; any other token simply ends the loop. Outside a trial it returns null instead
     * of an empty ElementSheets when no sheet was read.
     */
    public final ElementSheets parseSheets() throws RecognitionException, TokenStreamException {
        ElementSheets element = new ElementSheets();
        while (LA(1) == 73) {
            ElementSheet sheet = parseSheet();
            if (inputState.guessing == 0) {
                element.addChild(sheet);
            }
        }
        if (inputState.guessing == 0 && element.getChildCount() == 0) {
            element = null;
        }
        return element;
    }

    /**
     * Optional FILESHARING (type 97). When absent, a PlaceholderElement with a fixed code is
     * returned instead of null, so the globals element always gets a node in this slot; during a
     * trial the result is null either way.
     */
    public final RecordHandlerElement parseOptionalRecord() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            // Skip set: WINDOW1, the seven protection records and the VBA records, which are the
            // tokens parseVbaRecords, parseProtection and the WINDOW1 loop may start with.
            case 76:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 98:
            case 99:
            case 100:
            case 101:
                break;
            case 97: {
                Token filesharing = LT(1);
                match(97);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(filesharing);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0 && element == null) {
            element = new PlaceholderElement((short) 91);
        }
        return element;
    }

    /**
     * Reads an optional OBPROJ followed by any mix of CODENAME, RECORD01BA and RECORD01BD. Each
     * match overwrites its variable, so only the last record of each of those three kinds is kept.
     * Four addChild calls follow in the fixed order OBPROJ, CODENAME, RECORD01BD, RECORD01BA, with
     * null for an absent record, whatever the input order was.
     */
    public final ElementVBARecords parseVbaRecords() throws RecognitionException, TokenStreamException {
        ElementVBARecords element = null;
        Token obproj = null;
        Token codename = null;
        Token record1BA = null;
        Token record1BD = null;
        // RecEOF is in the skip set because worksheet and chart-sheet streams call this rule right
        // before their end record; WINDOW1 and the protection records cover the globals stream.
        switch (LA(1)) {
            case 76:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 99:
            case 100:
            case 101:
                break;
            case 98:
                obproj = LT(1);
                match(98);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        // Loops until a token outside the three kinds; the element is built only on that exit
        // path, and null is returned during a trial.
        while (true) {
            switch (LA(1)) {
                case 99:
                    codename = LT(1);
                    match(99);
                    continue;
                case 100:
                    record1BA = LT(1);
                    match(100);
                    continue;
                case 101:
                    record1BD = LT(1);
                    match(101);
                    continue;
                default:
                    if (inputState.guessing == 0) {
                        element = new ElementVBARecords();
                        element.addChild(obproj == null ? null : new RecordHandlerElement(obproj));
                        element.addChild(codename == null ? null : new RecordHandlerElement(codename));
                        element.addChild(record1BD == null ? null : new RecordHandlerElement(record1BD));
                        element.addChild(record1BA == null ? null : new RecordHandlerElement(record1BA));
                    }
                    return element;
            }
        }
    }

    /**
     * Accepts the seven protection records in any order and number, including none, appending each
     * in input order; for example PROTECT, PASSWORD, PROTECT gives three children in that order.
     * The element is created before the loop, so the result is never null, even in a predicate
     * trial.
     */
    public final ElementProtection parseProtection() throws RecognitionException, TokenStreamException {
        ElementProtection element = new ElementProtection();
        while (true) {
            switch (LA(1)) {
                case 79: {
                    Token windowprotect = LT(1);
                    match(79);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(windowprotect));
                    }
                    continue;
                }
                case 80: {
                    Token protect = LT(1);
                    match(80);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(protect));
                    }
                    continue;
                }
                case 81: {
                    Token scenprotect = LT(1);
                    match(81);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(scenprotect));
                    }
                    continue;
                }
                case 82: {
                    Token objprotect = LT(1);
                    match(82);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(objprotect));
                    }
                    continue;
                }
                case 83: {
                    Token password = LT(1);
                    match(83);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(password));
                    }
                    continue;
                }
                case 84: {
                    Token prot4rev = LT(1);
                    match(84);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(prot4rev));
                    }
                    continue;
                }
                case 85: {
                    Token prot4revpass = LT(1);
                    match(85);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(prot4revpass));
                    }
                    continue;
                }
                default:
                    return element;
            }
        }
    }

    /**
     * One or more FONT records (type 103). The first token is passed to ElementFonts as is; each
     * later token is cast to TokenRecordHeader and only its value is added, so every FONT after
     * the first must be a TokenRecordHeader or the cast throws ClassCastException. With no FONT
     * next, count stays 0 and NoViableAltException is thrown.
     */
    public final ElementFonts parseFonts() throws RecognitionException, TokenStreamException {
        ElementFonts element = null;
        int count = 0;
        while (LA(1) == 103) {
            Token fontRecord = LT(1);
            match(103);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementFonts(fontRecord);
                } else {
                    element.addRecord(((TokenRecordHeader) fontRecord).getValue());
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * One or more FORMAT records; unlike parseFonts, even the first token is cast and unwrapped
     * with getValue, so every FORMAT token must be a TokenRecordHeader.
     */
    public final ElementFormats parseFormats() throws RecognitionException, TokenStreamException {
        ElementFormats element = null;
        int count = 0;
        while (LA(1) == 104) {
            Token formatRecord = LT(1);
            match(104);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementFormats(((TokenRecordHeader) formatRecord).getValue());
                } else {
                    element.addRecord(((TokenRecordHeader) formatRecord).getValue());
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * One or more XF records handled like FORMAT: every token, the first included, is cast to
     * TokenRecordHeader and unwrapped before it reaches ElementXfs.
     */
    public final ElementXfs parseXfs() throws RecognitionException, TokenStreamException {
        ElementXfs element = null;
        int count = 0;
        while (LA(1) == 105) {
            Token xf = LT(1);
            match(105);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementXfs(((TokenRecordHeader) xf).getValue());
                } else {
                    element.addRecord(((TokenRecordHeader) xf).getValue());
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * One or more STYLE records, each wrapped in its own ElementStyle; the first becomes the
     * constructor argument of ElementStyles and later ones are added as children.
     */
    public final ElementStyles parseStyles() throws RecognitionException, TokenStreamException {
        ElementStyles element = null;
        int count = 0;
        while (LA(1) == 106) {
            Token style = LT(1);
            match(106);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementStyles(new ElementStyle(style));
                } else {
                    element.addChild(new ElementStyle(style));
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * One or more BOUNDSHEET records kept in input order; zero fails with NoViableAltException, so
     * a globals stream must describe at least one sheet.
     */
    public final ElementBoundsheets parseBoundsheets() throws RecognitionException, TokenStreamException {
        ElementBoundsheets element = null;
        int count = 0;
        while (LA(1) == 107) {
            Token bound = LT(1);
            match(107);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementBoundsheets(new RecordHandlerElement(bound));
                } else {
                    element.addChild(new RecordHandlerElement(bound));
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * Any mix of EXTERNNAME, SUPBOOK (with its CONTINUEs), XCT, CRN, EXTERNSHEET, COUNTRY,
     * RECALCID and NAME, kept in input order, added to the element given or, when it is null,
     * seeding a new one through the constructor. Returns null when there is none.
     */
    public final SupbooksElement parseSupbooks(SupbooksElement element) throws RecognitionException, TokenStreamException {
        while (true) {
            switch (LA(1)) {
                case 12: {
                    Token externname = LT(1);
                    match(12);
                    if (inputState.guessing == 0) {
                        if (element == null) {
                            element = new SupbooksElement(new RecordHandlerElement(externname));
                        } else {
                            element.addChild(new RecordHandlerElement(externname));
                        }
                    }
                    continue;
                }
                case 90: {
                    // parseExternalNames returns null during a predicate trial, hence the extra
                    // null check before the element is seeded or extended.
                    RecordHandlerElement supbook = parseExternalNames();
                    if (inputState.guessing == 0 && supbook != null) {
                        if (element == null) {
                            element = new SupbooksElement(supbook);
                        } else {
                            element.addChild(supbook);
                        }
                    }
                    continue;
                }
                case 91: {
                    Token xct = LT(1);
                    match(91);
                    if (inputState.guessing == 0) {
                        if (element == null) {
                            element = new SupbooksElement(new RecordHandlerElement(xct));
                        } else {
                            element.addChild(new RecordHandlerElement(xct));
                        }
                    }
                    continue;
                }
                case 92: {
                    Token crn = LT(1);
                    match(92);
                    if (inputState.guessing == 0) {
                        if (element == null) {
                            element = new SupbooksElement(new RecordHandlerElement(crn));
                        } else {
                            element.addChild(new RecordHandlerElement(crn));
                        }
                    }
                    continue;
                }
                case 93: {
                    Token externsheet = LT(1);
                    match(93);
                    if (inputState.guessing == 0) {
                        if (element == null) {
                            element = new SupbooksElement(new RecordHandlerElement(externsheet));
                        } else {
                            element.addChild(new RecordHandlerElement(externsheet));
                        }
                    }
                    continue;
                }
                case 94: {
                    Token country = LT(1);
                    match(94);
                    if (inputState.guessing == 0) {
                        if (element == null) {
                            element = new SupbooksElement(new RecordHandlerElement(country));
                        } else {
                            element.addChild(new RecordHandlerElement(country));
                        }
                    }
                    continue;
                }
                case 95: {
                    Token recalcid = LT(1);
                    match(95);
                    if (inputState.guessing == 0) {
                        if (element == null) {
                            element = new SupbooksElement(new RecordHandlerElement(recalcid));
                        } else {
                            element.addChild(new RecordHandlerElement(recalcid));
                        }
                    }
                    continue;
                }
                case 96: {
                    Token name = LT(1);
                    match(96);
                    if (inputState.guessing == 0) {
                        if (element == null) {
                            element = new SupbooksElement(new RecordHandlerElement(name));
                        } else {
                            element.addChild(new RecordHandlerElement(name));
                        }
                    }
                    continue;
                }
                default:
                    return element;
            }
        }
    }

    /**
     * Reads an optional drawing group: one or two MSODRAWINGGROUP records and an optional CONTINUE
     * run. The element is created up front and returned even when no group is present or during a
     * trial, just without children. Example: MSODRAWINGGROUP, CONTINUE, CONTINUE, SST gives the
     * first record, a null for the missing second one and an ElementContinue holding two records.
     */
    public final DrawingGroupElement parseDrawingGroup() throws RecognitionException, TokenStreamException {
        DrawingGroupElement element = new DrawingGroupElement();
        Token msodrawrec2 = null;
        ElementContinue continues = null;
        switch (LA(1)) {
            case 78:
            case 109:
                break;
            case 108: {
                Token msodrawrec = LT(1);
                match(108);
                // A second MSODRAWINGGROUP right after the first is kept in msodrawrec2; the skip
                // cases are the external-reference records, SST, RecEOF and CONTINUE, everything
                // else that may follow the first record.
                switch (LA(1)) {
                    case 12: case 90: case 91: case 92: case 93: case 94: case 95: case 96:
                    case 78:
                    case 109:
                    case 111:
                        break;
                    case 108:
                        msodrawrec2 = LT(1);
                        match(108);
                        break;
                    default:
                        throw new NoViableAltException(LT(1), getFilename());
                }
                // A third MSODRAWINGGROUP is not accepted; after the group only CONTINUE, the
                // external-reference records (POI's order), SST or RecEOF may come.
                switch (LA(1)) {
                    case 12: case 90: case 91: case 92: case 93: case 94: case 95: case 96:
                    case 78:
                    case 109:
                        break;
                    case 111:
                        continues = parseContinueRecords();
                        break;
                    default:
                        throw new NoViableAltException(LT(1), getFilename());
                }
                if (inputState.guessing == 0) {
                    element.addChild(new RecordHandlerElement(msodrawrec));
                    element.addChild(msodrawrec2 == null ? null : new RecordHandlerElement(msodrawrec2));
                    element.addChild(continues);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * SST, an optional run of CONTINUE records and a required EXTSST. The CONTINUE run goes into
     * ElementSST next to the SST record, as null when there were none, and EXTSST becomes the
     * second part of the ElementStringTable.
     */
    public final ElementStringTable parseStringTable() throws RecognitionException, TokenStreamException {
        ElementStringTable element = null;
        ElementContinue continues = null;
        Token sstRecord = LT(1);
        match(109);
        // Only EXTSST or CONTINUE may follow SST; a missing EXTSST fails at the match after this
        // switch.
        switch (LA(1)) {
            case 110:
                break;
            case 111:
                continues = parseContinueRecords();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token extsst = LT(1);
        match(110);
        if (inputState.guessing == 0) {
            ElementSST sst = new ElementSST(new RecordHandlerElement(sstRecord), continues);
            element = new ElementStringTable(sst, new RecordHandlerElement(extsst));
        }
        return element;
    }

    /**
     * GRIDSET followed by any mix of GUTS, DEFAULTROWHEIGHT and WSBOOL, appended in input order.
     * parsePageSetupWithGridset uses it, while parseGridsetPageSetup builds its ElementGridset by
     * hand because those records are scattered there.
     */
    public final ElementGridset parseGridset() throws RecognitionException, TokenStreamException {
        ElementGridset element = null;
        Token gridset = LT(1);
        match(86);
        if (inputState.guessing == 0) {
            element = new ElementGridset();
            element.addChild(new RecordHandlerElement(gridset));
        }
        while (true) {
            switch (LA(1)) {
                case 87: {
                    Token gutsRecord = LT(1);
                    match(87);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(gutsRecord));
                    }
                    continue;
                }
                case 88: {
                    Token defaultRowRec = LT(1);
                    match(88);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(defaultRowRec));
                    }
                    continue;
                }
                case 89: {
                    Token wsbool = LT(1);
                    match(89);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(wsbool));
                    }
                    continue;
                }
                default:
                    return element;
            }
        }
    }

    /**
     * One SUPBOOK record. While building, the CONTINUE records that follow it are consumed here
     * and attached as children of that SUPBOOK element, so they stay with their record rather than
     * with SupbooksElement.
     */
    public final RecordHandlerElement parseExternalNames() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        Token supbook = LT(1);
        match(90);
        if (inputState.guessing == 0) {
            element = new RecordHandlerElement(supbook);
            while (LA(1) == 111) {
                Token continuerecord = LT(1);
                match(111);
                if (inputState.guessing == 0) {
                    element.addChild(new RecordHandlerElement(continuerecord));
                }
            }
        }
        return element;
    }

    /**
     * Chooses the substream kind by testing alternatives in order: worksheet, chart sheet, macro
     * sheet, then a bare BOF at the end of input. Each predicate marks the token position, raises
     * inputState.guessing so the trial builds nothing, runs the trial, then rewinds and lowers the
     * counter, leaving the stream where it started for the real parse.
     */
    public final ElementSheet parseSheet() throws RecognitionException, TokenStreamException {
        ElementSheet element = null;
        // syntactic predicate: worksheet stream
        boolean worksheetAhead = false;
        // The trial only matches BOF and an optional INDEX, which cannot fail once LA(1) is BOF,
        // so membership of the token after BOF in sheetFollowSet alone selects the worksheet
        // branch.
        if (LA(1) == 73 && sheetFollowSet.member(LA(2))) {
            int mark = mark();
            worksheetAhead = true;
            inputState.guessing++;
            try {
                match(73);
                if (LA(1) == 102) {
                    match(102);
                }
            } catch (RecognitionException pe) {
                worksheetAhead = false;
            }
            // rewind returns to the position saved by mark, so the real parse below reads BOF
            // again from the start.
            rewind(mark);
            inputState.guessing--;
        }
        if (worksheetAhead) {
            element = parseWorksheetStream();
        } else {
            // syntactic predicate: chart sheet stream
            boolean chartsheetAhead = false;
            // Chart and macro sheets share the prefix BOF HEADER FOOTER, so lookahead cannot
            // separate them; the trial runs the whole of parseChartsheetStream, and only a
            // RecognitionException from it moves on to the macro-sheet test. A chart sheet is
            // therefore parsed twice, once as a trial and once for real, and a
            // TokenStreamException is not caught here.
            if (LA(1) == 73 && LA(2) == 125 && LA(3) == 126) {
                int mark = mark();
                chartsheetAhead = true;
                inputState.guessing++;
                try {
                    parseChartsheetStream();
                } catch (RecognitionException pe) {
                    chartsheetAhead = false;
                }
                rewind(mark);
                inputState.guessing--;
            }
            if (chartsheetAhead) {
                element = parseChartsheetStream();
            } else {
                // syntactic predicate: macro sheet
                boolean macroSheetAhead = false;
                // Reached only after the chart-sheet trial failed; the same three-token prefix is
                // checked and parseMacroSheet is tried in full before it is run for real.
                if (LA(1) == 73 && LA(2) == 125 && LA(3) == 126) {
                    int mark = mark();
                    macroSheetAhead = true;
                    inputState.guessing++;
                    try {
                        parseMacroSheet();
                    } catch (RecognitionException pe) {
                        macroSheetAhead = false;
                    }
                    rewind(mark);
                    inputState.guessing--;
                }
                if (macroSheetAhead) {
                    element = parseMacroSheet();
                } else {
                    // Last case: a BOF that is the final token, type 1 being end of input, gives
                    // an ElementSheet holding just BOF and the end token; any other shape throws.
                    if (LA(1) != 73 || LA(2) != 1) {
                        throw new NoViableAltException(LT(1), getFilename());
                    }
                    Token sheetrec = LT(1);
                    match(73);
                    Token eof = LT(1);
                    match(1);
                    if (inputState.guessing == 0) {
                        element = new ElementSheet();
                        element.addChild(new RecordHandlerElement(sheetrec));
                        element.addChild(new RecordHandlerElement(eof));
                    }
                }
            }
        }
        return element;
    }

    /**
     * Parses one worksheet substream: BOF, optional INDEX, optional page setup, protection, column
     * records, DIMENSIONS, the cell area, RECORD10C2 records, drawing, notes, pivot tables,
     * WINDOW2, then view, merge, phonetic, formatting, hyperlink, validation and VBA records up to
     * RecEOF. Each optional record is chosen by one token of lookahead whose skip set lists every
     * token allowed after it; absent SCL, PANE and STANDARDWIDTH are replaced by
     * PlaceholderElements with fixed codes, absent RECORD0862 by a null child.
     */
    public final ElementWorksheetStream parseWorksheetStream() throws RecognitionException, TokenStreamException {
        Token index = null;
        Token scl = null;
        Token pane = null;
        Token standardwidth = null;
        Token record0862 = null;
        // Created before any match, so the result is non-null even in a predicate trial, only
        // without children.
        ElementWorksheetStream element = new ElementWorksheetStream();
        ElementConditionalFormatStream condfmt = null;
        ElementHyperlinks hyperlinks = null;
        Token sheetrec = LT(1);
        match(73);
        // INDEX is optional; the skip cases are what parseOptionalPageSetup, parseProtection and
        // parseColumns may start with: the protection records, GRIDSET, DEFCOLWIDTH and
        // PRINTHEADERS.
        switch (LA(1)) {
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 120:
            case 123:
                break;
            case 102:
                index = LT(1);
                match(102);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementPageSetup optionalpagesetup = parseOptionalPageSetup();
        ElementProtection protection = parseProtection();
        ElementColumns columnrec = parseColumns();
        // DIMENSIONS is required between the column records and the cells; a worksheet without it
        // fails here.
        Token dimensions = LT(1);
        match(112);
        ElementCellStream cells = parseCellStream();
        // The first seven children are appended now, before the RECORD10C2 loop, so those records
        // come after the cells in the element as they do in the stream.
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(sheetrec));
            // A missing INDEX becomes an empty IndexElement, never a null child.
            element.addChild(index == null ? new IndexElement() : new IndexElement(index));
            element.addChild(optionalpagesetup);
            element.addChild(protection);
            element.addChild(columnrec);
            element.addChild(new ElementDimensions(dimensions));
            element.addChild(cells);
        }
        while (LA(1) == 113) {
            Token record10C2 = LT(1);
            match(113);
            if (inputState.guessing == 0) {
                element.addChild(record10C2 == null ? null : new RecordHandlerElement(record10C2));
            }
        }
        // Drawing, notes and pivot tables are read here but appended only after RecEOF is matched,
        // following the RECORD10C2 children, so the child order still follows the input.
        DrawingElement drawing = parseDrawing();
        ElementNotes notes = parseNotes();
        ElementPivotTablesStream sxview = parsePivotTables();
        Token window2record = LT(1);
        // WINDOW2 is required; every optional part above must already have been consumed when it
        // is reached.
        match(114);
        // Skip set for SCL: PANE and every token that may start a later part, down to RecEOF; a
        // token outside it fails here.
        switch (LA(1)) {
            case 66:
            case 68:
            case 71:
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
            case 116:
            case 117:
            case 118:
            case 122:
            case 131:
            case 156:
            case 157:
                break;
            case 115:
                scl = LT(1);
                match(115);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 66:
            case 68:
            case 71:
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
            case 117:
            case 118:
            case 122:
            case 131:
            case 156:
            case 157:
                break;
            case 116:
                pane = LT(1);
                match(116);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        // parseSelections and parseUnknownRecords return null when they read nothing, and that
        // null is appended as is.
        ElementSelection sel = parseSelections();
        ElementUnknown unknown = parseUnknownRecords();
        switch (LA(1)) {
            case 66:
            case 68:
            case 71:
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
            case 118:
            case 156:
            case 157:
                break;
            case 117:
                standardwidth = LT(1);
                match(117);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        MergeCellsElement mergecells = parseMergeCells();
        switch (LA(1)) {
            case 66:
            case 68:
            case 71:
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
            case 157:
                break;
            case 118:
                record0862 = LT(1);
                match(118);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementPhonetic phonetic = parsePhonetic();
        // Conditional formats are parsed only when CONDFMT is next, because
        // parseConditionalFormats demands at least one; otherwise condfmt stays null.
        switch (LA(1)) {
            case 66:
                condfmt = parseConditionalFormats();
                break;
            case 68:
            case 71:
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        // Same pattern for hyperlinks: parseHyperlinks needs at least one HYPERLINK, so it is
        // called only when one is next.
        switch (LA(1)) {
            case 68:
                hyperlinks = parseHyperlinks();
                break;
            case 71:
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        // parseDataValidations returns null when no DVAL is next; the VBA records follow, and
        // RecEOF must end the sheet.
        ElementDataValidationStream datavalidation = parseDataValidations();
        ElementVBARecords vbarecords = parseVbaRecords();
        Token eofrecord = LT(1);
        match(78);
        if (inputState.guessing == 0) {
            element.addChild(drawing);
            element.addChild(notes);
            element.addChild(sxview);
            element.addChild(new RecordHandlerElement(window2record));
            // A PlaceholderElement fills each missing SCL, PANE or STANDARDWIDTH, so these three
            // slots never get a null child.
            element.addChild(scl == null ? new PlaceholderElement((short) 160) : new RecordHandlerElement(scl));
            element.addChild(pane == null ? new PlaceholderElement((short) 65) : new RecordHandlerElement(pane));
            element.addChild(sel);
            element.addChild(unknown);
            element.addChild(standardwidth == null ? new PlaceholderElement((short) 153) : new RecordHandlerElement(standardwidth));
            element.addChild(mergecells);
            element.addChild(record0862 == null ? null : new RecordHandlerElement(record0862));
            element.addChild(phonetic);
            element.addChild(condfmt);
            element.addChild(hyperlinks);
            element.addChild(datavalidation);
            element.addChild(vbarecords);
            element.addChild(new RecordHandlerElement(eofrecord));
        }
        return element;
    }

    /**
     * Parses a chart substream: BOF, a page setup that must start with HEADER, FBI and protection
     * records, an optional drawing, optional UNITS, the CHART block, DIMENSIONS, at least one
     * SIINDEX group, optional WINDOW2 and SCL, user views, VBA records and RecEOF. It is reached
     * from parseSheet and also from parseDrawing when an OBJ record is followed by BOF, so the
     * same rule covers chart sheets and charts embedded in a worksheet drawing. During a trial it
     * returns null.
     */
    public final ElementChartsheetStream parseChartsheetStream() throws RecognitionException, TokenStreamException {
        ElementChartsheetStream element = null;
        Token units = null;
        Token window2 = null;
        Token scl = null;
        Token sheetrec = LT(1);
        match(73);
        ElementPageSetup optionalpagesetup = parseChartsheetPageSetup();
        ElementFontBasis fontbasis = parseFontBasis();
        ElementProtection protection = parseProtection();
        DrawingElement drawing = parseDrawing();
        // UNITS is optional, and CHART (type 6) must follow in either case.
        switch (LA(1)) {
            case 6:
                break;
            case 158:
                units = LT(1);
                match(158);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementChart chart = parseChart();
        Token dimensions = LT(1);
        match(112);
        ElementSeriesIndexCollection indexcollection = parseSeriesIndexes();
        // WINDOW2 is optional here, unlike in worksheets; its skip set is SCL, user views, VBA
        // records and RecEOF.
        switch (LA(1)) {
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
            case 115:
            case 131:
                break;
            case 114:
                window2 = LT(1);
                match(114);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
            case 131:
                break;
            case 115:
                scl = LT(1);
                match(115);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementUnknown unknown = parseUnknownRecords();
        ElementVBARecords vbarecords = parseVbaRecords();
        Token eofrecord = LT(1);
        match(78);
        // Absent UNITS, WINDOW2 and SCL become null children, with no placeholders as in
        // worksheets.
        if (inputState.guessing == 0) {
            element = new ElementChartsheetStream();
            element.addChild(new RecordHandlerElement(sheetrec));
            element.addChild(optionalpagesetup);
            element.addChild(fontbasis);
            element.addChild(protection);
            element.addChild(drawing);
            element.addChild(units == null ? null : new RecordHandlerElement(units));
            element.addChild(chart);
            element.addChild(new RecordHandlerElement(dimensions));
            element.addChild(indexcollection);
            element.addChild(window2 == null ? null : new RecordHandlerElement(window2));
            element.addChild(scl == null ? null : new RecordHandlerElement(scl));
            element.addChild(unknown);
            element.addChild(vbarecords);
            element.addChild(new RecordHandlerElement(eofrecord));
        }
        return element;
    }

    /**
     * Macro-sheet shape accepted here: BOF, the chart-style page setup, protection records, a
     * required WINDOW2, user views and RecEOF. The ElementSheet is created before matching, so a
     * trial returns it empty rather than null.
     */
    public final ElementSheet parseMacroSheet() throws RecognitionException, TokenStreamException {
        ElementSheet element = new ElementSheet();
        Token sheetrec = LT(1);
        match(73);
        ElementPageSetup optionalpagesetup = parseChartsheetPageSetup();
        ElementProtection protection = parseProtection();
        Token window2 = LT(1);
        match(114);
        ElementUnknown unknown = parseUnknownRecords();
        Token eofrecord = LT(1);
        match(78);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(sheetrec));
            element.addChild(optionalpagesetup);
            element.addChild(protection);
            element.addChild(new RecordHandlerElement(window2));
            element.addChild(unknown);
            element.addChild(new RecordHandlerElement(eofrecord));
        }
        return element;
    }

    /**
     * One or more CONTINUE records (type 111) in an ElementContinue; the first seeds the
     * constructor and later ones go through addContinue. Callers call it only when CONTINUE is
     * next, and zero records throws NoViableAltException.
     */
    public final ElementContinue parseContinueRecords() throws RecognitionException, TokenStreamException {
        ElementContinue element = null;
        int count = 0;
        while (LA(1) == 111) {
            Token continuerecord = LT(1);
            match(111);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementContinue(new RecordHandlerElement(continuerecord));
                } else {
                    element.addContinue(new RecordHandlerElement(continuerecord));
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * Picks a worksheet page-setup layout from its first token: GRIDSET (86) selects
     * parseGridsetPageSetup, PRINTHEADERS (123) selects parsePageSetupWithGridset, and a
     * protection record or DEFCOLWIDTH means there is none, returning null.
     */
    public final ElementPageSetup parseOptionalPageSetup() throws RecognitionException, TokenStreamException {
        ElementPageSetup element = null;
        switch (LA(1)) {
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 120:
                break;
            case 86:
                element = parseGridsetPageSetup();
                break;
            case 123:
                element = parsePageSetupWithGridset();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * A required DEFCOLWIDTH followed by any number of COLINFO records, each wrapped in a
     * ColInfoRecordHandlerElement instead of a plain RecordHandlerElement.
     */
    public final ElementColumns parseColumns() throws RecognitionException, TokenStreamException {
        ElementColumns element = null;
        Token defcolwidth = LT(1);
        match(120);
        if (inputState.guessing == 0) {
            element = new ElementColumns(new RecordHandlerElement(defcolwidth));
        }
        while (LA(1) == 121) {
            Token columninfo = LT(1);
            match(121);
            if (inputState.guessing == 0) {
                element.addChild(new ColInfoRecordHandlerElement(columninfo));
            }
        }
        return element;
    }

    /**
     * Cell area of a worksheet: row blocks, each one or more ROW records, their cells and an
     * optional closing DBCELL. Never null.
     */
    public final ElementCellStream parseCellStream() throws RecognitionException, TokenStreamException {
        ElementCellStream element = new ElementCellStream();
        while (true) {
            switch (LA(1)) {
                // A DBCELL with no ROW records before it is consumed here and not kept.
                case 145:
                    match(145);
                    continue;
                // A block of rows and cells ends with DBCELL when there is one; LibreOffice writes
                // none (it is optional in BIFF8).
                case 146: {
                    // parseRows needs at least one ROW, which the case label guarantees;
                    // parseCells may return null when a block holds rows only, and that null is
                    // passed into ElementCellRecords.
                    ElementRows rows = parseRows();
                    ElementCells cells = parseCells();
                    // The DBCELL is taken only when it is the very next token; without it the next
                    // block or the end of the cell area follows directly.
                    Token dbcell = LA(1) == 145 ? LT(1) : null;
                    if (dbcell != null) {
                        match(145);
                    }
                    if (inputState.guessing == 0) {
                        element.addRecords(new ElementCellRecords(rows, cells,
                                dbcell == null ? null : new RecordHandlerElement(dbcell)));
                    }
                    continue;
                }
                default:
                    return element;
            }
        }
    }

    /**
     * Parses an optional worksheet drawing: a first MSODRAWING, then repeated units each opened by
     * CONTINUE or MSODRAWING. Every unit may carry an OBJ, possibly followed by a whole embedded
     * chart substream, an IMDATA and a text object, and an optional MSODRAWINGSELECTION ends the
     * drawing. Records become DrawingRecordHandlerElements in input order; the element is never
     * null and stays empty when no drawing is present.
     */
    public final DrawingElement parseDrawing() throws RecognitionException, TokenStreamException {
        Token msorecord = null;
        Token continuerecord = null;
        Token txomsorecord = null;
        Token txocontinue = null;
        DrawingElement element = new DrawingElement();
        ElementChartsheetStream chartsheet = null;
        ElementChartsheetStream nextChartsheet = null;
        // No drawing records when the next token is CHART, SXVIEW, WINDOW2, NOTE,
        // MSODRAWINGSELECTION or UNITS, which together cover what follows a drawing in worksheets
        // and chart sheets; an MSODRAWINGSELECTION is still accepted by the switch at the end.
        switch (LA(1)) {
            case 6:
            case 70:
            case 114:
            case 119:
            case 143:
            case 158:
                break;
            case 140: {
                Token firstmsorecord = LT(1);
                match(140);
                if (inputState.guessing == 0) {
                    element.addChild(new DrawingRecordHandlerElement(firstmsorecord));
                }
                switch (LA(1)) {
                    case 6:
                    case 70:
                    case 111:
                    case 114:
                    case 119:
                    case 140:
                    case 142:
                    case 143:
                    case 158:
                        break;
                    case 141: {
                        Token obj = LT(1);
                        match(141);
                        // After OBJ, a BOF means the object carries an embedded chart;
                        // parseChartsheetStream consumes that whole substream, and its tree is
                        // added right after the OBJ record. Without BOF, chartsheet stays null and
                        // a null child follows OBJ.
                        switch (LA(1)) {
                            case 6:
                            case 70:
                            case 111:
                            case 114:
                            case 119:
                            case 140:
                            case 142:
                            case 143:
                            case 158:
                                break;
                            case 73:
                                chartsheet = parseChartsheetStream();
                                break;
                            default:
                                throw new NoViableAltException(LT(1), getFilename());
                        }
                        if (inputState.guessing == 0) {
                            element.addChild(new DrawingRecordHandlerElement(obj));
                            element.addChild(chartsheet);
                        }
                        break;
                    }
                    default:
                        throw new NoViableAltException(LT(1), getFilename());
                }
                // IMDATA is optional after the first record and, when present, is appended after
                // any OBJ and embedded chart.
                switch (LA(1)) {
                    case 6:
                    case 70:
                    case 111:
                    case 114:
                    case 119:
                    case 140:
                    case 143:
                    case 158:
                        break;
                    case 142: {
                        Token imdata = LT(1);
                        match(142);
                        if (inputState.guessing == 0) {
                            element.addChild(new DrawingRecordHandlerElement(imdata));
                        }
                        break;
                    }
                    default:
                        throw new NoViableAltException(LT(1), getFilename());
                }
                // Two-token decision: an MSODRAWING followed by TXO opens a text object for the
                // first unit. Otherwise LA(1) must be in drawingFollowSet and LA(2) in
                // drawingTextSet, or the drawing is rejected.
                if (LA(1) == 140 && LA(2) == 144) {
                    Token txoheader = LT(1);
                    match(140);
                    TextObjectElement txo = parseTextObject();
                    if (inputState.guessing == 0) {
                        element.addChild(new DrawingRecordHandlerElement(txoheader));
                        element.addChild(txo);
                    }
                } else if (!drawingFollowSet.member(LA(1)) || !drawingTextSet.member(LA(2))) {
                    throw new NoViableAltException(LT(1), getFilename());
                }
                // Each pass handles one more unit and stops as soon as the next token is neither
                // CONTINUE nor MSODRAWING.
                while (true) {
                    if (LA(1) != 111 && LA(1) != 140) {
                        break;
                    }
                    // Clearing the per-unit tokens matters: the add below picks msorecord only
                    // when continuerecord is null, so a CONTINUE left from an earlier pass would
                    // otherwise be added instead of the new MSODRAWING.
                    if (inputState.guessing == 0) {
                        nextChartsheet = null;
                        continuerecord = null;
                        txocontinue = null;
                        msorecord = null;
                        txomsorecord = null;
                    }
                    switch (LA(1)) {
                        case 111:
                            continuerecord = LT(1);
                            match(111);
                            break;
                        case 140:
                            msorecord = LT(1);
                            match(140);
                            break;
                        default:
                            throw new NoViableAltException(LT(1), getFilename());
                    }
                    if (inputState.guessing == 0) {
                        if (continuerecord == null) {
                            element.addChild(new DrawingRecordHandlerElement(msorecord));
                        } else {
                            element.addChild(new DrawingRecordHandlerElement(continuerecord));
                        }
                    }
                    // Same OBJ handling as for the first record, with nextChartsheet holding this
                    // unit's embedded chart, if any.
                    switch (LA(1)) {
                        case 6:
                        case 70:
                        case 111:
                        case 114:
                        case 119:
                        case 140:
                        case 142:
                        case 143:
                        case 158:
                            break;
                        case 141: {
                            Token obj = LT(1);
                            match(141);
                            switch (LA(1)) {
                                case 6:
                                case 70:
                                case 111:
                                case 114:
                                case 119:
                                case 140:
                                case 142:
                                case 143:
                                case 158:
                                    break;
                                case 73:
                                    nextChartsheet = parseChartsheetStream();
                                    break;
                                default:
                                    throw new NoViableAltException(LT(1), getFilename());
                            }
                            if (inputState.guessing == 0) {
                                element.addChild(new DrawingRecordHandlerElement(obj));
                                element.addChild(nextChartsheet);
                            }
                            break;
                        }
                        default:
                            throw new NoViableAltException(LT(1), getFilename());
                    }
                    switch (LA(1)) {
                        case 6:
                        case 70:
                        case 111:
                        case 114:
                        case 119:
                        case 140:
                        case 143:
                        case 158:
                            break;
                        case 142: {
                            Token imdata = LT(1);
                            match(142);
                            if (inputState.guessing == 0) {
                                element.addChild(new DrawingRecordHandlerElement(imdata));
                            }
                            break;
                        }
                        default:
                            throw new NoViableAltException(LT(1), getFilename());
                    }
                    // Reads as: neither CONTINUE nor MSODRAWING next, or the token after it is not
                    // TXO. When no text object starts here, the follow-set pair decides between
                    // going on to the next pass, where the loop head stops on any other token, and
                    // failing.
                    if (LA(1) != 111 && LA(1) != 140 || LA(2) != 144) {
                        if (drawingFollowSet.member(LA(1)) && drawingTextSet.member(LA(2))) {
                            continue;
                        }
                        throw new NoViableAltException(LT(1), getFilename());
                    }
                    // CONTINUE or MSODRAWING followed by TXO: the opener is kept, then
                    // parseTextObject consumes the TXO and its records.
                    switch (LA(1)) {
                        case 111:
                            txocontinue = LT(1);
                            match(111);
                            break;
                        case 140:
                            txomsorecord = LT(1);
                            match(140);
                            break;
                        default:
                            throw new NoViableAltException(LT(1), getFilename());
                    }
                    TextObjectElement txo = parseTextObject();
                    if (inputState.guessing == 0) {
                        if (txocontinue == null) {
                            element.addChild(new DrawingRecordHandlerElement(txomsorecord));
                        } else {
                            element.addChild(new DrawingRecordHandlerElement(txocontinue));
                        }
                        element.addChild(txo);
                    }
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        // An optional MSODRAWINGSELECTION ends the drawing and is stored through addRecord rather
        // than addChild.
        switch (LA(1)) {
            case 6:
            case 70:
            case 114:
            case 119:
            case 158:
                break;
            case 143: {
                Token selection = LT(1);
                match(143);
                if (inputState.guessing == 0) {
                    element.addRecord(new DrawingRecordHandlerElement(selection));
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * Any number of NOTE records in input order; the element is never null, even in a trial.
     */
    public final ElementNotes parseNotes() throws RecognitionException, TokenStreamException {
        ElementNotes element = new ElementNotes();
        while (LA(1) == 119) {
            Token note = LT(1);
            match(119);
            if (inputState.guessing == 0) {
                element.addChild(new RecordHandlerElement(note));
            }
        }
        return element;
    }

    /**
     * Wraps each SXVIEW record in an ElementPivotTable of its own; returns null when there is
     * none, so the worksheet then gets a null child in that slot.
     */
    public final ElementPivotTablesStream parsePivotTables() throws RecognitionException, TokenStreamException {
        ElementPivotTablesStream element = null;
        while (LA(1) == 70) {
            Token pivottable = LT(1);
            match(70);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementPivotTablesStream();
                }
                ElementPivotTable pivotTable = new ElementPivotTable();
                pivotTable.addChild(new RecordHandlerElement(pivottable));
                element.addChild(pivotTable);
            }
        }
        return element;
    }

    /**
     * Reads SELECTION records, each optionally followed by a WINDOW2 paired with it; every
     * SELECTION makes two addChild calls, the record and then the WINDOW2 or null. Returns null
     * when the element reports no children.
     */
    public final ElementSelection parseSelections() throws RecognitionException, TokenStreamException {
        Token window2 = null;
        ElementSelection element = new ElementSelection();
        while (LA(1) == 122) {
            Token selectrec = LT(1);
            match(122);
            window2 = null;
            // The skip cases merge what may follow a selection in the main view (STANDARDWIDTH,
            // MERGECELLS and later parts) and inside a user view (HEADER, page breaks, PLS, SETUP,
            // PRINTEDCHARTSIZE, USERSVIEWEND), since both call this rule.
            switch (LA(1)) {
                case 66:
                case 68:
                case 71:
                case 78:
                case 98:
                case 99:
                case 100:
                case 101:
                case 117:
                case 118:
                case 122:
                case 125:
                case 129:
                case 130:
                case 131:
                case 132:
                case 137:
                case 138:
                case 139:
                case 156:
                case 157:
                    break;
                case 114:
                    window2 = LT(1);
                    match(114);
                    break;
                default:
                    throw new NoViableAltException(LT(1), getFilename());
            }
            if (inputState.guessing == 0) {
                element.addChild(new RecordHandlerElement(selectrec));
                element.addChild(window2 == null ? null : new RecordHandlerElement(window2));
            }
        }
        if (inputState.guessing == 0 && element.getChildCount() == 0) {
            element = null;
        }
        return element;
    }

    /**
     * Parses user-view blocks, each from USERSVIEWBEGIN to USERSVIEWEND: selections, an optional
     * page-setup group, PLS records, an optional SETUP and an optional PRINTEDCHARTSIZE. All
     * blocks are flattened into one ElementUnknown in input order; outside a trial, null is
     * returned when there is none.
     */
    public final ElementUnknown parseUnknownRecords() throws RecognitionException, TokenStreamException {
        Token printedchartsize = null;
        ElementUnknown element = new ElementUnknown();
        while (LA(1) == 131) {
            Token userviewbegin = LT(1);
            match(131);
            // Reset per block so a PRINTEDCHARTSIZE from an earlier view is not added again.
            printedchartsize = null;
            ElementSelection sel = parseSelections();
            if (inputState.guessing == 0) {
                element.addChild(new RecordHandlerElement(userviewbegin));
                element.addChild(sel);
            }
            // The page-setup group is entered when HEADER or a page-break record is next; then
            // HEADER, FOOTER, HCENTER and VCENTER are required in that order, while page breaks
            // and margins fall back to placeholders. Example: USERSVIEWBEGIN HEADER FOOTER HCENTER
            // VCENTER SETUP USERSVIEWEND adds the begin record, a null selection, two break
            // placeholders, the four records, four margin placeholders, an empty ElementPls,
            // SETUP, a null and the end record.
            switch (LA(1)) {
                case 125:
                case 138:
                case 139: {
                    RecordHandlerElement horizontalbreaks = parseHeaderRecord();
                    RecordHandlerElement verticalbreaks = parseFooterRecord();
                    Token header = LT(1);
                    match(125);
                    Token footer = LT(1);
                    match(126);
                    Token hcenter = LT(1);
                    match(127);
                    Token vcenter = LT(1);
                    match(128);
                    RecordHandlerElement leftmarginrec = parseLeftMarginRecord();
                    RecordHandlerElement rightmarginrec = parseRightMarginRecord();
                    RecordHandlerElement topmarginrec = parseTopMarginRecord();
                    RecordHandlerElement bottommarginrec = parseBottomMarginRecord();
                    if (inputState.guessing == 0) {
                        element.addChild(horizontalbreaks);
                        element.addChild(verticalbreaks);
                        element.addChild(new RecordHandlerElement(header));
                        element.addChild(new RecordHandlerElement(footer));
                        element.addChild(new RecordHandlerElement(hcenter));
                        element.addChild(new RecordHandlerElement(vcenter));
                        element.addChild(leftmarginrec);
                        element.addChild(rightmarginrec);
                        element.addChild(topmarginrec);
                        element.addChild(bottommarginrec);
                    }
                    break;
                }
                case 129:
                case 130:
                case 132:
                case 137:
                    break;
                default:
                    throw new NoViableAltException(LT(1), getFilename());
            }
            // parsePlsRecords never returns null, so every user view gets an ElementPls child,
            // empty when it has no PLS.
            ElementPls pls = parsePlsRecords();
            if (inputState.guessing == 0) {
                element.addChild(pls);
            }
            switch (LA(1)) {
                case 129: {
                    Token setup = LT(1);
                    match(129);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(setup));
                    }
                    break;
                }
                case 130:
                case 132:
                    break;
                default:
                    throw new NoViableAltException(LT(1), getFilename());
            }
            switch (LA(1)) {
                case 130:
                    printedchartsize = LT(1);
                    match(130);
                    break;
                case 132:
                    break;
                default:
                    throw new NoViableAltException(LT(1), getFilename());
            }
            Token userviewend = LT(1);
            match(132);
            if (inputState.guessing == 0) {
                element.addChild(printedchartsize == null ? null : new RecordHandlerElement(printedchartsize));
                element.addChild(new RecordHandlerElement(userviewend));
            }
        }
        if (inputState.guessing == 0 && element.getChildCount() == 0) {
            element = null;
        }
        return element;
    }

    public final MergeCellsElement parseMergeCells() throws RecognitionException, TokenStreamException {
        MergeCellsElement element = null;
        // A later MERGECELLS goes to the element built from the first one, which adds its ranges
        // when it loads.
        while (LA(1) == 156) {
            Token mergecells = LT(1);
            match(156);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new MergeCellsElement(new RecordHandlerElement(mergecells));
                } else {
                    element.addRecordElement(new RecordHandlerElement(mergecells));
                }
            }
        }
        // With no MERGECELLS, an empty MergeCellsElement is returned instead of null, so outside a
        // trial the worksheet always gets an element in this slot.
        if (inputState.guessing == 0 && element == null) {
            element = new MergeCellsElement();
        }
        return element;
    }

    /**
     * Optional PHONETIC; when absent, an empty ElementPhonetic is returned outside a trial, never
     * null.
     */
    public final ElementPhonetic parsePhonetic() throws RecognitionException, TokenStreamException {
        ElementPhonetic element = null;
        switch (LA(1)) {
            case 66:
            case 68:
            case 71:
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
                break;
            case 157: {
                Token phonetic = LT(1);
                match(157);
                if (inputState.guessing == 0) {
                    element = new ElementPhonetic(new RecordHandlerElement(phonetic));
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0 && element == null) {
            element = new ElementPhonetic();
        }
        return element;
    }

    /**
     * One or more CONDFMT records, each followed by its CF rules; every CF is attached through
     * addRule to the ElementConditionalFormat of the CONDFMT just read. Example: CONDFMT CF CF
     * CONDFMT CF gives two formats holding two rules and one rule.
     */
    public final ElementConditionalFormatStream parseConditionalFormats() throws RecognitionException, TokenStreamException {
        ElementConditionalFormatStream element = null;
        ElementConditionalFormat ret = null;
        int count = 0;
        while (LA(1) == 66) {
            Token condfmt = LT(1);
            match(66);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementConditionalFormatStream();
                }
                ret = new ElementConditionalFormat(condfmt);
                element.addChild(ret);
            }
            // ret still refers to the CONDFMT matched in this pass; a CF cannot reach this inner
            // loop without one, because the outer loop starts only on CONDFMT.
            while (LA(1) == 67) {
                Token cf = LT(1);
                match(67);
                if (inputState.guessing == 0) {
                    ret.addRule(new ElementCF(cf));
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * One or more HYPERLINK records; the first seeds ElementHyperlinks and later ones go through
     * addHyperlink.
     */
    public final ElementHyperlinks parseHyperlinks() throws RecognitionException, TokenStreamException {
        ElementHyperlinks element = null;
        int count = 0;
        while (LA(1) == 68) {
            Token hyperlink = LT(1);
            match(68);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementHyperlinks(new RecordHandlerElement(hyperlink));
                } else {
                    element.addHyperlink(new RecordHandlerElement(hyperlink));
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * Each DVAL starts an ElementDataValidation holding that DVAL and the DV records after it; for
     * example DVAL DV DV gives one validation with three children. Null is returned when no DVAL
     * is next.
     */
    public final ElementDataValidationStream parseDataValidations() throws RecognitionException, TokenStreamException {
        ElementDataValidationStream element = null;
        ElementDataValidation ret = null;
        while (LA(1) == 71) {
            Token dval = LT(1);
            match(71);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementDataValidationStream();
                }
                ret = new ElementDataValidation();
                ret.addChild(new RecordHandlerElement(dval));
                element.addChild(ret);
            }
            while (LA(1) == 72) {
                Token dv = LT(1);
                match(72);
                if (inputState.guessing == 0) {
                    ret.addChild(new RecordHandlerElement(dv));
                }
            }
        }
        return element;
    }

    /**
     * Page setup for chart and macro sheets: HEADER, FOOTER, HCENTER and VCENTER are required in
     * that order, the four margins are optional with placeholders, then PLS records, a required
     * SETUP and an optional PRINTEDCHARTSIZE that is kept as a null child when absent.
     */
    public final ElementPageSetup parseChartsheetPageSetup() throws RecognitionException, TokenStreamException {
        ElementPageSetup element = null;
        Token printedchartsize = null;
        Token header = LT(1);
        match(125);
        Token footer = LT(1);
        match(126);
        Token hcenter = LT(1);
        match(127);
        Token vcenter = LT(1);
        match(128);
        RecordHandlerElement leftmarginrec = parseLeftMarginRecord();
        RecordHandlerElement rightmarginrec = parseRightMarginRecord();
        RecordHandlerElement topmarginrec = parseTopMarginRecord();
        RecordHandlerElement bottommarginrec = parseBottomMarginRecord();
        ElementPls pls = parsePlsRecords();
        Token setup = LT(1);
        match(129);
        // Skip set for PRINTEDCHARTSIZE: FBI, CHART, the protection records, WINDOW2, MSODRAWING,
        // MSODRAWINGSELECTION and UNITS, covering what starts the next part of both chart and
        // macro sheets.
        switch (LA(1)) {
            case 5:
            case 6:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 114:
            case 140:
            case 143:
            case 158:
                break;
            case 130:
                printedchartsize = LT(1);
                match(130);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0) {
            element = new ElementPageSetup();
            element.addChild(new RecordHandlerElement(header));
            element.addChild(new RecordHandlerElement(footer));
            element.addChild(new RecordHandlerElement(hcenter));
            element.addChild(new RecordHandlerElement(vcenter));
            element.addChild(leftmarginrec);
            element.addChild(rightmarginrec);
            element.addChild(topmarginrec);
            element.addChild(bottommarginrec);
            element.addChild(pls);
            element.addChild(new RecordHandlerElement(setup));
            element.addChild(printedchartsize == null ? null : new RecordHandlerElement(printedchartsize));
        }
        return element;
    }

    /**
     * Worksheet page setup that starts with PRINTHEADERS and PRINTGRIDLINES, followed by a GRIDSET
     * group, the page breaks, the header and centering records, margins, PLS and a required SETUP,
     * appended in exactly that order.
     */
    public final ElementPageSetup parsePageSetupWithGridset() throws RecognitionException, TokenStreamException {
        ElementPageSetup element = null;
        Token printheaders = LT(1);
        match(123);
        Token printgridlines = LT(1);
        match(124);
        ElementGridset gridset = parseGridset();
        RecordHandlerElement horizontalbreaks = parseHeaderRecord();
        RecordHandlerElement verticalbreaks = parseFooterRecord();
        Token header = LT(1);
        match(125);
        Token footer = LT(1);
        match(126);
        Token hcenter = LT(1);
        match(127);
        Token vcenter = LT(1);
        match(128);
        RecordHandlerElement leftmarginrec = parseLeftMarginRecord();
        RecordHandlerElement rightmarginrec = parseRightMarginRecord();
        RecordHandlerElement topmarginrec = parseTopMarginRecord();
        RecordHandlerElement bottommarginrec = parseBottomMarginRecord();
        ElementPls pls = parsePlsRecords();
        Token setup = LT(1);
        match(129);
        if (inputState.guessing == 0) {
            element = new ElementPageSetup();
            element.addChild(new RecordHandlerElement(printheaders));
            element.addChild(new RecordHandlerElement(printgridlines));
            element.addChild(gridset);
            element.addChild(horizontalbreaks);
            element.addChild(verticalbreaks);
            element.addChild(new RecordHandlerElement(header));
            element.addChild(new RecordHandlerElement(footer));
            element.addChild(new RecordHandlerElement(hcenter));
            element.addChild(new RecordHandlerElement(vcenter));
            element.addChild(leftmarginrec);
            element.addChild(rightmarginrec);
            element.addChild(topmarginrec);
            element.addChild(bottommarginrec);
            element.addChild(pls);
            element.addChild(new RecordHandlerElement(setup));
        }
        return element;
    }

    /**
     * Worksheet page setup whose records come in another order: GRIDSET, GUTS, PLS, WSBOOL, HEADER
     * to VCENTER, top, bottom, left and right margins, PRINTHEADERS, PRINTGRIDLINES, vertical then
     * horizontal breaks, SETUP and an optional DEFAULTROWHEIGHT. The children are rebuilt with the
     * gridset first, then PRINTHEADERS, PRINTGRIDLINES, horizontal and vertical breaks, the header
     * records, margins as left, right, top, bottom, PLS and SETUP.
     */
    public final ElementPageSetup parseGridsetPageSetup() throws RecognitionException, TokenStreamException {
        ElementPageSetup element = null;
        // Built before matching, unlike the other elements, because its parts are gathered from
        // several places in the stream.
        ElementGridset gridset = new ElementGridset();
        Token gridsetrec = LT(1);
        match(86);
        Token guts = LT(1);
        match(87);
        ElementPls pls = parsePlsRecords();
        Token wsbool = LT(1);
        match(89);
        Token header = LT(1);
        match(125);
        Token footer = LT(1);
        match(126);
        Token hcenter = LT(1);
        match(127);
        Token vcenter = LT(1);
        match(128);
        RecordHandlerElement topmarginrec = parseTopMarginRecord();
        RecordHandlerElement bottommarginrec = parseBottomMarginRecord();
        RecordHandlerElement leftmarginrec = parseLeftMarginRecord();
        RecordHandlerElement rightmarginrec = parseRightMarginRecord();
        Token printheaders = LT(1);
        match(123);
        Token printgridlines = LT(1);
        match(124);
        RecordHandlerElement verticalbreaks = parseFooterRecord();
        RecordHandlerElement horizontalbreaks = parseHeaderRecord();
        Token setup = LT(1);
        match(129);
        // DEFAULTROWHEIGHT is read last but placed inside the gridset between GUTS and WSBOOL; it
        // is null when absent, with no placeholder.
        RecordHandlerElement defaultrowheight = parseSetupRecord();
        if (inputState.guessing == 0) {
            element = new ElementPageSetup();
            gridset.addChild(new RecordHandlerElement(gridsetrec));
            gridset.addChild(new RecordHandlerElement(guts));
            gridset.addChild(defaultrowheight);
            gridset.addChild(new RecordHandlerElement(wsbool));
            element.addChild(gridset);
            element.addChild(new RecordHandlerElement(printheaders));
            element.addChild(new RecordHandlerElement(printgridlines));
            element.addChild(horizontalbreaks);
            element.addChild(verticalbreaks);
            element.addChild(new RecordHandlerElement(header));
            element.addChild(new RecordHandlerElement(footer));
            element.addChild(new RecordHandlerElement(hcenter));
            element.addChild(new RecordHandlerElement(vcenter));
            element.addChild(leftmarginrec);
            element.addChild(rightmarginrec);
            element.addChild(topmarginrec);
            element.addChild(bottommarginrec);
            element.addChild(pls);
            element.addChild(new RecordHandlerElement(setup));
        }
        return element;
    }

    /**
     * Reads an optional HORIZONTALPAGEBREAKS (type 138), returning a PlaceholderElement with a
     * fixed code when absent outside a trial. Its skip set holds HEADER, SETUP and
     * VERTICALPAGEBREAKS, so it works both before parseFooterRecord, as in user views and
     * parsePageSetupWithGridset, and after it, as in parseGridsetPageSetup where SETUP comes next.
     */
    public final RecordHandlerElement parseHeaderRecord() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            case 125:
            case 129:
            case 139:
                break;
            case 138: {
                Token pagebreaks = LT(1);
                match(138);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(pagebreaks);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0 && element == null) {
            element = new PlaceholderElement((short) 27);
        }
        return element;
    }

    /**
     * Reads an optional VERTICALPAGEBREAKS (type 139) with a placeholder when absent.
     * HORIZONTALPAGEBREAKS is in its skip set for the order used by parseGridsetPageSetup, where
     * this rule runs first; HEADER and SETUP serve the other callers.
     */
    public final RecordHandlerElement parseFooterRecord() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            case 125:
            case 129:
            case 138:
                break;
            case 139: {
                Token pagebreaks = LT(1);
                match(139);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(pagebreaks);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0 && element == null) {
            element = new PlaceholderElement((short) 26);
        }
        return element;
    }

    /**
     * Optional LEFTMARGIN (133) with a placeholder when absent. The four margin readers' skip sets
     * let two orders work: left, right, top, bottom in most page setups and top, bottom, left,
     * right in parseGridsetPageSetup. In the second order this reader may see RIGHTMARGIN or
     * PRINTHEADERS next and skips both.
     */
    public final RecordHandlerElement parseLeftMarginRecord() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            case 123:
            case 129:
            case 130:
            case 132:
            case 134:
            case 135:
            case 136:
            case 137:
                break;
            case 133: {
                Token leftmargin = LT(1);
                match(133);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(leftmargin);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0 && element == null) {
            element = new PlaceholderElement((short) 38);
        }
        return element;
    }

    /**
     * Optional RIGHTMARGIN (134) with a placeholder when absent; LEFTMARGIN is not in its skip
     * set, so a left margin placed after the right one is rejected in either order.
     */
    public final RecordHandlerElement parseRightMarginRecord() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            case 123:
            case 129:
            case 130:
            case 132:
            case 135:
            case 136:
            case 137:
                break;
            case 134: {
                Token rightmargin = LT(1);
                match(134);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(rightmargin);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0 && element == null) {
            element = new PlaceholderElement((short) 39);
        }
        return element;
    }

    /**
     * Optional TOPMARGIN (135) with a placeholder when absent; LEFTMARGIN and RIGHTMARGIN are in
     * its skip set because parseGridsetPageSetup reads them after the top and bottom margins.
     */
    public final RecordHandlerElement parseTopMarginRecord() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            case 123:
            case 129:
            case 130:
            case 132:
            case 133:
            case 134:
            case 136:
            case 137:
                break;
            case 135: {
                Token topmargin = LT(1);
                match(135);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(topmargin);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0 && element == null) {
            element = new PlaceholderElement((short) 40);
        }
        return element;
    }

    /**
     * Optional BOTTOMMARGIN (136) with a placeholder when absent; LEFTMARGIN and RIGHTMARGIN may
     * follow it for the same reason, while TOPMARGIN may not.
     */
    public final RecordHandlerElement parseBottomMarginRecord() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            case 123:
            case 129:
            case 130:
            case 132:
            case 133:
            case 134:
            case 137:
                break;
            case 136: {
                Token bottommargin = LT(1);
                match(136);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(bottommargin);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0 && element == null) {
            element = new PlaceholderElement((short) 41);
        }
        return element;
    }

    /**
     * Any number of PLS records, each followed by its own CONTINUE records; all are appended flat
     * to one ElementPls, so each CONTINUE belongs to the nearest PLS before it. Never null, even
     * in a trial.
     */
    public final ElementPls parsePlsRecords() throws RecognitionException, TokenStreamException {
        ElementPls element = new ElementPls();
        while (LA(1) == 137) {
            Token pls = LT(1);
            match(137);
            if (inputState.guessing == 0) {
                element.addChild(new RecordHandlerElement(pls));
            }
            while (LA(1) == 111) {
                Token continuerecord = LT(1);
                match(111);
                if (inputState.guessing == 0) {
                    element.addChild(new RecordHandlerElement(continuerecord));
                }
            }
        }
        return element;
    }

    /**
     * Optional DEFAULTROWHEIGHT after SETUP in parseGridsetPageSetup; the allowed followers are
     * the protection records and DEFCOLWIDTH, which start the rest of a worksheet. Returns null,
     * not a placeholder, when absent.
     */
    public final RecordHandlerElement parseSetupRecord() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 120:
                break;
            case 88: {
                Token defaultrowheight = LT(1);
                match(88);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(defaultrowheight);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * Consumes the TXO record (type 144) and, outside a predicate trial, a pair of CONTINUE
     * records when both come next; the tokens are not stored and the result is null. A single
     * CONTINUE after TXO is left for parseDrawing's loop, where it opens the next unit.
     */
    public final TextObjectElement parseTextObject() throws RecognitionException, TokenStreamException {
        TextObjectElement element = null;
        LT(1);
        match(144);
        if (inputState.guessing == 0 && LA(1) == 111 && LA(2) == 111) {
            LT(1);
            match(111);
            LT(1);
            match(111);
            if (inputState.guessing == 0) {
            }
        }
        return element;
    }

    /**
     * One or more ROW records (type 146); the first seeds ElementRows and the rest go through
     * addRow.
     */
    public final ElementRows parseRows() throws RecognitionException, TokenStreamException {
        ElementRows element = null;
        int count = 0;
        while (LA(1) == 146) {
            Token row = LT(1);
            match(146);
            if (inputState.guessing == 0) {
                if (element == null) {
                    element = new ElementRows(new RecordHandlerElement(row));
                } else {
                    element.addRow(new RecordHandlerElement(row));
                }
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * Reads the cell records of one row block in any order until a token that is not one. Value
     * cells become ElementCellRecord, MULBLANK and MULRK become ElementMultiXF, FORMULA gathers
     * the ARRAY and STRING records after it, and SHRFMLA takes at most one ARRAY or STRING and is
     * registered through addSharedFormula. Outside a trial, null is returned when the element
     * reports no children.
     */
    public final ElementCells parseCells() throws RecognitionException, TokenStreamException {
        ElementCells element = new ElementCells();
        FormulaHandlerElement cellformula = null;
        ElementSharedFormula sharedFormula = null;
        cellLoop:
        while (true) {
            switch (LA(1)) {
                case 13: {
                    Token sharedFormulaRecord = LT(1);
                    match(13);
                    if (inputState.guessing == 0) {
                        sharedFormula = new ElementSharedFormula(new RecordHandlerElement(sharedFormulaRecord));
                    }
                    // After SHRFMLA only one ARRAY or STRING is taken; the skip set lists the
                    // other cell records, DBCELL and another SHRFMLA.
                    switch (LA(1)) {
                        case 13:
                        case 145:
                        case 147:
                        case 148:
                        case 149:
                        case 150:
                        case 151:
                        case 153:
                        case 154:
                        case 155:
                            break;
                        case 14: {
                            Token array = LT(1);
                            match(14);
                            if (inputState.guessing == 0) {
                                sharedFormula.addChild(new ArrayFormulaHandlerElement(array));
                            }
                            break;
                        }
                        case 152: {
                            Token string = LT(1);
                            match(152);
                            if (inputState.guessing == 0) {
                                sharedFormula.addChild(new RecordHandlerElement(string));
                            }
                            break;
                        }
                        default:
                            throw new NoViableAltException(LT(1), getFilename());
                    }
                    if (inputState.guessing == 0) {
                        element.addSharedFormula(sharedFormula);
                    }
                    continue;
                }
                case 147: {
                    Token labelsstrecord = LT(1);
                    match(147);
                    if (inputState.guessing == 0) {
                        element.addChild(new ElementCellRecord(labelsstrecord));
                    }
                    continue;
                }
                case 148: {
                    Token numberrecord = LT(1);
                    match(148);
                    if (inputState.guessing == 0) {
                        element.addChild(new ElementCellRecord(numberrecord));
                    }
                    continue;
                }
                case 149: {
                    Token rkrecord = LT(1);
                    match(149);
                    if (inputState.guessing == 0) {
                        element.addChild(new ElementCellRecord(rkrecord));
                    }
                    continue;
                }
                case 150: {
                    Token blankrecord = LT(1);
                    match(150);
                    if (inputState.guessing == 0) {
                        element.addChild(new ElementCellRecord(blankrecord));
                    }
                    continue;
                }
                case 151: {
                    Token recordheader = LT(1);
                    match(151);
                    if (inputState.guessing == 0) {
                        cellformula = new FormulaHandlerElement(recordheader);
                    }
                    // A formula owns every ARRAY and STRING that follows it until another record
                    // appears. Example: FORMULA STRING NUMBER gives a formula with one STRING
                    // child, then a NUMBER cell.
                    while (true) {
                        switch (LA(1)) {
                            case 14: {
                                Token array = LT(1);
                                match(14);
                                if (inputState.guessing == 0) {
                                    cellformula.addChild(new ArrayFormulaHandlerElement(array));
                                }
                                continue;
                            }
                            case 152: {
                                Token string = LT(1);
                                match(152);
                                if (inputState.guessing == 0) {
                                    cellformula.addChild(new RecordHandlerElement(string));
                                }
                                continue;
                            }
                            default:
                                if (inputState.guessing == 0) {
                                    element.addChild(cellformula);
                                }
                                // The labelled continue resumes the outer cell loop; a plain
                                // continue here would only restart the inner formula loop.
                                continue cellLoop;
                        }
                    }
                }
                case 153: {
                    Token multiblankrecord = LT(1);
                    match(153);
                    if (inputState.guessing == 0) {
                        element.addChild(new ElementMultiXF(multiblankrecord));
                    }
                    continue;
                }
                case 154: {
                    Token multirkrecord = LT(1);
                    match(154);
                    if (inputState.guessing == 0) {
                        element.addChild(new ElementMultiXF(multirkrecord));
                    }
                    continue;
                }
                case 155: {
                    Token boolerrrecord = LT(1);
                    match(155);
                    if (inputState.guessing == 0) {
                        element.addChild(new ElementCellRecord(boolerrrecord));
                    }
                    continue;
                }
                default:
                    if (inputState.guessing == 0 && element.getChildCount() == 0) {
                        element = null;
                    }
                    return element;
            }
        }
    }

    /**
     * Any number of FBI records, each wrapped in ElementFBI; the element is never null.
     */
    public final ElementFontBasis parseFontBasis() throws RecognitionException, TokenStreamException {
        ElementFontBasis element = new ElementFontBasis();
        while (LA(1) == 5) {
            Token fbi = LT(1);
            match(5);
            if (inputState.guessing == 0) {
                element.addChild(new ElementFBI(fbi));
            }
        }
        return element;
    }

    /**
     * Parses CHART BEGIN through END: chart area, series, data formats, SHTPROPS, an optional pair
     * of DEFAULTTEXT groups, axes, an optional data table, texts and an optional RECORD0853. When
     * building, the text collection is registered as a listener on the series collection.
     */
    public final ElementChart parseChart() throws RecognitionException, TokenStreamException {
        ElementChart element = null;
        Token unknownRecord = null;
        ElementDefaultText serifont = null;
        ElementDefaultText catfont = null;
        ElementDataTable datatable = null;
        Token chart = LT(1);
        match(6);
        Token begin = LT(1);
        match(4);
        ElementChartArea chartArea = parseChartArea();
        ElementSeriesCollection seriesCollection = parseSeriesCollection();
        ElementDataFormatCollection dataformats = parseDataFormats();
        Token shtprops = LT(1);
        match(7);
        // DEFAULTTEXT comes as a pair or not at all: a first DEFAULTTEXT triggers two
        // parseDefaultText calls, and the second fails unless another DEFAULTTEXT follows.
        // Otherwise only AXESUSED may come next.
        switch (LA(1)) {
            case 36:
                break;
            case 61:
                serifont = parseDefaultText();
                catfont = parseDefaultText();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementAxes axes = parseAxes();
        switch (LA(1)) {
            case 8:
            case 60:
            case 159:
                break;
            case 58:
                datatable = parseDataTable();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementTextCollection textCollection = parseTextCollection();
        switch (LA(1)) {
            case 8:
                break;
            case 159:
                unknownRecord = LT(1);
                match(159);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element = new ElementChart();
            element.addChild(new RecordHandlerElement(chart));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(chartArea);
            element.addChild(seriesCollection);
            element.addChild(dataformats);
            element.addChild(new RecordHandlerElement(shtprops));
            element.addChild(serifont);
            element.addChild(catfont);
            element.addChild(axes);
            // A missing DAT block is replaced by ElementDataTable(true), so this slot is never
            // null.
            element.addChild(datatable == null ? new ElementDataTable(true) : datatable);
            element.addChild(textCollection);
            // RECORD0853 is wrapped in its own ElementUnknown and appended only when present, so
            // there is no null child for it.
            if (unknownRecord != null) {
                ElementUnknown unknownEnd = new ElementUnknown();
                unknownEnd.addChild(new RecordHandlerElement(unknownRecord));
                element.addChild(unknownEnd);
            }
            element.addChild(new RecordHandlerElement(end));
            // The cast requires the text collection to implement ElementListener; otherwise it
            // throws ClassCastException here.
            seriesCollection.addListener((ElementListener) textCollection);
        }
        return element;
    }

    /**
     * One or more SIINDEX groups, required after DIMENSIONS in a chart substream; the element
     * itself also exists during a trial.
     */
    public final ElementSeriesIndexCollection parseSeriesIndexes() throws RecognitionException, TokenStreamException {
        ElementSeriesIndexCollection element = new ElementSeriesIndexCollection();
        int count = 0;
        while (LA(1) == 59) {
            ElementSeriesIndex index = parseSeriesIndex();
            if (inputState.guessing == 0) {
                element.addChild(index);
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    /**
     * SCL and PLOTGROWTH are required at the start of a chart; a FRAME is optional and must be
     * followed by SHTPROPS, SERIES or DATAFORMAT. A missing FRAME is added as a null child.
     */
    public final ElementChartArea parseChartArea() throws RecognitionException, TokenStreamException {
        ElementChartArea element = null;
        ElementFrame frame = null;
        Token scl = LT(1);
        match(115);
        Token plotgrowth = LT(1);
        match(9);
        switch (LA(1)) {
            case 7:
            case 15:
            case 23:
                break;
            case 10:
                frame = parseFrame();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0) {
            element = new ElementChartArea();
            element.addChild(new RecordHandlerElement(scl));
            element.addChild(new RecordHandlerElement(plotgrowth));
            element.addChild(frame);
        }
        return element;
    }

    /**
     * Any number of SERIES blocks; the element is never null.
     */
    public final ElementSeriesCollection parseSeriesCollection() throws RecognitionException, TokenStreamException {
        ElementSeriesCollection element = new ElementSeriesCollection();
        while (LA(1) == 15) {
            ElementSeriesBase series = parseSeries();
            if (inputState.guessing == 0) {
                element.addChild(series);
            }
        }
        return element;
    }

    /**
     * Any number of DATAFORMAT blocks; shared by the chart level, the series level and nothing
     * else, and never null.
     */
    public final ElementDataFormatCollection parseDataFormats() throws RecognitionException, TokenStreamException {
        ElementDataFormatCollection element = new ElementDataFormatCollection();
        while (LA(1) == 23) {
            ElementDataFormat dataFormat = parseDataFormat();
            if (inputState.guessing == 0) {
                element.addChild(dataFormat);
            }
        }
        return element;
    }

    /**
     * DEFAULTTEXT with an optional TEXT block; the skip set covers both callers, the chart level
     * (another DEFAULTTEXT or AXESUSED next) and the chart-group level (DATAFORMAT, END or
     * RECORD0853 next).
     */
    public final ElementDefaultText parseDefaultText() throws RecognitionException, TokenStreamException {
        ElementDefaultText element = null;
        ElementText text = null;
        Token def = LT(1);
        match(61);
        switch (LA(1)) {
            case 8:
            case 23:
            case 36:
            case 61:
            case 159:
                break;
            case 60:
                text = parseText();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0) {
            element = new ElementDefaultText();
            element.addChild(new RecordHandlerElement(def));
            element.addChild(text);
        }
        return element;
    }

    /**
     * AXESUSED is required, then any number of AXISPARENT groups in input order.
     */
    public final ElementAxes parseAxes() throws RecognitionException, TokenStreamException {
        ElementAxes element = new ElementAxes();
        Token axesused = LT(1);
        match(36);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(axesused));
        }
        while (LA(1) == 37) {
            ElementAxisGroup axisgroup = parseAxisgroup();
            if (inputState.guessing == 0) {
                element.addChild(axisgroup);
            }
        }
        return element;
    }

    /**
     * DAT BEGIN, a required LEGEND block and END.
     */
    public final ElementDataTable parseDataTable() throws RecognitionException, TokenStreamException {
        ElementDataTable element = null;
        Token dat = LT(1);
        match(58);
        Token begin = LT(1);
        match(4);
        ElementLegend legend = parseLegend();
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element = new ElementDataTable();
            element.addChild(new RecordHandlerElement(dat));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(legend);
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * Any number of TEXT blocks; never null, and empty when no TEXT is next.
     */
    public final ElementTextCollection parseTextCollection() throws RecognitionException, TokenStreamException {
        ElementTextCollection element = new ElementTextCollection();
        while (LA(1) == 60) {
            ElementText text = parseText();
            if (inputState.guessing == 0) {
                element.addChild(text);
            }
        }
        return element;
    }

    /**
     * FRAME BEGIN LINEFORMAT AREAFORMAT, a GELFRAME run and END; the line and area format records
     * are required.
     */
    public final ElementFrame parseFrame() throws RecognitionException, TokenStreamException {
        ElementFrame element = new ElementFrame();
        Token frame = LT(1);
        match(10);
        Token begin = LT(1);
        match(4);
        Token lineformat = LT(1);
        match(25);
        Token areaformat = LT(1);
        match(26);
        ElementGelFrame gel = parseGelFrame();
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(frame));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(new RecordHandlerElement(lineformat));
            element.addChild(new RecordHandlerElement(areaformat));
            element.addChild(gel);
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * Gathers GELFRAME, CONTINUE and empty BEGIN END pairs in any order; a BEGIN must be directly
     * followed by END. Never null and may be empty.
     */
    public final ElementGelFrame parseGelFrame() throws RecognitionException, TokenStreamException {
        ElementGelFrame element = new ElementGelFrame();
        while (true) {
            switch (LA(1)) {
                case 4: {
                    Token begin = LT(1);
                    match(4);
                    Token end = LT(1);
                    match(8);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(begin));
                        element.addChild(new RecordHandlerElement(end));
                    }
                    continue;
                }
                case 64: {
                    Token gelframe = LT(1);
                    match(64);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(gelframe));
                    }
                    continue;
                }
                case 111: {
                    Token continuerecord = LT(1);
                    match(111);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(continuerecord));
                    }
                    continue;
                }
                default:
                    return element;
            }
        }
    }

    /**
     * SERIES BEGIN, at least one AI group and data formats, then one of three tails chosen by
     * two-token lookahead: SERPARENT SERAUXERRBAR gives an ElementSeriesErrorBar, SERPARENT
     * SERAUXTREND an ElementSeriesTrendline, and SERTOCRT a plain ElementSeries. Legend exceptions
     * and END follow in each case.
     */
    public final ElementSeriesBase parseSeries() throws RecognitionException, TokenStreamException {
        ElementSeriesBase element = null;
        RecordHandlerElement serparent = null;
        RecordHandlerElement errorbar = null;
        RecordHandlerElement trendline = null;
        RecordHandlerElement sertocrt = null;
        Token begin = LT(1);
        match(15);
        Token chartbegin = LT(1);
        match(4);
        ElementLinkedDataCollection linkedDatas = parseLinkedDataCollection();
        ElementDataFormatCollection dataFormats = parseDataFormats();
        if (LA(1) == 19 && LA(2) == 21) {
            Token serparentrec = LT(1);
            match(19);
            Token errorbarrec = LT(1);
            match(21);
            if (inputState.guessing == 0) {
                serparent = new RecordHandlerElement(serparentrec);
                errorbar = new RecordHandlerElement(errorbarrec);
            }
        } else if (LA(1) == 19 && LA(2) == 20) {
            Token serparentrec = LT(1);
            match(19);
            Token trendrec = LT(1);
            match(20);
            if (inputState.guessing == 0) {
                serparent = new RecordHandlerElement(serparentrec);
                trendline = new RecordHandlerElement(trendrec);
            }
        } else {
            // Any other token, including SERPARENT followed by something else, fails here.
            if (LA(1) != 18) {
                throw new NoViableAltException(LT(1), getFilename());
            }
            Token sertocrtrec = LT(1);
            match(18);
            if (inputState.guessing == 0) {
                sertocrt = new RecordHandlerElement(sertocrtrec);
            }
        }
        ElementLegendExceptionCollection legendExceptions = parseLegendExceptions();
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            // The subclass follows from which tail was read; only one of errorbar, trendline and
            // sertocrt can be non-null.
            if (errorbar != null) {
                ElementSeriesErrorBar childElement = new ElementSeriesErrorBar();
                childElement.addChild(new RecordHandlerElement(begin));
                childElement.addChild(new RecordHandlerElement(chartbegin));
                childElement.addChild(linkedDatas);
                childElement.addChild(dataFormats);
                childElement.addChild(serparent);
                childElement.addChild(errorbar);
                childElement.addChild(legendExceptions);
                childElement.addChild(new RecordHandlerElement(end));
                element = childElement;
            } else if (trendline != null) {
                ElementSeriesTrendline childElement = new ElementSeriesTrendline();
                childElement.addChild(new RecordHandlerElement(begin));
                childElement.addChild(new RecordHandlerElement(chartbegin));
                childElement.addChild(linkedDatas);
                childElement.addChild(dataFormats);
                childElement.addChild(serparent);
                childElement.addChild(trendline);
                childElement.addChild(legendExceptions);
                childElement.addChild(new RecordHandlerElement(end));
                element = childElement;
            } else {
                ElementSeries childElement = new ElementSeries();
                childElement.addChild(new RecordHandlerElement(begin));
                childElement.addChild(new RecordHandlerElement(chartbegin));
                childElement.addChild(linkedDatas);
                childElement.addChild(dataFormats);
                childElement.addChild(sertocrt);
                childElement.addChild(legendExceptions);
                childElement.addChild(new RecordHandlerElement(end));
                element = childElement;
            }
        }
        return element;
    }

    /**
     * One or more AI groups; zero fails with NoViableAltException.
     */
    public final ElementLinkedDataCollection parseLinkedDataCollection() throws RecognitionException, TokenStreamException {
        ElementLinkedDataCollection element = new ElementLinkedDataCollection();
        int count = 0;
        while (LA(1) == 16) {
            ElementLinkedData linkedData = parseLinkedData();
            if (inputState.guessing == 0) {
                element.addChild(linkedData);
            }
            count++;
        }
        if (count >= 1) {
            return element;
        }
        throw new NoViableAltException(LT(1), getFilename());
    }

    public final ElementLegendExceptionCollection parseLegendExceptions() throws RecognitionException, TokenStreamException {
        ElementLegendExceptionCollection element = new ElementLegendExceptionCollection();
        while (LA(1) == 31) {
            ElementLegendException legend = parseLegendException();
            if (inputState.guessing == 0) {
                element.addChild(legend);
            }
        }
        return element;
    }

    /**
     * AI (type 16) with an optional SERIESTEXT. The skip sets list what may follow an AI inside a
     * series or a text block; an end-of-input token right after it is matched and not kept.
     */
    public final ElementLinkedData parseLinkedData() throws RecognitionException, TokenStreamException {
        ElementLinkedData element = new ElementLinkedData();
        Token ai = LT(1);
        match(16);
        if (inputState.guessing == 0) {
            element.addChild(new ElementAIHandler(ai));
        }
        switch (LA(1)) {
            case 1:
            case 8:
            case 10:
            case 16:
            case 18:
            case 19:
            case 23:
            case 35:
            case 159:
                break;
            case 17: {
                Token seriestext = LT(1);
                match(17);
                if (inputState.guessing == 0) {
                    element.addChild(new RecordHandlerElement(seriestext));
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 1:
                match(1);
                break;
            case 8:
            case 10:
            case 16:
            case 18:
            case 19:
            case 23:
            case 35:
            case 159:
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * DATAFORMAT BEGIN, five optional records in fixed order (CHART3DDATAFORM, LINEFORMAT,
     * AREAFORMAT, PIEFORMAT, SERFMT), a GELFRAME run, optional MARKERFORMAT and ATTACHEDLABEL,
     * then END. Each skip set drops the records already passed, so out-of-order input fails.
     * Example: DATAFORMAT BEGIN LINEFORMAT MARKERFORMAT END adds DATAFORMAT, BEGIN, null,
     * LINEFORMAT, null, null, null, an empty gel frame, MARKERFORMAT, null and END.
     */
    public final ElementDataFormat parseDataFormat() throws RecognitionException, TokenStreamException {
        ElementDataFormat element = new ElementDataFormat();
        Token chart3ddataform = null;
        Token lineformat = null;
        Token areaformat = null;
        Token pieformat = null;
        Token serfmt = null;
        Token markerformat = null;
        Token attachedlabel = null;
        Token dataformat = LT(1);
        match(23);
        Token begin = LT(1);
        match(4);
        switch (LA(1)) {
            case 4:
            case 8:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 64:
            case 111:
                break;
            case 24:
                chart3ddataform = LT(1);
                match(24);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 4:
            case 8:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 64:
            case 111:
                break;
            case 25:
                lineformat = LT(1);
                match(25);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 4:
            case 8:
            case 27:
            case 28:
            case 29:
            case 30:
            case 64:
            case 111:
                break;
            case 26:
                areaformat = LT(1);
                match(26);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 4:
            case 8:
            case 28:
            case 29:
            case 30:
            case 64:
            case 111:
                break;
            case 27:
                pieformat = LT(1);
                match(27);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 4:
            case 8:
            case 29:
            case 30:
            case 64:
            case 111:
                break;
            case 28:
                serfmt = LT(1);
                match(28);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementGelFrame gelFrame = parseGelFrame();
        switch (LA(1)) {
            case 8:
            case 30:
                break;
            case 29:
                markerformat = LT(1);
                match(29);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
                break;
            case 30:
                attachedlabel = LT(1);
                match(30);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(dataformat));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(chart3ddataform == null ? null : new RecordHandlerElement(chart3ddataform));
            element.addChild(lineformat == null ? null : new RecordHandlerElement(lineformat));
            element.addChild(areaformat == null ? null : new RecordHandlerElement(areaformat));
            element.addChild(pieformat == null ? null : new RecordHandlerElement(pieformat));
            element.addChild(serfmt == null ? null : new RecordHandlerElement(serfmt));
            element.addChild(gelFrame);
            element.addChild(markerformat == null ? null : new RecordHandlerElement(markerformat));
            element.addChild(attachedlabel == null ? null : new RecordHandlerElement(attachedlabel));
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * LEGENDXN, optionally followed by BEGIN, an optional TEXT and END. Three more addChild calls
     * follow the record either way, with null for parts not read.
     */
    public final ElementLegendException parseLegendException() throws RecognitionException, TokenStreamException {
        ElementLegendException element = new ElementLegendException();
        Token begin = null;
        Token end = null;
        ElementText text = null;
        Token legendx = LT(1);
        match(31);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(legendx));
        }
        switch (LA(1)) {
            case 4:
                begin = LT(1);
                match(4);
                switch (LA(1)) {
                    case 8:
                        break;
                    case 60:
                        text = parseText();
                        break;
                    default:
                        throw new NoViableAltException(LT(1), getFilename());
                }
                end = LT(1);
                match(8);
                break;
            case 8:
            case 31:
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        if (inputState.guessing == 0) {
            element.addChild(begin == null ? null : new RecordHandlerElement(begin));
            element.addChild(text);
            element.addChild(end == null ? null : new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * TEXT BEGIN POS, optional FONTX and ALRUNS, a required AI group, optional FRAME, OBJECTLINK
     * and RECORD0853, then END. RECORD0853 gets its own ElementUnknown and is appended only when
     * present.
     */
    public final ElementText parseText() throws RecognitionException, TokenStreamException {
        ElementText element = new ElementText();
        Token objectlink = null;
        Token unknownRecord = null;
        ElementFrame textFrame = null;
        Token text = LT(1);
        match(60);
        Token begin = LT(1);
        match(4);
        Token pos = LT(1);
        match(32);
        ElementFontX fontX = parseFontX();
        ElementALRuns alRuns = parseAlRuns();
        ElementLinkedData dataTitle = parseLinkedData();
        switch (LA(1)) {
            case 8:
            case 35:
            case 159:
                break;
            case 10:
                textFrame = parseFrame();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
            case 159:
                break;
            case 35:
                objectlink = LT(1);
                match(35);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
                break;
            case 159:
                unknownRecord = LT(1);
                match(159);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(text));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(new RecordHandlerElement(pos));
            element.addChild(fontX);
            element.addChild(alRuns);
            element.addChild(dataTitle);
            element.addChild(textFrame);
            element.addChild(objectlink == null ? null : new RecordHandlerElement(objectlink));
            if (unknownRecord != null) {
                ElementUnknown unknownTextFlags = new ElementUnknown();
                unknownTextFlags.addChild(new RecordHandlerElement(unknownRecord));
                element.addChild(unknownTextFlags);
            }
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * Collects any run of UNKNOWN records (type 160) into one ElementUnknown; never null.
     */
    public final ElementUnknown parseUnknownTail() throws RecognitionException, TokenStreamException {
        ElementUnknown element = new ElementUnknown();
        while (LA(1) == 160) {
            Token tail = LT(1);
            match(160);
            if (inputState.guessing == 0) {
                element.addChild(new RecordHandlerElement(tail));
            }
        }
        return element;
    }

    /**
     * Returns ElementFontX(true) when no FONTX is next and an element built from the token
     * otherwise; during a trial the default instance is returned either way.
     */
    public final ElementFontX parseFontX() throws RecognitionException, TokenStreamException {
        ElementFontX element = new ElementFontX(true);
        switch (LA(1)) {
            case 4:
            case 8:
            case 16:
            case 26:
            case 34:
            case 43:
            case 64:
            case 111:
            case 159:
                break;
            case 33: {
                Token fontx = LT(1);
                match(33);
                if (inputState.guessing == 0) {
                    element = new ElementFontX(fontx);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * Optional ALRUNS, which must be followed by AI; the element is always returned, empty when
     * absent.
     */
    public final ElementALRuns parseAlRuns() throws RecognitionException, TokenStreamException {
        ElementALRuns element = new ElementALRuns();
        switch (LA(1)) {
            case 16:
                break;
            case 34: {
                Token alruns = LT(1);
                match(34);
                if (inputState.guessing == 0) {
                    element.addChild(new RecordHandlerElement(alruns));
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * AXISPARENT BEGIN POS, the axis list, texts, an optional PLOTAREA, chart groups, an optional
     * RECORD0853 and END. Axes go in through setChildren and texts through setTextCollection
     * rather than addChild.
     */
    public final ElementAxisGroup parseAxisgroup() throws RecognitionException, TokenStreamException {
        ElementAxisGroup element = new ElementAxisGroup();
        Token unknownRecord = null;
        ElementPlotArea plotArea = null;
        Token axisparent = LT(1);
        match(37);
        Token begin = LT(1);
        match(4);
        Token pos = LT(1);
        match(32);
        Vector axes = parseAxisList();
        ElementTextCollection texts = parseTextCollection();
        switch (LA(1)) {
            case 8:
            case 45:
            case 159:
                break;
            case 44:
                plotArea = parsePlotArea();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementChartGroupCollection chartgroups = parseChartGroups();
        switch (LA(1)) {
            case 8:
                break;
            case 159:
                unknownRecord = LT(1);
                match(159);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(axisparent));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(new RecordHandlerElement(pos));
            element.setChildren(axes);
            element.setTextCollection(texts);
            element.addChild(plotArea);
            element.addChild(chartgroups);
            if (unknownRecord != null) {
                ElementUnknown unknownThird = new ElementUnknown();
                unknownThird.addChild(new RecordHandlerElement(unknownRecord));
                element.addChild(unknownThird);
            }
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * Returns an empty Vector when no AXIS is next. Otherwise the first axis is a category axis
     * for AXIS BEGIN CATSERRANGE, or a value axis when the third token is in valueAxisSet; a
     * second axis is always read as a value axis, and a third AXIS, if present, as a category
     * axis. Example: two axes starting CATSERRANGE then VALUERANGE give [category, value].
     */
    public final Vector parseAxisList() throws RecognitionException, TokenStreamException {
        Vector axes = new Vector();
        switch (LA(1)) {
            case 8:
            case 44:
            case 45:
            case 60:
            case 159:
                break;
            case 38: {
                // syntactic predicate: category axis
                boolean categoryAxisAhead = false;
                // The trial only rematches the three tokens already checked, so it succeeds
                // whenever this condition holds.
                if (LA(1) == 38 && LA(2) == 4 && LA(3) == 39) {
                    int mark = mark();
                    categoryAxisAhead = true;
                    inputState.guessing++;
                    try {
                        match(38);
                        match(4);
                        match(39);
                    } catch (RecognitionException pe) {
                        categoryAxisAhead = false;
                    }
                    rewind(mark);
                    inputState.guessing--;
                }
                if (categoryAxisAhead) {
                    ElementCategoryAxis cat = parseCategoryAxis();
                    if (inputState.guessing == 0) {
                        axes.addElement(cat);
                    }
                } else {
                    // When the category test fails, the value-axis branch still needs AXIS BEGIN
                    // and a third token from valueAxisSet.
                    if (LA(1) != 38 || LA(2) != 4 || !valueAxisSet.member(LA(3))) {
                        throw new NoViableAltException(LT(1), getFilename());
                    }
                    ElementValueAxis firstaxis = parseValueAxis();
                    if (inputState.guessing == 0) {
                        axes.addElement(firstaxis);
                    }
                }
                ElementValueAxis val = parseValueAxis();
                if (inputState.guessing == 0) {
                    axes.addElement(val);
                }
                switch (LA(1)) {
                    case 8:
                    case 44:
                    case 45:
                    case 60:
                    case 159:
                        return axes;
                    case 38: {
                        ElementCategoryAxis cat = parseCategoryAxis();
                        if (inputState.guessing == 0) {
                            axes.addElement(cat);
                        }
                        return axes;
                    }
                    default:
                        throw new NoViableAltException(LT(1), getFilename());
                }
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return axes;
    }

    public final ElementPlotArea parsePlotArea() throws RecognitionException, TokenStreamException {
        ElementPlotArea element = new ElementPlotArea();
        Token plotarea = LT(1);
        match(44);
        ElementFrame frame = parseFrame();
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(plotarea));
            element.addChild(frame);
        }
        return element;
    }

    public final ElementChartGroupCollection parseChartGroups() throws RecognitionException, TokenStreamException {
        ElementChartGroupCollection element = new ElementChartGroupCollection();
        while (LA(1) == 45) {
            ElementChartGroup chartgrp = parseChartGroup();
            if (inputState.guessing == 0) {
                element.addChild(chartgrp);
            }
        }
        return element;
    }

    /**
     * AXIS BEGIN CATSERRANGE, then optional AXCEXT, IFMT and TICK in that order, FONTX, axis
     * lines, optional AREAFORMAT, a GELFRAME run and optional RECORD0853 before END. Missing
     * AXCEXT, TICK and AREAFORMAT become PlaceholderElements with fixed codes and a missing IFMT
     * becomes ElementIFMT(true), so those slots are never null; axis lines go through
     * setAxisLines.
     */
    public final ElementCategoryAxis parseCategoryAxis() throws RecognitionException, TokenStreamException {
        ElementCategoryAxis element = new ElementCategoryAxis();
        Token axcext = null;
        Token ifmt = null;
        Token tick = null;
        Token areaformat = null;
        Token unknownRecord = null;
        Token axis = LT(1);
        match(38);
        Token begin = LT(1);
        match(4);
        Token catserrange = LT(1);
        match(39);
        switch (LA(1)) {
            case 4:
            case 8:
            case 26:
            case 33:
            case 41:
            case 42:
            case 43:
            case 64:
            case 111:
            case 159:
                break;
            case 40:
                axcext = LT(1);
                match(40);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 4:
            case 8:
            case 26:
            case 33:
            case 42:
            case 43:
            case 64:
            case 111:
            case 159:
                break;
            case 41:
                ifmt = LT(1);
                match(41);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 4:
            case 8:
            case 26:
            case 33:
            case 43:
            case 64:
            case 111:
            case 159:
                break;
            case 42:
                tick = LT(1);
                match(42);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementFontX fontX = parseFontX();
        ElementAxisLineCollection axisLines = parseAxisLines();
        switch (LA(1)) {
            case 4:
            case 8:
            case 64:
            case 111:
            case 159:
                break;
            case 26:
                areaformat = LT(1);
                match(26);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementGelFrame gelFrame = parseGelFrame();
        switch (LA(1)) {
            case 8:
                break;
            case 159:
                unknownRecord = LT(1);
                match(159);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(axis));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(new RecordHandlerElement(catserrange));
            element.addChild(axcext == null ? new PlaceholderElement((short) 4194) : new RecordHandlerElement(axcext));
            element.addChild(ifmt == null ? new ElementIFMT(true) : new ElementIFMT(ifmt));
            element.addChild(tick == null ? new PlaceholderElement((short) 4126) : new RecordHandlerElement(tick));
            element.addChild(fontX);
            element.setAxisLines(axisLines);
            element.addChild(areaformat == null ? new PlaceholderElement((short) 4106) : new RecordHandlerElement(areaformat));
            element.addChild(gelFrame);
            if (unknownRecord != null) {
                ElementUnknown unknownType = new ElementUnknown();
                unknownType.addChild(new RecordHandlerElement(unknownRecord));
                element.addChild(unknownType);
            }
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * Same layout as parseCategoryAxis, but an optional VALUERANGE takes the place of CATSERRANGE
     * and AXCEXT. A missing VALUERANGE stays a null child, while IFMT, TICK and AREAFORMAT get the
     * same defaults as on the category axis.
     */
    public final ElementValueAxis parseValueAxis() throws RecognitionException, TokenStreamException {
        ElementValueAxis element = new ElementValueAxis();
        Token valueRange = null;
        Token ifmt = null;
        Token tick = null;
        Token areaformat = null;
        Token unknownRecord = null;
        Token axis = LT(1);
        match(38);
        Token begin = LT(1);
        match(4);
        switch (LA(1)) {
            case 4:
            case 8:
            case 26:
            case 33:
            case 41:
            case 42:
            case 43:
            case 64:
            case 111:
            case 159:
                break;
            case 62:
                valueRange = LT(1);
                match(62);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 4:
            case 8:
            case 26:
            case 33:
            case 42:
            case 43:
            case 64:
            case 111:
            case 159:
                break;
            case 41:
                ifmt = LT(1);
                match(41);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 4:
            case 8:
            case 26:
            case 33:
            case 43:
            case 64:
            case 111:
            case 159:
                break;
            case 42:
                tick = LT(1);
                match(42);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementFontX fontX = parseFontX();
        ElementAxisLineCollection axisLines = parseAxisLines();
        switch (LA(1)) {
            case 4:
            case 8:
            case 64:
            case 111:
            case 159:
                break;
            case 26:
                areaformat = LT(1);
                match(26);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementGelFrame gelFrame = parseGelFrame();
        switch (LA(1)) {
            case 8:
                break;
            case 159:
                unknownRecord = LT(1);
                match(159);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(axis));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(valueRange == null ? null : new RecordHandlerElement(valueRange));
            element.addChild(ifmt == null ? new ElementIFMT(true) : new ElementIFMT(ifmt));
            element.addChild(tick == null ? new PlaceholderElement((short) 4126) : new RecordHandlerElement(tick));
            element.addChild(fontX);
            element.setAxisLines(axisLines);
            element.addChild(areaformat == null ? new PlaceholderElement((short) 4106) : new RecordHandlerElement(areaformat));
            element.addChild(gelFrame);
            if (unknownRecord != null) {
                ElementUnknown unknownValue = new ElementUnknown();
                unknownValue.addChild(new RecordHandlerElement(unknownRecord));
                element.addChild(unknownValue);
            }
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * Any number of AXISLINEFORMAT LINEFORMAT pairs; never null.
     */
    public final ElementAxisLineCollection parseAxisLines() throws RecognitionException, TokenStreamException {
        ElementAxisLineCollection element = new ElementAxisLineCollection();
        while (LA(1) == 43) {
            ElementAxisLine axisLine = parseAxisLine();
            if (inputState.guessing == 0) {
                element.addChild(axisLine);
            }
        }
        return element;
    }

    public final ElementAxisLine parseAxisLine() throws RecognitionException, TokenStreamException {
        ElementAxisLine element = new ElementAxisLine();
        Token axislineformat = LT(1);
        match(43);
        Token lineformat = LT(1);
        match(25);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(axislineformat));
            element.addChild(new RecordHandlerElement(lineformat));
        }
        return element;
    }

    /**
     * AXIS BEGIN CATSERRANGE, optional IFMT, a required TICK, FONTX, axis lines, optional
     * AREAFORMAT and END. Unlike the other axes, missing IFMT and AREAFORMAT stay null, and the
     * font goes in through setFont.
     */
    public final ElementZAxis parseZAxis() throws RecognitionException, TokenStreamException {
        ElementZAxis element = new ElementZAxis();
        Token ifmt = null;
        Token areaformat = null;
        Token axis = LT(1);
        match(38);
        Token begin = LT(1);
        match(4);
        Token catserrange = LT(1);
        match(39);
        switch (LA(1)) {
            case 41:
                ifmt = LT(1);
                match(41);
                break;
            case 42:
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token tick = LT(1);
        match(42);
        ElementFontX fontX = parseFontX();
        ElementAxisLineCollection axisLines = parseAxisLines();
        switch (LA(1)) {
            case 8:
                break;
            case 26:
                areaformat = LT(1);
                match(26);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(axis));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(new RecordHandlerElement(catserrange));
            element.addChild(ifmt == null ? null : new RecordHandlerElement(ifmt));
            element.addChild(new RecordHandlerElement(tick));
            element.setFont(fontX);
            element.setAxisLines(axisLines);
            element.addChild(areaformat == null ? null : new RecordHandlerElement(areaformat));
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * CHARTFORMAT BEGIN and one chart-type record, then optional BOPPOPCUSTOM, CHARTFORMATLINK and
     * THREED in that order, an optional LEGEND, zero or two DROPBARs, CHARTLINEs, up to two
     * DEFAULTTEXT groups, an optional DATAFORMAT and an optional RECORD0853 before END. The chart
     * type goes in through setChartTypeElement; other absent parts are passed as null.
     */
    public final ElementChartGroup parseChartGroup() throws RecognitionException, TokenStreamException {
        ElementChartGroup element = new ElementChartGroup();
        Token boppopcustom = null;
        Token chartformatlink = null;
        Token threed = null;
        Token unknownRecord = null;
        ElementDataFormat dataFormat = null;
        ElementLegend legend = null;
        ElementDefaultText defaultText = null;
        ElementDefaultText defaultText2 = null;
        Token chartfmt = LT(1);
        match(45);
        Token begin = LT(1);
        match(4);
        RecordHandlerElement chartType = parseChartType();
        switch (LA(1)) {
            case 8:
            case 22:
            case 23:
            case 55:
            case 56:
            case 57:
            case 61:
            case 65:
            case 159:
                break;
            case 11:
                boppopcustom = LT(1);
                match(11);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
            case 22:
            case 23:
            case 55:
            case 56:
            case 57:
            case 61:
            case 159:
                break;
            case 65:
                chartformatlink = LT(1);
                match(65);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
            case 23:
            case 55:
            case 56:
            case 57:
            case 61:
            case 159:
                break;
            case 22:
                threed = LT(1);
                match(22);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
            case 23:
            case 55:
            case 57:
            case 61:
            case 159:
                break;
            case 56:
                legend = parseLegend();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementDropBars dropbars = parseDropBars();
        ElementChartLineCollection chartLines = parseChartLines();
        switch (LA(1)) {
            case 8:
            case 23:
            case 159:
                break;
            case 61:
                defaultText = parseDefaultText();
                switch (LA(1)) {
                    case 8:
                    case 23:
                    case 159:
                        break;
                    case 61:
                        defaultText2 = parseDefaultText();
                        break;
                    default:
                        throw new NoViableAltException(LT(1), getFilename());
                }
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
            case 159:
                break;
            case 23:
                dataFormat = parseDataFormat();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
                break;
            case 159:
                unknownRecord = LT(1);
                match(159);
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(chartfmt));
            element.addChild(new RecordHandlerElement(begin));
            element.setChartTypeElement(chartType);
            element.addChild(boppopcustom == null ? null : new RecordHandlerElement(boppopcustom));
            element.addChild(chartformatlink == null ? null : new RecordHandlerElement(chartformatlink));
            element.addChild(threed == null ? null : new RecordHandlerElement(threed));
            element.addChild(legend);
            element.addChild(dropbars);
            element.addChild(chartLines);
            element.addChild(defaultText);
            element.addChild(defaultText2);
            element.addChild(dataFormat);
            if (unknownRecord != null) {
                ElementUnknown unknownFmt = new ElementUnknown();
                unknownFmt.addChild(new RecordHandlerElement(unknownRecord));
                element.addChild(unknownFmt);
            }
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * Exactly one of BAR, LINE, PIE, SCATTER, AREA, RADAR, SURFACE, RADARAREA or BOPPOP; any other
     * token throws. Returns null during a trial.
     */
    public final RecordHandlerElement parseChartType() throws RecognitionException, TokenStreamException {
        RecordHandlerElement element = null;
        switch (LA(1)) {
            case 46: {
                Token bar = LT(1);
                match(46);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(bar);
                }
                break;
            }
            case 47: {
                Token line = LT(1);
                match(47);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(line);
                }
                break;
            }
            case 48: {
                Token pie = LT(1);
                match(48);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(pie);
                }
                break;
            }
            case 49: {
                Token scatter = LT(1);
                match(49);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(scatter);
                }
                break;
            }
            case 50: {
                Token area = LT(1);
                match(50);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(area);
                }
                break;
            }
            case 51: {
                Token radar = LT(1);
                match(51);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(radar);
                }
                break;
            }
            case 52: {
                Token surface = LT(1);
                match(52);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(surface);
                }
                break;
            }
            case 53: {
                Token radararea = LT(1);
                match(53);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(radararea);
                }
                break;
            }
            case 54: {
                Token boppop = LT(1);
                match(54);
                if (inputState.guessing == 0) {
                    element = new RecordHandlerElement(boppop);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * LEGEND BEGIN POS, an optional TEXT, an optional FRAME and END, with null children for the
     * parts not read.
     */
    public final ElementLegend parseLegend() throws RecognitionException, TokenStreamException {
        ElementLegend element = new ElementLegend();
        ElementText text = null;
        ElementFrame frame = null;
        Token legend = LT(1);
        match(56);
        Token begin = LT(1);
        match(4);
        Token pos = LT(1);
        match(32);
        switch (LA(1)) {
            case 8:
            case 10:
                break;
            case 60:
                text = parseText();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        switch (LA(1)) {
            case 8:
                break;
            case 10:
                frame = parseFrame();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(legend));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(new RecordHandlerElement(pos));
            element.addChild(text);
            element.addChild(frame);
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    /**
     * Either nothing or exactly two DROPBAR blocks; a single DROPBAR fails when the second
     * parseDropBar call meets another token.
     */
    public final ElementDropBars parseDropBars() throws RecognitionException, TokenStreamException {
        ElementDropBars element = new ElementDropBars();
        switch (LA(1)) {
            case 8:
            case 23:
            case 55:
            case 61:
            case 159:
                break;
            case 57: {
                ElementDropBar dropbar1 = parseDropBar();
                ElementDropBar dropbar2 = parseDropBar();
                if (inputState.guessing == 0) {
                    element.addChild(dropbar1);
                    element.addChild(dropbar2);
                }
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        return element;
    }

    /**
     * Any number of CHARTLINE LINEFORMAT pairs; never null.
     */
    public final ElementChartLineCollection parseChartLines() throws RecognitionException, TokenStreamException {
        ElementChartLineCollection element = new ElementChartLineCollection();
        while (LA(1) == 55) {
            ElementChartLine chartLine = parseChartLine();
            if (inputState.guessing == 0) {
                element.addChild(chartLine);
            }
        }
        return element;
    }

    /**
     * DROPBAR BEGIN LINEFORMAT AREAFORMAT, a GELFRAME run and END; everything but the gel-frame
     * contents is required.
     */
    public final ElementDropBar parseDropBar() throws RecognitionException, TokenStreamException {
        ElementDropBar element = new ElementDropBar();
        Token dropbar = LT(1);
        match(57);
        Token begin = LT(1);
        match(4);
        Token lineformat = LT(1);
        match(25);
        Token areaformat = LT(1);
        match(26);
        ElementGelFrame gelFrame = parseGelFrame();
        Token end = LT(1);
        match(8);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(dropbar));
            element.addChild(new RecordHandlerElement(begin));
            element.addChild(new RecordHandlerElement(lineformat));
            element.addChild(new RecordHandlerElement(areaformat));
            element.addChild(gelFrame);
            element.addChild(new RecordHandlerElement(end));
        }
        return element;
    }

    public final ElementChartLine parseChartLine() throws RecognitionException, TokenStreamException {
        ElementChartLine element = new ElementChartLine();
        Token chartline = LT(1);
        match(55);
        Token lineformat = LT(1);
        match(25);
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(chartline));
            element.addChild(new RecordHandlerElement(lineformat));
        }
        return element;
    }

    /**
     * SIINDEX followed by an optional run of LABEL, NUMBER, BLANK and BOOLERR records and any
     * trailing RECORD0853 records. The skip set covers the next SIINDEX and everything that may
     * follow the last one in a chart substream.
     */
    public final ElementSeriesIndex parseSeriesIndex() throws RecognitionException, TokenStreamException {
        ElementSeriesIndex element = new ElementSeriesIndex();
        ElementCellRecordCollection numbers = null;
        ElementCellRecordCollection texts = null;
        Token si = LT(1);
        match(59);
        switch (LA(1)) {
            case 59:
            case 78:
            case 98:
            case 99:
            case 100:
            case 101:
            case 114:
            case 115:
            case 131:
            case 159:
                break;
            case 63:
            case 148:
            case 150:
            case 155:
                numbers = parseCellRecords();
                break;
            default:
                throw new NoViableAltException(LT(1), getFilename());
        }
        ElementUnknown unknown = parseTrailingUnknown();
        if (inputState.guessing == 0) {
            element.addChild(new RecordHandlerElement(si));
            element.addChild(numbers);
            element.addChild(texts);
            element.addChild(unknown);
        }
        return element;
    }

    /**
     * One or more of LABEL, NUMBER, BLANK and BOOLERR in any order; break only leaves the switch,
     * so count grows once per record, and the default branch ends the loop, throwing when nothing
     * matched.
     */
    public final ElementCellRecordCollection parseCellRecords() throws RecognitionException, TokenStreamException {
        ElementCellRecordCollection element = new ElementCellRecordCollection();
        int count = 0;
        while (true) {
            switch (LA(1)) {
                case 63: {
                    Token label = LT(1);
                    match(63);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(label));
                    }
                    break;
                }
                case 148: {
                    Token number = LT(1);
                    match(148);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(number));
                    }
                    break;
                }
                case 150: {
                    Token blank = LT(1);
                    match(150);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(blank));
                    }
                    break;
                }
                case 155: {
                    Token boolerr = LT(1);
                    match(155);
                    if (inputState.guessing == 0) {
                        element.addChild(new RecordHandlerElement(boolerr));
                    }
                    break;
                }
                default:
                    if (count >= 1) {
                        return element;
                    }
                    throw new NoViableAltException(LT(1), getFilename());
            }
            count++;
        }
    }

    /**
     * Any number of RECORD0853 records in one ElementUnknown; null when there is none.
     */
    public final ElementUnknown parseTrailingUnknown() throws RecognitionException, TokenStreamException {
        ElementUnknown element = null;
        while (LA(1) == 159) {
            Token trailing = LT(1);
            match(159);
            if (inputState.guessing == 0) {
                if (element == null) {
                    if (trailing != null) {
                        element = new ElementUnknown();
                        element.addChild(new RecordHandlerElement(trailing));
                    }
                } else {
                    element.addChild(new RecordHandlerElement(trailing));
                }
            }
        }
        return element;
    }

    /**
     * Backing words for sheetFollowSet: four longs cover token types 0 to 255, with bit t mod 64
     * of word t / 64 marking type t.
     */
    private static final long[] createSheetFollowSet() {
        return new long[]{0L, 648518621227614208L, 0L, 0L};
    }

    /**
     * Backing words for drawingFollowSet; six longs cover token types 0 to 383 in the same layout.
     */
    private static final long[] createDrawingFollowSet() {
        return new long[]{64L, 37295434414161984L, 1073778688L, 0L, 0L, 0L};
    }

    /**
     * Backing words for drawingTextSet, same six-word layout.
     */
    private static final long[] createTextFollowSet() {
        return new long[]{80L, 359303065469206740L, 1879109640L, 0L, 0L, 0L};
    }

    /**
     * Backing words for valueAxisSet, same six-word layout.
     */
    private static final long[] createValueAxisSet() {
        return new long[]{4611701420247220496L, 140737488355329L, 2147483648L, 0L, 0L, 0L};
    }
}
