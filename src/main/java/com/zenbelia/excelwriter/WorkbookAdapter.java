package com.zenbelia.excelwriter;

/**
 * An adapter to Workbook that delegates to ExcelReader.
 */
class WorkbookAdapter implements Workbook {

    /**
     * Each property and factory call below delegates to this context; the adaptor holds no state
     * of its own.
     */
    protected ExcelReader context;

    /**
     * A null context is not rejected here; it fails on the first delegated call.
     */
    public WorkbookAdapter(ExcelReader context) {
        this.context = context;
    }

    public ExcelReader getContext() {
        return context;
    }

    public DocumentProperties getDocumentProperties() {
        // Each call converts again, so callers get a fresh wrapper object and not a cached one.
        return context.getProperties().toDocumentProperties();
    }


    public boolean getShowVerticalScrollBar() {
        return context.isVerticalScrollBarShown();
    }

    public void setShowVerticalScrollBar(boolean flag) {
        context.setVerticalScrollBar(flag);
    }


    public boolean getShowHorizontalScrollBar() {
        return context.isHorizontalScrollBarShown();
    }

    public void setShowHorizontalScrollBar(boolean flag) {
        context.setHorizontalScrollBar(flag);
    }


    public Worksheets getWorksheets() {
        return context.getWorksheetList().toWorksheets();
    }

    /**
     * The index rules, such as the range and base, are those of getWorksheetAt on the context.
     */
    public Worksheet getWorksheet(int index) {
        return context.getWorksheetAt(index).toWorksheet();
    }

    /**
     * No null check on the lookup result; an unknown name fails if the context returns null.
     */
    public Worksheet getWorksheet(String name) {
        return context.getWorksheetNamed(name).toWorksheet();
    }



    public Palette getPalette() {
        return context.getPaletteRecord().toPalette();
    }


    public int getWidth() {
        return context.getWidth();
    }

    public void setWidth(int width) {
        context.setWidth(width);
    }


    public int getHeight() {
        return context.getHeight();
    }

    public void setHeight(int height) {
        context.setHeight(height);
    }


    public int getHorizontalPosition() {
        return context.getHorizontalPosition();
    }

    public void setHorizontalPosition(int position) {
        context.setHorizontalPosition(position);
    }


    public int getVerticalPosition() {
        return context.getVerticalPosition();
    }

    public void setVerticalPosition(int position) {
        context.setVerticalPosition(position);
    }


    public double getTabRatio() {
        return context.getTabRatio();
    }

    public void setTabRatio(double ratio) {
        context.setTabRatio(ratio);
    }


    public boolean getDisplayTabs() {
        return context.isDisplayTabs();
    }

    public void setDisplayTabs(boolean flag) {
        context.setDisplayTabs(flag);
    }


    public int getFirstDisplayedTab() {
        return context.getFirstDisplayedTab();
    }

    public void setFirstDisplayedTab(int tab) {
        context.setFirstDisplayedTab(tab);
    }


    public boolean getReadOnlyRecommended() {
        return context.isReadOnlyRecommended();
    }

    public void setReadOnlyRecommended(boolean flag) {
        context.setReadOnlyRecommended(flag);
    }


    public boolean getReadOnly() {
        return context.isReadOnly();
    }

    public void setReadOnly(boolean flag) {
        context.setReadOnly(flag);
    }

    /**
     * Write-only: there is no matching getter for the modify password.
     */
    public void setPasswordToModify(String pass) {
        context.setModifyPassword(pass);
    }

    public NumberFormat getNumberFormat() {
        return context.getNumberFormatRecord().toFormat();
    }


    public boolean getExcludeMacros() {
        return context.isExcludeMacros();
    }

    public void setExcludeMacros(boolean flag) {
        context.setExcludeMacros(flag);
    }


    public boolean getIsProtected() {
        return context.isProtected();
    }

    /**
     * Works with the stored hash, not the password text; protect(String) is the way to set
     * protection from a password.
     */
    public int getProtectPasswordHash() {
        return context.getProtectPasswordHash();
    }

    public void setProtectPasswordHash(int hash) {
        context.setProtectPasswordHash(hash);
    }


    public String getEncryptPassword() {
        return context.getEncryptPassword();
    }

    public void setEncryptPassword(String pass) {
        context.setEncryptPassword(pass);
    }

    // end property implementations

    // storage delegations

    public Range createRange(String name) {
        return context.createRangeRecord(name).toRange();
    }


    public Range createNamedRange(String name, String range) {
        return context.createNamedRangeRecord(name, range).toRange();
    }


    public GlobalStyle createStyle() {
        // The cast assumes the context's style record yields a GlobalStyle object.
        return (GlobalStyle) context.createStyleRecord().toStyleObject();
    }


    public NamedStyle createNamedStyle(String name) {
        // The cast assumes a named style record always yields a NamedStyle.
        return (NamedStyle) context.createNamedStyleRecord(name).toStyleObject();
    }

    public NamedStyle getNamedStyle(String name) {
        return (NamedStyle) context.getNamedStyleRecord(name).toStyleObject();
    }


    public NamedObject getNamedObject(String name) {
        return context.getNamedObjectRecord(name).toObject();
    }


    public Range getNamedRange(String name) {
        return context.findNamedRange(name).toRange();
    }

    public DataImportProperties createDataImportProperties() {
        // Does not touch the context; each call returns independent import options.
        return new ImportPropertiesAdapter(new ImportOptions());
    }

    public void protect(String password) {
        context.protectSheet(password);
    }

    public void unprotect() {
        context.unprotect();
    }

}
