/*
 * Tests the project's FormulaParser in three ways. Its token bytes are compared as hex with what
 * POI's HSSFFormulaParser serializes for the same formula. Its bytes are read back to text through
 * FormulaParser2. POI is also asked to decode its bytes. ourBytes and poiBytes turn both sides
 * into space-separated hex, so a mismatch shows the differing bytes and uses the formula as its
 * message. externSheetsOf makes 3-D references encode the same sheet index POI assigns. The
 * command-line tool's output and the parser's error messages are checked as text.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.util.LittleEndianByteArrayInputStream;
import org.junit.jupiter.api.Test;

class FormulaParserTest {

    /** The formula tool in its three output modes. */
    @Test
    void toolPrintsTreeBytesAndXml() throws Exception {
        // PRINT mode prints one token per line, with operands indented two spaces under their
        // operator, so the multiplication heads the tree; trim drops the trailing line break.
        assertEquals(String.join(System.lineSeparator(),
                "ptgMul",
                "  ptgFuncVarV SUM",
                "    ptgArea rowFirst=\"0\" colFirst=\"0\" rowLast=\"1\" colLast=\"1\"",
                "  ptgInt value=\"2\""), runTool("PRINT", "=SUM(A1:B2)*2").trim());

        String bytes = runTool("BYTES", "=SUM(A1:B2)*2");
        // Only the first line of the hex dump is matched; the last token byte falls on the next
        // line, labelled with offset 0010.
        assertTrue(bytes.contains("25 00 00 01 00 00 C0 01 C0 42 01 04 00 1E 02 00"), bytes);
        assertTrue(bytes.contains("0010: 05"), bytes);

        String xml = runTool("XML", "=SUM(A1:B2)*2");
        assertTrue(xml.contains("<ptgMul>"), xml);
        assertTrue(xml.contains("funcLocalName=\"SUM\""), xml);
        assertTrue(xml.contains("<ptgInt value=\"2\"/>"), xml);
    }

    /** Operator precedence and associativity give the token order POI's parser gives. */
    @Test
    void operatorPrecedenceMatchesBiff8Encoding() {
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("Sheet1");
        // The cases mix operators whose relative precedence decides token order: multiplication
        // with addition, chained ^ and chained -, & with +, comparison with arithmetic, and the
        // postfix % before *.
        for (String f : new String[] {"=1+2*3", "=(1+2)*3", "=2^3^2", "=1-2-3", "=\"a\"&1+2", "=1+2<3*4",
                "=5%*2", "=A1<>B1"}) {
            // None of these formulas names a sheet, so an empty NameTable is enough.
            assertEquals(poiBytes(wb, f), ourBytes(f, new NameTable()), f);
        }
    }

    /** Cell, area, column, row and 3-D references, constants, errors, functions and arrays. */
    @Test
    void referencesConstantsAndFunctionsMatchBiff8Encoding() {
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("Sheet1");
        wb.createSheet("Sheet2");
        // Sheet2 must exist in the POI workbook so both parsers encode "Sheet2!" with the same
        // EXTERNSHEET index.
        Workbook2 sheets = externSheetsOf(wb);
        for (String f : new String[] {"=A1+$B$2-C$3*$D4", "=A1:B2", "=A:B", "=1:3", "=Sheet2!A1",
                "=Sheet2!$A$1:B3", "=ROUND(2.5,0)", "=MAX(1,2,3)", "=PI()", "=TRUE", "=\"text\"",
                "={1,2;3,4}", "={\"a\",TRUE,-1.5}", "=1+#DIV/0!", "=#N/A&\"x\""}) {
            assertEquals(poiBytes(wb, f), ourBytes(f, sheets), f);
        }
    }

    /** Formula bytes read back into tokens give the formula text again. */
    @Test
    void bytesReadBackToSameText() {
        for (String f : new String[] {"=SUM(A1:B2)*2", "=(1+2)*-3", "=IF(A1>=1,\"y\",\"n\")", "=$A$1&B$2",
                "={1,2;3,4}", "=1<>2", "=MAX(A1:A3,7)%", "=IF(A1,#N/A,0)",
                "=SUM(A1:B2 B1:C3)", "=COUNT(A:B)+SUM($1:$3)"}) {
            FormulaParser parser = new FormulaParser(new NameTable());
            parser.parse(f);
            // Token bytes and array constant data come out as separate arrays, and FormulaBuilder
            // takes both; the values of {1,2;3,4} are in the second one.
            Token root = FormulaParser2.parseFormula(
                    new FormulaBuilder(parser.getInfoBytes(), parser.getDataBytes(), new NameTable()));
            // The text must equal the input exactly, so any difference in case, $ markers, spacing
            // or quoting fails.
            assertEquals(f, root.toText());
        }
    }

    /** POI reads the tokens written here back to the same formula, as Excel would. */
    @Test
    void poiReadsTheWrittenTokens() {
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("Sheet1");
        wb.createSheet("Sheet2");
        Workbook2 sheets = externSheetsOf(wb);
        for (String f : new String[] {"SUM(A1:B2)*2", "IF(A1>=1,\"y\",\"n\")", "Sheet2!A1:B3+$C$4",
                "{1,2;3,4}", "ISNA(#N/A)", "MAX(A:A)&TRUE"}) {
            FormulaParser parser = new FormulaParser(sheets);
            parser.parse("=" + f);
            // The first argument is the byte length of the token part alone; POI reads that many
            // bytes as tokens and then the array constant data that follows them in the combined
            // bytes.
            Ptg[] ptgs = Ptg.readTokens(parser.getInfoBytes().length,
                    new LittleEndianByteArrayInputStream(parser.getCombinedBytes()));
            // POI's formula text has no leading '=', which is why the cases leave it out and it is
            // added before parsing.
            assertEquals(f, HSSFFormulaParser.toFormulaString(wb, ptgs));
        }
    }

    @Test
    void malformedFormulasGetTheParsersError() {
        // Each bad formula surfaces as an ExcelWriterException, with "Unable to parse formula"
        // ahead of the parser's own reason; positions count from the '=' at 0, so in "=1 ? 2" the
        // '?' is at 3.
        ExcelWriterException e = assertThrows(ExcelWriterException.class,
                () -> FormulaParser.parseToBytes("=1+", new NameTable()));
        assertTrue(e.getMessage().startsWith("Unable to parse formula: Unexpected end of input"), e.getMessage());

        e = assertThrows(ExcelWriterException.class, () -> FormulaParser.parseToBytes("=(1+2", new NameTable()));
        assertTrue(e.getMessage().startsWith("Unable to parse formula"), e.getMessage());

        e = assertThrows(ExcelWriterException.class, () -> FormulaParser.parseToBytes("=1 ? 2", new NameTable()));
        assertTrue(e.getMessage().contains("Unexpected character '?' at position 3"), e.getMessage());

        e = assertThrows(ExcelWriterException.class, () -> FormulaParser.parseToBytes("=ABS(1,2)", new NameTable()));
        assertTrue(e.getMessage().contains("incorrect number of arguments"), e.getMessage());
    }

    private static String runTool(String mode, String formula) throws Exception {
        // System.out is replaced for the call to capture what main prints, and is restored in
        // finally even when main throws; both sides use UTF-8 so the captured bytes decode as
        // written.
        PrintStream out = System.out;
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sink, true, "UTF-8"));
        try {
            FormulaParser.main(new String[] {mode, formula});
        } finally {
            System.setOut(out);
        }
        return sink.toString("UTF-8");
    }

    /** Sheet names resolve to the EXTERNSHEET indexes POI gives them in wb. */
    private static Workbook2 externSheetsOf(HSSFWorkbook wb) {
        return new NameTable() {
            public int getSheetIndex(String name) {
                // checkExternSheet returns the EXTERNSHEET index POI uses for that sheet, adding
                // an entry when the sheet has none yet, so the project's parser writes the same
                // index into its 3-D tokens.
                return wb.getInternalWorkbook().checkExternSheet(wb.getSheetIndex(name));
            }
        };
    }

    private static String ourBytes(String formula, Workbook2 book) {
        return RecordStringUtils.toHexStringWithSeparator(FormulaParser.parseToBytes(formula, book), " ");
    }

    private static String poiBytes(HSSFWorkbook wb, String formula) {
        // POI's parser takes the formula without its leading '='.
        Ptg[] ptgs = HSSFFormulaParser.parse(formula.substring(1), wb);
        // The buffer is sized for the tokens plus any array constant data, which serializePtgs
        // writes after them.
        byte[] bytes = new byte[Ptg.getEncodedSize(ptgs)];
        Ptg.serializePtgs(ptgs, bytes, 0);
        return RecordStringUtils.toHexStringWithSeparator(bytes, " ");
    }
}
