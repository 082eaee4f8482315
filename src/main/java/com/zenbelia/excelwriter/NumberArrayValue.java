package com.zenbelia.excelwriter;

/**
 * A number in an array constant.
 */
class NumberArrayValue extends ConstantValue {
    private double value;

    public NumberArrayValue(double value) {
        this.value = value;
    }

    public void writeTo(DataBuffer buffer) {
        // Type byte 0x01 marks a number and is followed by the 8-byte double, 9 bytes in all.
        buffer.writeByte((byte) 0x01);
        buffer.writeDouble(value);
    }

    public void writeXml(XmlBuilder builder) {
        builder.startElement("ArrayNum");
        builder.addAttribute("value", value);
        builder.endElement();
    }

    /** Whole numbers print without a fraction, as Excel shows them in array constants. */
    public String toString() {
        return NumberPtg.toText(value);
    }
}
