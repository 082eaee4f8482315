/*
 * Numeric constant token 0x1f whose main buffer holds the value as an eight-byte double at offset
 * 0. One constructor reads it from a data buffer and another writes a given value. getText renders
 * the value through toText.
 */
package com.zenbelia.excelwriter;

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
	ntext.append(toText(getValue()));
	return ntext.toString();

  }

  /** Number text as Excel writes it: 3, not 3.0; 0.00001 and 1.5E+20, not 1.0E-5 and 1.5E20. */
  static String toText(double value) {
    // Whole values under 1e15 in magnitude go through long, so 3.0 prints "3"; all other values
    // use BigDecimal on the shortest double text with trailing zeros stripped, so 2.50 prints
    // "2.5".
    if (value == Math.rint(value) && Math.abs(value) < 1e15) {
      return String.valueOf((long) value);
    }
    return new java.math.BigDecimal(String.valueOf(value)).stripTrailingZeros().toString();
  }

  public void writeXml(XmlBuilder xml) {
    xml.startElement(getXmlName());
    xml.addAttribute("value", getValue());
    writeAttributes(xml);
    xml.endElement();
  }

}
