/*
 * Shared state and behaviour for chart series elements. Typed addChild overloads keep direct
 * references to the data format, linked data and legend exception collections, and the accessors
 * reach through them. The series index and format count live in the data format record, the value
 * and category counts in the series record taken from the first child, and names and formulas in
 * linked data entries picked by link identifier. duplicate copies a series by writing it to bytes
 * and parsing them back, while createDefaultErrorBar builds a series from a fixed record list plus
 * caller records.
 */
package com.zenbelia.excelwriter;

import com.zenbelia.excelwriter.LinkedReferenceRecord.LinkIdentifier;
import com.zenbelia.excelwriter.LinkedReferenceRecord.ReferenceType;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A common base class for ElementSeries and ElementSeriesChild, to factor out common functionality
 *
 */
abstract class ElementSeriesBase
	extends Element
{
    // Member variables
	protected ElementDataFormatCollection dataFormats = null;
	protected ElementLinkedDataCollection linkedData = null;
    private SeriesRecord seriesData = null;
    private ElementLegendExceptionCollection legendExceptions = null;
    private ElementLegendException legendException = null;

    /**
     * Each overload stores the collection and also adds it as a child; adding a second collection
     * of one kind replaces the reference, but both stay children.
     */
    public void addChild(ElementDataFormatCollection child)
    {
        dataFormats = child;
        super.addChild(child);
    }

    public void addChild(ElementLinkedDataCollection child)
    {
        linkedData = child;
        super.addChild(child);
    }

    public void addChild(ElementLegendExceptionCollection child)
    {
        legendExceptions = child;
        super.addChild(child);
    }

    public ElementDataFormatCollection getDataFormats()
    {
        return dataFormats;
    }

    public ElementLinkedDataCollection getLinkedData()
    {
        return linkedData;
    }

    /**
	 * Returns the index of this series, as held by its data format record.
	 *
	 *	@return The index of this series.
	 */
	public int getSeriesIndex() {
		// The series index is stored as the data format record's max value; the collection reads
		// it to number new series.
		return getDataFormats().getDataFormatRecord().getMaxValue();
	}


	/**
	 * Sets the index of this series in its data format record.
	 *
	 * @param  count  The new index of this series.
	 */
	public void setSeriesIndex(int count) {

		getDataFormats().getDataFormatRecord().setMaxValue(count);
	}


	public int getFormatCount() {

		// The format count is that record's step value; ElementSeries builds its default name from
		// it.
		return getDataFormats().getDataFormatRecord().getStep();
	}

    protected void setFormatCount(int count) {
        getDataFormats().getDataFormatRecord().setStep(count);
    }

	/**
	 *	Gets the record of the first child, caching it.
	 *
	 *	@return The current SeriesRecord record.
	 */
	protected SeriesRecord getSeriesData() {

		// Cached on first use, so child 0 must already hold the series record; replacing child 0
		// later is not picked up.
		if (seriesData == null) {
            seriesData = (SeriesRecord)((RecordHandlerElement)getChild(0)).getRecord();
		}
		return seriesData;
	}


	/**
	 *	Returns the value count of the series record.
	 *	@return The value count.
	 */
	public int getSeriesValue() {

		return getSeriesData().getValueCount();
	}

    /**
	 *	Sets the value count of the series record.
	 *
	 *	@param v The new value.
	 */
	public void setSeriesValue(int v) {

		getSeriesData().setValueCount(v);
	}

    public String getSeriesName() {

        // The name is the linked text of the text or title link, not its formula.
        return getLinkedData().findByLinkType(LinkIdentifier.TEXT_OR_TITLE).getLinkedText();
    }


    public void setSeriesName(String name) {

        getLinkedData().findByLinkType(LinkIdentifier.TEXT_OR_TITLE).setLinkedText(name);
    }

    public ElementSeriesBase duplicate() {
        try {
            // The size pass runs before the write pass so the records are sized before they are
            // written; the bytes are then read back with the standard record factory and parsed as
            // a new series.
            accept(new SizeCounter());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            accept(new RecordWriter(out));

            MarkableByteArrayInputStream in =
                new MarkableByteArrayInputStream(out.toByteArray());
            SegmentedInputStream sin = new SegmentedInputStream(in, 128);
            RecordStreamReader reader =
                new RecordStreamReader(sin, StandardRecordFactory.getInstance());
            RecordTokenizer tokenizer = new RecordTokenizer(reader);
            return new BiffWorkbookParser(tokenizer).parseSeries();
        } catch (Exception ex) {
            // Any failure while writing or parsing surfaces as an unchecked ExcelWriterException.
            throw new ExcelWriterException(ex);
        }
    }

    protected static ElementSeriesBase createDefaultErrorBar(Vector result) {
        try {
            RecordFactory records = StandardRecordFactory.getInstance();
            Vector children = new Vector();
            children.addElement(records.createRecord((short) 4099));
            children.addElement(records.createRecord((short) 4147));

            // Create the Linked data records
            LinkedReferenceRecord data;
            // Four linked reference records get link identifier codes 0 to 3; only code 2 also
            // gets the default categories reference type.
            for (short i = 0; i < 4; i++) {
                data =
                    (LinkedReferenceRecord)records.createRecord((short) 4177);
                data.setLinkIdentifier(LinkIdentifier.fromCode(i));

                if (i == 2) {
                    data.setReferenceType(ReferenceType.DEFAULT_CATEGORIES);
                }

                children.addElement(data);
            }

            AxisRangeRecord axisRange =
                (AxisRangeRecord)records.createRecord((short) 4102);
            axisRange.setMinValue(0xffff);
            children.addElement(axisRange);
            children.addElement(records.createRecord((short) 4147));
            children.addElement(records.createRecord((short) 4191));
            children.addElement(records.createRecord((short) 4148));
            // The caller's records go between the two 4148 records; createSeries passes its index
            // record this way.
            Enumeration preResult = result.elements();

            while (preResult.hasMoreElements())
                children.addElement(preResult.nextElement());
            children.addElement(records.createRecord((short) 4148));

            ElementIterator iterator = new ElementIterator(children);
            // Unlike duplicate, the records are parsed straight from the list through
            // ElementIterator, with no byte round trip.
            ElementSeriesBase base = new BiffWorkbookParser(iterator).parseSeries();
            return base;
        } catch (Exception ex) {
            throw new ExcelWriterException("Unable to create default ErrorBar element.", ex);
        }
    }

    public String getErrorPlusFormula(SheetModel worksheet) {
        // Plus error values are held in the categories link and minus values in the values link.
        return getLinkedData().findByLinkType(LinkIdentifier.CATEGORIES).getFormulaString((Workbook2) worksheet);
    }

    public void setErrorPlusFormula(String formula, SheetModel worksheet) {
        getLinkedData().findByLinkType(LinkIdentifier.CATEGORIES).setFormula(formula, (Workbook2) worksheet);
    }

    public void setErrorValues(SheetArea values) {
        // A null area leaves the link unchanged; otherwise the area's formula is set against the
        // worksheet of its sheet.
        if (values != null) {
            getLinkedData().findByLinkType(LinkIdentifier.CATEGORIES).setFormula(
                values.getFormula(), values.getSheet().getWorksheet());
        }
    }

    public String getErrorMinusFormula(SheetModel worksheet) {
        return getLinkedData().findByLinkType(LinkIdentifier.VALUES).getFormulaString((Workbook2) worksheet);
    }

    public void setErrorMinusFormula(String formula, SheetModel worksheet) {
        getLinkedData().findByLinkType(LinkIdentifier.VALUES).setFormula(formula, (Workbook2) worksheet);
    }

    public ElementLegendException getLegendException(int seriesIndex) {
        // Looks up the exception for the series index and adds a default one only when none is
        // found.
        ElementLegendException result = legendExceptions.findByIndex(seriesIndex);
        if (result == null) {
            result = legendExceptions.addDefaultException(seriesIndex);
        }
        return result;
    }

    public ElementLegendException getDefaultLegendException() {
        // The exception stored under index 0xffff is found or created once and then cached in
        // legendException.
        if (legendException == null) {
            legendException = legendExceptions.findByIndex(0xffff);
            if (legendException == null) {
                legendException = legendExceptions.addDefaultException(0xffff);
            }
        }
        return legendException;
    }
}
