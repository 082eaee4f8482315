/*
 * Maps style names to NamedStyleElement objects built from the workbook's style records. The map
 * is built on first use and sorted by the comparator from ComparatorFactory. createStyle adds a
 * new style record to the workbook and an entry to the map. getStyle, getStyles, size2 and
 * containsXf read from that map.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

class NamedStyleRegistry
{
    private SortedMap styleMap = null;
    private ExcelReader workbook;
    private ElementStyles elementStyles;

    public NamedStyleRegistry(ExcelReader workbook)
    {
        this.workbook = workbook;
        // The styles collection is taken once here, and loadStyles later iterates this captured
        // collection.
        elementStyles = this.workbook.getGlobalStream().getStyles();
    }

    public static void main(String[] args)
    {
    }

    public NamedStyleElement createStyle(String name)
    {
        // This lookup also forces the map to be built before the new record is added to the
        // workbook, so the explicit put below is what registers the new style.
        NamedStyleElement style = (NamedStyleElement)loadStyles().get(name);

        if (style != null)
        {
            throw new ExcelWriterException("The Named Style, " + name + ", already exists in the Workbook");
        }

        // New XF created from template 0, detached from any parent
        ElementXF xf = (ElementXF)workbook.getXfs().copyRecord(0);
        // A parent index of -1 leaves the copied XF without a parent style.
        xf.getXfRecord().setParentXfIndex(-1);

        ElementXF xf2 = null;
        Object xr = null;

        // The factory builds the record from code 659, and the result is cast to NamedStyleRecord.
        NamedStyleRecord sr = (NamedStyleRecord)StandardRecordFactory.getInstance().createRecord((short) 659);

        ElementStyle elemstyle = new ElementStyle(sr);
        elemstyle.setName(name);
        // The new XF's index is stored as the style's builtin id; loadStyles reads that id back to
        // find the style's XF.
        elemstyle.setBuiltinId(xf.getIndex());

        this.workbook.getStyles().putStyle(elemstyle);

        style = new NamedStyleElement(workbook, elemstyle, xf,
            this.workbook.getFonts(), this.workbook.getFormats(), this.workbook.getPalette());
        loadStyles().put(name, style);

        return style;
    }

    public NamedStyleElement getStyle(String name)
    {
        NamedStyleElement style = (NamedStyleElement)loadStyles().get(name);

        if (style == null)
        {
            throw new ExcelWriterException("The Style " + name + " does not exist in the workbook");
        }

        return style;
    }

    private SortedMap loadStyles()
    {
        // Lazily build the name-to-style map from the workbook's style records
        if (styleMap == null)
        {
            // Names are ordered and matched by the factory's comparator. When two records share a
            // name under that comparator, the one iterated later replaces the earlier one.
            styleMap = new TreeMap(ComparatorFactory.getInstance());

            for (Iterator i = this.elementStyles.childIterator(); i.hasNext();)
            {
                ElementStyle element = (ElementStyle)i.next();
                int xfid = element.getBuiltinId();
                ElementXF xf = (ElementXF)workbook.getXfs().getRecordAt(xfid);

                NamedStyleElement candidate = new NamedStyleElement(workbook,
                    element, xf, workbook.getFonts(), workbook.getFormats(), workbook.getPalette());
                styleMap.put(element.getName(), candidate);
            }
        }

        return styleMap;
    }

    public int size2()
    {
        return loadStyles().size();
    }

    public NamedStyle[] getStyles()
    {
        // The array follows the map's sorted order. Each entry is the element's cached adapter,
        // created on first access.
        NamedStyle[] result = new NamedStyle[loadStyles().size()];
        int i = 0;

		for (Iterator iterator = loadStyles().values().iterator(); iterator.hasNext(); i++)
		{
			NamedStyleElement stylee = (NamedStyleElement) iterator.next();
			result[i] = (NamedStyle) stylee.getStyle();
		}

        return result;
    }

    public boolean containsXf(int xfIndex)
    {
        // A linear scan over all loaded styles. It returns true at the first style whose index
        // equals xfIndex and false when the map is empty.
        for (Iterator i = loadStyles().values().iterator(); i.hasNext();)
        {
            NamedStyleElement neededStyle = (NamedStyleElement)i.next();

            if (neededStyle.getIndex() == xfIndex)
            {
                return true;
            }
        }

        return false;
    }
}
