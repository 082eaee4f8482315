/*
 * Text constant: writeTo emits tag byte 0x02 then the string through XlsStrings, and writeXml
 * emits an ArrayStr element.
 */
package com.zenbelia.excelwriter;

class StringArrayValue extends ConstantValue {

    private String text = "";

    public StringArrayValue(String aText) {
        this.text = aText;
    }

    public String getText() {
        return text;
    }

    public void writeTo(DataBuffer aBuffer) {
        aBuffer.writeByte((byte) 0x02);
        XlsStrings.writeString(text, aBuffer, true);
    }

    public void writeXml(XmlBuilder aBuilder) {

        aBuilder.startElement("ArrayStr");
        aBuilder.addAttribute("value", getText());
        aBuilder.endElement();
    }

    public String toString() {
        // Embedded quotes are doubled inside the outer quotes, so a"b prints as "a""b".
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }
}
