/*
 * A StyledElement that also carries the ElementStyle record naming the style. getStyle creates one
 * NamedStyleAdapter on first use and caches it. getName4 and getElementStyle read from the style
 * record given at construction.
 */
package com.zenbelia.excelwriter;

class NamedStyleElement extends StyledElement
{
    private NamedStyleAdapter namedStyle;
    private ElementStyle style3;

    public NamedStyleElement(ExcelReader book, ElementStyle style,
        ElementXF xf, ElementFonts fonts, ElementFormats formats, FormatContext formatOwner)
    {
        super(book, xf, fonts, formats, formatOwner);

        this.style3 = style;
    }

    public Style getStyle()
    {
        // Caches the adapter so every call returns the same Style object for this element.
        if (namedStyle == null)
        {
            namedStyle = new NamedStyleAdapter(this);
        }

        return namedStyle;
    }

    public static void main(String[] args)
    {
    }

    public String getName4()
    {
        return style3.getName();
    }

    public ElementStyle getElementStyle()
    {
        return style3;
    }
}
