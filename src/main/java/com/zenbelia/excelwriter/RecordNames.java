/*
 * Maps an Escher drawing record type number to a short name through a single switch. Any type not
 * listed, including numbers that fall between listed ones such as 0xF00C or 0xF00E, yields
 * "Unknown", so callers never get null back.
 */
package com.zenbelia.excelwriter;

/**
 * Names of the Escher drawing record types, for dumps.
 */
class RecordNames {

    /**
     * Private and empty, so the class is never instantiated and is used only through its static
     * method.
     */
    private RecordNames() {
    }

    public static String nameOf(int recordType) {
        switch (recordType) {
        case 0xF000: return "DggContainer";
        case 0xF001: return "BStoreContainer";
        case 0xF002: return "DgContainer";
        case 0xF003: return "SpgrContainer";
        case 0xF004: return "SpContainer";
        case 0xF005: return "SolverContainer";
        case 0xF006: return "Dgg";
        case 0xF007: return "BSE";
        case 0xF008: return "Dg";
        case 0xF009: return "Spgr";
        case 0xF00A: return "Sp";
        case 0xF00B: return "Opt";
        case 0xF00D: return "ClientTextbox";
        case 0xF00F: return "ChildAnchor";
        case 0xF010: return "ClientAnchor";
        case 0xF011: return "ClientData";
        case 0xF01A: return "BlipEMF";
        case 0xF01B: return "BlipWMF";
        case 0xF01C: return "BlipPICT";
        case 0xF01D: return "BlipJPEG";
        case 0xF01E: return "BlipPNG";
        case 0xF01F: return "BlipDIB";
        case 0xF119: return "Selection";
        case 0xF11A: return "ColorMRU";
        case 0xF11E: return "SplitMenuColors";
        case 0xF122: return "TertiaryOpt";
        default: return "Unknown";
        }
    }
}
