/*
 * Backs one worksheet cell with a single cell record inside a RowData, reading and writing that
 * record directly. Setters go through replaceRecord, which keeps the record when it already has
 * the wanted type and otherwise builds one of that type at the same row, column and xf index.
 * readValue and getValueType dispatch on the same record types. Formulas are parsed into formula
 * records, with an array record as first child for array formulas, and FormulaReferenceResolver
 * objects track them. Dates convert to and from serial numbers using epochs fixed in the default
 * time zone at class load.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class RecordCell implements CellModel {
    private RowData workbookModel = null;
    private ElementCellRecord record = null;
    private ElementXfs xfs = null;
    /**
     * Set only by the three-argument constructor, otherwise 0; getCellIndex returns it and nothing
     * else here reads it.
     */
    private int cellIndex;
    /**
     * Created on the first getCell call and reused after that, so callers share one Cell object.
     */
    private CellImpl cellObject = null;
    /**
     * The builder for the style of this cell
     */
    private CellFormat2 style = null;
    /**
     * The comment on this cell, looked up on first use
     */
    private CommentShape cellComment = null;
    /**
     * Tracks this cell's formula record. setFormula and setArrayFormula create or retarget it, and
     * writeValue hands it to the sheet as a listener and clears it. While it is non-null,
     * replaceRecord keeps an existing formula record instead of building a new one.
     */
    private FormulaReferenceResolver sharedFormulaRef = null;
    /**
     * Only stored and returned, through setFormulaShared and isFormulaShared.
     */
    private boolean formulaShared = false;
    /**
     * Tracks the array record built by setArrayFormula; setFormula clears it when writing a plain
     * formula.
     */
    private FormulaReferenceResolver arrayFormulaRef = null;
    private boolean modified = false;
    /**
     * False after construction and after each setStyle; getStyle derives the style once while it
     * is false and then sets it.
     */
    private boolean styleApplied = false;

    public RecordCell(RowData workbookModel, ElementCellRecord record) {
        this.workbookModel = workbookModel;
        this.record = record;
    }

    public RecordCell(RowData workbookModel, ElementCellRecord record, int index) {
        this.cellIndex = index;
        this.workbookModel = workbookModel;
        this.record = record;

    }

    public Cell getCell() {
        if (cellObject == null) {
            cellObject = new CellImpl(this);
        }
        return cellObject;
    }

    /**
     * Marks the cell modified when the array range covers more than one cell, for example rows 2
     * to 2 and columns 1 to 3. A one-cell range leaves the flag as it is.
     */
    public void applyArrayRecord(ExtendedRecord r) {
        if (r.getFirstColumn() != r.getLastColumn() || r.getFirstIndex() != r.getLastIndex()) {
            this.setModified(true);
        }
    }

    /**
     * The anchor starts at this cell's row and column, with width and height passed on as doubles.
     */
    public ShapeAnchor getRange(int width, int height) throws IllegalArgumentException {

        return workbookModel.getSheet().getShapeAnchor(getRow(), getColumn(), (double) width, (double) height);
    }

    /**
     * Gets the column of this cell
     *
     * @return the column of this cell
     */
    public int getColumn() {
        return record.getColumn();
    }

    /**
     * Gets the row of this cell
     *
     * @return the row of this cell
     */
    public int getRow() {
        return record.getRow();
    }

    /**
     * Builds the style from a copy of the current xf on first call. Every call writes the style's
     * index back into the record, so the record always reflects the returned style.
     */
    public CellStyleData getStyle() {

        try {
            if (this.style == null) {
                this.style = createStyle();
            }
            // Runs on the first call and after each setStyle, so a format handed in by setStyle is
            // derived before the cell uses it; later calls return the same object.
            if (!this.styleApplied) {
                this.style = style.deriveFormat(true);
            }
            this.styleApplied = true;
            this.setOptions(style.getIndex());
        } catch (Exception e) {
            throw new ExcelWriterException("Failed to get Style inteface", e);
        }

        return (CellStyleData) this.style;
    }

    private CellStyleData createStyle() {
        try {
            // The xf at this cell's index is looked up, resolveParent is run on its record, and
            // only then is it wrapped with the workbook's fonts, formats and palette. Any failure
            // is rethrown as ExcelWriterException.
            ElementXF currentXf = (ElementXF) workbookModel.getWorkbookContext().getXfs().getRecordAt(getXfIndex());

            this.workbookModel.getWorkbookContext().getXfs().resolveParent(this.workbookModel.getWorkbookContext(),currentXf.getXfRecord());

            return new CellStyleData(workbookModel.getWorkbookContext(),currentXf , this.workbookModel.getWorkbookContext().getFonts(),
                    this.workbookModel.getWorkbookContext().getFormats(),
                    this.workbookModel.getWorkbookContext().getPalette());

        } catch (Exception e) {
            throw new ExcelWriterException("Failed to create new CellStyleModel", e);
        }
    }

    /**
     * A format whose xf is a style xf is swapped for its derived format, so the index written to
     * the record is the derived one. styleApplied is cleared so the next getStyle derives again. A
     * null format fails inside the try and comes out as ExcelWriterException.
     */
    public void setStyle(CellFormat2 f) {
        try {
            this.style = f;
            if (style.getXf().isStyleXf()) {
                this.style = f.getDerivedFormat();
            }
            this.styleApplied = false;
            this.setOptions(style.getIndex());
        } catch (Exception e) {
            throw new ExcelWriterException("Failed to get style xf index", e);
        }
    }

    /**
     * Gets a parsed formula from this cell
     *
     * @return a parsed formula from this cell, or null if it holds no formula
     */
    protected Token getParsedFormula() {
        Token token = null;
        if (isFormulaCell()) {
            FormulaData fr = null;

            // For an array formula the formula itself lives in the array record at child 0. The
            // formula record holds only the reference to the array's first cell that
            // setArrayFormula writes.
            if (isArrayFormula()) {
                fr = (ExtendedRecord) ((ArrayFormulaHandlerElement) record.getChild(0)).getRecord();
            } else {
                fr = (FormulaRecord2) record.getRecord();
            }
            FormulaBuilder builder = new FormulaBuilder(fr.getFormulaBytes(), fr.getTailBytes(), this.workbookModel.getSheet());
            token = FormulaParser2.parseFormula(builder);
        }

        return token;
    }

    /**
     * Sets the formula model of this cell.
     *
     * @param parser a parser containing the formula to set
     */
    protected void setFormulaModel(FormulaParserApi parser) {
        // ensureRecord fills only an empty element, so if the record is still not a formula record
        // nothing is written. setFormula calls replaceRecord with the formula type first, which
        // leaves a formula record in place.
        ensureRecord((short) 6);
        if (isFormulaCell()) {
            FormulaRecord2 frec = (FormulaRecord2) record.getRecord();
            // the formula's root yields a single value
            parser.getRoot().setValueClass(Token.ValueClass.VALUE);

            frec.setFormulaBytes(parser.getInfoBytes());
            frec.setTailBytes(parser.getDataBytes());

            // The written formula is flagged to recalculate and marked as not shared.
            frec.setAlwaysCalc(true);
            frec.setCalcOnLoad(true);
            frec.setSharedFormula(false);

        }
    }

    /**
     * A cell with no formula gives an empty string, not null. An array formula whose text is
     * SUM(A1:A3) reads back as {=SUM(A1:A3)}, the braced form setFormula accepts.
     */
    public String getFormula() {
        String formula = null;
        Token token = this.getParsedFormula();
        if (token == null) {
            return "";
        } else if ((record.getChildCount() > 0) && (((RecordHandlerElement) record.getChild(0)).getType() == 545)) {
            formula = "{=" + token.getText() + "}";
        } else {
            formula = "=" + token.getText();
        }

        return formula;
    }

    public void setArrayFormula(String formula, int fRow, int lRow, int fColumn, int lColumn) {
        // The first and last characters are dropped without being checked, so a string shorter
        // than two characters throws. Example: {SUM(A1:A3)} becomes SUM(A1:A3) and then
        // =SUM(A1:A3).
        formula = formula.substring(1, formula.length() - 1); // remove braces

        if (!formula.startsWith("=")) {
            formula = "=" + formula;
        }

        FormulaParserApi parser = new FormulaParser(workbookModel.getSheet());
        parser.parse(formula);
        // The whole parsed tree is marked as array class before its bytes are taken, so the stored
        // formula is kept as an array formula.
        FormulaParser.setNodeClass(parser.getRoot(), Token.ValueClass.ARRAY);
        byte[] infoBytes = parser.getInfoBytes();
        byte[] dataBytes = parser.getDataBytes();


        this.replaceRecord((short) 6);
        // the cell's own formula only points at the first cell of the array formula
        byte[] ptgExp = new byte[5];
        // Byte 0 is the marker 1, then the first row and the first column each as two
        // little-endian bytes. For fRow 300 (0x012C), bytes 1 and 2 are 0x2C and 0x01. The last
        // row and column go only into the array record.
        ptgExp[0] = 0x01;
        ptgExp[1] = (byte) (fRow & 0xFF);
        ptgExp[2] = (byte) (fRow >> 8 & 0xff);
        ptgExp[3] = (byte) (fColumn & 0xff);
        ptgExp[4] = (byte) (fColumn >> 8 & 0xff);
        FormulaRecord2 frec = ((FormulaRecord2) this.record.getRecord());
        frec.setFormulaBytes(ptgExp);
        frec.setTailBytes(new byte[0]);
        frec.setAlwaysCalc(true);
        frec.setCalcOnLoad(true);

        // Old children are dropped so the array handler becomes child 0, the position
        // isArrayFormula, getFormula and getParsedFormula check.
        this.record.clearChildren();
        ExtendedRecord ar = (ExtendedRecord) StandardRecordFactory.getInstance().createRecord((short) 545);
        ar.setFirstIndex(fRow);
        ar.setLastIndex(lRow);
        ar.setFirstColumn((short) fColumn);
        ar.setLastColumn((short) lColumn);

        // Set up the new array formula in this new ArrayRecord.
        ar.setFormulaBytes(infoBytes);
        ar.setTailBytes(dataBytes);

        ar.setAlwaysCalc(true);
        ar.setCalcOnLoad(true);

        ArrayFormulaHandlerElement arrayHandler = new ArrayFormulaHandlerElement(ar);
        this.record.addChild(arrayHandler);
        // The handler is registered with the sheet as a listener as well as attached to the
        // record.
        workbookModel.getSheet().addListener(arrayHandler);
        // Built once and retargeted afterwards, because replaceRecord may have put a new formula
        // record in place.
        if (sharedFormulaRef == null) {
            sharedFormulaRef = new FormulaReferenceResolver((FormulaRecord2) this.record.getRecord(), workbookModel.getSheet());
        } else {
            sharedFormulaRef.setTarget((FormulaRecord2) this.record.getRecord());
        }

        if (arrayFormulaRef == null) {
            arrayFormulaRef = new FormulaReferenceResolver(ar, workbookModel.getSheet());
        } else {
            arrayFormulaRef.setTarget(ar);
        }
    }

    public void setFormula(String str) {
        // A null or blank string is passed to writeValue as a null value instead of being parsed.
        if (str == null || str.trim().length() == 0) {
            writeValue(null);

        } else {
            // A braced string becomes a one-cell array formula at this cell's own row and column.
            if (str.startsWith("{") && str.endsWith("}")) {
                int row = this.record.getRow();
                int column = this.record.getColumn();

                this.setArrayFormula(str, row, row, column, column);
            } else {
                if (!str.startsWith("=")) {
                    str = "=" + str;
                }

                // Parsing runs before replaceRecord, so a formula that fails to parse throws
                // before the cell's record changes.
                FormulaParserApi parser = new FormulaParser(workbookModel.getSheet());
                parser.parse(str);

                this.replaceRecord((short) 6);
                this.setFormulaModel(parser);
                // Clearing the children removes any array record, so isArrayFormula reads false
                // from here on.
                this.arrayFormulaRef = null;
                this.record.clearChildren();

                if (sharedFormulaRef == null) {
                    sharedFormulaRef = new FormulaReferenceResolver(((FormulaRecord2) this.record.getRecord()), workbookModel.getSheet());
                } else {
                    sharedFormulaRef.setTarget(((FormulaRecord2) this.record.getRecord()));
                }
            }
        }
    }

    public String getAddress() {
        // Rows are zero-based in the record, so row 4 appears as 5 after the column letters.
        String column =  CellReference2.toColumnLetters(getColumn());
        return column + (getRow() + 1);
    }

    private boolean isFormulaCell() {
        return ((record.getRecord().getSid() == 6));
    }

    /**
     * Sets the value of this cell, turning the updated value into the type that
     * seems to best fit what was passed in.
     *
     * @param val the value of the cell.
     */
    public void setValue(Object val) {
        this.writeValue(val);

    }

    public void setByteValue(byte b) {
        this.setIntValue(b);
    }

    public void setShortValue(short s) {
        this.setIntValue(s);
    }

    /**
     * The compact CellValueRecord is tried first. When its setNumericValue reports false, the
     * value cannot be held there and a DoubleValueRecord replaces it. Byte and short setters widen
     * into this method.
     */
    public void setIntValue(int i) {

        this.replaceRecord((short) 638);
        if (!((CellValueRecord) record.getRecord()).setNumericValue((double) i)) {
            this.replaceRecord((short) 515);

            ((DoubleValueRecord) record.getRecord()).setNumber((double) i);

        }

    }

    /**
     * Longs above 2^53 in magnitude may be rounded when widened to double.
     */
    public void setLongValue(long l) {
        this.setDoubleValue(l);
    }

    public void setFloatValue(float v) {
        this.setDoubleValue(v);
    }

    public void setDoubleValue(double v) {
        this.replaceRecord((short) 638);
        if (!((CellValueRecord) record.getRecord()).setNumericValue(v)) {
            this.replaceRecord((short) 515);

            ((DoubleValueRecord) record.getRecord()).setNumber(v);

        }

    }

    /**
     * Gets the index of this cell's envelope Xf
     *
     * @return the index of this cell's envelope Xf
     */
    public int getXfIndex() {
        return record.getXfIndex();
    }

    /**
     * Sets the index of this cell's envelope Xf
     *
     * @param options the index of this cell's envelope Xf
     */
    public void setOptions(int options) throws IOException {
        this.record.setXfIndex(options);
    }

    private void initRecordPosition(AbstractCellRecord r) {
        r.setColumn(getColumn());
        r.setRow(getRow());
    }

    private void writeValue(Object value) {
        int dataType = -1;
        try {
            // The value is first mapped to an integer type code by AbstractDataReader; a failure
            // there is rethrown as ExcelWriterException before any record changes.
            dataType = AbstractDataReader.toInteger(value);
        } catch (Exception e) {

            throw new ExcelWriterException(e);
        }

        boolean success = true;
        try {
            switch (dataType) {
                // Code -7 writes a boolean record. Codes -6, 4 and 5 go through setIntValue and -5
                // through setLongValue, so they get the same compact-or-double choice.
                case -7:
                    this.replaceRecord((short) 517);
                    ((BooleanByteRecord) record.getRecord()).setFlag(AbstractDataReader.toBoolean(value));
                    break;

                case -6:
                case 4:
                case 5:
                    this.setIntValue(AbstractDataReader.toInt(value));
                    break;

                case -5:
                    this.setLongValue(AbstractDataReader.toLong(value));
                    break;

                // The record is left unchanged for these codes, but the resolver hand-off after
                // the switch still runs.
                case -4:
                case -3:
                case -2:
                case 92:
                case 93:
                case 2000:
                case 2001:
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                case 2006:
                    // these types are not written to the cell
                    break;

                // Code 0 blanks the cell.
                case 0:
                    replaceRecord((short) 513);
                    break;

                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                    this.setDoubleValue(AbstractDataReader.toDouble(value));
                    break;

                // Code 91 casts the value to java.util.Date and stores its serial number as a
                // double, so the cell holds a plain number.
                case 91:
                    this.setDoubleValue(this.toExcelSerial((java.util.Date) value));
                    break;

                // Any other code stores value.toString() as label text, reusing the cached string
                // wrapper when the record already has one.
                default:
                    this.replaceRecord((short) 253);
                    LabelSstRecord lb = (LabelSstRecord) record.getRecord();
                    Biff8StringWrapper bs = lb.getFormula();
                    if (bs == null) {
                        lb.setFormula(new Biff8StringWrapper(value.toString()));
                    } else {
                        bs.setText((value.toString()));
                    }

                    break;
            }
        } catch (Exception e) {
            throw new ExcelWriterException("Failed to set value of cell", e);
        }
        if (!success) {
            throw new ExcelWriterException("Failed to set Cell Value");

        }

        // After each successful write the formula resolver is given to the sheet as a listener and
        // dropped, so a later setFormula builds a fresh one. When no formula was set, null is
        // passed.
        workbookModel.getSheet().addListener(sharedFormulaRef);
        sharedFormulaRef = null;

    }

    /**
     * Example: calling setIntValue twice on a cell that already holds a CellValueRecord keeps that
     * record and only changes its value.
     */
    private void replaceRecord(short type) {
        // An element with no record yet is filled in place rather than replaced.
        if (!record.hasData()) {
            this.ensureRecord(type);
            return;
        }
        if (record.getRecord().getSid() == type) {
            // A formula record is reused only while sharedFormulaRef is set; otherwise even a
            // formula cell gets a fresh formula record.
            if (type != 6 || sharedFormulaRef != null) {
                return;
            }
        }


        AbstractCellRecord bs = createRecord(type);

        ElementCellRecord rec;
        if (type == 6) {
            rec = new FormulaHandlerElement((FormulaRecord2) bs);
        } else {
            rec = new ElementCellRecord(bs);
        }
        // The new element copies row, column and xf index, so changing a value's type keeps the
        // cell's position and style.
        rec.setRow(getRow());
        rec.setColumn(getColumn());
        rec.setXfIndex(getXfIndex());

        // The new element is added to the row and this cell points at it from now on; this cell no
        // longer refers to the old element.
        workbookModel.addCellRecord(rec);

        record = null;
        record = rec;

        return;

    }

    /**
     * Acts only on an element that holds no record, setting a new one inside it. An element that
     * already holds data is left as it is, whatever its type.
     */
    private void ensureRecord(short type) {
        if (!record.hasData()) {
            AbstractCellRecord bs = createRecord(type);
            record.setRecord(bs);
        }

    }


    /**
     * Maps each supported type to its record class through BiffRecord.create and places the new
     * record at this cell; any other type throws RuntimeException.
     */
    private AbstractCellRecord createRecord(short type) {
        AbstractCellRecord blank = null;
        LabelSstRecord lb = null;

        switch (type) {
            case 513:
                blank = (SixByteRecord) BiffRecord.create(type);
                break;
            case 638:
                blank = (CellValueRecord) BiffRecord.create(type);
                break;
            case 515:
                blank = (DoubleValueRecord) BiffRecord.create(type);
                break;
            case 517:

                blank = (BooleanByteRecord) BiffRecord.create(type);
                break;
            case 253:

                lb = (LabelSstRecord) BiffRecord.create(type);
                blank = lb;
                break;

            case 6:

                blank = (FormulaRecord2) BiffRecord.create(type);
                break;
            default:
                throw new RuntimeException("Unsupported record type");
        }
        initRecordPosition(blank);
        return blank;
    }

    /*
     * Reads the value held by this cell's record: a String, a Boolean, an
     * error value, a Double, a Long, a Double[] or null.
     */
    private Object readValue() {
        Object data = null;

        try {


            short type = record.getType();
            switch (type) {

                // The cached formula result is a single 64-bit value whose top bits decide how the
                // rest is read.
                case 6:
                    long value = ((FormulaRecord2) record.getRecord()).getCurrentValue();
                    long flag = 0xffff000000000000L;

                    /*
                     * with the top 16 bits all set the cached result is an error,
                     * a boolean or a text; otherwise it is the bits of a double
                     */
                    if ((value & flag) == flag) {

                        // The checks run in this order: a match on VALUE_TYPE_BOOLEAN gives an
                        // error from its code, VALUE_TYPE_STRING a Boolean, VALUE_TYPE_NUMERIC the
                        // text. With none of them, data stays null.
                        if ((value & FormulaRecord2.VALUE_TYPE_BOOLEAN) == FormulaRecord2.VALUE_TYPE_BOOLEAN) {
                            // (value << 24) >> 40 takes bits 16 to 39 as a signed 24-bit number; a
                            // value whose bits 16 to 23 hold 1 and bits 24 to 39 hold 0 yields 1.
                            data = ErrorValues.forCode((int) ((value << 24) >> 40));
                        } else if ((value & FormulaRecord2.VALUE_TYPE_STRING) == FormulaRecord2.VALUE_TYPE_STRING) {
                            // A zero field reads as FALSE and any other as TRUE.
                            if ((((value << 24) >> 40) == 0)) {
                                data = Boolean.FALSE;
                            } else {
                                data = Boolean.TRUE;
                            }

                        } else if ((value & FormulaRecord2.VALUE_TYPE_NUMERIC) == FormulaRecord2.VALUE_TYPE_NUMERIC) {

                            // the text result is kept in a following string record
                            int index = 0;
                            // Child 0 holds the array record for an array formula, which moves the
                            // string record to index 1.
                            if (isArrayFormula()) {
                                index++;

                            }

                            data = ((StringRecord) ((RecordHandlerElement) ((FormulaHandlerElement) record).getChild(index)).getRecord()).getText();

                            return data;


                        }
                    } else {
                        double db = 0d;

                        // The 64 bits are reinterpreted as an IEEE double, not converted
                        // numerically.
                        db = Double.longBitsToDouble(value);
                        data = new Double(db);


                    }
                    break;
                // Type -1 reads as null before the record itself is touched.
                case -1:
                    return null;
                case 513:
                    data = null;
                    break;
                case 189: {
                    // The multiple-cell record is expanded into one Double per entry, in the order
                    // toRkRecords returns them.
                    MulBlankRecord multi = (MulBlankRecord) record.getRecord();

                    CellValueRecord[] cvvv = multi.toRkRecords();
                    Double[] object = new Double[cvvv.length];
                    data = object;
                    for (int i = 0; i < cvvv.length; i++) {
                        object[i]  = new Double(cvvv[i].getNumericValue());


                    }
                     
                     break;}


                case 638:
                    CellValueRecord cv = (CellValueRecord) record.getRecord();
                    int temp = cv.getRkType();


                    // RK type 2 reads as Long, all others as Double.
                    if (temp != 2) {
                        data = new Double(cv.getNumericValue());
                    } else {
                        // The cast truncates any fractional part toward zero.
                        data = new Long((long) cv.getNumericValue());
                    }

                    break;
                case 515:
                    DoubleValueRecord dv = (DoubleValueRecord) record.getRecord();
                    data = new Double(dv.getNumber());
                    // Evaluating this test calls getStyle, which creates and derives the cell's
                    // style and writes its index back into the record, so reading a number may
                    // change the record's xf index.
                    if (this.getStyle().getFormatIndex() > 14 && this.getStyle().getFormatIndex() < 22 && getStyle().getFormatIndex() > 45 && getStyle().getFormatIndex() < 47) {
                        //this is a date: convert data to java data
                        data = toDate(((Double)data).doubleValue());
                    }

                    break;
                case 517:

                    BooleanByteRecord bv = (BooleanByteRecord) record.getRecord();

                    // Code 0 means the flag holds a boolean; any other code reads byte 6 of the
                    // record data as the error code.
                    if (bv.getCode() == 0) {
                        data = new Boolean(bv.isFlag());
                    } else {
                        data = ErrorValues.forCode(bv.getDataBytes()[6]);

                    }

                    break;


                case 253:
                    LabelSstRecord lb = (LabelSstRecord) record.getRecord();
                    Biff8StringWrapper bs = ((Biff8StringWrapper) (lb).getFormula());
                    // A copy of the text is loaded from the shared string table on first read and
                    // cached on the record.
                    if (bs == null) {

                        long stringIndex = lb.getValue();
                        bs = new Biff8StringWrapper(workbookModel.getWorkbookContext().getStringTable().getEntry((int) stringIndex));
                        lb.setFormula(bs);
                    }
                    data = bs.getString();

                    break;
                default:
                    // This exception is thrown inside the try, so callers receive it wrapped in
                    // ExcelWriterException like any other read failure.
                    throw new RuntimeException("Cell at row: " + this.getRow() + " col: " + this.getColumn() + " contains unhandled record type: " + type + ", 0x" + Integer.toHexString(type));
            }
        } catch (Exception e) {
            throw new ExcelWriterException("Failed to get value of cell", e);
        }

        return data;

    }

    public Object getValue() {
        return readValue();
    }


    /**
     * Replaces the value with a blank record and removes the comment at this position. The cache
     * is dropped so getAnnotation looks the comment up again.
     */
    public void clearValue() {
        replaceRecord((short) 513);
        workbookModel.getSheet().getCommentManager().removeComment(getRow(), getColumn());
        this.cellComment = null;

    }

    public RecordHandlerElement getRecord() {
        return record;
    }

    public void setRecordIndex(int index) {
        // The index is stored as the record's column, so getColumn and getAddress follow it.
        record.setColumn(index);
    }

    /**
     * Gets the annotation on this cell
     *
     * @return the annotation on this cell
     */
    public CommentShape getAnnotation() {
        // A null lookup is not cached, so a cell without a comment queries the comment manager on
        // every call.
        if (this.cellComment == null) {

            this.cellComment = this.workbookModel.getSheet().getCommentManager().getComment(this.getRow(), getColumn());
        }
        return this.cellComment;
    }

    /**
     * Only the comment is removed; the cell record and its value stay.
     */
    public void removeCell() {
        workbookModel.getSheet().getCommentManager().removeComment(getRow(), getColumn());
        this.cellComment = null;
    }

    /**
     * Reports whether a comment exists at this position, from the cache or from the comment
     * manager; the cell's value plays no part.
     */
    public boolean isCellPresent() {
        if (cellComment != null) {
            return true;
        } else {
            return this.workbookModel.getSheet().getCommentManager().hasComment(getRow(), getColumn());
        }

    }

    public void applyFormat(Marker marker, int currentOffset) {
        //do nothing

    }

    public void applyStyle(CellFormat2 resolved) {
        // Goes through getStyle, so the first call also derives the style and writes its index
        // before the resolved format is merged in.
        this.getStyle().mergeFrom(resolved);
    }


    public Cell.CellValueType getValueType() {
        // Any record type not listed below, blank records included, reports Blank.
        Cell.CellValueType valueType = Cell.CellValueType.Blank;
        switch (record.getRecord().getSid()) {
            case 638:
                CellValueRecord cellValueRecord = (CellValueRecord) record.getRecord();
                int temp = cellValueRecord.getRkType();

                if (temp != 2) {
                    valueType = Cell.CellValueType.Double;
                } else {
                    valueType = Cell.CellValueType.Integer;
                }

                break;
            case 189:
            case 515:
                valueType = Cell.CellValueType.Double;
                break;
            case 6:
                long value = ((FormulaRecord2) record.getRecord()).getCurrentValue();

                long flag = 0xffff000000000000L;

                /*
                 * with the top 16 bits all set the cached result is an error,
                 * a boolean or a text; otherwise it is the bits of a double
                 */
                if ((value & flag) == flag) {

                    // Same high-bit test and mask order as readValue, so for these cases the
                    // reported type matches the kind of object readValue returns.
                    if ((value & FormulaRecord2.VALUE_TYPE_BOOLEAN) == FormulaRecord2.VALUE_TYPE_BOOLEAN) {

                        valueType = Cell.CellValueType.Error;
                    } else if ((value & FormulaRecord2.VALUE_TYPE_STRING) == FormulaRecord2.VALUE_TYPE_STRING) {

                        valueType = Cell.CellValueType.Boolean;

                    } else if ((value & FormulaRecord2.VALUE_TYPE_NUMERIC) == FormulaRecord2.VALUE_TYPE_NUMERIC) {

                        valueType = Cell.CellValueType.Text;


                    } else {
                        // no known result kind: read the record like a number record
                        int rkType = ((CellValueRecord) record.getRecord()).getRkType();
                        if (rkType != 0 && rkType != 2) {
                            valueType = Cell.CellValueType.Double;
                        } else {
                            valueType = Cell.CellValueType.Integer;
                        }
                    }
                } else {
                    valueType = Cell.CellValueType.Double;
                }
                break;
            case 517:
                // Code 0 marks a boolean and anything else an error, as in readValue.
                valueType = ((BooleanByteRecord) record.getRecord()).getCode() == 0 ? Cell.CellValueType.Boolean : Cell.CellValueType.Error;
                break;
            case 253:
            case 516:
                valueType = Cell.CellValueType.Text;
                break;
        }
        return valueType;
    }


    public Comment2 createRichText(String s) {
        // Builds a one-by-one area at this cell from the sheet's cell data and merge list, then
        // hands it with the text to the sheet's text builder.
        return workbookModel.getSheet().getTextBuilder().createComment(new SheetArea(workbookModel.getSheet().getCellDataModel(),
                workbookModel.getSheet().getMergeCells(),
                null, this.getRow(), this.getColumn(), 1, 1), s, null);
    }

    public RunFormatter getFormattedText(int index) {
        // Passes -1 as the length and leaves its handling to RunFormatter.
        return getFormattedTextRange(index, -1);
    }

    public RunFormatter getFormattedTextRange(int i, int length) {

        // Only label cells can be formatted. The text is loaded from the shared string table and
        // cached as in readValue, and the font of the cell's xf is passed as the base font for the
        // runs.
        if (record.getType() == 253) {
            int xfIdx = getXfIndex();
            ElementXF currentXf = (ElementXF) this.workbookModel.getWorkbookContext().getXfs().getRecordAt(xfIdx);
            LabelSstRecord lb = (LabelSstRecord) record.getRecord();
            Biff8StringWrapper bs = (Biff8StringWrapper) lb.getFormula();
            if (bs == null) {
                long stringIndex = lb.getValue();
                bs = new Biff8StringWrapper(workbookModel.getWorkbookContext().getStringTable().getEntry((int)stringIndex));
                lb.setFormula(bs);

            }

            RunFormatter rFormater = new RunFormatter(bs, i, length, currentXf.getFontIndex(), workbookModel.getWorkbookContext().getFonts(), workbookModel.getWorkbookContext().getPalette());
            return rFormater;
        } else {
            throw new ExcelWriterException("You need to set the string before you can format its chartacters.");
        }

    }

    /**
     * Clears the formatting runs of a label cell's text. When no wrapper is cached yet, the string
     * table entry is wrapped, stripped of runs and cached on the record. Other cells are left
     * unchanged.
     */
    public void normalizeRichText() {
        if (record.getType() == 253) {
            LabelSstRecord lb = (LabelSstRecord) record.getRecord();
            Biff8StringWrapper bs = (Biff8StringWrapper) lb.getFormula();
            if (bs == null) {
                long stringIndex = lb.getValue();

                Biff8StringWrapper mirror = new Biff8StringWrapper(workbookModel.getWorkbookContext().getStringTable().getEntry((int)stringIndex));

                mirror.clearRuns();
                lb.setFormula(mirror);

            } else
            {
                bs.clearRuns();
            }
        }
    }

    /**
     * Gets the base cell; a record cell is its own base cell
     *
     * @return this cell
     */
    public CellModel getBaseCell() {
        return this;
    }
    /**
     * Always false here, separate from the formulaShared flag that isFormulaShared reports.
     */
    public boolean isSharedFormula() {
        return false;
    }

    public Worksheet getWorkbook() {
        return this.workbookModel.getSheet().getWorksheet();
    }
    public ExcelReader getSheet() {
        return this.workbookModel.getWorkbookContext();
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public ElementCellRecord getCellRecord() {
        return this.record;
    }

    public RowData getSheetModel() {
        return this.workbookModel;
    }

    public boolean isFormulaShared() {
        return formulaShared;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setCellKind(final CellKind cellKind, final CellModel owner, SheetArea area) {

        // Always throws. CellReference changes a cell's kind by swapping its delegate and does not
        // call this.
        throw new ExcelWriterException("Not implemented");
    }

    public void setFormulaShared(boolean shared) {
        this.formulaShared = shared;
    }

    public void setBooleanValue(boolean value) {
        // Unlike writeValue, this leaves sharedFormulaRef in place.
        replaceRecord((short) 517);
        ((BooleanByteRecord) record.getRecord()).setFlag(value);

    }

    /**
     * Null reads give null. Any value other than a Number fails the cast.
     */
    public Date getDateValue() {
        // A Long from an integer-typed record also counts as a Number; the Double[] read from a
        // multiple-cell record does not.
        Object dateValue = readValue();
        if (dateValue == null) {
            return null;
        }
        return toDate(((Number) dateValue).doubleValue());

    }

    public final static double EXCEL_EPOCH_OFFSET = 25569;
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    public final static double MILLIS_PER_DAY = 86400000;
    private static long EPOCH_1900 = 0;
    private static long EPOCH_1900_LEAP = 0;
    private static TimeZone timeZone = null;

    static {
        // Both epochs are local midnights in the default time zone at class load, so every
        // conversion depends on that zone. Calendar is lenient by default and 1900 has no 29
        // February, so the second date rolls over to 1 March 1900.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1900, 0, 1);
        EPOCH_1900 = cal.getTime().getTime();
        cal.clear();
        cal.set(1900, 1, 29);
        EPOCH_1900_LEAP = cal.getTime().getTime();
        timeZone = cal.getTimeZone();

    }

    /**
     * Serial 1.0 is 1 January 1900. For example, 2 January 1900 at 06:00 gives 2.25. Dates from
     * the leap point on gain one day.
     */
    private double toExcelSerial(Date date) {
        long millis = date.getTime();
        // An hour is added for dates in daylight time so that a local midnight still gives a whole
        // serial; toDate takes that hour off again.
        if (timeZone.inDaylightTime(date)) {
            millis += 3600000L;
        }
        double serial = (millis - EPOCH_1900) / MILLIS_PER_DAY + 1.0;
        // Example: local midnight on 1 March 1900 is 59 days after the epoch, giving 60.0.
        // Reaching the leap point adds one more, for 61.0. 28 February 1900 stays at 59.0.
        if (millis - EPOCH_1900_LEAP >= 0L) {
            serial += 1.0; // Excel counts 29 February 1900 as a day
        }
        return serial;
    }

    private Date toDate(double value) {
        double dateValue = value;
        // The (long) cast drops fractions of a millisecond toward zero.
        long millis = (long) (dateValue * MILLIS_PER_DAY);

        millis = (long) (millis + EPOCH_1900);

        Date test = null;
        try {
            test = DateFormat.getInstance().parse("4/3/1868 4:19 PM");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Serial 1.0 is the epoch itself, hence the one day taken off.
        millis -= MILLIS_PER_DAY;
        if (test != null) {
            test.getTime();
        }
        // Example: 61.0 first lands on 2 March 1900, one day past the leap point, and drops to 1
        // March, matching toExcelSerial. 60.0 lands exactly on the leap point, is not past it, and
        // also gives 1 March.
        if ((millis - EPOCH_1900_LEAP) > 0) {
            millis -= MILLIS_PER_DAY; // compensate for Excel's historical incorrect calculation of leap years
        }

        //compensate for daylight saving time
        Date java = new Date(millis);
        // Takes off the hour toExcelSerial adds for daylight time.
        if (timeZone.inDaylightTime(java)) {

            millis -= (MILLIS_PER_DAY / 24);


        }
        java = new Date(millis);

        return java;
    }

     /**
      * Same test as getFormula: a first child of type 545, the array record that setArrayFormula
      * attaches.
      */
     public boolean isArrayFormula() {
        return (record.getChildCount() > 0) && (((RecordHandlerElement) record.getChild(0)).getType() == 545);
    }
}
