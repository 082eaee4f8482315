/*
 * Picks the BiffRecord subclass for each record id with one switch in create(), handing the id,
 * length and stream position to that class's constructor. The inherited parse and createRecord
 * methods call create() first and only afterwards append the record bytes and optionally run
 * afterRead(), so a record returned from create() has no data buffer yet. One lazily built
 * instance is shared, and BiffRecord's static factory field obtains it through getInstance() when
 * BiffRecord is initialised. Ids without a case fall back to RawDataRecord2, so creation never
 * fails for an unknown id.
 */
package com.zenbelia.excelwriter;

/**
 * Singleton factory that creates the BiffRecord subclass for each record id.
 */
class StandardRecordFactory extends RecordFactory {
    /**
     * Holds the shared factory; it stays null until the first getInstance() call builds it.
     */
    private static StandardRecordFactory instance = null;

    /** Constructor is hidden, as the factory is a singleton. */
    private StandardRecordFactory() {
        // Private, so only this class can construct the factory, which it does inside
        // getInstance(); BiffRecord.copy() and the static parse and create helpers on BiffRecord
        // all go through that one instance.
        super();
    }

    /**
     * Returns the current singleton instance of the StandardRecord factory.
     *
     * @return StandardRecordFactory singleton instance in this JVM
     */
    public static StandardRecordFactory getInstance() {
        // Builds the factory on the first call only; every later call skips construction and
        // returns the object stored in instance.
        if (instance == null)
            instance = new StandardRecordFactory();
        return instance;
    }

    /**
     * Create a BiffRecord based on the assigned form of the record.
     *
     * @param sid            Short ID of Biff record to be created
     * @param length         Length of the record data, or 65535 for the default length
     * @param streamPosition position in the stream this record is created at
     * @return BiffRecord representing a new object for the sid
     */
    public BiffRecord create(short sid, int length, long streamPosition) {

        // Switches on the short id as read from the record header. Every case label lies between 6
        // and 4199, so an id whose 16-bit value has the top bit set arrives as a negative short,
        // matches no case and ends at the fallback. Each case returns at once, so nothing falls
        // through, and Java rejects duplicate labels, so each id selects exactly one class.
        switch (sid) {
            // Length and position are forwarded untouched, so the 65535 that createRecord(short)
            // passes reaches the record constructor, where BiffRecord replaces it with
            // defaultLength() if the subclass hands it on. The id is forwarded as well, so a
            // record keeps the id it was created with and write() emits that same id.
            case 6:
                return new FormulaRecord2(sid, length, streamPosition);
            // EmptyRecord2 is shared by ids 10, 4147 and 4149; each instance keeps its own sid, so
            // the three remain distinct when written back out.
            case 10:
                return new EmptyRecord2(sid, length, streamPosition);
            case 12:
                return new CountRecord(sid, length, streamPosition);
            // ShortValueRecord serves four ids in this switch: 13, 51, 85 and 153.
            case 13:
                return new ShortValueRecord(sid, length, streamPosition);
            case 15:
                return new DefaultIntValueRecord(sid, length, streamPosition);
            case 16:
                return new ByteArrayRecord3(sid, length, streamPosition);
            // BooleanFlagRecord is reused for 130, 131 and 132, while 42, 43 and 95 get the
            // separate classes BooleanFlagRecord2, BooleanFlagRecord3 and BooleanFlagRecord4.
            case 17:
                return new BooleanFlagRecord(sid, length, streamPosition);
            case 18:
                return new FlagRecord(sid, length, streamPosition);
            case 19:
                return new IntValueRecord(sid, length, streamPosition);
            // Ids 20 and 21 share HeaderFooterRecord, so code that needs to tell the two apart
            // must check getSid() rather than the class.
            case 20:
                return new HeaderFooterRecord(sid, length, streamPosition);
            case 21:
                return new HeaderFooterRecord(sid, length, streamPosition);
            case 23:
                return new ExternSheetRecord(sid, length, streamPosition);
            case 24:
                return new NameRecord(sid, length, streamPosition);
            case 25:
                return new ToggleRecord(sid, length, streamPosition);
            case 26:
                return new ColumnBreaksRecord(sid, length, streamPosition);
            case 27:
                return new RowBreaksRecord(sid, length, streamPosition);
            case 28:
                return new CommentRecord(sid, length, streamPosition);
            case 29:
                return new ByteArrayRecord8(sid, length, streamPosition);
            // ByteDataRecord is created again for id 81 further down.
            case 35:
                return new ByteDataRecord(sid, length, streamPosition);
            // The four consecutive ids 38 to 41 all map to MarginRecord; as with the other shared
            // classes, only the sid passed in distinguishes the instances.
            case 38:
                return new MarginRecord(sid, length, streamPosition);
            case 39:
                return new MarginRecord(sid, length, streamPosition);
            case 40:
                return new MarginRecord(sid, length, streamPosition);
            case 41:
                return new MarginRecord(sid, length, streamPosition);
            case 42:
                return new BooleanFlagRecord2(sid, length, streamPosition);
            case 43:
                return new BooleanFlagRecord3(sid, length, streamPosition);
            case 47:
                return new EncryptedRecord(sid, length, streamPosition);
            case 49:
                return new CellFormat(sid, length, streamPosition);
            case 51:
                return new ShortValueRecord(sid, length, streamPosition);
            // Ids 60 and 545 get different classes, ExtendedRawDataRecord and ExtendedRecord,
            // despite the similar names.
            case 60:
                return new ExtendedRawDataRecord(sid, length, streamPosition);
            case 61:
                return new Window1Record(sid, length, streamPosition);
            case 65:
                return new FiveIntRecord(sid, length, streamPosition);
            case 81:
                return new ByteDataRecord(sid, length, streamPosition);
            case 85:
                return new ShortValueRecord(sid, length, streamPosition);
            case 90:
                return new CellValueRecord2(sid, length, streamPosition);
            case 91:
                return new ProtectionRecord(sid, length, streamPosition);
            // RawDataRecord also serves sids 127, 235, 236 and 237.
            case 93:
                return new RawDataRecord(sid, length, streamPosition);
            case 95:
                return new BooleanFlagRecord4(sid, length, streamPosition);
            case 99:
                return new OptionRecord(sid, length, streamPosition);
            case 125:
                return new ColumnInfoRecord(sid, length, streamPosition);
            case 127:
                return new RawDataRecord(sid, length, streamPosition);
            case 128:
                return new FourIntRecord(sid, length, streamPosition);
            case 129:
                return new BitFieldsRecord(sid, length, streamPosition);
            case 130:
                return new BooleanFlagRecord(sid, length, streamPosition);
            case 131:
                return new BooleanFlagRecord(sid, length, streamPosition);
            case 132:
                return new BooleanFlagRecord(sid, length, streamPosition);
            case 133:
                return new BoundSheetRecord(sid, length, streamPosition);
            case 146:
                return new PaletteRecord(sid, length, streamPosition);
            case 153:
                return new ShortValueRecord(sid, length, streamPosition);
            case 160:
                return new IntPairRecord(sid, length, streamPosition);
            case 161:
                return new PageSetupRecord(sid, length, streamPosition);
            case 176:
                return new WordRecord(sid, length, streamPosition);
            case 189:
                return new MulBlankRecord(sid, length, streamPosition);
            case 190:
                return new RowStyleRangeRecord(sid, length, streamPosition);
            case 215:
                return new DbCellRecord(sid, length, streamPosition);
            case 221:
                return new SwitchRecord(sid, length, streamPosition);
            case 224:
                return new CellXf(sid, length, streamPosition);
            case 229:
                return new MergedRegionsRecord(sid, length, streamPosition);
            case 235:
                return new RawDataRecord(sid, length, streamPosition);
            case 236:
                return new RawDataRecord(sid, length, streamPosition);
            case 237:
                return new RawDataRecord(sid, length, streamPosition);
            case 239:
                return new ByteArrayRecord5(sid, length, streamPosition);
            case 252:
                return new SstRecord(sid, length, streamPosition);
            case 253:
                return new LabelSstRecord(sid, length, streamPosition);
            // From 430 on, the ids no longer fit in one byte, so both bytes of the 16-bit id field
            // in the header decide which case is chosen.
            case 430:
                return new SupBook(sid, length, streamPosition);
            case 431:
                return new BooleanRecord(sid, length, streamPosition);
            case 432:
                return new PaneRecord(sid, length, streamPosition);
            case 433:
                return new BlobRecord(sid, length, streamPosition);
            case 434:
                return new SizedRecord18(sid, length, streamPosition);
            case 438:
                return new TextObjectRecord2(sid, length, streamPosition);
            case 440:
                return new HyperlinkRecord(sid, length, streamPosition);
            case 444:
                return new IntValueRecord2(sid, length, streamPosition);
            case 446:
                return new DataValidationRecord(sid, length, streamPosition);
            case 512:
                return new CellRangeRecord(sid, length, streamPosition);
            case 513:
                return new SixByteRecord(sid, length, streamPosition);
            case 515:
                return new DoubleValueRecord(sid, length, streamPosition);
            case 516:
                return new ObjectRecord(sid, length, streamPosition);
            case 517:
                return new BooleanByteRecord(sid, length, streamPosition);
            case 519:
                return new StringRecord(sid, length, streamPosition);
            case 520:
                return new RowRecord(sid, length, streamPosition);
            case 523:
                return new IndexRecord(sid, length, streamPosition);
            case 545:
                return new ExtendedRecord(sid, length, streamPosition);
            case 549:
                return new FlagsIndexRecord(sid, length, streamPosition);
            case 574:
                return new FlagsRecord(sid, length, streamPosition);
            case 638:
                return new CellValueRecord(sid, length, streamPosition);
            case 659:
                return new NamedStyleRecord(sid, length, streamPosition);
            case 1054:
                return new SizedStringRecord(sid, length, streamPosition);
            case 1212:
                return new SharedFormulaRecord(sid, length, streamPosition);
            // For example, id 2057 is 8 × 256 + 9, so BiffRecord.write() emits it as byte 9
            // followed by byte 8, and toBytes() stores it through ByteUtil.writeShort.
            case 2057:
                return new RangeRecord(sid, length, streamPosition);
            case 2146:
                return new SheetViewRecord(sid, length, streamPosition);
            // The ids from 4098 to 4199 form one numbered block with gaps; ids in the gaps, such
            // as 4100, 4101 or 4104, match no case and reach the fallback.
            case 4098:
                return new RectangleRecord(sid, length, streamPosition);
            case 4099:
                return new SeriesRecord(sid, length, streamPosition);
            case 4102:
                return new AxisRangeRecord(sid, length, streamPosition);
            case 4103:
                return new LineFormatRecord(sid, length, streamPosition);
            case 4105:
                return new DataPointMarkerRecord(sid, length, streamPosition);
            case 4106:
                return new AreaPatternRecord(sid, length, streamPosition);
            case 4107:
                return new IntegerValueRecord(sid, length, streamPosition);
            case 4108:
                return new OptionsRecord(sid, length, streamPosition);
            case 4109:
                return new StringRecord2(sid, length, streamPosition);
            case 4116:
                return new UniqueIdRecord(sid, length, streamPosition);
            case 4117:
                return new ConditionRecord(sid, length, streamPosition);
            case 4119:
                return new ChartValuesRecord(sid, length, streamPosition);
            case 4120:
                return new ChartOptionsRecord2(sid, length, streamPosition);
            case 4121:
                return new ChartFormatRecord2(sid, length, streamPosition);
            case 4122:
                return new ChartFlagsRecord(sid, length, streamPosition);
            case 4123:
                return new BubbleSizeRecord(sid, length, streamPosition);
            case 4124:
                return new LinesRecord(sid, length, streamPosition);
            case 4125:
                return new ChartGuidRecord(sid, length, streamPosition);
            case 4126:
                return new SeriesFormatRecord(sid, length, streamPosition);
            case 4127:
                return new AxisScaleRecord(sid, length, streamPosition);
            case 4128:
                return new ChartAreaRecord(sid, length, streamPosition);
            case 4129:
                return new ChartLineTypeRecord(sid, length, streamPosition);
            case 4132:
                return new AxisCrossingRecord(sid, length, streamPosition);
            case 4133:
                return new ChartTextProperties(sid, length, streamPosition);
            case 4134:
                return new SeriesIndexRecord(sid, length, streamPosition);
            case 4135:
                return new AxisScaleTypeRecord(sid, length, streamPosition);
            case 4146:
                return new DataLabelFormatRecord(sid, length, streamPosition);
            // Same class as ids 10 and 4149.
            case 4147:
                return new EmptyRecord2(sid, length, streamPosition);
            case 4148:
                return new PaddingRecord(sid, length, streamPosition);
            case 4149:
                return new EmptyRecord2(sid, length, streamPosition);
            case 4154:
                return new ChartLayoutRecord(sid, length, streamPosition);
            case 4157:
                return new ValueOffsetRecord(sid, length, streamPosition);
            case 4158:
                return new RadarRecord(sid, length, streamPosition);
            case 4159:
                return new FlagsRecord3(sid, length, streamPosition);
            case 4160:
                return new ValueFlagRecord(sid, length, streamPosition);
            case 4161:
                return new ChartPositionRecord(sid, length, streamPosition);
            case 4163:
                return new ChartFormatRecord(sid, length, streamPosition);
            case 4164:
                return new AxisOptionsRecord(sid, length, streamPosition);
            case 4165:
                return new IndexValueRecord(sid, length, streamPosition);
            case 4166:
                return new ChartIndexRecord(sid, length, streamPosition);
            case 4170:
                return new CategoryCountRecord(sid, length, streamPosition);
            case 4171:
                return new TrendlineRecord(sid, length, streamPosition);
            case 4174:
                return new SingleIntRecord(sid, length, streamPosition);
            case 4175:
                return new ChartRangeRecord(sid, length, streamPosition);
            case 4176:
                return new EntryMapRecord(sid, length, streamPosition);
            case 4177:
                return new LinkedReferenceRecord(sid, length, streamPosition);
            case 4187:
                return new ErrorBarRecord(sid, length, streamPosition);
            case 4189:
                return new SeriesFlagsRecord(sid, length, streamPosition);
            case 4191:
                return new MarkerShapeRecord(sid, length, streamPosition);
            case 4192:
                return new AxisScaleRecord2(sid, length, streamPosition);
            case 4193:
                return new PieFormatRecord(sid, length, streamPosition);
            case 4194:
                return new ChartSeriesRecord(sid, length, streamPosition);
            case 4195:
                return new DisplayFlagsRecord(sid, length, streamPosition);
            case 4196:
                return new TwoLongRecord(sid, length, streamPosition);
            case 4197:
                return new SourceTypeRecord(sid, length, streamPosition);
            case 4199:
                return new BitArrayRecord(sid, length, streamPosition);
        }
        // Reached for every id without a case, including negative ids and the gaps in the numbered
        // blocks; for example, a header whose id field holds 4100 lands here. RawDataRecord2 is a
        // different class from the RawDataRecord created for 93, 127 and 235 to 237. Because this
        // fallback always returns a record, BiffRecord.copy() and the parse methods get a record
        // back for any id.
        return new RawDataRecord2(sid, length, streamPosition);
    }
}
