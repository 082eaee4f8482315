package com.zenbelia.excelwriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the in-memory sheet models, the boundsheet records, the sheet streams and the extern sheet
 * table in the same order. Every add, remove, move and copy has to update all four and then
 * reindex, or positions drift apart.
 */
class SheetCollection implements SheetRecordListener {
	private ElementBoundsheets boundsheets;
	private ElementSheets sheets;
	private ExternSheetElement externSheets;
	private ExcelReader workbook;
	private ArrayList sheetList;
	private ArrayList pendingSheets = new ArrayList();
	private Worksheets worksheets;
	
	public SheetCollection(ExcelReader workbook, ElementBoundsheets boundsheets, ElementSheets sheets, ExternSheetElement externSheets) {
		this.boundsheets = boundsheets;
		this.sheets = sheets;
		this.workbook = workbook;
		this.externSheets = externSheets;
		
		// Builds the model list eagerly, so a boundsheet/stream count mismatch fails at
		// construction rather than on first access.
		ArrayList sheetList = loadSheets();
		
		for (int i=0; i < sheetList.size(); i++) {
			SheetModel sheet = (SheetModel)sheetList.get(i);			
		}
	}
	
	/**
	 * Created lazily and cached, so repeated calls return the same wrapper.
	 */
	public Worksheets getWorksheets() {
		if (worksheets == null) {
			worksheets = new WorksheetCollection(this);
		}
		return worksheets;
	}

	public int getSheetCount() {
		return loadSheets().size();
	}
	
	/**
	 * Loads once and caches. Later calls return the same list, which the insert, remove and move
	 * methods edit in place.
	 */
	private ArrayList loadSheets() {
		if (sheetList == null) {
			try {
				// Leaf elements are flushed first so the boundsheet records read below reflect
				// pending writes.
				boundsheets.accept(LeafElementFlusher.getInstance());
				sheetList = new ArrayList();
				ArrayList bounds = boundsheets.getSheets();
				
				// Each boundsheet must map to exactly one sheet stream, and a mismatch is reported
				// as an ExcelWriterException.
				if (bounds.size() != sheets.getChildCount()) {
					throw new Exception("Number of boundsheets, " + bounds.size() + ", is not equal to the number of sheets, " + sheets.getChildCount() + "!");
				}
				for (int i=0; i < bounds.size(); i++) {
					BoundSheetRecord boundsheet = (BoundSheetRecord)bounds.get(i);
					boundsheet.afterRead();
					// Streams are matched to boundsheets by byte offset, not by list position.
					ElementSheet stream = sheets.findSheetAtOffset(boundsheet.getTargetOffset());
					SheetModel toadd = null;
					
					if (stream instanceof ElementWorksheetStream) {
						//worksheet
						toadd = new SheetModel(workbook, this, boundsheet, stream, i);						
					} else if (stream instanceof ElementChartsheetStream) {
						//chartsheet
						toadd = new Chartsheet2(workbook, this, boundsheet, stream, i);
					} else if (stream instanceof ElementSheet){
						//any other sheet type
						toadd = new WorksheetImpl(workbook, this, boundsheet, (ElementSheet)stream, i);
					}
					
					// A stream that matches none of the element types is skipped, so the sheet
					// count can be lower than the boundsheet count.
					if (toadd != null) sheetList.add(toadd);
				}
			} catch (Exception e) {
				// Every failure during loading, including the count mismatch, is rethrown as
				// ExcelWriterException.
				throw new ExcelWriterException (e.getMessage(), e);
			}

		}	
		return sheetList;
	}
	
	public SheetModel getSheet(int pos) {
		if (pos < 0 || pos >= getSheetCount()) {
			throw new IllegalArgumentException("Postion " + pos + " out of range; must be 0 <= position < " + getSheetCount());
		}

		return (SheetModel)loadSheets().get(pos);
	}
	
	public void refreshAll() {
		Iterator it = loadSheets().iterator();
		while (it.hasNext()) {
			((SheetModel)it.next()).updateOffset();
		}
	}
		
	public SheetModel getSheetByName(String sheetname) {
		int pos = this.indexOfSheet(sheetname);
		if (pos == -1) {
			throw new ExcelWriterException("No sheet in the worksheet with the name '" + sheetname + "'");
		}
		return (SheetModel)loadSheets().get(pos);
	}
	
	/**
	 * Get the position of the sheet with the given name.
	 * @param name The name of the sheet.
	 * @return The position of the sheet with the given name.  If no such worksheet is
	 * found -1 will be returned.
	 */
	private int indexOfSheet(String name) {
		ArrayList sheets = this.loadSheets();
	
		for (int i=0; i < sheets.size(); i++) {
			SheetModel sheet = (SheetModel)sheets.get(i);

			// Names are compared with equals, so the match is case-sensitive. A null name throws a
			// NullPointerException.
			if (sheet.getSheetName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
	
	public void removeSheet(int pos) {
		if (pos < 0 || pos >= getSheetCount()) {
			throw new RuntimeException("Postion " + pos + " out of range; must be 0 <= position < " + getSheetCount());
		}		
		//selected state of sheet, if this is true, then ensure decrement selected sheet count
		boolean isSelected = getSheet(pos).isFlagBit9();
				
		// All three parallel structures are trimmed at the same position before the indices are
		// renumbered.
		sheetList.remove(pos);
		sheets.removeChildAt(pos);
		boundsheets.removeChildAt(pos);		
		
		reindexSheets();
		
		//update the cached sheet indices inside the externSheetRecords.
		int[] reindices = new int[getSheetCount() + 1];
		for (int i = 0; i < reindices.length; i++) {
			reindices[i] = i > pos ? i - 1 : i;
		}
		remapNameSheets(reindices, pos);
		ModelChange[] changes = externSheets.removeSheet(pos);
		for (int i=0; i < changes.length; i++) {
			onRecord(changes[i]);
		}
		
		Window1Record wr = (Window1Record)workbook.getGlobalStream().getWindowRecord().getRecord();
		//update the first visible tab.
		if (pos < wr.getBorderColor() || (pos == wr.getBorderColor() && pos == getSheetCount())) {
				if (getSheetCount() > 0) wr.setBorderColor(wr.getBorderColor() - 1);
		} 

		int activeTab = 0;

		//if we removed the active tab, then the new active tab will be another selected tab
		//or the first visible tab.
		if (pos == wr.getBorderIndex()) {
			boolean activeFound = false;
			// With one selected sheet at most, that sheet is the one being removed, so the search
			// is skipped.
			if (wr.getFillIndex() > 1) {
				//need to find the next selected tab so that it is the new active sheet.	
				//try to find a selected tab after the active tab.  We will select the
				//first one that is found.
				for (int i=pos; i < this.getSheetCount(); i++) {
					if (this.getSheet(i).isFlagBit9()) {
						activeTab = i;
						activeFound = true;
						break;
					}
				}
				
				//if we didn't find a selected tab after the active tab, then try to 
				//find one before.
				if (!activeFound) {
					for (int i=pos-1; i >= 0; i--) {
						if (this.getSheet(i).isFlagBit9()) {
							activeTab = i;
							activeFound = true;
							break;
						}
					}
				}
			}
			
			//if we didn't find any selected tabs or there is just 1, then we need to choose
			//the first visible sheet.
			if (!activeFound) {
				activeTab = wr.getBorderColor();
				// The guard is needed because the first visible tab can equal the new count, for
				// example after removing the last remaining sheet.
				if (activeTab < this.getSheetCount()) {
					this.getSheet(activeTab).setFlagBit9(true);
				}
			} else {
				//selected count will change, since we are removing a selected sheet
				wr.setFillIndex(wr.getFillIndex() - 1);
			}
			
			wr.setBorderIndex(activeTab);

		} else {
			if (isSelected) {
				wr.setFillIndex(wr.getFillIndex() - 1);
			}
			// Example: active tab 3 and remove position 1 gives active tab 2, still on the same
			// sheet.
			if (pos < wr.getBorderIndex()) {
				//decerement the active tab position by one, since the selected
				//sheet is now one position earlier.
				wr.setBorderIndex(wr.getBorderIndex() - 1);
			}
		}
	}
	
	/**
	 * Moves the sheet-level names (NAME sheet index, 1-based) with their sheets: offsets maps old
	 * positions to new ones. The names of a removed sheet keep their index.
	 */
	private void remapNameSheets(int[] offsets, int removed) {
		NamesElement names = workbook.getGlobalStream().getNames();
		for (int i = 0; names != null && i < names.getCount(); i++) {
			NameRecordBase record = ((NameElement) names.getElement(i)).getNameRecord();
			int sheet = record instanceof NameRecord ? ((NameRecord) record).getSheetIndex() - 1 : -1;
			if (sheet >= 0 && sheet != removed) {
				((NameRecord) record).setSheetIndex(offsets[sheet] + 1);
			}
		}
	}

	public void removeSheet(String name) {
		// An unknown name gives -1, which removeSheet rejects as out of range.
		int pos = this.indexOfSheet(name);
		removeSheet(pos);		
	}
	
	public void moveSheet(SheetModel sheet, int pos) {
		int oldIndex = sheet.getIndex();

		// Out-of-range targets are clamped to the first or last position instead of throwing.
		if (pos < 0) {
			pos = 0;
		}
		if (pos >= this.getSheetCount()) {
			pos = this.getSheetCount() - 1;
		}

		Window1Record wr = (Window1Record)this.workbook.getGlobalStream().getWindowRecord().getRecord();
		int activeTabIndex = wr.getBorderIndex();

		// The active tab follows a moved active sheet. Otherwise it shifts by one when the move
		// crosses it. Example: active 2 and move 4 to 0 gives active 3.
		if (oldIndex == activeTabIndex) {
			wr.setBorderIndex(pos);
		} else if (oldIndex > activeTabIndex && pos <= activeTabIndex) {
			wr.setBorderIndex(activeTabIndex + 1);
		} else if (oldIndex < activeTabIndex && pos >= activeTabIndex){
			wr.setBorderIndex(activeTabIndex - 1);		
		}

		//now, update all the elements to reflect the new position, and
		//update the references to the sheet stream.
		this.loadSheets().remove(oldIndex);
		this.loadSheets().add(pos, sheet);
		sheets.moveChild(oldIndex, pos);

		// The returned old-to-new index map is used to remap the extern sheet references below.
		int[] reindices = boundsheets.moveSheet(oldIndex, pos);

		//reindex all sheets positions that might have changed.
		reindexSheets();

		//update the externsheetrecord & cached references.
		externSheets.remapSheets(reindices);
		remapNameSheets(reindices, -1);
	}
	
	public void copySheet(SheetModel src, int pos, String newName) {
		int oldIndex = src.getIndex();
		
		if (pos < 0) {
			pos = 0;
		}
		// Copy positions may equal the count, which appends at the end. Positions above the count
		// are clamped down.
		if (pos > this.getSheetCount()) {
			pos = this.getSheetCount();
		}
		
		//check that name is unique
		Iterator it = loadSheets().iterator();
		while (it.hasNext()) {
			SheetModel sheet = (SheetModel)it.next();
			if (sheet.getSheetName().equals(newName)) {
				throw new ExcelWriterException("Two sheets cannot have the same name; the sheet at position " + sheet.getIndex() + " already has the name '" + newName + "'");
			}
		}
		
		try {
			boolean isSelected = src.isFlagBit9();
				
			//deep copies of the source sheet's boundsheet record and stream.
			RecordHandlerElement bcontext = (RecordHandlerElement)boundsheets.getChild(oldIndex).deepCopy();  
			
			ElementSheet sc = (ElementSheet)this.sheets.getChild(oldIndex).deepCopy();			
			
			// The new model is built from the copies of the source's boundsheet record and stream.
			SheetModel newWorksheet = new SheetModel(this.workbook, this, (BoundSheetRecord)bcontext.getRecord(), sc, pos);
			newWorksheet.setName(newName);
			
			//set new sheet not selected
			newWorksheet.setSelected(false);
			newWorksheet.setFlagBit10(false);
			
			//reset source sheet to previous selection state
			src.setSelected(isSelected);
			
			insertSheet(newWorksheet, pos);
			reindexSheets();
		} catch (Exception e) {
			throw new ExcelWriterException (e);
		}
	}
	
	public void addExternalSheet(SheetModel sheet, int pos) {
		throw new ExcelWriterException("Adding external sheets is not yet implemented.");
	}
	
	private SheetModel createWorksheet(String name) {
		if (this.indexOfSheet(name) != -1) {
			throw new ExcelWriterException("Cannot create new worksheet. A worksheet with the specified name already exists.");
		}
		
		// The name was checked for uniqueness above, so adding the new sheet cannot create a
		// duplicate name.
		SheetModel ws = new SheetModel(name, this.workbook, this);
		return ws;
	}
	
	public SheetModel addWorksheet(String sheetname) {
		return addWorksheet(sheetname, getSheetCount());
	}
	
	public SheetModel addWorksheet(String sheetname, int pos) {
		// Only the upper bound is checked here. A negative position is not rejected before
		// insertion.
		if (pos > getSheetCount()) {
			throw new IllegalArgumentException("Position, " + pos +  ", is out of range.  Postion must be <= " + getSheetCount() + ".");
		}
		
		return insertWorksheet(sheetname, pos);
	}
	
	public void setSelectedSheets(Object[] sheets) {		
		for (int i=0; i < sheets.length; i++) {
			int pos = 0;
			
			if (sheets[i] instanceof String) {
				// An unknown name yields -1, which getSheet rejects with IllegalArgumentException.
				pos = indexOfSheet((String)sheets[i]);
			} else if (sheets[i] instanceof Integer) {
				pos = ((Integer)sheets[i]).intValue();
			} else {
				throw new IllegalArgumentException("The sheets array argument must only contain Integers and/or Strings.");
			}
			
			SheetModel sheet = this.getSheet(pos);
			//only set the first value as selected
			sheet.setFlagBit9(i == 0);
		}
		
	}
	
	public SheetModel insertWorksheet(String name, int pos) {
		SheetModel wb = createWorksheet(name);		
		insertSheet(wb, pos);
		return wb;
	}

	private void insertSheet(SheetModel sheet, int pos) {
		// The order matters: the boundsheet record, then the model list, then the stream, then the
		// indices. The extern sheet table and the active tab are updated last, once the new
		// indices exist.
		this.boundsheets.insertSheet(new RecordHandlerElement(sheet.getBoundSheet()), pos);
		this.loadSheets().add(pos, sheet);		
		sheets.insertSheet(sheet.getSheetElement(), pos);
		reindexSheets();		
		externSheets.insertSheet(pos);
		updateActiveIndex(-1, pos);
	}
	
	private void updateActiveIndex(int oldIndex, int newIndex) {
		Window1Record wr = (Window1Record)this.workbook.getGlobalStream().getWindowRecord().getRecord();
		int activeTab = wr.getBorderIndex();
		// An oldIndex of -1 means an insertion. An insert at or before the active tab pushes it
		// right by one.
		if (oldIndex == -1) {
			if (newIndex <= activeTab) {
				wr.setBorderIndex(activeTab + 1);
			}			
		} else {
			if (oldIndex < activeTab && newIndex >= activeTab) {
				wr.setBorderIndex(activeTab - 1);
			} else if (oldIndex == activeTab) {
				wr.setBorderIndex(newIndex);
			}
		}		
	}
	
	private void reindexSheets() {
		for (int i=0; i < this.getSheetCount(); i++) {
			SheetModel ws = (SheetModel)this.loadSheets().get(i);
			ws.setIndex(i);			
		}
	}
	
	public int lookupExternSheet(int workbookIdx, boolean internal) {		
		return this.externSheets.findEntry(workbookIdx, internal);
	}	

	public int getSheetIndex(String sheetname) {
		try {
			int sheetIdx = boundsheets.indexOfSheet(sheetname);
			return this.lookupExternSheet(sheetIdx, true);
		} catch (ExcelWriterException e) {
			throw new ExcelWriterException("Failed to find sheet named " + sheetname + " in this workbook",e );
		}
	}
	
	public int getSheetRangeIndex(String firstSheet, String lastSheet) {
		int firstSheetIdx = 0;
		try {
			firstSheetIdx = boundsheets.indexOfSheet(firstSheet);
		} catch (ExcelWriterException e) {
			throw new ExcelWriterException("Failed to find sheet named " + firstSheet + " in this workbook",e );
		}
		
		int lastSheetIdx = 0;
		try {
			lastSheetIdx = boundsheets.indexOfSheet(lastSheet);
		} catch (ExcelWriterException e) {
			throw new ExcelWriterException("Failed to find sheet named " + lastSheet + " in this workbook",e );
		}
		
		
		return externSheets.findEntry(firstSheetIdx, lastSheetIdx, true);
	}
	
	public boolean isMultiSheetRef(int sti) {
		// True when the extern entry spans more than one sheet, for example Sheet1:Sheet3.
		return externSheets.firstSheetAt(sti) < externSheets.lastSheetAt(sti);
	}
	
	public boolean isExternalSheet(int sti) {
		// True when the extern entry's supporting book is another workbook, not this one.
		int bi = externSheets.validBookIndexAt(sti);
		return !workbook.getGlobalStream().getSupbooks().getSupbook(bi).isSelfReference();
	}
	
	public String getSheetRefName(int sti) {
		StringBuffer name = new StringBuffer();
		int fsi = externSheets.firstSheetAt(sti);
		int lsi = externSheets.lastSheetAt(sti);
		if (fsi == 0xFFFF) {
			return "#REF"; // the sheet was deleted
		}
		int bi = externSheets.validBookIndexAt(sti);
		String bookName = workbook.getSupBookName(bi);
		String firstSheetName = this.boundsheets.getSheetNameAt(fsi);
		String lastSheetName = this.boundsheets.getSheetNameAt(lsi);
		// The whole reference is quoted when either end name contains a special character or the
		// reference names an external book.
		boolean quoted = needsQuoting(firstSheetName) || needsQuoting(lastSheetName);
		
		if (bookName != null || quoted) {
			name.append('\'');
			if (bookName != null) {				
				name.append(bookName);
			}
		}
		name.append(quoted ? firstSheetName.replace("'", "''") : firstSheetName);
		
		// Example: sheets A and C with no book and no special characters give A:C.
		if (fsi != lsi) {
			name.append(":");
			name.append(quoted ? lastSheetName.replace("'", "''") : lastSheetName);
		}
		
		if (bookName != null || quoted) {
			name.append('\'');
		}
		
		return name.toString();
	}	

	
	/**
	 * Passes each change to every loaded sheet model in position order.
	 */
	public void onRecord(ModelChange record) {
		ArrayList sheets = loadSheets();
		for (int i=0; i < sheets.size(); i++) {
			((SheetModel)sheets.get(i)).notifyListeners(record);
		}
		
	}

	public Worksheet[] toArray() {
		Worksheet[] array = new Worksheet[this.getSheetCount()];
		
		for (int i=0; i < array.length; i++) {
			array[i] = this.getSheet(i).getWorksheet();
		}
		return array;
	}
	
	/**
	 * Add a new chartsheet into the workbook at the specified position.
	 * @param type - the chart type to assign to the chart.
	 * @param name - The name of the new chartsheet
	 * @param pos - The desired position within the workbook, 0-based.
	 * @return Chartsheet The new chartsheet whose chart is of the specified type.
	 * @exception ExcelWriterException, IllegalArgumentException
	 */
	public Chartsheet2 addChartSheet(ChartType type, String name, int pos) {
		if (pos > getSheetCount()) {
			throw new IllegalArgumentException("Position, " + pos +  ", is out of range.  Postion must be <= " + getSheetCount() + ".");
		}		
		if (this.indexOfSheet(name) != -1) {
			throw new ExcelWriterException ("Cannot create new worksheet. A worksheet with the specified name already exists.");
		}
		
		Chartsheet2 newSheet = new Chartsheet2(name, this.workbook, this);
		
		insertSheet(newSheet, pos);
		
		ChartFormatContext chart = newSheet.getDrawing();
		// These set the default chart size and hide the legend for new chartsheets.
		chart.setWidth(464.4);  //initial width/height of the chart. 
		chart.setHeight(288.0); 
		chart.setChartType(type);
		chart.setAxisType(type, AxisType.Primary);
		chart.applyDefaults();
		chart.getChart().getLegend().setVisible(false); //hide the legend by default.
		return newSheet;		
	}
	
	/**
	 * Add a new chartsheet into the workbook at the end of the workbook
	 * @param type - the chart type to assign to the chart.
     * @param name - The name of the new chartsheet
	 * @return The new chartsheet whose chart is of the specified type.
	 * @exception ExcelWriterException, IllegalArgumentException
	 */	
	public Chartsheet2 addChartSheet(ChartType type, String name) {
		return addChartSheet(type, name, getSheetCount());
	}	
	
	/**
	 * Add a new chartsheet into the workbook at the specified position using the 
	 * specified chart.
	 * @param chart - The chart to bind to the new chartsheet.
	 * @param name - The name of the new chartsheet
	 * @param pos - The desired position within the workbook, 0-based.
	 * @return Chartsheet The new chartsheet.
	 * @exception ExcelWriterException, IllegalArgumentException
	 */
	public Chartsheet2 addChartSheetWithChart(ChartFormatContext chart, String name, int pos) {
		if (pos > getSheetCount()) {
			throw new IllegalArgumentException("Position, " + pos +  ", is out of range.  Postion must be <= " + getSheetCount() + ".");
		}		
		if (this.indexOfSheet(name) != -1) {
			throw new ExcelWriterException("Cannot create new worksheet. A worksheet with the specified name, " + name + ", already exists.");
		}
						
		Chartsheet2 newSheet = new Chartsheet2(name, this.workbook, this, chart.getChartsheetStream());
		
		this.insertSheet(newSheet, pos);
		
		return newSheet;		
	}		
	
	/**
	 * Returns true when the name starts with a digit or any character of it is whitespace or one
	 * of the listed punctuation marks. The loop stops at the first match.
	 */
	private boolean needsQuoting(String sheetName) {
		char[] chars = sheetName.toCharArray();
		// a name starting with a digit would read as a number
		boolean needsQuote = chars.length > 0 && Character.isDigit(chars[0]);
		for (int i=0; !needsQuote && i < chars.length; i++) {
			char ch = chars[i];
			switch (ch) {
				case '\t':
				case '\r':
				case '\n':
				case ' ':
				case '!':
				case '#':
				case '$':
				case '%':
				case '&':
				case '\'':
				case '(':
				case ')':
				case '+':
				case ',':
				case '-':
				case ';':
				case '<':
				case '=':
				case '>':
				case '@':
				case '^':
				case '`':
				case '{':
				case '|':
				case '}':
				case '~':
				  needsQuote = true;
			}
		}
		return needsQuote;		
	}	
}
