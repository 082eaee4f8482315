package com.zenbelia.excelwriter;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Retrieves and modifies the formatted runs for a rich text cell.
 *
 */
class RunFormatter {

    /**
     * Character run view of this formatter.
     */
    private CharacterRun characterRun = null;
    /**
     * Reference to font records.
     */
    private ElementFonts fonts;

    /**
     * Context passed to the fonts created here.
     */
    private FormatContext context;

    /**
     * Default font index when first initialized.
     */
    private int defaultFontIndex;

    /**
     * Font index of the last run, or the default font index.
     */
    private int fontIndex;

    /**
     * Start index of the text being formatted.
     */
    private int start;

    /**
     * Length of text being formatted.
     */
    private int length;

    /**
     * Font of the text being formatted.
     */
    private CellFont font = null;

    /**
     * Formatting runs for the cell.
     */
    private RunTable runs;

    /**
     * Whether a run with the default font is added at position 0 when there
     * are no runs yet.
     */
    private boolean insertDefault = false;

    /**
     * Create a RunFormatter that knows how to work with runs/formatting runs.
     *
     * @param runs          The runs for the cell,
     * @param insertDefault True if a run with the default index should be
     *                      added at position 0 when there are no runs.
     * @param start         The start index of text to be formatted.
     * @param length        The length of the text to be formatted.
     * @param defaultIndex  The index of the default font being used.
     * @param fonts         reference to font records
     * @param context       context passed to the fonts created here
     */
    public RunFormatter(final RunTable runs,
                        final boolean insertDefault,
                        final int start,
                        final int length,
                        final int defaultIndex,
                        final ElementFonts fonts,
                        final FormatContext context) {
        this(runs, start, length, defaultIndex, fonts, context);
        this.insertDefault = insertDefault;
    }

    /**
     * Create a RunFormatter that knows how to work with runs/formatting runs.
     *
     * @param runs         The runs for the cell.
     * @param start        The start index of text to be formatted.
     * @param length       The length of the text to be formatted.
     * @param defaultIndex The index of the default font being used.
     * @param fonts        reference to font records
     * @param context      context passed to the fonts created here
     */
    public RunFormatter(final RunTable runs,
                        final int start,
                        final int length,
                        final int defaultIndex,
                        final ElementFonts fonts,
                        final FormatContext context) {
        this.fonts = fonts;
        this.context = context;
        this.start = start;
        this.length = length;
        this.runs = runs;
        this.defaultFontIndex = defaultIndex;

        // The initial font is the one of the run in effect at the start.
        this.fontIndex = lookupLastFontIndex(this.start);
        if (fontIndex == -1) {
            fontIndex = defaultFontIndex;
        }
    }

    /**
     * Retrieves the character run view of this formatter.
     *
     * @return Returns the character run for this formatter.
     */
    public CharacterRun getCharacterRun() {
        if (characterRun == null) {
            characterRun = new CharacterRunImpl(this);
        }

        return characterRun;
    }

    /**
     * Get the start index of the text being formatted.
     *
     * @return the start
     */
    public int getStart() {
        return start;
    }

    /**
     * Get the length of the text being formatted.
     *
     * @return Returns the length.
     */
    public int getLength() {
        return length;
    }

    /**
     * Get the font for formatting run in question.
     *
     * @return Returns the font.
     */
    public CellFont getFont() {
        // Created lazily. applyFontIndex then rewrites the runs for the range, even though this is
        // a getter.
        if (font == null) {
            ElementIndexedRecord rec = fonts.copyRecord(fontIndex);
            int index = rec.getIndex();
            font = new CellFont(rec, context);
            applyFontIndex(index);
        }
        return font;
    }

    /**
     * Sets the font for this object
     *
     * @param font The font to set.
     */
    public void setFont(final Font font) {
        this.font = ((FontWrapper) font).getNativeFont();

        applyFontIndex(this.font.getIndex());
    }

    /**
     * Resets the font back to that for the entire cell
     */
    public void resetFont() {
        // Clearing the cached font makes the next getFont read the record again.
        applyFontIndex(fonts.getFontRecord(defaultFontIndex).getIndex());
        this.font = null;
    }

    /**
     * Set the font index for the portion of the cell that is being formatted.
     *
     * @param newFontIndex The new font index.
     */
    private void applyFontIndex(int newFontIndex) {
        // A zero-length range leaves the runs unchanged.
        if (length == 0) {
            //nothing to do here
            return;
        }

        //first copy all indexes before the start of the text run
        TreeMap newRuns = new TreeMap(ComparatorFactory.getInstance());
        TreeMap runMap = runs.getFormattingRuns();

        if (runMap == null) {
            runMap = new TreeMap(ComparatorFactory.getInstance());
        }

        // With insertDefault set and no runs yet, text before start keeps the default font.
        if (insertDefault && runMap.size() == 0 && start > 0) {
            runMap.put(new Integer(0), new Integer(defaultFontIndex));
        }

        Integer key = null;
        Integer prevKey = null;
        boolean foundDestination = false;
        Integer prevVal = null;

        Integer sKey = new Integer(start);

        // Remembers the font previously at start, so it can resume after the range ends.
        if (runMap.containsKey(sKey)) {
            prevVal = (Integer) runMap.get(sKey);
        }

        // This changes the live map before it is copied into newRuns.
        runMap.put(new Integer(start), new Integer(newFontIndex));
        Iterator i = runMap.keySet().iterator();

        // Keys before start are copied, start gets the new font, a run at start+length resumes the
        // font in effect there, and later keys are kept. For example, {0:1, 10:2} with start 2,
        // length 3 and font 5 gives {0:1, 2:5, 5:1, 10:2}.
        while (i.hasNext()) {
            key = (Integer) i.next();

            if (!foundDestination) {
                if (start < key.intValue()) {
                    if (length > -1) {
                        if (start + length < key.intValue()) {
                            //need to insert a value that is length away from start
                            if (prevVal != null) {
                                newRuns.put(new Integer(start + length), prevVal);
                            } else {
                                newRuns.put(new Integer(start + length), runMap.get(prevKey));
                            }
                            newRuns.put(key, runMap.get(key));
                            foundDestination = true;
                        } else if (start + length > key.intValue()) {
                            if (i.hasNext()) {
                                //we may have to move through several previous runs who came
                                //before start + length, until we hit one that is accurate
                                while (i.hasNext()) {
                                    prevKey = key;
                                    key = (Integer) i.next();

                                    if (start + length < key.intValue()) {
                                        //this index is the one we want to put at start + length

                                        newRuns.put(new Integer(start + length), runMap.get(prevKey));
                                        newRuns.put(key, runMap.get(key));
                                        foundDestination = true;
                                        break;
                                    } else if (start + length == key.intValue()) {
                                        newRuns.put(key, runMap.get(key));
                                        foundDestination = true;
                                        break;
                                    } else {
                                        //we have to move on and check the next one
                                        //but...if it is the last index, we have to
                                        //return it as the index to place at the index for start + length
                                        if (!i.hasNext()) {
                                            newRuns.put(new Integer(start + length), runMap.get(key));
                                        }
                                    }
                                }
                            } else {
                                newRuns.put(new Integer(start + length), runMap.get(key));
                            }
                        } else {
                            //can just put the indexes back so that the indexes at
                            //start + length will have an index that is already lined up
                            newRuns.put(key, runMap.get(key));
                            foundDestination = true;
                        }

                    }
                    //if length equals -1, just break, we're done
                    else {
                        break;
                    }
                } else {
                    newRuns.put(key, runMap.get(key));
                    if (start == key.intValue()) {
                        //if the next value is the last value, we have to add a value at the end of the length
                        if (!i.hasNext() && length > 0) {
                            if (prevVal != null) {
                                newRuns.put(new Integer(start + length), prevVal);
                            } else if (prevKey != null) {
                                newRuns.put(new Integer(start + length), runMap.get(prevKey));
                            } else {
                                //generate default index for the font at the end of the string!
                                newRuns.put(new Integer(start + length), new Integer(defaultFontIndex));
                            }
                        }
                        //the previous key stays the one before start
                        continue;
                    }
                }
            }
            //we have found our end index, so just continue through adding the rest of the indexes
            else {
                newRuns.put(key, runMap.get(key));
            }
            prevKey = key;
        }
        // Replaces the map as a whole rather than editing it.
        runs.setFormattingRuns(newRuns);
    }

    /**
     * Looks up the font index of the last run starting at or before the given index.
     *
     * @param docIndex the index of a character of the text
     * @return the font index of that run, or -1 if there is none.
     */
    public int lookupLastFontIndex(int docIndex) {
        int fontIndex = -1;

        if (runs.getRunCount() > 0) {
            TreeMap runMap = runs.getFormattingRuns();
            Iterator i = runMap.keySet().iterator();
            Integer key = null;

            while (i.hasNext()) {
                Integer next = (Integer) i.next();
                if (next.intValue() > docIndex) {
                    break;
                }
                key = next;
            }

            //only allow index to be set if it has a recognizable key
            if (key != null) {
                fontIndex = ((Integer) runMap.get(key)).intValue();
            }
        }

        return fontIndex;
    }

    /**
     * Set the range to be formatted.
     *
     * @param start     The start index.
     * @param length    the length.
     * @param fontIndex the index of the new font to be set.
     */
    public void setRange(int start, int length, int fontIndex) {
        this.start = start;
        this.length = length;
        applyFontIndex(fontIndex);
    }

    /**
     * Set the range to be formatted.
     *
     * @param start  The start index.
     * @param length the length.
     */
    public void setRange(int start, int length) {
        this.start = start;
        this.length = length;
        resetFont();
    }

    /**
     * Returns a string containing the rich text runs for this cell in
     * "runs/run" format.
     */
    public String toRunsString() {
        return toRunsStringAt(-1);
    }

    /**
     * Returns a string of the run count followed by position and font index
     * pairs, after adding a run at the given position and normalizing the runs.
     *
     * @param stringLength the position of the added run
     */
    public String toRunsStringAt(int stringLength) {
        // Adds a font-0 run at the given position, then normalizes. The output is the run count
        // followed by position/font pairs, such as "2 0 1 5 0".
        runs.setRunCount(stringLength);
        runs.normalizeRuns();
        Iterator i = runs.getFormattingRuns().entrySet().iterator();
        Map.Entry entry = null;
        StringBuffer sb = new StringBuffer();

        sb.append(runs.getRunCount());

        while (i.hasNext()) {
            entry = (Map.Entry) i.next();

            sb.append(" ");
            sb.append(((Integer) entry.getKey()).intValue());
            sb.append(" ");
            sb.append(((Integer) entry.getValue()).intValue());
        }

        return sb.toString();
    }
}
