package com.zenbelia.excelwriter;

/**
 * Page setup adapter that creates its PageSetupWrapper on first use and reuses it afterwards.
 */
class PageSetupImpl extends PageSetupAdapter {

    public PageSetupImpl(ElementPageSetup psEl, SheetModel sheet) {
        super(psEl, sheet);
    }

    /**
     * Lazily creates the page setup wrapper.
     *
     * @return The PageSetup object.
     */
    public PageSetup getPageSetup() {
        if (pageSetup == null) {
            pageSetup = new PageSetupWrapper(this);
        }

        return pageSetup;
    }
}
