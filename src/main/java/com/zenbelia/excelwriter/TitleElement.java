/*
 * Models the text of a chart title, axis title or data label, storing its position both as record
 * margins and as offsets in the text format. The title kind chooses the default margins and the
 * offset arithmetic for each kind. New elements whose position fields are all zero are moved to
 * their kind's default margins. Setting the left or top position also marks the text's anchor as
 * MOVED. Empty text on a source-linked title enlarges the chart's format element by one font
 * height.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

class TitleElement extends RichTextModel
{
    private ChartText textView = null;
    /**
     * Picks the default position and the offset formulas used below; a kind not handled by a
     * branch only receives the plain assignments.
     */
    private TitleKind kind;
    /**
     * Cached frame, created on first use by getFrame.
     */
    private ElementFrame frame2 = null;

    public TitleElement(ElementText text, TitleKind kind, ExcelReader content, ChartFormatContext settings)
    {
        super(text, settings, content);
        this.kind = kind;
        // Move to the predefined position if the title is at the default
        // position.
        ChartTextProperties textProperties = this.text.getTextRecord();
        ChartRangeRecord chartRangeRecord = this.text.getTextFormat();
        // An all-zero column range and zero top and bottom margins count as the unpositioned
        // state, so only such elements get defaults; any element with a position keeps it.
        if ( ( chartRangeRecord.getColStart() == 0 ) && ( chartRangeRecord.getColEnd() == 0 ) 
                && ( textProperties.getMarginTop() == 0 ) && ( textProperties.getMarginBottom() == 0 ))
        {
            applyDefaults();
        }
    }

    public ChartText getTextView()
    {
        // Lazily created, then the same view is returned on every call.
        if (null == textView)
        {
            textView = new ChartTextAdapter(this);
        }

        return textView;
    }

    public void applyDefaults()
    {
        ChartTextProperties textProperties = this.text.getTextRecord();
        // The auto position for each kind is different. the Chart Title is
        // different from Axis
        if (kind == TitleKind.CHART_TITLE)
        {
            // Chart title default: top margin 0x06f5 and bottom margin 0x0051, which setLeft and
            // setTop below subtract back out to zero offsets.
            textProperties.setMarginTop(0x06f5);
            textProperties.setMarginBottom(0x0051);
        }
        else if (kind == TitleKind.X_AXIS_TITLE)
        {
        	textProperties.setMarginTop(0x06ae); 
        	textProperties.setMarginBottom(0x0e8b);  
        }
        else if (kind == TitleKind.Y_AXIS_TITLE)
        {
        	// Y and Z axis titles share the same margins and also set padding; the data label
        	// branch sets the same margins without padding.
        	textProperties.setMarginTop(0x004e); 
			textProperties.setMarginBottom(0x06c7); 
			textProperties.setPadding((short) 0x5a);	
        }
        else if (kind == TitleKind.Z_AXIS_TITLE)
        {
            textProperties.setMarginTop(0x004e);
            textProperties.setMarginBottom(0x06c7);
            textProperties.setPadding((short) 0x5a);    
        }
        else if (kind == TitleKind.DATA_LABEL)
        {
            textProperties.setMarginTop(0x004e);
            textProperties.setMarginBottom(0x06c7);
        }
    }

    public String getText()
    {
        return text.getLinkedData().getLinkedText();
    }

    public void setText(final String value)
    {
        // Lengths up to 255 are accepted; a null value throws NullPointerException here before
        // anything changes.
        if (value.length() > 255)
        {
            throw new ExcelWriterException("The text supplied is longer" +
                    " than 255, which is the limit allowed by Excel.");
        }

        // Empty text on a source-linked title moves the chart's format element up by one font
        // height and widens it by the same amount.
        if ((value.length() == 0) 
                && (text.getLinkedData().isSourceLinked()) )
        {
            // The font size is converted to layout units against the height: a 10-point font on a
            // drawing 400 high gives 10 / 400 * 4000 = 100.
            int fontHeight = toLayoutUnits(getLegendEntry().getSize(), false);
            ChartElementBase sValue=settings.getChartFormat();
            int offset=sValue.getWidth();
            // With fontHeight 100, a top of 500 becomes 400 and a width of 2000 becomes 2100.
            sValue.setTop(sValue.getTop()-fontHeight);
            sValue.setWidth(offset+fontHeight);
        }

        // Flag16 is cleared before the text is stored, the same step setLinkedData performs.
        text.getTextRecord().setFlag16(false);
        text.getLinkedData().setLinkedText(value);
    }

    public int getLeft()
    {
        return text.getTextRecord().getMarginTop();
    }

    public void setLeft(final int i)
    {
        text.getTextRecord().setMarginTop(i);
        // colStart is set to i first; only the data label keeps this value, while the chart title
        // and Y and Z axis titles overwrite it and the X axis title adds a colEnd.
        text.getTextFormat().setColStart(i);

        // The auto position is different. the Chart Title is different from
        // Axis
        if (kind == TitleKind.CHART_TITLE)
        {
            // At the default left margin 0x06f5 this gives colStart 0, which is the unpositioned
            // state checked in the constructor.
            text.getTextFormat().setColStart(i - 0x06f5);
        }
        else if (kind == TitleKind.X_AXIS_TITLE)
        {
            // Quarter of the position minus 0x01f4, truncated: i = 4000 gives 1000 - 500 = 500.
            text.getTextFormat().setColEnd((int) (i * 0.25) - 0x01f4);
        }
        else if (kind == TitleKind.Y_AXIS_TITLE)
        {
            // At or below 0x0ea6 the offset is i/4 - 0x16, above it i/4 + 0x96: i = 2000 gives
            // 478, and i = 3800 gives 1100.
            if (i <= 0x0ea6)
            {
                text.getTextFormat().setColStart((int) (i * 0.25) - 0x0016);
            }
            else
            {
                text.getTextFormat().setColStart((int) (i * 0.25) + 0x0096);
            }
        }
        else if (kind == TitleKind.Z_AXIS_TITLE)
        {
            if (i <= 0x0ea6)
            {
                text.getTextFormat().setColStart((int) (i * 0.25) - 0x0016);
            }
            else
            {
                text.getTextFormat().setColStart((int) (i * 0.25) + 0x0096);
            }
        }
        // Any explicit left position marks the text as moved, whatever the kind.
        text.getTextRecord().setAnchorType(DataLabelPlacement.MOVED);
    }

    public int getTop()
    {
        return text.getTextRecord().getMarginBottom();
    }

    public void setTop(final int i)
    {
        text.getTextRecord().setMarginBottom(i);
        // The auto position is different. the Chart Title is different from
        // Axis
        if (kind == TitleKind.CHART_TITLE)
        {
            // At the default bottom margin 0x51 this gives colEnd 0.
            text.getTextFormat().setColEnd(i - 0x51);
        }
        else if (kind == TitleKind.X_AXIS_TITLE)
        {
            //x-axis title
            if (i <= 0x0ea6)
            {
                // For the X axis title the top position drives colStart: i = 400 gives 0x047c -
                // 100 = 1048.
                text.getTextFormat().setColStart(
                        0x047c - (int) (i * 0.25));
            }
            else
            {
                text.getTextFormat().setColStart(
                        0x03cf - (int) (i * 0.25));
            }
        }
        else if (kind == TitleKind.Y_AXIS_TITLE)
        {
            // The Y and Z thresholds here (0x0dac) differ from those in setLeft (0x0ea6): i = 400
            // gives colEnd 0x0273 - 100 = 527.
            if (i <= 0x0dac)
            {
                text.getTextFormat().setColEnd(0x0273 - (int) (i * 0.25));
            }
            else
            {
                text.getTextFormat().setColEnd(0x0190 - (int) (i * 0.25));
            }
        }
        else if (kind == TitleKind.Z_AXIS_TITLE)
        {
            if (i <= 0x0dac)
            {
                text.getTextFormat().setColEnd(0x0273 - (int) (i * 0.25));
            }
            else
            {
                text.getTextFormat().setColEnd(0x0190 - (int) (i * 0.25));
            }
        }
        // As in setLeft, the anchor is set after the offsets, for every kind.
        text.getTextRecord().setAnchorType(DataLabelPlacement.MOVED);
    }

    protected ElementFrame getFrame()
    {

        if (null == frame2)
        {
            boolean isAutoText = false;
            // Only data labels request an auto-text frame; all other kinds ask for a plain one.
            if (kind == TitleKind.DATA_LABEL)
            {
                isAutoText = true;
            }

            // The first result is cached, so later kind-dependent choices are not re-evaluated.
            frame2 = text.getOrCreateFrame(isAutoText);
        }

        return frame2;
    }

    // converts a size into the chart's 4000-unit layout space
    private int toLayoutUnits(double d, boolean useWidth)
    {
        // The drawing's dimensions are used when present, otherwise the chart settings'
        // dimensions; for example, d = 50 on a width of 200 gives 50 / 200 * 4000 = 1000.
        ChartShape drawing = settings.getDrawing();

        if (drawing != null)
        {

            if (useWidth)
            {
                // The division is done in double; a zero dimension yields infinity, which the int
                // cast turns into Integer.MAX_VALUE (or 0 when d is also 0).
                return (int) (d / drawing.getWidth() *
                        4000);
            }
            else
            {
                return (int) (d / drawing.getHeight() *
                        4000);
            }
        }
        else
        {

            if (useWidth)
            {
                return (int) (d / settings.getWidth() * 4000);
            }
            else
            {
                return (int) (d / settings.getHeight() * 4000);
            }
        }
    }

    /**
     * Typesafe enumeration of title kinds: each constant gets the next ordinal, and the constants
     * are registered under the class name followed by that ordinal so they can be looked up again.
     */
    static class TitleKind implements StyleMarker
    {

        protected String label;
        private int ordinal;
        /**
         * These two statics are declared before the constants so they are initialized first; each
         * constant's constructor uses both.
         */
        private static int nextOrdinal = 0;
        private static Hashtable registry = new Hashtable();

        /**
         * Declaration order fixes the ordinals: CHART_TITLE 0, X 1, Y 2, Z 3, DATA_LABEL 4.
         */
        public static final TitleKind CHART_TITLE = new TitleKind("Chart Title");
        public static final TitleKind X_AXIS_TITLE = new TitleKind("X Axis Title");
        public static final TitleKind Y_AXIS_TITLE = new TitleKind("Y Axis Title");
        public static final TitleKind Z_AXIS_TITLE = new TitleKind("Z Axis Title");
        public static final TitleKind DATA_LABEL = new TitleKind("Data Label");

        protected TitleKind(final String label)
        {
            this.label = label;

            // register this enumerated instance so that it can be retrieved
            // based on the class name and ordinal
            ordinal = nextOrdinal++; // assign this instance an ordinal
            // The key is the runtime class name with the ordinal appended, so a subclass instance
            // registers under its own class name.
            registry.put(getClass().getName() + ordinal, this); // register it
        }

        // constructor with an explicitly provided ordinal
        protected TitleKind(final String label, final int ord)
        {
            this.label = label;
            this.ordinal = ord; // store the ordinal
            nextOrdinal = ord;
            registry.put(getClass().getName() + ordinal, this); // register it
        }

        public String toString()
        {
            return label;
        }

        public int getOrdinal()
        {
            return ordinal;
        }

        protected static TitleKind forNameAndOrdinal(String ext, int ord)
        {

            // The caller must pass the exact class name used at registration, for example the
            // TitleKind class name followed by 2 for Y_AXIS_TITLE.
            TitleKind inst = (TitleKind) registry.get(ext + ord);

            if (inst != null)
            { // need to check; may be out of bounds
                return inst;
            }
            else
            { // provide a useful error msg if handling an invalid value
                // An unregistered name and ordinal pair is an error, not a null return.
                throw new RuntimeException("Unknown enumerated value: " +
                        ext + ord);
            }
        }

        // returns the correct enumerated type constant, based on class
        public static TitleKind forClassAndOrdinal(Class classInst, int ord)
        {
            // Same lookup as forNameAndOrdinal, with the name taken from the given Class.
            String ext = classInst.getName(); // this is the external name

            TitleKind inst = (TitleKind) registry.get(ext + ord);

            if (inst != null)
            { // need to check; may be out of bounds
                return inst;
            }
            else
            { // provide a useful error msg if handling an invalid value
                throw new RuntimeException("Unknown enumerated value: " +
                        ext + ord);
            }
        }
    }
}
