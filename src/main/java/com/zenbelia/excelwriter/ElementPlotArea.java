/*
 * Builds and holds a chart plot area, keeping its ElementFrame child in a field for direct access.
 * createDefault assembles a fixed sequence of chart records and feeds it to
 * BiffWorkbookParser.parsePlotArea, so a default plot area has the same element tree as a parsed
 * one.
 */
package com.zenbelia.excelwriter;

import java.util.Vector;

class ElementPlotArea extends Element
{
	private ElementFrame frame;

	public void addChild(RecordHandlerElement re)
	{
		super.addChild(re);
	}

	public void addChild(ElementFrame element)
	{
		this.frame = element;
		super.addChild(this.frame);
	}

	public ElementFrame getFrame()
	{
		return this.frame;
	}

	public static ElementPlotArea createDefault(boolean distinctBorderAndFill)
	{
		try
		{
			RecordFactory recordFactory = StandardRecordFactory.getInstance();

			Vector records = new Vector();
			// Record order matters: parsePlotArea reads these records in sequence.
			records.addElement(recordFactory.createRecord((short) 4149));
			DataLabelFormatRecord dataLabelFormat = (DataLabelFormatRecord)recordFactory.createRecord((short) 4146);
			dataLabelFormat.setBit2(true);
			records.addElement(dataLabelFormat);
			records.addElement(recordFactory.createRecord((short) 4147));

			LineFormatRecord frameLineFormat = (LineFormatRecord)recordFactory.createRecord((short) 4103);
			AreaPatternRecord frameAreaPattern = (AreaPatternRecord)recordFactory.createRecord((short) 4106);
			// Chooses between two border and fill setups. Both turn off automatic colour and fill,
			// but they set different palette indexes and colours, and only the second sets a solid
			// pattern and a border colour.
			if (distinctBorderAndFill)
			{
				frameLineFormat.setAutoColor(false);
				frameLineFormat.setWeight(ChartLine.LineWeight.Hair);
				frameLineFormat.setIndex(77);
				frameLineFormat.setStyle(ChartLine.LineStyle.None);

				frameAreaPattern.setAutoFill(false);
				frameAreaPattern.setBackground(new RgbColor(0x00, 0x00, 0x00));
				frameAreaPattern.setForegroundIndex(77);
				frameAreaPattern.setForeground(new RgbColor(0xff, 0xff, 0xff));
				frameAreaPattern.setBackgroundIndex(78);
			}
			else
			{
				frameLineFormat.setAutoColor(false);
				frameLineFormat.setWeight(ChartLine.LineWeight.Hair);
				frameLineFormat.setIndex(23);
				frameLineFormat.setColor(new RgbColor(0x80, 0x80, 0x80));

				frameAreaPattern.setAutoFill(false);
				frameAreaPattern.setPattern(Pattern.Solid);
				frameAreaPattern.setForeground(new RgbColor(0xc0, 0xc0, 0xc0));
				frameAreaPattern.setBackgroundIndex(22);
				frameAreaPattern.setBackground(new RgbColor(0x00, 0x00, 0x00));
				frameAreaPattern.setForegroundIndex(79);
			}

			records.addElement(frameLineFormat);
			records.addElement(frameAreaPattern);

			records.addElement(recordFactory.createRecord((short) 4148));

			ElementIterator iterator = new ElementIterator(records);

			BiffWorkbookParser plotAreaBuilder = new BiffWorkbookParser(iterator);
			return plotAreaBuilder.parsePlotArea();
		}
		catch (Exception ex)
		{
			throw new ExcelWriterException("Unable to create default PlotArea element.", ex);
		}
	}
}
