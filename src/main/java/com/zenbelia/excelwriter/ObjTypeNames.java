/*
 * Maps an OBJ subrecord type code to its ft name for readable dumps; the lookup is one static
 * switch.
 */
package com.zenbelia.excelwriter;

/**
 * Names of the OBJ subrecord types, for dumps.
 */
class ObjTypeNames {

    /**
     * Only static lookups, so no instance is made.
     */
    private ObjTypeNames() {
    }

    public static String getName(int type) {
        switch (type) {
        case 0x00: return "ftEnd";
        case 0x04: return "ftMacro";
        case 0x05: return "ftButton";
        case 0x06: return "ftGmo";
        case 0x07: return "ftCf";
        case 0x08: return "ftPioGrbit";
        case 0x09: return "ftPictFmla";
        case 0x0A: return "ftCbls";
        case 0x0B: return "ftRbo";
        case 0x0C: return "ftSbs";
        case 0x0D: return "ftNts";
        case 0x0E: return "ftSbsFmla";
        case 0x0F: return "ftGboData";
        case 0x10: return "ftEdoData";
        case 0x11: return "ftRboData";
        case 0x12: return "ftCblsData";
        case 0x13: return "ftLbsData";
        case 0x14: return "ftCblsFmla";
        case 0x15: return "ftCmo";
        // Any code not listed, including 0x01 to 0x03, gives "Unknown".
        default: return "Unknown";
        }
    }
}
