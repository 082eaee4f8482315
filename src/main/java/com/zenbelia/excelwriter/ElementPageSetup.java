/*
 * Holds a sheet's page setup records as ordered children and keeps a direct field for each known
 * record type, so getters reach records without searching. Margins and row and column breaks may
 * start as placeholders, and the first access swaps in a real record at the placeholder's
 * position. As a SheetRecordListener it shifts break entries when rows or columns are added or
 * deleted. As a RecordVisitor it keeps the used row and column extent in the gridset's
 * FourIntRecord. createDefault builds the child order a new sheet starts with.
 */
package com.zenbelia.excelwriter;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

class ElementPageSetup extends Element implements SheetRecordListener, RecordVisitor
{
	/**
	 * Each field is set by addChild from the child's record type and later replaced when a
	 * placeholder is swapped for a real record.
	 */
	private RecordHandlerElement printSetup;
	private RecordHandlerElement workbook;
	private RecordHandlerElement footer;
	private RecordHandlerElement header;
	private RecordHandlerElement printGridlines;
	private RecordHandlerElement printHeaders;
	private RecordHandlerElement leftMargin;
	private RecordHandlerElement rightMargin;
	private RecordHandlerElement bottomMargin;
	private RecordHandlerElement topMargin;
	private ElementPls pls;
	private RecordHandlerElement pageSetup;
	private RecordHandlerElement rowBreaks;
	private RecordHandlerElement columnBreaks;
	private RecordHandlerElement printTitles;
	private ElementGridset gridset;
	
	public void addChild(RecordHandlerElement child)
	{
		if (child == null)
		{
			return;
		}

		// A second child of a known type overwrites the field, but both children stay in the list.
		// Unknown types are only appended.
		switch(child.getRecordType())
		{
			case 43:
				printSetup = child;
				break;

			case 42:
				workbook = child;
				break;

			case 20:
				header = child;
				break;

			case 21:
				footer = child;
				break;

			case 131:
				printGridlines = child;
				break;

			case 132:
				printHeaders = child;
				break;

			case 38:
				leftMargin = child;
				break;

			case 39:
				rightMargin = child;
				break;

			case 41:
				bottomMargin = child;
				break;

			case 40:
				topMargin = child;
				break;

			case 161:
				pageSetup = child;
				break;	

			case 27:
				rowBreaks = child;
				break;

			case 26:
				columnBreaks = child;
				break;

			case 51:
				printTitles = child;
				break;

			default:
				// no-op				

		}

		super.addChild(child);
	}

	public void addChild(ElementPls pls)
	{
		this.pls = pls;
		super.addChild(this.pls);
	}

	public void addChild(ElementUnknown unknown)
	{
		super.addChild(unknown);
	}

	public void addChild(ElementGridset gridset)
	{
		this.gridset = gridset;
		super.addChild(this.gridset);
	}
	
	public PageSetupRecord getPageSetupRecord()
	{
		PageSetupRecord pageSetup = (PageSetupRecord)this.pageSetup.getRecord();
		
		// The flag is cleared on every call, so reading the record also changes it.
		pageSetup.setFlag(false);
		
		return pageSetup;
	}
	
	public BooleanFlagRecord getPrintHeaders()
	{
		return (BooleanFlagRecord)this.printHeaders.getRecord();
	}

	public BooleanFlagRecord getPrintGridlines()
	{
		return (BooleanFlagRecord)this.printGridlines.getRecord();
	}

	public BitFieldsRecord getGridset()
	{
		return this.gridset.getBitFieldsRecord();
	}
	
	public boolean isGridsetVisible()
	{
		// Visible here means the printout is fitted to pages (WSBOOL fFitToPage).
		return this.getGridset().isFitToPage();
	}
	
	public void setGridsetVisible(boolean value)
	{
		this.getGridset().setFitToPage(value);
	}
	
	public double getLeftMargin()
	{
		// An empty element here is a placeholder from createDefault. It is replaced once by a real
		// record, which later calls reuse. The other margin getters and setters follow the same
		// pattern.
		if (leftMargin.isEmpty())
		{
			leftMargin = getOrCreateMargin((short) 38);
		}
		
		return ((MarginRecord)leftMargin.getRecord()).getValue();
	}
	
	public void setLeftMargin(double leftMargin)
	{
		if (this.leftMargin.isEmpty())
		{
			this.leftMargin = getOrCreateMargin((short) 38);
		}
		
		((MarginRecord)this.leftMargin.getRecord()).setValue(leftMargin);
	}
	
	public double getRightMargin()
	{
		if (rightMargin.isEmpty())
		{
			rightMargin = getOrCreateMargin((short) 39);
		}
		
		return ((MarginRecord)rightMargin.getRecord()).getValue();
	}
	
	public void setRightMargin(double rightMargin)
	{
		if (this.rightMargin.isEmpty())
		{
			this.rightMargin = getOrCreateMargin((short) 39);
		}

		((MarginRecord)this.rightMargin.getRecord()).setValue(rightMargin);
	}
	
	public double getTopMargin()
	{
		if (topMargin.isEmpty())
		{
			topMargin = getOrCreateMargin((short) 40);
		}
		
		return ((MarginRecord)topMargin.getRecord()).getValue();
	}
	
	public void setTopMargin(double topMargin)
	{
		if (this.topMargin.isEmpty())
		{
			this.topMargin = getOrCreateMargin((short) 40);
		}

		((MarginRecord)this.topMargin.getRecord()).setValue(topMargin);
	}
	
	public double getBottomMargin()
	{
		if (bottomMargin.isEmpty())
		{
			bottomMargin = getOrCreateMargin((short) 41);
		}
		
		return ((MarginRecord)bottomMargin.getRecord()).getValue();
	}
	
	public void setBottomMargin(double bottomMargin)
	{
		if (this.bottomMargin.isEmpty())
		{
			this.bottomMargin = getOrCreateMargin((short) 41);
		}

		((MarginRecord)this.bottomMargin.getRecord()).setValue(bottomMargin);
	}
	
	/**
	 * Creates a margin record with a default value: 1.0 for types 40 and 41 (top, bottom) and 0.75
	 * for types 38 and 39 (left, right). For example, setLeftMargin(0.5) on a default setup first
	 * stores a 0.75 record in place of the placeholder, then overwrites its value with 0.5.
	 */
	private RecordHandlerElement getOrCreateMargin(short sid)
	{
		MarginRecord margin = (MarginRecord)BiffRecord.create(sid);
		RecordHandlerElement marginElement = new RecordHandlerElement(margin);
		
		switch (sid)
		{
			case 40:
			case 41:
				margin.setValue(1.0);
				break;
				
			case 38:
			case 39:
				margin.setValue(.75);
				break;				
		}
		
		// Only the first RecordHandlerElement child of the same type is swapped. If none exists,
		// the new element is returned without being added to the children.
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			if (this.getChildren().get(i) instanceof RecordHandlerElement &&
				((RecordHandlerElement)this.getChildren().get(i)).getRecordType() == sid)
			{
				this.setChildAt(marginElement, i);
				break;			
			}
		}
		
		return marginElement;
	}
	
	public HeaderFooterRecord getHeaderRecord()
	{
		return (HeaderFooterRecord)header.getRecord();
	}
	
	public HeaderFooterRecord getFooterRecord()
	{
		return (HeaderFooterRecord)footer.getRecord();
	}
	
	public BooleanFlagRecord getPageSetup()
	{
		return this.gridset.getFlagRecord();
	}
	
	public BooleanFlagRecord3 getPrintSetupRecord()
	{
		return (BooleanFlagRecord3)printSetup.getRecord();
	}
	
	public BooleanFlagRecord2 getWorkbookRecord()
	{
		return (BooleanFlagRecord2)workbook.getRecord();
	}
	
	public RowBreaksRecord getRowBreaks()
	{
		// Replacing the placeholder in place keeps the record at the position createDefault gave
		// it. getColumnBreaks does the same for type 26.
		if (rowBreaks.isEmpty())
		{
			RecordHandlerElement newRowBreaks = new RecordHandlerElement(BiffRecord.create((short) 27));
			this.replaceChild(newRowBreaks, this.rowBreaks);
			
			rowBreaks = newRowBreaks;
		}
		return (RowBreaksRecord)rowBreaks.getRecord();
	}
	
	public ColumnBreaksRecord getColumnBreaks()
	{
		if (columnBreaks.isEmpty())
		{
			RecordHandlerElement newColumnBreaks = new RecordHandlerElement(BiffRecord.create((short) 26));
			this.replaceChild(newColumnBreaks, this.columnBreaks);
			
			columnBreaks = newColumnBreaks;
		}		
		return (ColumnBreaksRecord)columnBreaks.getRecord();
	}
	
	/**
	 * Rebuilds the break map: entries below startRow keep their index, and the rest are moved by
	 * shiftSize in place on the same BreakEntry objects. For example, with breaks at 10 and 11,
	 * deleting row 10 gives startRow 11: 10 is kept and lastRow becomes 10, then 11 moves to 10.
	 * That is not greater than lastRow, so it is dropped rather than duplicated.
	 */
	public void shiftRowBreaks(int startRow, int shiftSize)
	{
		if (!rowBreaks.isEmpty())
		{
			TreeMap newEntries = new TreeMap(ComparatorFactory.getInstance()); 
			
			BreakEntry entry;
			int lastRow = 0;
			
			for(Iterator i = getRowBreaks().getEntries().values().iterator(); i.hasNext(); )
			{
				entry = (BreakEntry)i.next();
				
				if (entry.index < startRow)
				{
					lastRow = entry.index;
					
					newEntries.put(new Integer(entry.index), entry);
				}
				else
				{
					entry.index += shiftSize;
					
					// Shifted breaks past row 0xffff, or ones that would land on or below the last
					// kept unshifted break, are discarded.
					if (entry.index <= 0xffff && entry.index > lastRow)
					{
						newEntries.put(new Integer(entry.index), entry);
					}					
				}
			}
		
			getRowBreaks().setEntries(newEntries);
		}
	}
	
	public void onRecord(ModelChange change)
	{
		// Changes whose index differs from their source index are ignored, so each change is
		// applied once.
		if (change.getIndex() != change.getSourceIndex())
		{
			return;
		}

		if (change.getType() == ModelChange.ChangeType.ROW_DELETED)
		{
			// In Biff / Excel, the row break index is the first row that is
			//	AFTER the break; thus, we must add 1
			this.shiftRowBreaks(change.getNewIndex() + 1, -1);
		}
		else if (change.getType() == ModelChange.ChangeType.ROW_ADDED)
		{
			this.shiftRowBreaks(change.getNewIndex() + 1, 1);
		}
		else if (change.getType() == ModelChange.ChangeType.COLUMN_ADDED)
		{
			this.shiftColumnBreaks(change.getNewIndex() + 1, 1);
		}
		else if (change.getType() == ModelChange.ChangeType.COLUMN_DELETED)
		{
			this.shiftColumnBreaks(change.getNewIndex() + 1, -1);
		}
	}
	
	public FourIntRecord getRowBreakRecord()
	{
		return this.gridset.getFourIntRecord();
	}
	
	public void shiftColumnBreaks(int startColumn, int shiftSize)
	{
		if (!columnBreaks.isEmpty())
		{
			TreeMap newEntries = new TreeMap(ComparatorFactory.getInstance()); 
			
			BreakEntry entry;
			int lastColumn = 0;
			
			for(Iterator i = getColumnBreaks().getEntries().values().iterator(); i.hasNext(); )
			{
				entry = (BreakEntry)i.next();
				
				if (entry.index < startColumn)
				{
					lastColumn = entry.index;
					
					newEntries.put(new Integer(entry.index), entry);
				}
				else
				{
					// For column breaks, the index is the first column AFTER the break;
					//	the caller already passes startColumn offset by one
					entry.index += shiftSize;
					
					if (entry.index <= 0xff && entry.index > lastColumn)
					{
						newEntries.put(new Integer(entry.index), entry);
					}					
				}
			}
		
			getColumnBreaks().setEntries(newEntries);
		}
	}
	
	public FlagsIndexRecord getColumnBreakRecord()
	{
		return this.gridset.getFlagsIndexRecord();
	}
	
	/**
	 * Tracks the used extent: the third value holds the highest row index plus one and the first
	 * holds 15 times that. The fourth and second values do the same for columns.
	 */
	public void visit(RecordEvent event)
	{
		FourIntRecord rowBreakRecord = this.getRowBreakRecord();
		
		if (event.getType() == RecordEvent.EventType.ROW)
		{
			int newMax = -1;
			int addend = 0;
			
			// An index at or above the stored extent raises it directly. A lower index from a
			// sheet-sourced event recomputes the maximum over all rows, so the extent can also
			// shrink.
			if (event.getIndex() >= rowBreakRecord.getThirdValue())
			{
				newMax = event.getIndex();
			}
			else if (event.getSource() == RecordEvent.Source.SHEET)
			{
				newMax = 0;
				
				for (Iterator i = ((Collection)event.getSheet().getRows().values()).iterator(); i.hasNext(); )
				{
					newMax = Math.max(((ElementRow)i.next()).getRowRecord().getRowIndex(), newMax);
				}
			}		
			
			if (newMax != -1)
			{
				// A maximum of 0 stores 0, not 1. For example, a row event at index 40 with a
				// stored extent of 30 sets the third value to 41 and the first to 615.
				addend = newMax > 0 ? 1 : 0;
				rowBreakRecord.setThirdValue(newMax + addend);
				rowBreakRecord.setFirstValue(15 * rowBreakRecord.getThirdValue());
			}
		}
		
		if (event.getType() == RecordEvent.EventType.COLUMN)
		{
			int newMax = -1;
			int addend = 0;
			
			if (event.getIndex() >= getRowBreakRecord().getFourthValue())
			{
				newMax = event.getIndex();
			}
			else if (event.getSource() == RecordEvent.Source.SHEET)
			{
				ElementColumns elementColumn = event.getSheet().getColumnSet().getColumns();
				newMax = 0;
				
				// Column presence is checked across the fixed range 0 to 255.
				for (int column = 0; column < 256; column++)
				{
					if (elementColumn.hasColumn(column))
					{
						newMax = Math.max(column, newMax);
					}
				}
			}

			if (newMax != -1)
			{
				addend = newMax > 0 ? 1 : 0;
				rowBreakRecord.setFourthValue(newMax + addend);
				rowBreakRecord.setSecondValue(15 * rowBreakRecord.getFourthValue());
			}
		}		
	}

	public ShortValueRecord getPrintTitles()
	{
		// addChild files the new record under printTitles by its record type, so the field is set
		// before the cast below.
		if (printTitles == null)
			this.addChild(new RecordHandlerElement(StandardRecordFactory.getInstance().createRecord((short) 51)));
		return (ShortValueRecord)printTitles.getRecord();
	}
	
	/**
	 * The order of the addChild calls fixes the child order. Break and margin slots start as
	 * placeholders that are filled on first access.
	 */
	public static ElementPageSetup createDefault()
	{
		ElementPageSetup pageSetup = new ElementPageSetup();
		
		pageSetup.addChild(RecordHandlerElement.create((short) 42));
		pageSetup.addChild(RecordHandlerElement.create((short) 43));
		
		ElementGridset gridset = new ElementGridset();
		gridset.addChild(RecordHandlerElement.create((short) 130));
		gridset.addChild(RecordHandlerElement.create((short) 128));
		gridset.addChild(RecordHandlerElement.create((short) 549));
		gridset.addChild(RecordHandlerElement.create((short) 129));
		pageSetup.addChild(gridset);

		pageSetup.addChild(new PlaceholderElement((short) 27));
		pageSetup.addChild(new PlaceholderElement((short) 26));
		pageSetup.addChild(RecordHandlerElement.create((short) 20));
		pageSetup.addChild(RecordHandlerElement.create((short) 21));
		
		pageSetup.addChild(RecordHandlerElement.create((short) 131));
		pageSetup.addChild(RecordHandlerElement.create((short) 132));
		pageSetup.addChild(new PlaceholderElement((short) 38));
		pageSetup.addChild(new PlaceholderElement((short) 39));
		pageSetup.addChild(new PlaceholderElement((short) 40));
		pageSetup.addChild(new PlaceholderElement((short) 41));
		pageSetup.addChild(RecordHandlerElement.create((short) 161));

		return pageSetup;
	}	
}
