/*
 * Turns a record type code into a new BiffRecord subclass object, passing the body size and stream
 * offset on unchanged, through one shared factory object. Callers get that object from getInstance
 * and call create once for each record header they read; codes with no case of their own fall back
 * to a generic record type. The only state kept is the cached instance.
 */
package com.zenbelia.excelwriter;

/**
 * The default record factory.
 */
class DefaultRecordFactory extends RecordFactory {

    // singleton instance
    private static DefaultRecordFactory instance = null;

    /**
     * Constructor for DefaultRecordFactory.
     */
    private DefaultRecordFactory() {
    }

    /**
     * Retrieves the instance to the default record factory.
     *
     * @return the instance.
     */
    public static DefaultRecordFactory getInstance() {

        // The constructor is private, so this is the only place an instance is made. The first
        // call creates it, and every later call returns that same object.
        if (instance == null) {
            instance = new DefaultRecordFactory();
        }

        return instance;
    }

    /**
     * Creates a record of the specified type.
     */
    public BiffRecord create(short rectype, int size, long offset) {

        // Each case passes rectype, size and offset through as given, so the record keeps its own
        // type code, body length and position. For example, a header carrying 253 yields a
        // LabelSstRecord, and 2057 yields a RangeRecord.
        switch (rectype) {
            case 6:
                return new FormulaRecord2(rectype, size, offset);

            case 19:
                return new IntValueRecord(rectype, size, offset);

            case 23:
                return new ExternSheetRecord(rectype, size, offset);

            case 24:
                return new NameRecord(rectype, size, offset);

            case 60:
                return new ExtendedRawDataRecord(rectype, size, offset);

            case 61:
                return new Window1Record(rectype, size, offset);

            case 81:
                return new ByteDataRecord(rectype, size, offset);

            case 133:
                return new BoundSheetRecord(rectype, size, offset);

            case 189:
                return new MulBlankRecord(rectype, size, offset);

            case 190:
                return new RowStyleRangeRecord(rectype, size, offset);

            case 215:
                return new DbCellRecord(rectype, size, offset);

            case 252:
                return new SstRecord(rectype, size, offset);

            case 253:
                return new LabelSstRecord(rectype, size, offset);

            case 440:
                return new HyperlinkRecord(rectype, size, offset);

            case 512:
                return new CellRangeRecord(rectype, size, offset);

            case 513:
                return new SixByteRecord(rectype, size, offset);

            case 515:
                return new DoubleValueRecord(rectype, size, offset);

            case 516:
                return new ObjectRecord(rectype, size, offset);

            case 517:
                return new BooleanByteRecord(rectype, size, offset);

            case 520:
                return new RowRecord(rectype, size, offset);

            case 523:
                return new IndexRecord(rectype, size, offset);

            case 545:
                return new ExtendedRecord(rectype, size, offset);

            case 574:
                return new FlagsRecord(rectype, size, offset);

            case 638:
                return new CellValueRecord(rectype, size, offset);

            case 1212:
                return new SharedFormulaRecord(rectype, size, offset);

            case 2057:
                return new RangeRecord(rectype, size, offset);
            // Any code not listed, including values that are negative as a short, yields a
            // RawDataRecord2, so create never returns null.
            default:
                return new RawDataRecord2(rectype, size, offset);
        }
    }
}
