package com.zenbelia.excelwriter;

/**
 * Formula token that refers to a name through an XTI index and a name index.
 */
class Reference3DPtg extends Token {
    // Used to resolve the reference text.
    private Workbook2 linkTable = null;

    Reference3DPtg(Workbook2 linkTable) {
        // Token id 0x23 with a 5-byte payload: the XTI index in bytes 0-1 and the name index in
        // bytes 2-3.
        super((byte) 0x23, 5, false, false, ValueClass.REFERENCE,
                Category.OPERAND);
        this.linkTable = linkTable;
    }

    public Reference3DPtg(int ixti, int ilbl, Workbook2 linkTable) {
        this(linkTable);
        setXtiIndex(ixti);
        setNameIndex(ilbl);
    }

    public Reference3DPtg(DataBuffer incoming, Workbook2 linkTable) {
        this(linkTable);
        readBuffer(incoming);
    }

    public int getXtiIndex() {
        mainBuffer.setPosition(0);
        // The stored XTI value is one greater than the index, so a stored 1 reads as index 0.
        return mainBuffer.readUnsignedShort() - 1;
    }

    public int getNameIndex() {
        mainBuffer.setPosition(2);
        return mainBuffer.readUnsignedShort();
    }

    public void setXtiIndex(int pos) {
        mainBuffer.setPosition(0);
        // Stored one greater than the index; getXtiIndex subtracts the 1 again, so the two must
        // change together.
        mainBuffer.writeUnsignedShort(pos + 1);
    }

    public void setNameIndex(int pos) {
        mainBuffer.setPosition(2);
        mainBuffer.writeUnsignedShort(pos);
    }

    @Override
    public String toString() {
        String buffer = new StringBuffer().append(" ixti=\"").append(
                getXtiIndex()).append("\"").toString();
        buffer = new StringBuffer().append(buffer).append(" ilbl=\"").append(
                getNameIndex()).append("\"").toString();
        return new StringBuffer().append(super.toString()).append(buffer)
                .toString();
    }

    public void writeXml(XmlBuilder builder) {
        builder.startElement(getXmlName());
        builder.addAttribute("xtiIndex", getXtiIndex());
        builder.addAttribute("nameIndex", getNameIndex());
        writeAttributes(builder);
        builder.endElement();
    }

    public String getText() {
        // The link table must not be null here; the text comes from it, after any attribute
        // prefix.
        return new StringBuffer().append(attributesString()).append(
                linkTable.getNameText(getXtiIndex(), getNameIndex()))
                .toString();
    }
}
