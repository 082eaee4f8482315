/*
 * Constant holding one boolean: writeTo emits tag byte 0x04 then 1 or 0 through writeLong,
 * writeXml emits an ArrayBool element with a value attribute, and toString gives TRUE or FALSE.
 */
package com.zenbelia.excelwriter;

class BoolArrayValue extends ConstantValue {
    private boolean aBoolean = false;

    public BoolArrayValue(boolean aBool) {
        this.aBoolean = aBool;
    }

    public void writeTo(DataBuffer aBuffer) {

        aBuffer.writeByte((byte) 0x04);
        aBuffer.writeLong(aBoolean ? 1 : 0);
    }

    public void writeXml(XmlBuilder aBuilder) {

        aBuilder.startElement("ArrayBool");
        aBuilder.addAttribute("value", aBoolean);
        aBuilder.endElement();
    }

    public String toString() {
        return aBoolean ? "TRUE" : "FALSE";
    }
}
