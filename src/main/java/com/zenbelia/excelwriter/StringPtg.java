package com.zenbelia.excelwriter;

/**
 * String Ptg. The Ptg is used to represent an immediate string value
 * such as occurs in the following formula: <pre>
 * ="ABC"
 * </pre>
 *
 */
class StringPtg extends Token {

  protected StringPtg(DataBuffer data) {
    this();

    // The type byte is consumed here, so data must start at the token type byte 0x17.
    int sid = data.readByte();
    if (sid != 0x17) {
      throw new ExcelWriterException("Token in buffer does not match "
				+ "expected token for strings");
    }

    // Now we read the rest of the buffer.
    readBuffer(data);
  }

  protected StringPtg() {
    // The fixed part is 3 bytes; the true flag marks a variable-length tail that readBuffers
    // supplies.
    super((byte) 0x17, 3, true, false, ValueClass.NONE, Category.OPERAND);
  }

  public StringPtg(String str) {
    this();
    mainBuffer.rewind();
    // Writes the character count, the flags byte and then the characters.
    XlsStrings.write(str, mainBuffer, true);
  }

  protected void readBuffers(DataBuffer buffer1, DataBuffer buffer2) {
    super.readBuffers(buffer1, buffer2);

    mainBuffer.rewind();
    // The length is the first byte, so at most 255 characters.
    int nChars = mainBuffer.readUnsignedByte();
    int flags = mainBuffer.readByte();

    // We just need the # of bytes to read from the buffer...

    // The 0x01 flag is either 0 or 1, leading to 1 byte/character or
    // 2 byte/character.
    int nBytes = ((int) flags & (int) 0x01) != 0 ? nChars * 2 : nChars;

    mainBuffer.writeFromBuffer(buffer1, nBytes);
  }
  
  public void setValue(String value) {
    mainBuffer.rewind();
    XlsStrings.write(value, mainBuffer, true);
  }

  public String getValue() {
    mainBuffer.rewind();
    return XlsStrings.read(mainBuffer);
  }

  public String toString() {
    String str = super.toString();
    str += " value=\"" + getValue() + "\"";
    return str;
  }

  public void writeXml(XmlBuilder xml) {
    xml.startElement(getXmlName());
    xml.addAttribute("value", getValue());
    writeAttributes(xml);
    xml.endElement();
  }
  
  public String getText() {
	StringBuffer stext = new StringBuffer(this.attributesString());
    // Quotes inside the value are doubled, as in the formula text.
    stext.append("\"" + this.getValue().replace("\"", "\"\"") + "\"");
	return stext.toString();
  }

}
