package com.zenbelia.excelwriter;

/**
 * This wraps a Comment2 object to provide hyperlink functionality.
 */
class HyperlinkAdapter
        implements Hyperlink
{
    protected Comment2 hyperlink;

    public HyperlinkAdapter(Comment2 hyperlink)
    {
        this.hyperlink = hyperlink;
    }

    public Comment2 getHyperlink()
    {
        return hyperlink;
    }

    public Area getArea()
    {
        // The hyperlink's range is converted to an Area on every call, not cached.
        return hyperlink.getRange().asArea();
    }

    // wrap the underlying modification methods

    public String getHref()
    {
        return hyperlink.getHref();
    }

    public String getText()
    {
        return hyperlink.getText();
    }

    public void setText(String text)
    {
        hyperlink.setText(text);
    }
}
