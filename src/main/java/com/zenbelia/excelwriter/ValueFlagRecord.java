package com.zenbelia.excelwriter;

/**
 * RADARAREA record (0x1040) of a filled radar chart group: laid out as the RADAR record, a flags
 * word whose low bit shows the category labels of the radar axis, then a second word kept as read.
 */
class ValueFlagRecord extends RadarRecord {

    public ValueFlagRecord(short id, int size, long pos) {
        // All reading and writing is inherited from RadarRecord.
        super(id, size, pos);
    }
}
