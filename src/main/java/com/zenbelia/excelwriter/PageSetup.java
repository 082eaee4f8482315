/*
 * Declares a worksheet's print settings as property pairs, plus enums for the choices that map to
 * codes of the SETUP record. PagePaperSize and CellErrorsAs each keep their record code and find
 * an entry by a linear search over values(), throwing a RuntimeException for a code they lack.
 * Print titles can only be read as one Range; they are written through separate calls for columns
 * and rows.
 */
package com.zenbelia.excelwriter;

/**
 * Print settings of a worksheet: margins, headers and footers, paper, orientation and scaling.
 */
public interface PageSetup {

    /**
     * Order in which pages are printed.
     */
    enum PagePrintOrder {
        DownThenOver, OverThenDown
    }

    enum PageOrientation {
        Portrait, Landscape
    }

    /**
     * Paper sizes; the value is the SETUP record's paper size code.
     */
    enum PagePaperSize {
        /**
         * The codes run without gaps from Undefined (0) to FanfoldLegalGerman (41), in declaration
         * order.
         */
        Undefined(0), Letter(1), LetterSmall(2), Tabloid(3), Ledger(4), Legal(5), Statement(6),
        Executive(7), A3(8), A4(9), A4Small(10), A5(11), B4(12), B5(13), Folio(14), Quarto(15),
        Size10x14(16), Size11x17(17), Note(18), Envelope9(19), Envelope10(20), Envelope11(21),
        Envelope12(22), Envelope14(23), CSheet(24), DSheet(25), ESheet(26), EnvelopeDL(27),
        EnvelopeC5(28), EnvelopeC3(29), EnvelopeC4(30), EnvelopeC6(31), EnvelopeC65(32),
        EnvelopeB4(33), EnvelopeB5(34), EnvelopeB6(35), EnvelopeItaly(36), EnvelopeMonarch(37),
        EnvelopePersonal(38), FanfoldUS(39), FanfoldStdGerman(40), FanfoldLegalGerman(41);

        private final int value;

        PagePaperSize(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        /**
         * An unknown code such as 42 throws. The message joins the enum name and the code with no
         * space, giving "PagePaperSize42".
         */
        static PagePaperSize findByValue(int value) {
            for (PagePaperSize p : values()) {
                if (p.value == value) {
                    return p;
                }
            }
            throw new RuntimeException("Unknown enumerated value: PagePaperSize" + value);
        }
    }

    /**
     * How cell errors are printed; the value is the SETUP record's 2-bit code.
     */
    enum CellErrorsAs {
        /**
         * The four entries use every value a 2-bit code can hold, 0 to 3.
         */
        Displayed(0), Blank(1), Dashes(2), NA(3);

        private final int value;

        CellErrorsAs(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        /**
         * Only 0 to 3 resolve; any other value, such as 4, throws RuntimeException.
         */
        static CellErrorsAs findByValue(int value) {
            for (CellErrorsAs c : values()) {
                if (c.value == value) {
                    return c;
                }
            }
            throw new RuntimeException("Unknown enumerated value: CellErrorsAs" + value);
        }
    }

    boolean getPrintInBlackAndWhite();

    void setPrintInBlackAndWhite(boolean printInBlackAndWhite);

    double getBottomMargin();

    void setBottomMargin(double value);

    String getCenterFooter();

    void setCenterFooter(String value);

    String getCenterHeader();

    void setCenterHeader(String value);

    boolean getCenterHorizontally();

    void setCenterHorizontally(boolean value);

    boolean getCenterVertically();

    void setCenterVertically(boolean value);

    boolean getPrintAsDraft();

    void setPrintAsDraft(boolean value);

    int getFirstPageNumber();

    void setFirstPageNumber(int value);

    int getFitToPagesTall();

    void setFitToPagesTall(int value);

    int getFitToPagesWide();

    void setFitToPagesWide(int value);

    double getFooterMargin();

    void setFooterMargin(double value);

    /**
     * There is no setPrintTitles; setPrintTitleColumns and setPrintTitleRows are the only ways to
     * set what this returns.
     */
    Range getPrintTitles();

    double getHeaderMargin();

    void setHeaderMargin(double value);

    String getLeftFooter();

    void setLeftFooter(String value);

    String getLeftHeader();

    void setLeftHeader(String value);

    double getLeftMargin();

    void setLeftMargin(double value);

    PagePrintOrder getPrintOrder();

    void setPrintOrder(PagePrintOrder value);

    PageOrientation getOrientation();

    void setOrientation(PageOrientation value);

    PagePaperSize getPaperSize();

    void setPaperSize(PagePaperSize value);

    /**
     * Unlike print titles, the print area is read and written as one Area.
     */
    Area getPrintArea();

    void setPrintArea(Area value);

    boolean getPrintComments();

    void setPrintComments(boolean value);

    boolean getPrintCommentsAtEnd();

    void setPrintCommentsAtEnd(boolean value);

    boolean getPrintGridlines();

    void setPrintGridlines(boolean value);

    boolean getPrintHeadings();

    void setPrintHeadings(boolean value);

    String getRightFooter();

    void setRightFooter(String value);

    String getRightHeader();

    void setRightHeader(String value);

    double getRightMargin();

    void setRightMargin(double value);

    double getTopMargin();

    void setTopMargin(double value);

    boolean getUseZoom();

    void setUseZoom(boolean value);

    int getZoom();

    void setZoom(int value);

    CellErrorsAs getPrintCellErrorsAs();

    void setPrintCellErrorsAs(CellErrorsAs value);

    /**
     * Takes the first and last title column as a start and end pair.
     */
    void setPrintTitleColumns(int startColumn, int endColumn);

    /**
     * Takes the first and last title row as a start and end pair, like setPrintTitleColumns.
     */
    void setPrintTitleRows(int startRow, int endRow);
}
