package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * NAME record (BIFF8): a defined name with its formula tokens. After the options come the
 * keyboard shortcut, the name length, the formula length, a reserved word, the sheet index (0
 * for a workbook name, else the sheet number plus one), the lengths of the menu, description,
 * help and status texts, the name, the formula and those texts.
 */
class NameRecord extends NameRecordBase {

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
        buffer = new DataBuffer(64, true);
        buffer.writeUnsignedShort(options);
        buffer.writeByte(shortcut);
        buffer.writeUnsignedByte(nameLength);
        buffer.writeUnsignedShort(formula.length);
        buffer.writeUnsignedShort(reserved);
        buffer.writeUnsignedShort(sheetIndex);
        buffer.writeUnsignedByte((short) menu.length());
        buffer.writeUnsignedByte((short) description.length());
        buffer.writeUnsignedByte((short) help.length());
        buffer.writeUnsignedByte((short) status.length());
        writeText(name);
        buffer.writeBytes(formula);
        writeText(menu);
        writeText(description);
        writeText(help);
        writeText(status);
    }

    /** A string without its count: the option byte and the characters. */
    private void writeText(String text) {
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
        formula = new byte[formulaLength];
        buffer.readBytes(formula, 0, formulaLength);
        menu = readText(menuLength);
        description = readText(descriptionLength);
        help = readText(helpLength);
        status = readText(statusLength);
        scope = sheetIndex == 0 ? NamedObject.Scope.Workbook : NamedObject.Scope.Worksheet;
    }

    private String readText(int length) {
        return length > 0 ? readString(length) : "";
    }

    /** The sheet the name belongs to, counted from 1; 0 for a workbook name. */
    public int getSheetIndex() {
        return sheetIndex;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getFormulaBytes() {
        return formula;
    }

    public void setFormula(byte[] formula) {
        this.formula = formula;
        this.formulaLength = formula.length;
    }
}
