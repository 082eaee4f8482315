package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * This class writes out the product notice sheet records of a workbook.
 */

class WorkbookWriter {
    static final int MAX_HEADER_COUNT = 31;
    static final int STYLE_COUNT = 19;
    static final int FORMAT_RECORD_COUNT = 91;
    static final int FONT_COUNT = 8;

    /**
     * The default notices.
     */
    static String[] defaultNotices = {
            "This spreadsheet was created using ",
            "Examplesoft SheetForge delivers business information",
            "the way you want it - in Microsoft Excel and Word",
            "To order or for more information about ",
            "Examplesoft SheetForge for Excel & Word",
            "please visit us on the web:",
            "http://www.examplesoft.example",
            "Or contact Examplesoft:",
            "Email:",
            "sales@examplesoft.example",
            "Phone",
            "Int'l:",
            "1(555)010-0000, Option 1",
            "US:",
            "1(555)010-0001, Option 1",
            "Copyright \u00A9 2005, Examplesoft, Inc. All Rights Reserved.",
            "Examplesoft is a registered trademark of Examplesoft, Inc.",
            "SheetForge is a trademark of Examplesoft, Inc. in the US and other countries.",
            "\u0000"
    };

    /**
     * The notices for the reseller edition.
     */
    static String[] componentSourceNotices = {
            "This spreadsheet was created using ",
            "Examplesoft SheetForge delivers business information",
            "the way you want it - in Microsoft Excel and Word",
            "To order or for more information about ",
            "Examplesoft SheetForge for Excel & Word",
            "please visit us on the web:",
            "http://www.partnerco.example",
            "Or contact Partnerco:",
            "Email:",
            "sales@partnerco.example",
            "Phone",
            "Int'l:",
            "+44 (0) 555 010 0002",
            "US:",
            "1(555)010-0003",
            "Copyright \u00A9 2005, Examplesoft, Inc. All Rights Reserved.",
            "Examplesoft is a registered trademark of Examplesoft, Inc.",
            "SheetForge is a trademark of Examplesoft, Inc. in the US and other countries.",
            "\u0000"
    };

    /**
     * The workbook object.
     */
    private LicenseKey workbook;

    /**
     * Base offset added to the offset written into the index record.
     */
    private long baseOffset;

    /**
     * The active tab.
     */
    private int activeTab;

    /**
     * Counter.
     */
    private int counter;

    /**
     * The first XFEntry index to use.
     */
    private int xfIndexBase;

    /**
     * The bound sheet object.
     */
    private BoundSheetRecord boundSheet;

    /**
     * The string indices;
     */
    private int[] stringIndices = new int[19];

    /**
     * The product name.
     */
    private String productName;


    /**
     * Creates a new WorkbookWriter.
     *
     * @param wb - The LicenseKey used to set the workbook variable.
     */
    WorkbookWriter(LicenseKey wb) {
        workbook = wb;

        baseOffset = 0L;
        activeTab = 1;
        counter = 0;
        xfIndexBase = 0;
        boundSheet = null;
        productName = "Examplesoft SheetForge";
    }

    /**
     * Writes out a fixed-layout record built from the given hex fields.
     *
     * @param out            - The stream to which to write the data.
     * @param formatIndex    - The first hex field.
     * @param xfIndex        - The second hex field.
     * @param extendedFormat - The third hex field.
     * @param dataFormat     - The fourth hex field.
     * @return the number of bytes written.
     */
    private int writeFormatRecord(BiffStreamWriter out, String formatIndex,
            String xfIndex, String extendedFormat, String dataFormat) {
        return HexWriter.writeHex(out, "08021000" + formatIndex + "00" + xfIndex
                + "00" + extendedFormat + "00" + dataFormat + "0000"
                + "00004001" + "0F00");
    }

    /**
     * Makes the product name unique among the given sheet names; while it
     * clashes with one, it is replaced by an increasing number and the
     * search starts over.
     */
    void makeNameUnique(Vector names) {
        int i = 0;
        String newName = "";
        SheetTemplateWriter sw;

        int n = 1;
        for (i = 0; i < names.size(); i++) {
            sw = (SheetTemplateWriter) names.elementAt(i);
            if (productName.equals(sw.getSheetName())) {
                productName = new Integer(n++).toString();
                i = -1;
            }
        }
    }

    /**
     * Returns the bound sheet.
     *
     * @return the bound sheet.
     */
    BoundSheetRecord getBoundSheet() throws IOException {
        if (boundSheet == null) {
            boundSheet = (BoundSheetRecord) BiffRecord.create((short) 0x85);
            boundSheet.setSheetName(productName);
        }

        return boundSheet;
    }

    /**
     * Sets the base offset added to the offset in the index record.
     */
    void setBaseOffset(long to) {
        baseOffset = to;
    }

    /**
     * Set the active tab.
     */
    void setActiveTab(int tab) {
        activeTab = tab;
    }

    /**
     * Set the counter.
     */
    void setCounter(int count) {
        counter = count;
    }

    /**
     * Set the XFEntry index base.
     */
    void setXfIndexBase(int base) {
        xfIndexBase = base;
    }

    /**
     * Writes the workbook out.
     *
     * @param out - The stream to which to write.
     * @return the number of bytes written.
     */
    int writeWorkbook(BiffStreamWriter out) throws TraceableError, IOException {
        int count = 0;

        count += HexWriter.writeHex(out,
                "0908100000061000BC1FCD07C180000006020000");
        IndexRecord ir = (IndexRecord) BiffRecord.create((short) 0x20B);
        ir.setFirstRow(0);
        ir.setLastRow(32);
        long value = 2290 + baseOffset;
        int[] indexes = new int[1];
        indexes[0] = (int) value;
        ir.setDbCellOffsets(indexes);
        ir.prepareWrite();
        out.getOutput().insert(ir.toBytes());
        count += ir.getLength() + 4;

        count += HexWriter.writeHex(
                out,
                "0D00020001000C00020064000F000200010011000200000010000800FCA9F1D24D62503F5F00020001002A00020000002B0002000000820002000100800008000000000000000000250204000000FF0081000200C1041400000015000000830002000000840002000000A10022000000FF00010001000100040000000000000000000000E03F000000000000E03F0000550002000800");

        count += HexWriter.writeHex(out, "7D000C0000000000B6020F0000000000");
        count += HexWriter.writeHex(out, "7D000C00010001006B000F0000000000");
        count += HexWriter.writeHex(out, "7D000C0002000200B60C0F0000000000");
        count += HexWriter.writeHex(out, "7D000C0005000500D9030F0000000000");
        count += HexWriter.writeHex(out, "7D000C0006000600D9090F0000000000");
        count += HexWriter.writeHex(out, "7D000C000700070047070F0000000000");
        count += HexWriter.writeHex(out, "7D000C000D000D00B60C0F0000000000");
        count += HexWriter.writeHex(out, "7D000C000E000E006B000F0000000000");
        count += HexWriter.writeHex(out, "00020E00000000001800000000000E000000");

        count += writeFormatRecord(out, "00", "00", "00", "2C01");
        count += writeFormatRecord(out, "01", "00", "00", "0000");
        count += writeFormatRecord(out, "02", "01", "11", "2D00");
        count += writeFormatRecord(out, "03", "01", "11", "A401");
        count += writeFormatRecord(out, "04", "01", "11", "1405");
        count += writeFormatRecord(out, "05", "01", "11", "0000");
        count += writeFormatRecord(out, "06", "01", "11", "2C01");
        count += writeFormatRecord(out, "07", "01", "11", "2C01");
        count += writeFormatRecord(out, "08", "01", "11", "2C01");
        count += writeFormatRecord(out, "09", "01", "11", "2C01");
        count += writeFormatRecord(out, "0A", "01", "11", "FF00");
        count += writeFormatRecord(out, "0B", "01", "11", "6801");
        count += writeFormatRecord(out, "0C", "01", "11", "6801");
        count += writeFormatRecord(out, "0D", "01", "11", "6801");
        count += writeFormatRecord(out, "0E", "01", "11", "6801");
        count += writeFormatRecord(out, "0F", "01", "11", "7701");
        count += writeFormatRecord(out, "10", "01", "11", "2C01");
        count += writeFormatRecord(out, "11", "01", "11", "5A00");
        count += writeFormatRecord(out, "12", "01", "11", "0000");
        count += writeFormatRecord(out, "13", "01", "11", "3B01");
        count += writeFormatRecord(out, "14", "01", "11", "3B01");
        count += writeFormatRecord(out, "15", "01", "11", "3B01");
        count += writeFormatRecord(out, "16", "01", "11", "2D00");
        count += writeFormatRecord(out, "17", "01", "11", "FF00");
        count += writeFormatRecord(out, "18", "01", "11", "2C01");
        count += writeFormatRecord(out, "19", "01", "11", "2C01");
        count += writeFormatRecord(out, "1A", "01", "11", "2C01");
        count += writeFormatRecord(out, "1B", "01", "11", "5A00");
        count += writeFormatRecord(out, "1C", "01", "11", "2D00");
        count += writeFormatRecord(out, "1D", "01", "11", "FF00");
        count += writeFormatRecord(out, "1E", "01", "11", "FF00");

        // data record types: row, column, style offset, and kind
        // (0x62 = blank cell, 0 = shared string cell, otherwise the column
        // just past a styled range)
        short[][] recordStart = {   {2, 1, 14, 15},
                {3, 1, 14, 0x0062},
                {3, 2, 1, 0},
                {3, 3, 1, 14},
                {3, 14, 14, 0x0062},
                {4, 1, 14, 0x0062},
                {4, 14, 14, 0x0062},
                {5, 1, 14, 0x0062},
                {5, 14, 14, 0x0062},
                {6, 1, 14, 0x0062},
                {6, 3, 18, 0x0062},
                {6, 4, 13, 13},
                {6, 12, 20, 0x0062},
                {6, 14, 14, 0x0062},
                {7, 1, 14, 0x0062},
                {7, 2, 12, 0x0062},
                {7, 3, 2, 0},
                {7, 4, 2, 13},
                {7, 13, 10, 0x0062},
                {7, 14, 14, 0x0062},
                {8, 1, 14, 0x0062},
                {8, 2, 12, 0x0062},
                {8, 3, 2, 0},
                {8, 4, 2, 13},
                {8, 13, 10, 0x0062},
                {8, 14, 14, 0x0062},
                {9, 1, 14, 0x0062},
                {9, 3, 19, 0x0062},
                {9, 4, 11, 13},
                {9, 12, 21, 0x0062},
                {9, 14, 14, 0x0062},
                {10, 1, 14, 0x0062},
                {10, 14, 14, 0x0062},
                {11, 1, 14, 0x0062},
                {11, 2, 2, 0},
                {11, 3, 2, 14},
                {11, 14, 14, 0x0062},
                {12, 1, 14, 0x0062},
                {12, 2, 2, 0},
                {12, 3, 2, 14},
                {12, 14, 14, 0x0062},
                {13, 1, 14, 0x0062},
                {13, 2, 2, 0},
                {13, 3, 2, 14},
                {13, 14, 14, 0x0062},
                {14, 1, 14, 0x0062},
                {14, 2, 8, 0},
                {14, 3, 2, 14},
                {14, 14, 14, 0x0062},
                {15, 1, 14, 0x0062},
                {15, 14, 14, 0x0062},
                {16, 1, 14, 0x0062},
                {16, 5, 0, 0},
                {16, 14, 14, 0x0062},
                {17, 1, 14, 0x0062},
                {17, 14, 14, 0x0062},
                {18, 1, 14, 0x0062},
                {18, 14, 14, 0x0062},
                {19, 1, 14, 0x0062},
                {19, 6, 0, 0},
                {19, 7, 9, 0},
                {19, 14, 14, 0x0062},
                {20, 1, 14, 0x0062},
                {20, 6, 0, 0},
                {20, 7, 0, 0},
                {20, 8, 0, 0},
                {20, 14, 14, 0x0062},
                {21, 1, 14, 0x0062},
                {21, 7, 0, 0},
                {21, 8, 0, 0},
                {21, 14, 14, 0x0062},
                {22, 1, 14, 0x0062},
                {22, 14, 14, 0x0062},
                {23, 1, 14, 0x0062},
                {23, 14, 14, 0x0062},
                {24, 1, 14, 0x0062},
                {24, 2, 4, 0},
                {24, 3, 4, 14},
                {24, 14, 14, 0x0062},
                {25, 1, 14, 0x0062},
                {25, 2, 4, 0},
                {25, 3, 4, 14},
                {25, 14, 14, 0x0062},
                {26, 1, 14, 0x0062},
                {26, 2, 4, 0},
                {26, 3, 4, 14},
                {26, 14, 14, 0x0062},
                {27, 1, 14, 0x0062},
                {27, 14, 14, 0x0062},
                {28, 1, 14, 0x0062},
                {28, 2, 14, 15}
        };

        LabelSstRecord ls = (LabelSstRecord) BiffRecord.create((short) 0xFD);
        SixByteRecord sr = (SixByteRecord) BiffRecord.create((short) 0x0201);
        RowStyleRangeRecord rr = (RowStyleRangeRecord) BiffRecord.create((short) 0xBE);

        int[] dbCellSteps = new int[FORMAT_RECORD_COUNT];

        dbCellSteps[0] = 600;
        int stringCount = 0;
        int tmpCount;

        for (int i = 0; i < FORMAT_RECORD_COUNT; i++) {
            tmpCount = 0;
            if (recordStart[i][3] == 0x0062) {
                sr.setRow(recordStart[i][0]);
                sr.setColumn(recordStart[i][1]);
                if (recordStart[i][2] == 110) {
                    sr.setIxfe(15);
                } else {
                    sr.setIxfe(xfIndexBase + recordStart[i][2]);
                }
                sr.prepareWrite();
                out.getOutput().insert(sr.toBytes());
                tmpCount += sr.getLength() + 4;
            } else if (recordStart[i][3] == 0) {
                ls.setRow(recordStart[i][0]);
                ls.setColumn(recordStart[i][1]);
                if (recordStart[i][2] == 110) {
                    ls.setIxfe(15);
                } else {
                    ls.setIxfe(xfIndexBase + recordStart[i][2]);
                }
                ls.setValue(stringIndices[stringCount++]);
                ls.prepareWrite();
                out.getOutput().insert(ls.toBytes());
                tmpCount += ls.getLength() + 4;
            } else {
                rr.setRow(recordStart[i][0]);
                rr.setColumn(recordStart[i][1]);

                int[] styleIdxList =
                        new int[recordStart[i][3] - recordStart[i][1]];
                for (int j = 0; j < recordStart[i][3] - recordStart[i][1]; j++) {
                    if (recordStart[i][2] == 110) {
                        styleIdxList[j] = 15;
                    } else {
                        styleIdxList[j] = xfIndexBase + recordStart[i][2];
                    }
                }
                rr.setStyleIndexes(styleIdxList);
                rr.setLastColumn(recordStart[i][3] - 1);
                rr.prepareWrite();
                out.getOutput().insert(rr.toBytes());
                tmpCount += rr.getLength() + 4;
            }
            count += tmpCount;

            if (i > 0) {
                dbCellSteps[i] = tmpCount;
            }
        }
        DbCellRecord dr = (DbCellRecord) BiffRecord.create((short) 0xD7);
        dr.setFirstRowOffset(1950);
        dr.setStreamOffsets(dbCellSteps);
        dr.prepareWrite();
        out.getOutput().insert(dr.toBytes());
        count += dr.getLength() + 4;

        // Copy the bundled resource data into the output
        int actualBytes = 0;
        String prefix = "";
        InputStream resourceStream;

        // 2 selects the reseller edition
        if (workbook.getEdition() == 2) {
            resourceStream = ResourceStreams.openResource(prefix, "cs.resource");
        } else {
            resourceStream =
                    ResourceStreams.openResource(prefix, "newsa.resource");
        }

        if (null != resourceStream) {
            int bytesRead;
            byte[] buf = new byte[4096];
            byte[] actualInsert;

            while ((bytesRead = resourceStream.read(buf)) > 0) {
                actualInsert = buf;
                if (bytesRead < buf.length) {
                    actualInsert = new byte[bytesRead];
                    System.arraycopy(buf, 0, actualInsert, 0, bytesRead);
                }

                actualBytes += bytesRead;
                out.getOutput().insert(actualInsert);
            }
            resourceStream.close();
        }
        count += actualBytes;

        count += HexWriter.writeHex(out,
                "3E021200B406000000004000000000000000000000001D000F00030300000000000100030003000000EF000600000037000000");
        if (workbook.getEdition() == 2) {
            count += HexWriter.writeHex(
                    out,
                    "B801C6001300130007000A00D0C9EA79F9BACE118C8200AA004BA90B0200000003000000E0C9EA79F9BACE118C8200AA004BA90B9200000068007400740070003A002F002F007700770077002E0063006F006D0070006F006E0065006E00740073006F0075007200630065002E0063006F006D002F00700072006F0064007500630074002E006100730070003F0050004F003D0035003100300038003900350026006F007000740069006F006E003D00340032003600380026004D00540043003D005800580058000000B80176001300130007000B00D0C9EA79F9BACE118C8200AA004BA90B0200000003000000E0C9EA79F9BACE118C8200AA004BA90B420000006D00610069006C0074006F003A00730061006C0065007300400063006F006D0070006F006E0065006E00740073006F0075007200630065002E0063006F006D000000");

        } else {
            count += HexWriter.writeHex(
                    out,
                    "B80180000E000E0005000A00D0C9EA79F9BACE118C8200AA004BA90B0200000003000000E0C9EA79F9BACE118C8200AA004BA90B4C00000068007400740070003A002F002F006F00660066006900630065007700720069007400650072002E0073006F00660074006100720074006900730061006E0073002E0063006F006D002F000000B80170001300130007000B00D0C9EA79F9BACE118C8200AA004BA90B0200000003000000E0C9EA79F9BACE118C8200AA004BA90B3C0000006D00610069006C0074006F003A00730061006C0065007300400073006F00660074006100720074006900730061006E0073002E0063006F006D000000");
        }

        count += HexWriter.writeHex(out, "0A000000");
        return count;
    }

    /**
     * Sets the active tab on the given record.
     *
     * @param xfrec - The record to which to write.
     */
    void writeWindow(Window1Record xfrec) {
        xfrec.setBorderIndex(activeTab);
        xfrec.setFillIndex(0x0001);
    }

    /**
     * Loads the strings from the shared string table.
     *
     * @param sst - The shared string table from which to load.
     */
    void loadStrings(SharedStringTable sst) {
        int i;
        int stringIndex;

        String[] strings =
                (workbook.getEdition() == 2)
                        ? componentSourceNotices : defaultNotices;

        int length = strings.length;
        for (i = 0; i < length; i++) {
            stringIndex = sst.indexOf(strings[i]);
            stringIndices[i] = stringIndex;
        }
    }

    /**
     * Writes out the styles and returns the number of bytes written.
     *
     * @param out - The stream to which to write.
     * @return the number of bytes written.
     */
    int writeStyles(BiffStreamWriter out) {
        byte[] ts;
        int count = 0;
        int tempCount;
        int sc;
        counter++;
        for (int i = 0; i < 10; i++) {
            sc = counter + i;
            tempCount = count;
            tempCount += HexWriter.writeHex(out, "E0001400");
            ts = new byte[2];
            ts[1] = (byte) ((sc >> 8) & 0xff);
            ts[0] = (byte) (sc & 0xff);
            out.getOutput().insert(ts);
            tempCount += 2;
            if ((i == 2) || (i == 1) || (i == 6) || (i == 5) || (i == 8)) {
                count = tempCount
                        + HexWriter.writeHex(out, "00000100260000080000000000000000C020");
            } else if (i == 4) {
                count = tempCount
                        + HexWriter.writeHex(out, "00000100210002080000000000000000C020");
            } else {
                count = tempCount
                        + HexWriter.writeHex(out, "00000100200000080000000000000000C020");
            }
        }
        count += HexWriter.writeHex(
                out,
                "E0001400000000000100200000260200380000000000C020E00014000000000001002000002600200000001C0000C020E0001400000000000100200000262000001C00000000C020E0001400000000000100200000260002000038000000C020E00014000700000001002000004800000000000000043820E00014000000000001002000002000500000001C0000C020E0001400000000000100200000205000001C00000000C020E0001400000000000100200000200005000038000000C020E0001400000000000100200000200202380038000000C020E00014000000000001002000002002203800001C0000C020E0001400000000000100200000202002001C38000000C020E0001400000000000100200000202020001C001C0000C020E0001400000000000100200000260000000000000000C020");

        return count;
    }

    /**
     * Writes out a fixed block of records.
     *
     * @param out - The stream to which to write.
     * @return the number of bytes written.
     */
    int writeDefinedNames(BiffStreamWriter out) {
        int count = HexWriter.writeHex(out,
                "31001E00F0000000FF7FBC020000000200000701560065007200640061006E00610031001E0018010000FF7FBC020000000200000701560065007200640061006E00610031001E00F0000000FF7FBC020000000200000701560065007200640061006E00610031001E00F0000000FF7F90010000000200000701560065007200640061006E00610031001E00C8000000FF7F90010000000200000701560065007200640061006E00610031001E0068010000FF7FBC020000000200FF0701560065007200640061006E00610031001E00C8000000090090010000010000FF0701560065007200640061006E00610031001E00C80000002700BC020000010000FF0701560065007200640061006E00610031001E00F00000002700BC020000010000FF0701560065007200640061006E00610031001E00F00000002700BC020000010000FF0701560065007200640061006E006100");

        return count;
    }

}
