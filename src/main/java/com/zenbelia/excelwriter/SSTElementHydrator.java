package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Responsible for hydrating the SstElement into its proper Sst record and any
 * included Continue Records.
 *
 */
class SSTElementHydrator implements ChunkSource {
    /**
     * While index is -1 this holds the SST record itself. After nextChunk it holds the current
     * continue record.
     */
    BiffRecord current;
    ElementSST sst;
    int index = -1;

    public SSTElementHydrator(ElementSST sst) throws IOException {
        this.sst = sst;
        current = this.sst.getSstRecord().getRecord();
    }

    /**
     * Returns false when there are no continue records or all have been visited. Index moves only
     * forward.
     */
    public boolean nextChunk() throws IOException {
        if (sst.getContinueElement() == null) return false;
        if (index + 1 >= sst.getContinueElement().getChildCount()) return false;

        index++;
        RecordHandlerElement rec = (RecordHandlerElement) sst.getContinueElement().getChild(index);
        current = rec.getRecord();
        return true;
    }

    public int getTotalCount() {
        try {
            // The stored count is narrowed to int.
            return (int) ((SstRecord) sst.getSstRecord().getRecord()).getTotalCount();
        } catch (Exception e) {
            throw new ExcelWriterException(e.getMessage(), e);
        }
    }

    public int getUniqueCount() {
        try {
            return (int) ((SstRecord) sst.getSstRecord().getRecord()).getUniqueCount();
        } catch (Exception e) {
            throw new ExcelWriterException(e.getMessage(), e);
        }
    }

    /**
     * Before the first nextChunk the data comes from the SstRecord; afterwards it comes from a
     * RawDataRecord.
     */
    public byte[] getData() {
        if (index < 0) {
            SstRecord sr = (SstRecord) current;
            return sr.getData();
        } else {
            RawDataRecord rr = (RawDataRecord) current;
            return rr.getData();
        }
    }
}
