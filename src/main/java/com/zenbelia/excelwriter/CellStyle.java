package com.zenbelia.excelwriter;

/**
* A collection of styling settings that can be applied to a Cell.  NamedStyles
* are the equivalent of Excel's 'Styles' feature. 
* 
* A CellStyle is created by calling CellStyles.createCellStyle().  CellStyles are
* used to consistently style Cells on the Worksheet in order to minimize the
* final size of the Excel file.  By styling all Cells of similar types with
* the same CellStyle, that Style is only stored once in the Excel output.
*
* @see CellStyles
*/
public interface CellStyle extends Style {}
