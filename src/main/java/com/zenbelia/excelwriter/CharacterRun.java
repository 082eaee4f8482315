package com.zenbelia.excelwriter;

/**
 * A CharacterRun is a run of characters in a block of text that share identical
 * Font formatting.
 */
public interface CharacterRun {
    /**
     * Gets the first character referenced by this CharacterRun.  This value is
     * in the range [0, N - 1] where N is the length of the entire block of text.
     *
     * @return The first character referenced by this CharacterRun.
     */
    int getStartIndex();

    /**
     * Gets the number of characters referenced by this CharacterRun.  In the
     * returned value, characters with an index in the range [getStartIndex(),
     * getStartIndex() + getLength()) are referenced.
     *
     * @return The number of characters referenced by this CharacterRun.
     */
    int getLength();

    /**
     * Gets the Font used by the characters referenced by this CharacterRun.
     *
     * @return The Font used by the characters referenced by this CharacterRun.
     */
    Font getFont();

    /**
     * Sets the Font used by the characters referenced by this CharacterRun.
     *
     * @param font The new Font used by the characters referenced by this
     * CharacterRun.
     */
    void setFont(Font font);
    /**
     * Declared with no documentation. Its effect is defined only by implementations.
     */
    void clear();
}
