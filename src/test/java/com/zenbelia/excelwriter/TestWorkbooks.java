package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;

/**
 * What the workbook job tests share: the bundled blank workbook, opened through the engine parts
 * behind the licence check, and a workbook saved to bytes.
 */
final class TestWorkbooks {

    private TestWorkbooks() {
    }

    static ExcelReader newWorkbook() {
        // The bundled blank workbook, read through ExcelReader directly with null as its second
        // argument.
        return new ExcelReader(ExcelApplication.class.getResourceAsStream("/base.xls"), null);
    }

    static byte[] save(ExcelReader reader) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reader.saveToStream(out);
        return out.toByteArray();
    }
}
