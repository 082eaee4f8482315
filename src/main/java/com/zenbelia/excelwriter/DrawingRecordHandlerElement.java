/*
 * Turns one drawing-related record into a token source, so the drawing parser can read a sequence
 * of such records as one chained stream.
 */
package com.zenbelia.excelwriter;


import java.io.IOException;

class DrawingRecordHandlerElement extends RecordHandlerElement implements ScannableElement {
    public DrawingRecordHandlerElement(RecordHeader header) {
        super(header);
    }

    public DrawingRecordHandlerElement() {
    }

    public DrawingRecordHandlerElement(antlr.Token token) {
        super(token);
    }

    public DrawingRecordHandlerElement(BiffRecord record) {
        super(record);
    }

    /**
     * Loads the record if needed, then picks a scanner by record id. 60, 236 and 237 stream their
     * raw bytes, with 237 read as 236. 93 is parsed here into a DrawingContainer2 and handed over
     * as a single value, which DrawingElement later extends with continuation data. Any other id
     * throws, as does a failed 93 parse.
     */
    public TokenSource createScanner() throws IOException {
        if (!this.isLoaded()) {
            this.loadRecord();
        }

        TokenSource scanner = null;
        BiffRecord record = this.getRecord();
        switch (record.getSid()) {
            case 60:
                SubrecordReader2 continueBytes = new SubrecordReader2((short) 60, ((ExtendedRawDataRecord) record).getData());
                scanner = new RecordStream(continueBytes);
                break;
            case 93:
                SubrecordReader subrecordReader = new SubrecordReader(((RawDataRecord) record).getData());
                FormulaBaseParent parser = new FormulaParserBase(new RecordStreamReader2(subrecordReader));
                Object parsed = null;

                DrawingContainer2 objectData;
                try {
                    objectData = (DrawingContainer2) parser.parse().value;
                } catch (Exception ex) {
                    throw new ExcelWriterException("Error parsing RecordOBJ stream: ", ex);
                }

                scanner = new SingleValueScanner(objectData);
                break;
            case 236:
            case 237:
                SubrecordReader2 drawingBytes = new SubrecordReader2((short) 236, ((RawDataRecord) record).getData());
                scanner = new RecordStream(drawingBytes);
                break;
            default:
                throw new ExcelWriterException("No Scanner available for record type: " + record.getSid());
        }

        return scanner;
    }
}
