package com.zenbelia.excelwriter;

/**
 * <p>
 * This class is used to create a token for defined names.
 * </p>
 *
 * <p>
 * The NameRef (0x39) Ptg is used to reference a defined name.</p>
 *
 */
class NameRefPtg extends Token {

  private Workbook2 workbook = null;

  /**
   * The payload is four bytes of index fields: ixti at offset 0 and ilbl at offset 2, each an
   * unsigned 16-bit value.
   */
  NameRefPtg(Workbook2 workbook) {
    super((byte) 0x39, 7, false, false, ValueClass.REFERENCE, Category.OPERAND);
    this.workbook = workbook;
    // Bytes 4 onward are cleared so they never hold stale data.
    mainBuffer.setPosition(4);
    mainBuffer.writeUnsignedShort(0);
  }
  /**
   *
   * @param ixti a zero-based index to an entry in the external reference table
   * @param ilbl the index within the array of defined names
   */
  public NameRefPtg(int ixti, int ilbl, Workbook2 workbook) {
    this(workbook);
    setIxti(ixti);
    setIlbl(ilbl);
  }

  public NameRefPtg(DataBuffer data, Workbook2 workbook) {
    this(workbook);
    readBuffer(data);
  }

  public int getIxti() {
    mainBuffer.setPosition(0);
    return mainBuffer.readUnsignedShort();
  }

  public int getIlbl() {
    mainBuffer.setPosition(2);
    return mainBuffer.readUnsignedShort();
  }

  public void setIxti(int value) {
    mainBuffer.setPosition(0);
    mainBuffer.writeUnsignedShort(value);
  }

  public void setIlbl(int value) {
    mainBuffer.setPosition(2);
    mainBuffer.writeUnsignedShort(value);
  }

  public String toString() {
    String str = super.toString();
    str += " ixti=\"" + getIxti() + "\"";
    str += " ilbl=\"" + getIlbl() + "\"";
    return str;
  }

  public void writeXml(XmlBuilder xml) {
    xml.startElement(getXmlName());
    xml.addAttribute("xtiIndex", getIxti());
    xml.addAttribute("nameIndex", getIlbl());
    writeAttributes(xml);
    xml.endElement();
  }

  public String getText() {
	StringBuffer stext = new StringBuffer(this.attributesString());
	// The displayed name is looked up in the workbook each time, so it follows renames and needs a
	// workbook that knows this index pair.
	stext.append(this.workbook.getNameText(this.getIxti(), this.getIlbl()));
	return stext.toString();
  }
}
