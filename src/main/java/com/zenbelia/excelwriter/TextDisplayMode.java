package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * <p>Display modes of a text record: transparent or opaque.</p>
 */
class TextDisplayMode
{
    /**
     * Keyed by the Integer code alone; the constructor registers every instance it builds.
     */
    private static final Hashtable registry = new Hashtable(10);

    public static final TextDisplayMode TRANSPARENT = new TextDisplayMode("Transparent", 1);

    public static final TextDisplayMode OPAQUE = new TextDisplayMode("Opaque", 2);

    private String name = null;
    private int code = 0;

    private TextDisplayMode(String name, int code)
    {
        this.code = code;
        this.name = name;

        registry.put(new Integer(code), this);
    }

    /**
     * <p>Returns the code that represents this type.</p>
     */
    public int getCode()
    {
        return code;
    }

    /**
     * <p>Returns the codename of this object.</p>
     */
    public String getName()
    {
        return name;
    }

    /**
     * <p>Returns a string representation of the object.</p>
     */
    public String toString()
    {
        return "RecordTEXT_DisplayMode:" + name + ":" + code;
    }

    /**
     * <p>Converts an integer to a TextDisplayMode; unknown codes yield a new "Unknown" mode.</p>
     * @param code The code of the TextDisplayMode.
     */
    public static TextDisplayMode fromCode(int code)
    {
        // A miss creates an "Unknown" mode, and the constructor registers it, so later calls with
        // the same code return that same object.
        TextDisplayMode u = (TextDisplayMode)registry.get(new Integer(code));

        if (u == null)
        {
            u = new TextDisplayMode("Unknown", code);
        }

        return u;
    }
}
