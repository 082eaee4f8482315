package com.zenbelia.excelwriter;

/**
 * Holds the default text record and its text element.
 */
class ElementDefaultText extends Element
{

    private ElementText textElement = null;
    private RecordHandlerElement formatElement;

    /**
     * Only the most recent text is remembered, though every text added stays a child.
     */
    public void addChild(ElementText text)
    {
        textElement = text;
        super.addChild(text);
    }


    /**
     * Children of type 0x1024 are remembered as the format record; all children are added whatever
     * their type.
     */
    public void addChild(RecordHandlerElement each)
    {
        switch (each.getRecordType())
        {
            case 0x1024: // text format
                formatElement = each;
                break;
            default:
        }

        super.addChild(each);
    }

    /**
     * Retrieve the format record.
     *
     * @returns an AxisCrossingRecord
     */
    public AxisCrossingRecord getFormatRecord()
    {
        // Throws NullPointerException until a 0x1024 child has been added.
        return (AxisCrossingRecord) formatElement.getRecord();
    }

    /**
     * retrieves or creates the ElementText object.
     */
    public ElementText getOrCreateText(ItemHolder items)
    {
        // The text is made only once; later calls return the same object.
        if (textElement == null)
        {
            ElementText newText = new ElementText();
            newText.addTextObject(items);
            // A text created here always uses series index 6, while createDefault takes its index
            // from the caller.
            newText.getFontX().setSeriesIndex(6);
            this.addChild(newText);
        }

        return textElement;
    }

    /**
     * Creates a default with the given format.
     *
     * @param format the type of default for the text
     * @param items  a handler for the elements.
     */
    public static ElementDefaultText createDefault(DefaultTextType format,
                                                   int fontIndex,
                                                   ItemHolder items)
    {
        // The 0x1024 record is added first so that getFormatRecord works on the result.
        ElementDefaultText newEDT = new ElementDefaultText();
        AxisCrossingRecord realData = (AxisCrossingRecord)
                StandardRecordFactory.getInstance().createRecord((short) 4132);
        realData.setCrossing(format);
        newEDT.addChild(new RecordHandlerElement(realData));
        ElementText newText = new ElementText();
        newText.addTextObject(items);
        newText.getFontX().setSeriesIndex(fontIndex);
        newEDT.addChild(newText);
        return newEDT;
    }

}
