package com.zenbelia.excelwriter;

/**
 * LineSettings serves as a data carrier for line aspects of all of our
 * objects.
 */
class LineSettings {
    private ChartLine chartLine = null;
    private LineFormatRecord format = null;
    private LineFormatRecord secondaryFormat = null; // Optional second line format kept in step with the first.
    private FormatContext colorManager = null;
    private Color2 color = null;
    /**
     * Only the two-argument constructor can set this; the others leave it false.
     */
    private boolean suppressFill = false;
    private ChartLine.LineStyle savedStyle = ChartLine.LineStyle.Solid;

    /**
     * Constructor.
     *
     * @param format -- The line format record holding the settings.
     * @param colorManager -- Contains the palette index to RGB color mapping.
     */
    public LineSettings(LineFormatRecord format, FormatContext colorManager) {
        this(format, colorManager, false);
    }

    /**
     * Constructor.
     *
     * @param format -- The line format record holding the settings.
     * @param colorManager -- Contains the palette index to RGB color mapping.
     * @param suppressFill -- When true, setting a color also clears the glowing flag.
     */
    public LineSettings(LineFormatRecord format, FormatContext colorManager, boolean suppressFill) {
        this.format = format;
        this.colorManager = colorManager;
        this.suppressFill = suppressFill;
    }

    /**
     * Constructor.
     *
     * @param format -- The line format record holding the settings.
     * @param secondaryFormat -- A second line format that receives the same settings.
     * @param colorManager -- Contains the palette index to RGB color mapping.
     */
    public LineSettings(LineFormatRecord format, LineFormatRecord secondaryFormat, FormatContext colorManager) {
        this.format = format;
        this.secondaryFormat = secondaryFormat;
        this.colorManager = colorManager;
    }

    /**
     * Getter for the internally held ChartLine.
     *
     * If it is null, it is created here.
     */
    public ChartLine getChartLine() {
        if (this.chartLine == null) {
            // Create our ChartLine object that serves as the interface to our format data.
            this.chartLine = new ChartLineWrapper(this);
        }
        return this.chartLine;
    }


    /**
     * Getter for Color.
     */
    public Color2 getColor() {
        if (this.color == null) {
            // Cached on first read, so direct changes to the record's index after that are not
            // seen.
            this.color = this.colorManager.getColor(this.format.getIndex());
        }
        return this.color;
    }

    /**
     * Setter for Color.
     */
    public void setColor(Color2 value) throws IllegalArgumentException {
        // Only palette colors are accepted, since the format stores a palette index along with the
        // RGB.
        if (value.isCustom()) {
            throw new IllegalArgumentException(
                            "Colors passed to ChartLine.setColor must not be Custom colors.  Check Color.isCustomColor()");
        }
        this.color = value;

        this.format.setIndex(value.getIndex());
        this.format.setColor(new RgbColor(value.getRed(), value.getGreen(), value.getBlue()));
        if (this.suppressFill) {
            this.format.setGlowing(false);
        }

        // A requested setting to a particular value turns off automatic color.
        this.format.setAutoColor(false);

        // Keep the second line format in step.
        if (this.secondaryFormat != null) {
            this.secondaryFormat.setIndex(value.getIndex());
            this.secondaryFormat.setColor(new RgbColor(value.getRed(), value.getGreen(), value.getBlue()));

            // A requested setting to a particular value turns off automatic color.
            this.secondaryFormat.setAutoColor(false);
        }
    }


    /**
     * Getter for the line weight.
     */
    public ChartLine.LineWeight getWeight() {
        // Getters read the primary format only; setters keep the second format matching.
        return this.format.getWeight();
    }

    /**
     * Setter for the line weight.
     */
    public void setWeight(ChartLine.LineWeight value) {
        this.format.setWeight(value);

        // Requesting a particular setting will turn off automatic color setting.
        this.format.setAutoColor(false);

        // Keep the second line format in step.
        if (this.secondaryFormat != null) {
            this.secondaryFormat.setWeight(value);

            // Requesting a particular setting will turn off automatic color setting.
            this.secondaryFormat.setAutoColor(false);
        }
    }


    /**
     * Getter for the line style.
     */
    public ChartLine.LineStyle getStyle() {
        return this.format.getStyle();
    }

    /**
     * Setter for the line style.
     */
    public void setStyle(ChartLine.LineStyle value) {
        this.format.setStyle(value);

        // Requesting a particular setting will turn off automatic color setting.
        this.format.setAutoColor(false);

        // Keep the second line format in step.
        if (this.secondaryFormat != null) {
            this.secondaryFormat.setStyle(value);

            // Requesting a particular setting will turn off automatic color setting.
            this.secondaryFormat.setAutoColor(false);
        }
    }


    /**
     * Getter for the shadowed flag of the line format.
     */
    public boolean isVisible() {
        // Reads and writes the shadowed flag, and only on the primary format.
        return this.format.isShadowed();
    }

    /**
     * Setter for the shadowed flag of the line format.
     */
    public void setVisible(boolean value) {
        this.format.setShadowed(value);
    }


    /**
     * Getter for the automatic color flag of the line format.
     */
    public boolean isRounded() {
        // Reads and writes the auto color flag, and only on the primary format.
        return this.format.isAutoColor();
    }

    /**
     * Setter for the automatic color flag of the line format.
     */
    public void setRounded(boolean value) {
        this.format.setAutoColor(value);
    }


    /**
     * Returns true when there is a line to draw.  False when there is no line -- when Style is set to None.
     */
    public boolean isLineShown() {
        return (this.getStyle() != ChartLine.LineStyle.None);
    }

    /**
     * Used to add or remove the line of the object.
     *
     * Hiding the line sets its style to None; the previous style is saved and
     * restored when the line is shown again.
     */
    public void setLineShown(boolean value) {
        if (value) {
            if (this.isLineShown() == false) {
                // Restores the style saved when the line was last hidden; Solid if it never was.
                this.setStyle(this.savedStyle);
            }
        } else if (this.isLineShown() == true) {
            // Saved before the style is cleared, so the next show call can restore it.
            this.savedStyle = this.getStyle();

            this.setStyle(ChartLine.LineStyle.None);
        }
    }
}
