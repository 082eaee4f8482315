/*
 * Empty marker interface; CellFormat2.FormatProperty is the implementer shown here.
 */
package com.zenbelia.excelwriter;

public interface StyleMarker
{
}
