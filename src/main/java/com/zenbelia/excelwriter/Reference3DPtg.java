package com.zenbelia.excelwriter;

/**
 * Formula token that refers to a name through its name index.
 */
class Reference3DPtg extends Token {
    // Used to resolve the reference text.
    private Workbook2 linkTable = null;

    Reference3DPtg(Workbook2 linkTable) {
        // Token id 0x23 (ptgName), 5 bytes with the id: the 1-based name index in bytes 0-1,
        // bytes 2-3 reserved.
        super((byte) 0x23, 5, false, false, ValueClass.REFERENCE,
                Category.OPERAND);
        this.linkTable = linkTable;
    }

    /** ixti is not stored: the name index alone tells the name, sheet-level ones too. */
    public Reference3DPtg(int ixti, int ilbl, Workbook2 linkTable) {
        this(linkTable);
        setNameIndex(ilbl);
    }

    public Reference3DPtg(DataBuffer incoming, Workbook2 linkTable) {
        this(linkTable);
        readBuffer(incoming);
    }

    public int getNameIndex() {
        mainBuffer.setPosition(0);
        // The stored index is one greater than the index, so a stored 1 reads as index 0.
        return mainBuffer.readUnsignedShort() - 1;
    }

    public void setNameIndex(int pos) {
        mainBuffer.setPosition(0);
        mainBuffer.writeUnsignedShort(pos + 1);
    }

    @Override
    public String toString() {
        String buffer = new StringBuffer().append(" ilbl=\"").append(
                getNameIndex()).append("\"").toString();
        return new StringBuffer().append(super.toString()).append(buffer)
                .toString();
    }

    public void writeXml(XmlBuilder builder) {
        builder.startElement(getXmlName());
        builder.addAttribute("nameIndex", getNameIndex());
        writeAttributes(builder);
        builder.endElement();
    }

    public String getText() {
        // The link table must not be null here; the text comes from it, after any attribute
        // prefix.
        return new StringBuffer().append(attributesString()).append(
                linkTable.getNameText(-1, getNameIndex()))
                .toString();
    }
}
