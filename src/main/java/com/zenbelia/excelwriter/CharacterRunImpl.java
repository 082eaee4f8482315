package com.zenbelia.excelwriter;

/**
 * Adapts a RunFormatter to the CharacterRun interface; start, length and font all come from the
 * wrapped formatter.
 */
class CharacterRunImpl implements CharacterRun {

    protected RunFormatter characterRun;

    /// <summary>
    /// For internal use only. Wraps a RunFormatter object such that EWX
    /// can use the API defined by the CharacterRun interface.
    /// </summary>
    /// <param name="characterRun">An RunFormatter.</param>
    public CharacterRunImpl(RunFormatter characterRun) {
        this.characterRun = characterRun;
    }

    /// <summary>
    /// For internal use only. Get the underlying RunFormatter.
    /// </summary>
    /// <returns>The RunFormatter</returns>
    public RunFormatter getCharacterRun() {
        return characterRun;
    }

    /// <summary>
    /// Gets the starting position, based on zero, of the object in a string.
    /// </summary>
    public int getStartIndex() {
        return characterRun.getStart();
    }

    /// <summary>
    /// Gets the number of characters in the object.
    /// </summary>
    public int getLength() {
        return characterRun.getLength();
    }

    /// <summary>
    /// Gets the font used to display the object.
    /// </summary>
    public Font getFont() {
        // The formatter returns its own font holder, which is unwrapped here into the public Font.
        return characterRun.getFont().getFont();
    }

    /// <summary>
    /// Sets the font used to display the object.
    /// </summary>
    public void setFont(Font font) {
        characterRun.setFont(font);
    }

    /// <summary>
    /// Deletes the formatting of the object.
    /// </summary>
    public void clear() {
        // Resets only the run's font; start and length are left as they are.
        characterRun.resetFont();
    }

}
