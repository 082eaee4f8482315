package com.zenbelia.excelwriter;

/**
 * Immediate numeric operand holding one eight-byte double.
 */
class NumberPtg extends Token {

  public NumberPtg(DataBuffer data) {
    this();
    readBuffer(data);
  }

  public NumberPtg(double value) {
    this();
    setValue(value);
  }

  protected NumberPtg() {
    super((byte) 0x1f, 9, false, false, ValueClass.NONE, Category.OPERAND);
  }

  /**
   * The double always occupies the first eight bytes of the payload.
   */
  public void setValue(double value) {
    mainBuffer.rewind();
    mainBuffer.writeDouble(value);
  }

  public double getValue() {
    mainBuffer.rewind();
    return mainBuffer.readDouble();
  }

  public String toString() {
    String str = super.toString();
    str += " value=\"" + getValue() + "\"";
    return str;
  }
  
  public String getText() {

	StringBuffer ntext = new StringBuffer(this.attributesString());
	// Appends Java's double formatting, so whole values appear as "3.0", not "3".
	ntext.append(getValue());
	return ntext.toString();

  }

  public void writeXml(XmlBuilder xml) {
    xml.startElement(getXmlName());
    xml.addAttribute("value", getValue());
    writeAttributes(xml);
    xml.endElement();
  }

}
