package com.zenbelia.excelwriter;

import java.io.IOException;

/**
* A helper class which returns the data from SST record and CONTINUE record.
*/
class SstChunkReader implements ChunkSource {
    private RecordStreamReader source;
    private BiffRecord record;
    private int totalCount;
    private int uniqueCount;
    private byte[] data;

    public SstChunkReader(RecordHeader header, RecordStreamReader input) throws IOException {
        this.source = input;

        // Just take first chunk
        //
        record = source.readRecordObject();
        // The first record is assumed to be the SST record; anything else fails on the cast.
        SstRecord sst = ((SstRecord)record);
        totalCount = (int) sst.getTotalCount();
        uniqueCount = (int) sst.getUniqueCount();
        data = sst.getData();
    }

    /**
    * Return the total count of Strings.
    */
    public int getTotalCount() {
        return totalCount;
    }

    /**
    * Return the unique count of Strings.
    */
    public int getUniqueCount() {
        return uniqueCount;
    }

    /**
    * Return data buffer.
    */
    public byte[] getData() {
        return data;
    }

    /**
    * Move to the next chunk, whether SST or CONTINUE record.
    */
    public boolean nextChunk() throws IOException {
        RecordHeader header = source.readRecordHeader();

        // Any type other than SST or CONTINUE ends the string data.
        switch (header.getRecordType()) {
        default:
            return false;
        // SST record
        case 252: {
                // A further SST record also replaces the counts, so the last one read is kept.
                record = source.readRecordObject();

                SstRecord sst = ((SstRecord)record);
                totalCount = (int) sst.getTotalCount();
                uniqueCount = (int) sst.getUniqueCount();
                data = sst.getData();
            }
            return true;
        // CONTINUE record
        case 60:
            record = source.readRecordObject();
            // A CONTINUE record carries only string data and leaves the counts unchanged.
            data = ((RawDataRecord)record).getData();
            return true;
        }
    }
}
