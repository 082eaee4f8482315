package com.zenbelia.excelwriter;

/**
 * Options for saving a workbook, made by ExcelReader.newSaveOptions(); no option is defined yet.
 */
class NewSaveOptions {
}
