/*
 * Presents a loaded workbook's properties and storage operations by forwarding calls to the
 * ExcelReader it was built with, which is its only state. Getters and setters mostly map to
 * differently named reader members, and several calls wrap a reader result in a new adapter or
 * unwrap it through getRange, getWorksheet or getStyle. WorkbookEngine.save() casts a Workbook
 * back to this class to reach the reader.
 */
package com.zenbelia.excelwriter;

/**
 * An adapter to Workbook that delegates to ExcelReader.
 */
class WorkbookAdapter implements Workbook {

    /**
     * WorkbookEngine.save() reads this back through getContext(), so the reader held here is the
     * one written out.
     */
    protected ExcelReader context;

    public WorkbookAdapter(ExcelReader context) {
        this.context = context;
    }

    public ExcelReader getContext() {
        return context;
    }

    public DocumentProperties getDocumentProperties() {
        return context.getDocumentProperties().getDocumentProperties();
    }


    public boolean getShowVerticalScrollBar() {
        return context.isVerticalScrollVisible();
    }

    public void setShowVerticalScrollBar(boolean flag) {
        context.setVerticalScrollVisible(flag);
    }


    public boolean getShowHorizontalScrollBar() {
        return context.isHorizontalScrollVisible();
    }

    public void setShowHorizontalScrollBar(boolean flag) {
        context.setHorizontalScrollVisible(flag);
    }


    public Worksheets getWorksheets() {
        return context.getSheetCache().getWorksheets();
    }

    public Worksheet getWorksheet(int index) {
        return context.getSheet(index).getWorksheet();
    }

    public Worksheet getWorksheet(String name) {
        return context.getSheetByName(name).getWorksheet();
    }



    /**
     * Wraps the reader's palette in a new PaletteAdapter on every call, so two calls never return
     * the same wrapper object.
     */
    public Palette getPalette() {
        return new PaletteAdapter(context.getPalette());
    }


    public int getWidth() {
        return context.getWindowWidth();
    }

    public void setWidth(int width) {
        context.setWindowWidth(width);
    }


    public int getHeight() {
        return context.getWindowHeight();
    }

    public void setHeight(int height) {
        context.setWindowHeight(height);
    }


    public int getHorizontalPosition() {
        return context.getWindowX();
    }

    public void setHorizontalPosition(int position) {
        context.setWindowX(position);
    }


    public int getVerticalPosition() {
        return context.getWindowY();
    }

    public void setVerticalPosition(int position) {
        context.setWindowY(position);
    }


    /**
     * The tab ratio is read from and written to the reader's zoom factor.
     */
    public double getTabRatio() {
        return context.getZoomFactor();
    }

    public void setTabRatio(double ratio) {
        context.setZoomFactor(ratio);
    }


    /**
     * Tab display reads and writes the reader's full-screen flag.
     */
    public boolean getDisplayTabs() {
        return context.isFullScreen();
    }

    public void setDisplayTabs(boolean flag) {
        context.setFullScreen(flag);
    }


    public int getFirstDisplayedTab() {
        return context.getFirstVisibleTab();
    }

    public void setFirstDisplayedTab(int tab) {
        context.setFirstVisibleTab(tab);
    }


    public boolean getReadOnlyRecommended() {
        return context.isReadOnlyRecommended();
    }

    public void setReadOnlyRecommended(boolean flag) {
        context.setReadOnlyRecommended(flag);
    }


    /**
     * Uses the same reader flag as getReadOnlyRecommended, so setting either property changes what
     * both getters return.
     */
    public boolean getReadOnly() {
        return context.isReadOnlyRecommended();
    }

    public void setReadOnly(boolean flag) {
        context.setReadOnlyRecommended(flag);
    }

    public void setPasswordToModify(String pass) {
        context.setWindowPassword(pass);
    }

    /**
     * Builds a new formatter on each call without consulting the reader, so it holds no state from
     * this workbook.
     */
    public NumberFormat getNumberFormat() {
        return new NumberFormatWrapper(new NumberFormatBuilder());
    }


    /**
     * Inverts the reader's VBA flag: setExcludeMacros(true) stores false, and the getter reports
     * true while VBA is disabled.
     */
    public boolean getExcludeMacros() {
        return !context.isVbaEnabled();
    }

    public void setExcludeMacros(boolean flag) {
        context.setVbaEnabled(!flag);
    }


    public boolean getIsProtected() {
        return context.isProtectionEnabled();
    }

    /**
     * The password hash is kept in the reader's protection flags.
     */
    public int getProtectPasswordHash() {
        return context.getProtectionFlags();
    }

    public void setProtectPasswordHash(int hash) {
        context.setProtectionFlags(hash);
    }


    public String getEncryptPassword() {
        return context.getWritePassword();
    }

    public void setEncryptPassword(String pass) {
        context.setWritePassword(pass);
    }

    // end property implementations

    // storage delegations

    public Range createRange(String name) {
        return context.parseRangeFormula(name).getRange();
    }


    public Range createNamedRange(String name, String range) {
        // The reader takes the range text first and the name second, the reverse of this method's
        // parameter order.
        return context.addNamedRange(range, name).getRange();
    }


    public GlobalStyle createStyle() {
        return (GlobalStyle) context.newWriterContext().getStyle();
    }


    public NamedStyle createNamedStyle(String name) {
        return (NamedStyle) context.findExternalName(name).getStyle();
    }

    public NamedStyle getNamedStyle(String name) {
        return (NamedStyle) context.findExternalSheet(name).getStyle();
    }


    public NamedObject getNamedObject(String name) {
        return context.getNamedObject(name).getNamedObject();
    }


    public Range getNamedRange(String name) {
        return context.getNamedRange(name).getRange();
    }

    public DataImportProperties createDataImportProperties() {
        return new ImportPropertiesAdapter(new ImportOptions());
    }

    public void protect(String password) {
        context.setProtectionPassword(password);
    }

    public void unprotect() {
        context.removeProtection();
    }

}
