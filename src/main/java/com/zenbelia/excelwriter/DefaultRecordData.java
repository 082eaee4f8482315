package com.zenbelia.excelwriter;

/**
 * Record bodies (without the 4-byte header) that new worksheet records start with, as Excel
 * writes them for a new sheet.
 */
class DefaultRecordData {

    /** CALCCOUNT: 100 iterations. */
    static final byte[] CALC_COUNT = {0x64, 0x00};
    /** CALCMODE: automatic. */
    static final byte[] CALC_MODE = {0x01, 0x00};
    /** REFMODE: A1 references. */
    static final byte[] REF_MODE = {0x01, 0x00};
    /**
     * EOF has no body; only its record header is written.
     */
    static final byte[] EOF = {};
    /** BOF: BIFF8 worksheet. */
    static final byte[] BOF = {0x00, 0x06, 0x10, 0x00, (byte) 0xBB, 0x0D, (byte) 0xCC, 0x07, (byte) 0xC1, 0x00,
            0x00, 0x00, 0x06, 0x00, 0x00, 0x00};
    /** ITERATION: off. */
    static final byte[] ITERATION = {0x00, 0x00};
    /** HEADER and FOOTER: none. */
    static final byte[] HEADER = {};
    /**
     * An empty HEADER or FOOTER body means the sheet has none.
     */
    static final byte[] FOOTER = {};
    /** SELECTION: pane 3, active cell A1, one range A1:A1. */
    static final byte[] SELECTION = {0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /** DELTA: 0.001 as an IEEE double, low byte first. */
    static final byte[] DELTA = {(byte) 0xFC, (byte) 0xA9, (byte) 0xF1, (byte) 0xD2, 0x4D, 0x62,
            0x50, 0x3F};
    /** SAVERECALC: recalculate before saving. */
    static final byte[] SAVE_RECALC = {0x01, 0x00};
    /**
     * PRINTGRIDLINES, PRINTHEADERS, VCENTER and HCENTER are all left at 0.
     */
    static final byte[] PRINT_GRIDLINES = {0x00, 0x00};
    static final byte[] PRINT_HEADERS = {0x00, 0x00};
    static final byte[] V_CENTER = {0x00, 0x00};
    static final byte[] H_CENTER = {0x00, 0x00};
    /** GRIDSET: the gridline setting was changed. */
    static final byte[] GRID_SET = {0x01, 0x00};
    /**
     * SETUP: letter paper, 100% scale, first page 1, fit 1 by 1, portrait, 300 dpi, header and
     * footer margins 0.5 inch, one copy.
     */
    static final byte[] SETUP = {0x01, 0x00, 0x64, 0x00, 0x01, 0x00, 0x01, 0x00, 0x01, 0x00,
            0x02, 0x00, 0x2C, 0x01, 0x2C, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xE0,
            0x3F, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xE0, 0x3F, 0x01, 0x00};
    /** GUTS: no outline gutters. */
    static final byte[] GUTS = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /** WSBOOL: show automatic page breaks, summary rows below and columns right. */
    static final byte[] WS_BOOL = {(byte) 0xC1, 0x04};
    /** PHONETIC: font 0, default phonetic settings, no ranges. */
    static final byte[] PHONETIC = {0x00, 0x00, 0x37, 0x00, 0x00, 0x00};
    /** DIMENSIONS: an empty sheet. */
    static final byte[] DIMENSIONS = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00};
}
