/*
 * Turns formula text into tokens: setInput reads the whole Reader into a string, and nextToken
 * returns a token queued in pending if there is one, else scans a new one at pos. For a reference
 * or a range, scan returns the leading token and queues the other pieces, which therefore come out
 * next and in order. The field previous holds the last token other than spacing, and it decides
 * whether spaces mark an intersection and whether a colon is OP_RANGE or COLON.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits formula text into the tokens of the formula grammar (src/main/cup/FormulaGrammar.cup).
 * A cell reference comes as CELLREF_NORMAL and two ABSOLUTE or RELATIVE tokens holding the
 * one-based column and row; column and row ranges likewise. An error constant such as #N/A comes
 * as LIT_ERROR holding its code. Runs of spaces and of newlines come
 * as SPACE and NEWLINE tokens holding their length.
 */
class FormulaLexer {

    /**
     * These ids are the terminal numbers the parser matches against its tables, so they must agree
     * with the grammar. Once pos passes the end, scan returns EOF on every call.
     */
    static final int EOF = 0;
    static final int OP_EQUAL = 2;
    static final int OP_PLUS = 3;
    static final int OP_MINUS = 4;
    static final int OP_MULT = 5;
    static final int OP_DIVIDE = 6;
    static final int OP_EXPONENT = 7;
    static final int OP_NOTEQUAL = 8;
    static final int OP_LESSEQ = 9;
    static final int OP_GREATEQ = 10;
    static final int OP_GREATER = 11;
    static final int OP_LESSER = 12;
    static final int OP_CONCAT = 13;
    static final int OP_PERCENT = 14;
    static final int COMMA = 15;
    static final int COLON = 16;
    static final int LPAREN = 17;
    static final int RPAREN = 18;
    static final int NAME = 19;
    static final int LCURLY = 20;
    static final int RCURLY = 21;
    static final int SEMI = 22;
    static final int LIT_FLOAT = 23;
    static final int LIT_INT = 24;
    static final int LIT_STRING = 25;
    static final int LIT_BOOL = 26;
    static final int SHEETNAME = 27;
    static final int EXCLM = 28;
    static final int CELLREF_NORMAL = 29;
    static final int ABSOLUTE = 30;
    static final int RELATIVE = 31;
    static final int OP_RANGE = 32;
    static final int COL_RANGE = 33;
    static final int ROW_RANGE = 34;
    static final int LIT_ERROR = 36;
    static final int SPACE = 39;
    static final int NEWLINE = 40;

    /**
     * A reference must not run on into a name, a dot, a call, a '!' or a backslash. So LOG10( and
     * abc1!A1 fail CELL, and LOG10 becomes a NAME and abc1 a SHEETNAME.
     */
    private static final String NOT_NAME = "(?![A-Za-z0-9_.(!\\\\])";
    private static final Pattern CELL = Pattern.compile("(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)" + NOT_NAME);
    private static final Pattern COLS = Pattern.compile("(\\$?)([A-Za-z]{1,3}):(\\$?)([A-Za-z]{1,3})" + NOT_NAME);
    /**
     * Groups 1 and 3 are the optional dollar signs and groups 2 and 4 the bounds. The lookahead
     * keeps 1:2.5 or 1:2A from reading as rows 1 to 2.
     */
    private static final Pattern ROWS = Pattern.compile("(\\$?)([0-9]+):(\\$?)([0-9]+)(?![0-9.A-Za-z])");
    private static final Pattern NUMBER = Pattern.compile("[0-9]*\\.?[0-9]+([eE][+-]?[0-9]+)?");
    private static final Pattern IDENT = Pattern.compile("[A-Za-z_\\\\][A-Za-z0-9_.]*");
    /**
     * Looks ahead from the end of an unquoted identifier for :Last! or :'Last'!, so that Jan in
     * Jan:Mar!A1 is taken as a sheet name.
     */
    private static final Pattern SHEET_RANGE_END = Pattern.compile(":([A-Za-z_][A-Za-z0-9_.]*|'([^']|'')*')!");

    /** BIFF codes of the error constants. */
    private static final int[] ERROR_CODES = {0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24, 0x2A};

    /**
     * Columns above 256 or rows above 65536 do not make references. XFD1 has column 16384, so it
     * is lexed as a NAME.
     */
    private static final int MAX_COLUMN = 256;
    private static final int MAX_ROW = 65536;

    private String text = "";
    private int pos = 0;
    /**
     * The type of the last token that was not SPACE or NEWLINE, or -1 before the first one.
     */
    private int previous = -1;
    /**
     * Tokens already scanned but not yet handed out, in the order they must be returned.
     */
    private LinkedList pending = new LinkedList();

    public FormulaLexer(Reader in) {
        try {
            setInput(in);
        } catch (IOException e) {
            throw new ExcelWriterException(e);
        }
    }

    /** Forgets the input and any tokens read ahead. */
    public void reset() {
        text = "";
        pos = 0;
        previous = -1;
        pending.clear();
    }

    /**
     * This replaces text and rewinds pos only; reset is what clears previous and pending.
     */
    public void setInput(Reader in) throws IOException {
        StringBuffer sb = new StringBuffer();
        char[] chunk = new char[256];
        for (int n; (n = in.read(chunk)) > 0; ) {
            sb.append(chunk, 0, n);
        }
        text = sb.toString();
        pos = 0;
    }

    public ParseResult nextToken() throws Exception {
        ParseResult r = pending.isEmpty() ? scan() : (ParseResult) pending.removeFirst();
        // Spacing leaves previous alone, so the check for a range colon looks past any spaces
        // before the colon.
        if (r.type != SPACE && r.type != NEWLINE) {
            previous = r.type;
        }
        return r;
    }

    /**
     * A token ends at the current pos, so every caller moves pos past the text before calling
     * this.
     */
    private ParseResult token(int id, int start, Object value) {
        return new ParseResult(id, start, pos, value);
    }

    private ParseResult scan() throws Exception {
        if (pos >= text.length()) {
            return token(EOF, pos, null);
        }
        int start = pos;
        char c = text.charAt(pos);
        if (c == ' ') {
            while (pos < text.length() && text.charAt(pos) == ' ') {
                pos++;
            }
            int count = pos - start;
            // between two references one space is the intersection itself, not spacing
            if ((previous == ABSOLUTE || previous == RELATIVE) && startsReference()) {
                // In A1 B2 the single space drops to 0 and nothing is emitted, so the parser sees
                // the two references side by side. A1   B2 gives SPACE 2.
                count--;
            }
            return count > 0 ? token(SPACE, start, Integer.valueOf(count)) : scan();
        }
        if (c == '\n' || c == '\r') {
            // Only line feeds are counted, so \r\n counts as one line, and bare carriage returns
            // still give 1.
            int count = 0;
            while (pos < text.length() && (text.charAt(pos) == '\n' || text.charAt(pos) == '\r')) {
                if (text.charAt(pos) == '\n') {
                    count++;
                }
                pos++;
            }
            return token(NEWLINE, start, Integer.valueOf(Math.max(count, 1)));
        }
        if (c == '"') {
            return token(LIT_STRING, start, quoted('"'));
        }
        if (c == '\'') {
            // 'Jan:Mar'!A1 yields SHEETNAME Jan, then the queued OP_RANGE and SHEETNAME Mar, each
            // spanning the quoted text. The '!' is left for the next scan.
            String sheet = quoted('\'');
            int colon = sheet.indexOf(':');
            // 'First:Last'! is a sheet range, as no sheet name holds a colon
            if (colon >= 0 && pos < text.length() && text.charAt(pos) == '!') {
                pending.add(new ParseResult(OP_RANGE, start, pos, null));
                pending.add(new ParseResult(SHEETNAME, start, pos, sheet.substring(colon + 1)));
                return token(SHEETNAME, start, sheet.substring(0, colon));
            }
            return token(SHEETNAME, start, sheet);
        }
        // Case does not matter, so #n/a gives LIT_ERROR 0x2A. A '#' that starts none of the
        // constants falls through to the unexpected-character error.
        if (c == '#') {
            for (int i = 0; i < ERROR_CODES.length; i++) {
                String error = ErrorValues.forCode(ERROR_CODES[i]).toString();
                if (text.regionMatches(true, pos, error, 0, error.length())) {
                    pos += error.length();
                    return token(LIT_ERROR, start, Integer.valueOf(ERROR_CODES[i]));
                }
            }
        }
        // Row ranges are tried first: $1:10 gives ROW_RANGE, ABSOLUTE 1, OP_RANGE and RELATIVE 10.
        // A bound over MAX_ROW leaves the text to the later patterns.
        Matcher m = ROWS.matcher(text).region(pos, text.length());
        if (Character.isDigit(c) || c == '$') {
            if (m.lookingAt() && Long.parseLong(m.group(2)) <= MAX_ROW
                    && Long.parseLong(m.group(4)) <= MAX_ROW) {
                return range(ROW_RANGE, m, Integer.valueOf(m.group(2)), Integer.valueOf(m.group(4)));
            }
        }
        // Column ranges come before cells, since A:C fits no cell. $B:D gives COL_RANGE, ABSOLUTE
        // 2, OP_RANGE and RELATIVE 4.
        if (Character.isLetter(c) || c == '$') {
            m = COLS.matcher(text).region(pos, text.length());
            if (m.lookingAt() && column(m.group(2)) <= MAX_COLUMN && column(m.group(4)) <= MAX_COLUMN) {
                return range(COL_RANGE, m, Integer.valueOf(column(m.group(2))),
                        Integer.valueOf(column(m.group(4))));
            }
            // $B$3 gives CELLREF_NORMAL, then queued ABSOLUTE 2 for the column and ABSOLUTE 3 for
            // the row.
            m = CELL.matcher(text).region(pos, text.length());
            if (m.lookingAt() && column(m.group(2)) <= MAX_COLUMN
                    && Long.parseLong(m.group(4)) <= MAX_ROW) {
                pos = m.end();
                ParseResult r = token(CELLREF_NORMAL, start, null);
                pending.add(new ParseResult(m.group(1).length() > 0 ? ABSOLUTE : RELATIVE,
                        start, m.start(3), Integer.valueOf(column(m.group(2)))));
                pending.add(new ParseResult(m.group(3).length() > 0 ? ABSOLUTE : RELATIVE,
                        m.start(3), pos, Integer.valueOf(m.group(4))));
                return r;
            }
        }
        // A number of at most five digits, with no dot or exponent and not above
        // IntegerToken.MAX_VALUE, is LIT_INT, and the length check keeps parseInt from
        // overflowing. Anything else is LIT_FLOAT, so 100000 and 1e3 are doubles.
        if (Character.isDigit(c) || c == '.') {
            m = NUMBER.matcher(text).region(pos, text.length());
            if (m.lookingAt()) {
                pos = m.end();
                String number = m.group();
                if (number.indexOf('.') < 0 && m.group(1) == null && number.length() < 6
                        && Integer.parseInt(number) <= IntegerToken.MAX_VALUE) {
                    return token(LIT_INT, start, Integer.valueOf(number));
                }
                return token(LIT_FLOAT, start, Double.valueOf(number));
            }
        }
        m = IDENT.matcher(text).region(pos, text.length());
        if (m.lookingAt()) {
            pos = m.end();
            String name = m.group();
            // An identifier directly before '!' or before :Name! is a sheet name, as in Sheet1!A1.
            // This check comes before the TRUE and FALSE literals, and a following '(' keeps those
            // as a NAME.
            if (pos < text.length() && (text.charAt(pos) == '!'
                    || SHEET_RANGE_END.matcher(text).region(pos, text.length()).lookingAt())) {
                return token(SHEETNAME, start, name);
            }
            boolean call = pos < text.length() && text.charAt(pos) == '(';
            if (!call && (name.equalsIgnoreCase("TRUE") || name.equalsIgnoreCase("FALSE"))) {
                return token(LIT_BOOL, start, Boolean.valueOf(name.equalsIgnoreCase("TRUE")));
            }
            return token(NAME, start, name);
        }
        pos++;
        switch (c) {
            case '=': return token(OP_EQUAL, start, null);
            case '+': return token(OP_PLUS, start, null);
            case '-': return token(OP_MINUS, start, null);
            case '*': return token(OP_MULT, start, null);
            case '/': return token(OP_DIVIDE, start, null);
            case '^': return token(OP_EXPONENT, start, null);
            case '&': return token(OP_CONCAT, start, null);
            case '%': return token(OP_PERCENT, start, null);
            case ',': return token(COMMA, start, null);
            case ';': return token(SEMI, start, null);
            case '(': return token(LPAREN, start, null);
            case ')': return token(RPAREN, start, null);
            case '{': return token(LCURLY, start, null);
            case '}': return token(RCURLY, start, null);
            case '!': return token(EXCLM, start, null);
            case '<':
                if (next('>')) {
                    return token(OP_NOTEQUAL, start, null);
                }
                return token(next('=') ? OP_LESSEQ : OP_LESSER, start, null);
            case '>':
                return token(next('=') ? OP_GREATEQ : OP_GREATER, start, null);
            case ':':
                // between two cells or two sheet names the colon builds an area or a sheet range
                boolean range = previous == SHEETNAME
                        || ((previous == ABSOLUTE || previous == RELATIVE)
                            && CELL.matcher(text).region(pos, text.length()).lookingAt());
                // In A1:B2 the colon is OP_RANGE, since previous is the row of A1 and B2 follows.
                // After a SHEETNAME it is OP_RANGE too, and elsewhere it is COLON.
                return token(range ? OP_RANGE : COLON, start, null);
            default:
                throw new Exception("Unexpected character '" + c + "' at position " + start);
        }
    }

    private boolean startsReference() {
        return CELL.matcher(text).region(pos, text.length()).lookingAt()
                || COLS.matcher(text).region(pos, text.length()).lookingAt()
                || ROWS.matcher(text).region(pos, text.length()).lookingAt();
    }

    private boolean next(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /** Reads text up to the closing quote; a doubled quote stands for one. */
    private String quoted(char quote) throws Exception {
        StringBuffer sb = new StringBuffer();
        // start is the offset of the opening quote, which is reported if no closing quote follows.
        // 'it''s' reads as it's.
        int start = pos++;
        while (true) {
            if (pos >= text.length()) {
                throw new Exception("Unterminated text starting at position " + start);
            }
            char c = text.charAt(pos++);
            if (c == quote) {
                if (pos < text.length() && text.charAt(pos) == quote) {
                    pos++;
                } else {
                    return sb.toString();
                }
            }
            sb.append(c);
        }
    }

    /** Queues the two ends of a column or row range after its leading token. */
    private ParseResult range(int id, Matcher m, Integer first, Integer last) {
        // Each of the two patterns holds one colon, so the first colon from start splits the
        // bounds. The leading token spans the whole match.
        int start = pos;
        pos = m.end();
        int colon = text.indexOf(':', start);
        pending.add(new ParseResult(m.group(1).length() > 0 ? ABSOLUTE : RELATIVE, start, colon, first));
        pending.add(new ParseResult(OP_RANGE, colon, colon + 1, null));
        pending.add(new ParseResult(m.group(3).length() > 0 ? ABSOLUTE : RELATIVE, colon + 1, pos, last));
        return new ParseResult(id, start, pos, null);
    }

    /** One-based number of a column given in letters. */
    private static int column(String letters) {
        // This is base 26 with A as 1: AB is 1*26+2 = 28, and IV is 9*26+22 = 256, the last column
        // MAX_COLUMN admits. Lower case counts the same.
        int col = 0;
        String s = letters.toUpperCase();
        for (int i = 0; i < s.length(); i++) {
            col = col * 26 + (s.charAt(i) - 'A' + 1);
        }
        return col;
    }
}
