package com.zenbelia.excelwriter;

/**
 * This class backs a ChartInterior.  It provides the settings needed to
 * format the fill of a chart part.
 */
class ChartAreaSettings {
    private ChartInterior interior = null;
    protected AreaPatternRecord format = null;
    protected FormatContext colorManager = null;
    protected Color2 foreground = null;
    protected Color2 background = null;
    /**
     * Pattern and auto fill to restore when setFilled(true) follows setFilled(false).
     */
    private Pattern savedPattern = Pattern.Solid;
    private boolean savedFilled = true;
    private FrameOwner chart;


    /**
     * Constructor.
     *
     * @param format -- The area format record holding the fill settings.
     * @param chart -- The owner of the formatted part.
     * @param colorManager -- Contains the palette index to RGB color mapping.
     */
    public ChartAreaSettings(AreaPatternRecord format, FrameOwner chart, FormatContext colorManager) {
        this.chart = chart;
        this.format = format;
        this.colorManager = colorManager;
    }


    /**
     * Getter for the internally held ChartInterior.
     *
     * If it is null, it is created here.
     */
    public ChartInterior getInterior() {
        if (this.interior == null) {
            // Create our ChartInterior object that serves as the interface to our format data.
            this.interior = new ChartInteriorWrapper(this);
        }
        return this.interior;
    }


    /**
     * Getter for whether or not the object has a fill.
     */
    public boolean hasFill() {
        // Auto fill counts as a fill even when the pattern is None.
        return (this.format.isAutoFill() || this.getPattern() != Pattern.None);
    }


    /**
     * Used to add or remove the fill of the object.
     *
     * When the fill is removed, its pattern and auto fill setting are saved and
     * restored when the fill is turned back on.
     */
    public void setFilled(boolean f) {
        if (f) {
            if (this.hasFill() == false) {
                // The saved pattern is set first, because setPattern turns auto fill off; the
                // saved flag then overrides that.
                this.setPattern(this.savedPattern);
                this.format.setAutoFill(this.savedFilled);
            }
        } else if (this.hasFill() == true) {
            // Only saved while a fill exists, so repeated hide calls keep the first saved state.
            this.savedPattern = this.getPattern();
            this.savedFilled = this.format.isAutoFill();

            this.setPattern(Pattern.None);
        }
    }


    /**
     * Getter for background Color.
     */
    public Color2 getBackgroundColor() {
        if (this.background == null) {
            // The record's second index field (named foreground index) belongs to the background.
            this.background = this.colorManager.getColor(this.format.getForegroundIndex());
        }
        return this.background;
    }

    /**
     * Setter for background Color.
     *
     * This automatically turns off autofill.
     */
    public void setBackgroundColor(Color2 value) {
        // Only palette colors are accepted, since the record stores a palette index along with the
        // RGB.
        if (value.isCustom()) {
            throw new IllegalArgumentException(
                            "ChartArea's BackgroundColor must not be a custom color.  Check Color.isCustomColor()");
        }
        this.background = value;
        this.format.setForegroundIndex(value.getIndex());
        this.format.setBackground(new RgbColor(value.getRed(), value.getGreen(), value.getBlue()));
        this.format.setAutoFill(false);
    }


    /**
     * Getter for foreground Color.
     */
    public Color2 getForegroundColor() {
        if (this.foreground == null) {
            // The record's first index field (named background index) belongs to the foreground.
            this.foreground = this.colorManager.getColor(this.format.getBackgroundIndex());
        }
        return this.foreground;
    }

    /**
     * Setter for foreground Color.
     *
     * This automatically turns off autofill.
     */
    public void setForegroundColor(Color2 value) {
        if (value.isCustom()) {
            throw new IllegalArgumentException(
                            "ChartArea's ForegroundColor must not be a custom color.  Check Color.isCustomColor()");
        }
        this.foreground = value;
        this.format.setBackgroundIndex(value.getIndex());
        this.format.setForeground(new RgbColor(value.getRed(), value.getGreen(), value.getBlue()));
        this.format.setAutoFill(false);
    }


    /**
     * Getter for the fill pattern.
     */
    public Pattern getPattern() {
        return this.format.getPattern();
    }

    /**
     * Setter for the fill pattern.
     */
    public void setPattern(Pattern p) {
        this.format.setPattern(p);
        // Any explicit pattern also turns auto fill off.
        this.format.setAutoFill(false);
    }


    /**
     * Clears the owner of the formatted part.
     */
    public void refresh() {
        this.chart.clear();
    }
}
