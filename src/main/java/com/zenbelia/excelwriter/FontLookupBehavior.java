package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An ordered list of font lookup types without duplicates.
 */
class FontLookupBehavior {
    private Vector fontLookupTypes = new Vector();

    public FontLookupBehavior() {
    }

    /**
     * Adds a type of lookup to the font lookup behavior.
     *
     * @param lookupType The type of lookup to use
     */
    public void addFontLookupType(AttributeFlag lookupType) {
        // Duplicates are detected with equals. Adding one throws instead of being ignored, which
        // keeps the list ordered and unique.
        if (fontLookupTypes.contains(lookupType)) {
            throw new ExcelWriterException(
                "Can't add duplicate FontLookupType: " + lookupType);
        }
        fontLookupTypes.add(lookupType);
    }

    /**
     * Get the FontLookupTypes of this FontLookupBehavior.
     *
     * @return the types of lookups used to load fonts
     */
    public Enumeration getFontLookupTypes() {
        return fontLookupTypes.elements();
    }

    /**
     * Get the FontLookupType specified by idx from the font lookup behavior.
     *
     * @param idx  The index to use.
     * @return the type of lookup used to load fonts
     */
    public AttributeFlag getFontLookupType(int idx) {
        // An idx outside 0..size-1 throws from Vector.get.
        return (AttributeFlag) fontLookupTypes.get(idx);
    }


    /**
     * Returns a formatted string representing this object.
     *
     * @return The string representing this object.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("FontLookupBehavior: ");
        for (int i = 0; i < fontLookupTypes.size(); i++) {
            // No separator is placed between entries.
            buff.append(i).append(": ").append(fontLookupTypes.get(i));
        }

        return buff.toString();
    }
}
