/*
 * Integer codes for page-setup options, plus the methods that an object holding those settings
 * exposes: getters for each value and flag, setters that declare LicenseException, and reset,
 * clear and apply.
 */
package com.zenbelia.excelwriter;

interface SheetConstants
{
    /**
     * ON and OFF are 1 and 0; AUTOMATIC adds a third state, 2.
     */
    public static final int ON = 1;

    public static final int OFF = 0;

    public static final int AUTOMATIC = 2;

    /**
     * The two page-order codes are 0 and 1, values that other groups here also use.
     */
    public static final int DOWN_THEN_OVER = 0;

    public static final int OVER_THEN_DOWN = 1;

    /**
     * The PAPER_ codes cover every value from 0 to 12, declared out of numeric order, with
     * PAPER_DEFAULT as 0.
     */
    public static final int PAPER_LEDGER = 4;

    public static final int PAPER_EXECUTIVE = 7;

    public static final int PAPER_LETTER_SMALL = 2;

    public static final int PAPER_STATEMENT = 6;

    public static final int PAPER_LETTER = 1;

    public static final int PAPER_LEGAL = 5;

    public static final int PAPER_TABLOID = 3;

    public static final int PAPER_DEFAULT = 0;

    public static final int PAPER_A3 = 8;

    public static final int PAPER_A4 = 9;

    public static final int PAPER_A4_SMALL = 10;

    public static final int PAPER_A5 = 11;

    public static final int PAPER_B4 = 12;

    /**
     * The error codes run from 0 to 3, with ERRORS_DISPLAYED as 0.
     */
    public static final int ERRORS_NA = 3;

    public static final int ERRORS_DISPLAYED = 0;

    public static final int ERRORS_BLANK = 1;

    public static final int ERRORS_DASH = 2;

    /**
     * PORTRAIT and COLOR are 0, LANDSCAPE and MONOCHROME are 1.
     */
    public static final int PORTRAIT = 0;

    public static final int LANDSCAPE = 1;

    public static final int COLOR = 0;

    public static final int MONOCHROME = 1;

    /**
     * Each PAPER_SIZE_ constant equals the PAPER_ constant with the same suffix; for example,
     * PAPER_SIZE_A4 and PAPER_A4 are both 9, so a value from either set compares equal to the
     * other. There are no PAPER_SIZE_ forms for ledger, legal or default.
     */
    public static final int PAPER_SIZE_LETTER = 1;

    public static final int PAPER_SIZE_LETTER_SMALL = 2;

    public static final int PAPER_SIZE_TABLOID = 3;

    public static final int PAPER_SIZE_A3 = 8;

    public static final int PAPER_SIZE_A4 = 9;

    public static final int PAPER_SIZE_A4_SMALL = 10;

    public static final int PAPER_SIZE_A5 = 11;

    public static final int PAPER_SIZE_B4 = 12;

    public static final int PAPER_SIZE_STATEMENT = 6;

    public static final int PAPER_SIZE_EXECUTIVE = 7;

    /**
     * The margin codes 0 to 3 and the centring codes 0 and 1 overlap each other and the groups
     * above, so a value's meaning depends on where it is used.
     */
    public static final int MARGIN_LEFT = 0;

    public static final int MARGIN_RIGHT = 1;

    public static final int MARGIN_TOP = 2;

    public static final int MARGIN_BOTTOM = 3;

    public static final int CENTER_HORIZONTALLY = 0;

    public static final int CENTER_VERTICALLY = 1;

    public void reset();

    /**
     * Setters may throw LicenseException for values they reject.
     */
    public void apply() throws LicenseException;

    public int getPaperSize();

    public int getScale();

    public int getFirstPageNumber();

    public int getFitToWidth();

    public int getFitToHeight();

    public int getOrientation();

    public short[] getOptionFlags();

    public int getHorizontalResolution();

    public int getVerticalResolution();

    public int getCopies();

    public int getPageOrder();

    public int getPrintErrors();

    public int getPrintComments();

    public int getPrintQuality();

    public String getHeader();

    public String getFooter();

    public int getStartPage();

    public void clear();

    public void setPaperSize(int value) throws LicenseException;

    public void setScale(int value) throws LicenseException;

    public void setFirstPageNumber(int value) throws LicenseException;

    public void setFitToWidth(int value) throws LicenseException;

    public void setFitToHeight(int value) throws LicenseException;

    public void setOrientation(int value) throws LicenseException;

    public void setHorizontalResolution(int value) throws LicenseException;

    public void setVerticalResolution(int value) throws LicenseException;

    public void setCopies(int value) throws LicenseException;

    public void setPageOrder(int value) throws LicenseException;

    public void setPrintErrors(int value) throws LicenseException;

    public void setPrintComments(int value) throws LicenseException;

    public void setPrintQuality(int value) throws LicenseException;

    public String toString();

    public void setStartPage(int value) throws LicenseException;

    public int getFlags();

    public boolean isDraft();

    public boolean isBlackAndWhite();

    public boolean isPrintGridlines();

    public boolean isPrintHeadings();
}
