package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * NAME record (BIFF8): a defined name with its formula tokens. After the options come the
 * keyboard shortcut, the name length, the formula length, a reserved word, the sheet index (0
 * for a workbook name, else the sheet number plus one), the lengths of the menu, description,
 * help and status texts, the name, the formula and those texts.
 */
class NameRecord extends NameRecordBase {

    /** The built-in names, stored as one character holding their index with option bit 0x20. */
    private static final String[] BUILT_IN = {"Consolidate_Area", "Auto_Open", "Auto_Close", "Extract",
        "Database", "Criteria", "Print_Area", "Print_Titles", "Recorder", "Data_Form", "Auto_Activate",
        "Auto_Deactivate", "Sheet_Title", "_FilterDatabase"};

    private byte shortcut;
    private int reserved;
    private int sheetIndex;
    private String menu = "";
    private String description = "";
    private String help = "";
    private String status = "";

    public NameRecord(short sid, int length, long streamPosition) {
        super(sid, length, streamPosition);
    }

    protected void writeData() throws IOException {
        // A fresh buffer is used because the record length depends on the name, the formula and
        // the texts.
        buffer = new DataBuffer(64, true);
        // The lookup in the built-in table is an exact, case-sensitive match.
        int builtIn = java.util.Arrays.asList(BUILT_IN).indexOf(name);
        buffer.writeUnsignedShort(builtIn < 0 ? options : options | 0x20);
        buffer.writeByte(shortcut);
        // Length in characters. A built-in name always counts as 1, since only its index is
        // written.
        buffer.writeUnsignedByte((short) (builtIn < 0 ? nameLength : 1));
        // Written from the array itself, not from formulaLength.
        buffer.writeUnsignedShort(formula.length);
        buffer.writeUnsignedShort(reserved);
        buffer.writeUnsignedShort(sheetIndex);
        // The four text lengths must come in the same order as the texts written after the
        // formula.
        buffer.writeUnsignedByte((short) menu.length());
        buffer.writeUnsignedByte((short) description.length());
        buffer.writeUnsignedByte((short) help.length());
        buffer.writeUnsignedByte((short) status.length());
        writeText(builtIn < 0 ? name : String.valueOf((char) builtIn));
        buffer.writeBytes(formula);
        writeText(menu);
        writeText(description);
        writeText(help);
        writeText(status);
    }

    /** A string without its count: the option byte and the characters. */
    private void writeText(String text) {
        // An empty text writes nothing, not even its option byte, which matches a length of 0.
        if (text.length() > 0) {
            writeString(text, false, true);
        }
    }

    protected void readData() throws IOException {
        options = buffer.readUnsignedShort();
        shortcut = buffer.readByte();
        nameLength = buffer.readUnsignedByte();
        formulaLength = buffer.readUnsignedShort();
        reserved = buffer.readUnsignedShort();
        sheetIndex = buffer.readUnsignedShort();
        int menuLength = buffer.readUnsignedByte();
        int descriptionLength = buffer.readUnsignedByte();
        int helpLength = buffer.readUnsignedByte();
        int statusLength = buffer.readUnsignedByte();
        name = readText(nameLength);
        // Only a one-character name with bit 0x20 and an index inside the table is mapped back.
        // Any other name keeps its stored text.
        if ((options & 0x20) != 0 && name.length() == 1 && name.charAt(0) < BUILT_IN.length) {
            name = BUILT_IN[name.charAt(0)];
        }
        formula = new byte[formulaLength];
        buffer.readBytes(formula, 0, formulaLength);
        menu = readText(menuLength);
        description = readText(descriptionLength);
        help = readText(helpLength);
        status = readText(statusLength);
        // Scope follows from the sheet index alone, never from the option bits.
        scope = sheetIndex == 0 ? NamedObject.Scope.Workbook : NamedObject.Scope.Worksheet;
    }

    private String readText(int length) {
        return length > 0 ? readString(length) : "";
    }

    /** The sheet the name belongs to, counted from 1; 0 for a workbook name. */
    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
        // Keeps the scope in step with the index, the same way readData does.
        scope = sheetIndex == 0 ? NamedObject.Scope.Workbook : NamedObject.Scope.Worksheet;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getFormulaBytes() {
        return formula;
    }

    public void setFormula(byte[] formula) {
        this.formula = formula;
        // Also updates formulaLength so that it matches the new array.
        this.formulaLength = formula.length;
    }
}
