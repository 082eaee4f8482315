/*
 * Turns one marker string into a cell record that says which data source and which column to read,
 * and how to present the value. The constructor stores the text, then parseDatamarker checks and
 * strips the %%= prefix and splits off the trailing parenthesized modifiers. It walks the
 * modifiers keyword by keyword through parseModifier, using the shared parsePos cursor, and hands
 * the rest to parseColumns, which chooses between the single-column form and the source.column
 * form. Ordinal references such as #2 fill the numeric index fields, while names leave them at -1.
 * A failed parse throws a TraceableError quoting the whole marker, so no instance is built.
 */
package com.zenbelia.excelwriter;

/***********************************************************
* DataMarker
*
*      Parses a data marker of the form
*         %%=[source.]column[(modifiers)]
*      into its source, column and modifier flags.
***********************************************************/

class DataMarker extends AbstractCellRecord {
    /*******************************************************
    * data members
    *******************************************************/

    protected int stringIndex;
    /**
     * Kept unmodified, prefix included; parsing works on the constructor argument, not on this
     * field.
     */
    protected String originalText;
    /**
     * After parsing this holds "#n" for an ordinal source with any $ removed, or a bare name;
     * forms without a dot and without $ set it to "#1".
     */
    protected String dsnField;
    protected String srcPositionField;
    /**
     * One-based source number, set only for ordinal sources; a named source leaves it at -1.
     */
    public    int dsnIndex = -1;
    /**
     * One-based column number for ordinal columns; named and bracketed columns leave it at -1, so
     * "%%=#3" gives 3 while "%%=price" keeps -1.
     */
    public    int srcPositionIndex = -1;
    protected boolean isOrdinalField = false;
    protected boolean isOrdinalDsn = false;
    protected boolean optional = false;
    protected boolean uppercase = false;
    protected boolean lowercase = false;
    protected boolean useFieldName = false;
    /**
     * Set only together with useFieldName, by the fieldname keyword.
     */
    protected boolean unbound = false;
    /**
     * Set by the continue keyword and read through hasContinue.
     */
    protected boolean continueFlag = false;

    /**
     * Every marker must start with this; parseDatamarker strips it before trimming the rest.
     */
    static final String PREFIX = "%%=";
    /**
     * Keywords are matched as prefixes against the lowercased modifier text, so "(UpperCase,
     * OPTIONAL)" is accepted.
     */
    private static final String KEYWORD_UPPERCASE = "uppercase";
    private static final String KEYWORD_LOWERCASE = "lowercase";
    private static final String KEYWORD_FIELDNAME = "fieldname";
    private static final String KEYWORD_OPTIONAL  = "optional";
    private static final String KEYWORD_CONTINUE = "continue";

    /**
     * Parsing never sets this; it stays null until setFormat is called.
     */
    private CellValueWriter format;
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;

    /*******************************************************
    * static data members
    *******************************************************/

    private static final String LETTERS             = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Allowed characters of source names are ASCII letters, digits and underscore;
     * validateSourceName also requires a leading letter.
     */
    private static final String NAME_CHARS          = LETTERS + "1234567890_";
    /**
     * The same set as NAME_CHARS, applied to unbracketed column names.
     */
    private static final String COLUMN_NAME_CHARS   = LETTERS + "1234567890_";
    /**
     * Bracketed SQL column names also allow space, @, $ and #, and have no leading-letter rule.
     */
    private static final String SQL_COLUMN_CHARS    = LETTERS + "1234567890_ @$#";
    /**
     * Names and "#n" indexes must be shorter than this, so at most 127 characters.
     */
    private static final int MAX_NAME_LENGTH        = 128;

    /*******************************************************
    * parsing stuff
    *******************************************************/

    private int parsePos = -1;  // for passing back and forth among methods


    /*******************************************************
    * toString()
    *******************************************************/

    public String toString() {
        // Builds a multi-line dump with one labelled field per line, followed by the superclass's
        // own text; continueFlag, format and position are left out.
        String str = "";

        str += "mOriginalText: <" + originalText + ">\n";
        str += "mDSNFld:     <" + dsnField       + ">\n";
        str += "mDSNIdx: " + (new Integer(dsnIndex)).toString() + "\n";
        str += "mSrcPositionFld: <" + srcPositionField       + ">\n";
        str += "mSrcPositionIdx: " + (new Integer(srcPositionIndex)).toString() + "\n";
        str += "mStringIndex:  " + (new Integer(stringIndex)).toString() + "\n";
        str += "mIsOrdinalFld: " + (new Boolean(isOrdinalField)).toString() + "\n";
        str += "mIsOrdinalDSN: " + (new Boolean(isOrdinalDsn)).toString() + "\n";
        str += "mOptional:     " + (new Boolean(optional)).toString() + "\n";
        str += "mUppercase:    " + (new Boolean(uppercase)).toString() + "\n";
        str += "mLowercase:    " + (new Boolean(lowercase)).toString() + "\n";
        str += "mUseFieldName: " + (new Boolean(useFieldName)).toString() + "\n";
        str += "mUnbound:      " + (new Boolean(unbound)).toString() + "\n";
        str += super.toString();

        return str;
    }


    /*******************************************************
    * boolean flag-getter methods
    *******************************************************/

    public boolean isDsnOrdinal() { return isOrdinalDsn; }
    public boolean isOrdinalField() { return isOrdinalField; }
    public boolean isUppercase() { return uppercase; }
    public boolean isLowercase() { return lowercase; }
    public boolean isUseFieldName() { return useFieldName; }
    public boolean isUnbound() { return unbound; }
    public boolean isOptional() { return optional; }


    /*******************************************************
    * mStringIndex getter/setter methods
    *******************************************************/

    public int getStringIndex() { return stringIndex; }
    public void setStringIndex(int index) { stringIndex = index; }


    /*******************************************************
    * mDsnField getter/setter methods
    *******************************************************/

    public String getDsnField() { return dsnField; }
    /**
     * Bypasses validation and leaves dsnIndex and isOrdinalDsn unchanged.
     */
    public void setDsnField (String field) { dsnField = field; }


    /*******************************************************
    * mSrcPositionField getter/setter methods
    *******************************************************/

    public String getSrcPositionField() { return srcPositionField; }
    /**
     * Bypasses validation and leaves srcPositionIndex and isOrdinalField unchanged.
     */
    public void setSrcPositionField(String field) { srcPositionField = field; }


    /*******************************************************
    * constructors and helpers
    *******************************************************/

    /*******************************************************
    * DataMarker()
    *******************************************************/

    public DataMarker(String text, int index) throws TraceableError {
        super((short)0xF0F0, 6, 0L);

        originalText = text;
        stringIndex = index;
        setColumn(-1);	// uninitialized
        // Either fills every parsed field or throws, in which case the constructor fails and no
        // instance exists.
        parseDatamarker(text);			// throws TraceableError
        this.setSid((short)0xF0F0);
    }


    /*******************************************************
    * copy constructor
    *******************************************************/

    public DataMarker(DataMarker marker) {
        super((short)0xF0F0, 0, 0);

        // The copy gets its own buffer, and its column is reset to -1 rather than copied.
        // Format, position and continueFlag are not copied either.
        buffer = new DataBuffer(marker.buffer.toByteArray(), true);
        setColumn(-1);

        originalText   = marker.originalText;
        stringIndex    = marker.stringIndex;
        // new String needs non-null text; every parse path sets both dsnField and
        // srcPositionField.
        dsnField       = new String(marker.dsnField);
        srcPositionField    = new String(marker.srcPositionField);
        // Indexes and flags are copied as is, so the copy refers to the same source and column.
        dsnIndex       = marker.dsnIndex;
        srcPositionIndex    = marker.srcPositionIndex;
        isOrdinalField = marker.isOrdinalField;
        isOrdinalDsn   = marker.isOrdinalDsn;
        optional       = marker.optional;
        uppercase      = marker.uppercase;
        lowercase      = marker.lowercase;
        useFieldName   = marker.useFieldName;
        unbound        = marker.unbound;

        // Re-applies the same sid that the super call received.
        this.setSid((short)0xF0F0);
    }


    /*******************************************************
    * isDatamarker()
    *      returns boolean indicating if string looks like a datamarker
    *******************************************************/

    public static boolean isDatamarker(String str) {
        // Only the prefix is tested; whether the rest parses is left to the constructor. A null
        // argument throws NullPointerException.
        if (str.startsWith(PREFIX)) {
            return true;
        }
        return false;
    }


    /*******************************************************
    * parseIndex()
    *      validates a one-based index. Must start with #.
    *******************************************************/

    private static int parseIndex(String index) throws TraceableError {
        // Accepts "#" followed by an integer, with a total length of 2 to 127, and returns the
        // integer if it lies in 1..65535. "#12" gives 12, "#0" and "#70000" fail the range test,
        // "#x" fails parseInt, and "#" alone fails the length test.
        if (null != index  &&  index.length() > 1  &&  index.length() < MAX_NAME_LENGTH
            && index.startsWith("#")) {
            int numIdx = -1;
            try {
                numIdx = Integer.parseInt(index.substring(1));
            }
            catch (Exception e) {
                throw new TraceableError("Datamarker string has an illegal or garbled numeric part: <"+index+">");
            }
            if (numIdx <= 0  ||  numIdx > 65535)
                throw new TraceableError("Numeric part of datamarker string is out of range: <"+index+">");
            return numIdx;
        }
        else
            throw new TraceableError("Datamarker string has an illegal or garbled numeric format: <"+index+">");
    }


    /*******************************************************
    * validateSourceName()
    *******************************************************/

    private static void validateSourceName(String name) throws TraceableError {
        // A source name must start with an ASCII letter, use only NAME_CHARS and be 1 to 127
        // characters long; "sales_2" passes, while "2sales" and "my-src" fail.
        if (null == name  ||  name.length() <= 0  ||  name.length() >= MAX_NAME_LENGTH
            ||  -1 == LETTERS.indexOf(name.charAt(0))
            ||  -1 != FileUtils.indexOfFirstCharNotIn(name, NAME_CHARS))
            throw new TraceableError("Datamarker string has an illegal or garbled source name: <"+name+">");
    }


    /*******************************************************
    * validateColumnName()
    *******************************************************/

    private static void validateColumnName(String name) throws TraceableError {
        // Same rules as for source names, checked against COLUMN_NAME_CHARS.
        if (null == name  ||  name.length() <= 0  ||  name.length() >= MAX_NAME_LENGTH
            ||  -1 == LETTERS.indexOf(name.charAt(0))
            ||  -1 != FileUtils.indexOfFirstCharNotIn(name, COLUMN_NAME_CHARS))
            throw new TraceableError("Datamarker string has an illegal or garbled column name: <"+name+">");
    }


    /*******************************************************
    * validateSqlColumnName()
    *******************************************************/

    private static void validateSqlColumnName(String name) throws TraceableError {
        // With no leading-letter rule, names such as "#total" or "unit price" pass; the caller has
        // already removed the brackets.
        if (null == name  ||  name.length() <= 0  ||  name.length() >= MAX_NAME_LENGTH
                ||  -1 != FileUtils.indexOfFirstCharNotIn(name, SQL_COLUMN_CHARS))
                throw new TraceableError("Datamarker string has what appears to be an illegal or garbled SQL column name: <"+name+">");
    }


    /*******************************************************
    * parseModifier()
    *      parses one keyword (and any leading comma or whitespace).
    *******************************************************/

    private boolean parseModifier(String fullStr, int modifierLen) throws TraceableError {
        // Returns false once fewer than two characters remain from parsePos. That covers the bare
        // "," produced by empty parentheses and a single trailing comma, and neither raises an
        // error.
        if (parsePos+1 >= modifierLen)
            return false;

        // See if we have starting comma
        if (fullStr.charAt(parsePos) != ',')
            throw new TraceableError("Invalid keyword or other invalid characters encountered at position "+(new Integer(parsePos)).toString()
                    + ": <"+fullStr+">");

        // Skip the comma and any whitespace after it
        ++parsePos;
        while (parsePos < modifierLen  &&  Character.isWhitespace(fullStr.charAt(parsePos)))
            ++parsePos;

        // Reached when a comma is followed only by whitespace, as in "(optional,  )".
        if (parsePos == modifierLen)
            throw new TraceableError("Keyword missing or empty in modifer at position "+(new Integer(parsePos)).toString()
                    + ": <"+fullStr+">");


        // See if keyword matches any recognized element
        if (fullStr.startsWith(KEYWORD_UPPERCASE, parsePos)) {
            uppercase = true;
            lowercase = false;
            parsePos += KEYWORD_UPPERCASE.length();
        }
        else if (fullStr.startsWith(KEYWORD_LOWERCASE, parsePos)) {
            uppercase = false;
            lowercase = true;
            parsePos += KEYWORD_LOWERCASE.length();
        }
        else if (fullStr.startsWith(KEYWORD_OPTIONAL, parsePos)) {
            optional = true;
            parsePos += KEYWORD_OPTIONAL.length();
        }
        else if (fullStr.startsWith(KEYWORD_FIELDNAME, parsePos)) {
            // fieldname also marks the marker unbound.
            useFieldName = true;
            unbound = true;
            parsePos += KEYWORD_FIELDNAME.length();
        }
        else if (fullStr.startsWith(KEYWORD_CONTINUE, parsePos)) {
            continueFlag = true;
            parsePos += KEYWORD_CONTINUE.length();
        }
        else
            throw new TraceableError("Unknown or unsupported keyword found in modifer at position "+(new Integer(parsePos)).toString()+ ": <"+fullStr+">");

        // pass any more whitespace
        while (parsePos < modifierLen  &&  Character.isWhitespace(fullStr.charAt(parsePos)))
            ++parsePos;

        // True tells the caller's loop to try the next keyword from the updated parsePos.
        return true;
    }


    /*******************************************************
    * parseSingleColumn()
    *******************************************************/

    private void parseSingleColumn(String singleStr) throws TraceableError {
        // Without a dot the source defaults to the first one unless a $ prefix picks it. "#3" is
        // column 3 of source 1. "$#2" and "$orders" pick a source and use its column 1. "[unit
        // price]" is a bracketed SQL name on source 1, and "price" is a plain name on source 1.
        if (singleStr.startsWith("#")) {
            // ordinal column of the first source
            isOrdinalDsn = true;
            dsnField = "#1";
            dsnIndex = 1;
            isOrdinalField = true;
            srcPositionField = singleStr;
            srcPositionIndex = parseIndex(srcPositionField);	// throws TraceableError
        }
        else if (singleStr.startsWith("$")) {
            if (singleStr.startsWith("$#")) {   // ordinal source
                isOrdinalDsn = true;
                // Drops the $ but keeps the #, so parseIndex sees "#2".
                dsnField = singleStr.substring(1);
                dsnIndex = parseIndex(dsnField);	// throws TraceableError
            }
            else {
                isOrdinalDsn = false;
                dsnField = singleStr.substring(1);
                validateSourceName(dsnField);	// throws TraceableError
            }
            isOrdinalField = true;
            srcPositionField = "#1";
            srcPositionIndex = 1;
        }
        else if (singleStr.startsWith("[")) {        // bracketed column identifier
            // The closing bracket must be the very last character; the text between the brackets
            // becomes the column name.
            if (!singleStr.endsWith("]"))
                throw new TraceableError("Did not find closing ']' character in bracketed column reference of <"+singleStr+">");
            isOrdinalDsn = true;				// remove brackets
            dsnField = "#1";
            dsnIndex = 1;
            isOrdinalField = false;
            srcPositionField = singleStr.substring(1,singleStr.length()-1);
            validateSqlColumnName(srcPositionField);	// throws TraceableError
        }
        else {
            isOrdinalDsn = true;
            dsnField = "#1";		// hard coded
            dsnIndex = 1;
            isOrdinalField = false;
            srcPositionField = singleStr;
            validateColumnName(srcPositionField);	// throws TraceableError
        }
    }


    /*******************************************************
    * parseSplitColumns()
    *******************************************************/

    private void parseSplitColumns(String fullStr, int dotIndex) throws TraceableError {
        // The text before the dot names the source and the text after it names the column, each
        // trimmed. "#2.#4" is column 4 of source 2, "$#2.price" also reads source 2, and
        // "$orders.[unit price]" and "orders.price" read a named source.
        String first = fullStr.substring(0, dotIndex).trim();
        String second = fullStr.substring(dotIndex+1).trim();

        // grab source
        if (first.startsWith("#")) {
            isOrdinalDsn = true;
            dsnField = first;
            dsnIndex = parseIndex(dsnField);	// throws TraceableError			
        }
        else if (fullStr.startsWith("$")) {
            if (fullStr.startsWith("$#")) {   // ordinal source
                isOrdinalDsn = true;
                dsnField = first.substring(1);		// leave the #
                dsnIndex = parseIndex(dsnField);	// throws TraceableError
            }
            else {
                isOrdinalDsn = false;
                dsnField = first.substring(1);	// skip $
                validateSourceName(dsnField);	// throws TraceableError
            }
        }
        else {
            isOrdinalDsn = false;
            dsnField = first;
            validateSourceName(dsnField);	// throws TraceableError
        }

        // grab column
        if (second.startsWith("#")) {
            isOrdinalField = true;
            srcPositionField = second;
            srcPositionIndex = parseIndex(srcPositionField);	// throws TraceableError
        }
        else if (second.startsWith("[")) {        // bracketed column identifier
            if (!second.endsWith("]"))
                throw new TraceableError("Did not find closing ']' character in bracketed column reference of <"+second+">");
            isOrdinalField = false;				// remove brackets
            srcPositionField = second.substring(1,second.length()-1);
            validateSqlColumnName(srcPositionField);	// throws TraceableError
        }
        else {
            isOrdinalField = false;
            srcPositionField = second;
            validateColumnName(srcPositionField);	// throws TraceableError
        }
    }


    /*******************************************************
    * parseColumns()
    *******************************************************/

    private void parseColumns(String fullStr) throws TraceableError {
        // Only the first '[' and the first '.' are examined. A dot after an opening bracket
        // belongs to the bracketed name, so "[a.b]" is one column, while "src.[a.b]" splits at
        // index 3 because that dot comes before the bracket.
        int bracketIndex = fullStr.indexOf("[");
        int dotIndex = fullStr.indexOf(".");

        if (bracketIndex != -1  &&  dotIndex > bracketIndex) {
            dotIndex = -1;	// the dot was inside the brackets, therefore not a dot between col/src
        }

        // no dot, therefore the source is implied
        if (dotIndex == -1) {
            parseSingleColumn(fullStr);
        }

            // the source is explicitly identified
        else {
            parseSplitColumns(fullStr, dotIndex);
        }
    }


    /*******************************************************
    * parseDatamarker()
    *******************************************************/

    private void parseDatamarker(String fullStr) throws TraceableError {
        try {
            String columnsStr;
            String modifierStr;

            // Validate and chop off the prefix
            if (!isDatamarker(fullStr)) throw new TraceableError("Invalid datamarker token: "+fullStr);
            // Whitespace after the prefix is trimmed, so "%%= price" parses like "%%=price".
            String bodyStr = fullStr.substring(PREFIX.length()).trim();
            columnsStr = bodyStr;
            modifierStr = null;

            // Chop off the modifier part
            int lastOpenParen = bodyStr.lastIndexOf("(");
            // Only the last '(' starts the modifier part; everything before it is the column text.
            if (lastOpenParen == -1) {		// no modifier specified, therefore empty
                // Missing modifiers are treated as empty parentheses, so the checks below pass and
                // no keyword is parsed.
                modifierStr = "()";
            }
            else {
                modifierStr = bodyStr.substring(lastOpenParen).trim();
                columnsStr = bodyStr.substring(0,lastOpenParen).trim();
            }

            // Validate the modifier
            if (modifierStr.indexOf("(") != 0)
                throw new TraceableError("Internal Error: no ) in modifier part of datamarker <"+bodyStr+">");
            // The first ')' must be the last character, so "(optional))" and "price(optional)x"
            // are rejected.
            int index = modifierStr.indexOf(")");
            if (index != modifierStr.length()-1)
                throw new TraceableError("Cannot find closing ) in modifier part of datamarker <"+bodyStr+">");
            modifierStr = modifierStr.substring(1, index);		// take off parentheses


            // A leading comma lets parseModifier() treat every keyword the same way.
            String modiferStr = "," + modifierStr.toLowerCase();
            // parsePos starts on the added comma, and parseModifier advances it keyword by keyword
            // until it returns false; the lowercasing above makes keyword matching
            // case-insensitive.
            parsePos = 0;
            int modifierLen = modiferStr.length();
            while (parseModifier(modiferStr, modifierLen)) {		// parse, strip and move along
            }

            // parse the columns, source, reference line and column information
            parseColumns(columnsStr);		// throws TraceableError

        }
        catch (TraceableError e) {
            // Every error from the steps above, the prefix check included, gets the full marker
            // text put in front of it, and the nested message follows after a line break.
            throw new TraceableError("Error parsing datamarker <" + fullStr + ">:\n" + e.getMessage());
        }
        catch (Exception e) { 		// throws lots of stuff!
            // Any other exception, such as an index error from substring, becomes a TraceableError
            // with the same leading text.
            TraceableError e2 = new TraceableError("Error parsing datamarker <" + fullStr + ">:\n" + e.getMessage());
            throw e2;
        }
    }
    
	/**
	 * Return the currently assigned continue flag.
	 * 
	 * @return Returns the continue flag.
	 */
	public boolean hasContinue() {
		return continueFlag;
	}
	
	public CellValueWriter getFormat() {
		return format;
	}
	
	public void setFormat(CellValueWriter newFormat) {
		format = newFormat;
	}
	
	public void setPosition(int posn) {
		position = posn;
	}
	
	public int getPosition() {
		return position;
	}

	protected int defaultLength() {
		return 0;
	}
}
