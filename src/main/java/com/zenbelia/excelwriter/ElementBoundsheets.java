package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class ElementBoundsheets extends Element
{
  public ElementBoundsheets(RecordHandlerElement record)
  {
    addSheet(record);
  }

  public void addChild(RecordHandlerElement record)
  {
    super.addChild(record);
  }
  
  private void addSheet(RecordHandlerElement record)
  {
     addChild(record);
  }
  
  /**
   * Returns the new position of each existing sheet. For example, inserting at 1 into three sheets
   * gives {0,2,3}.
   */
  public int[] insertSheet(RecordHandlerElement record, int index)
  {
    int[] offsets = new int[getChildCount()];
    for(int i = 0; i < offsets.length; ++i)
    {
      if(i < index)
      {
        offsets[i] = i;
      }
      else offsets[i] = i + 1;
    }
    insertChild(record, index);
    return offsets;
  }
  
  /**
   * Moves a boundsheet and returns an array of adjusted indexes
   * @param from - the sheet to be moved
   * @param to   - the sheet's new index
   * @return an array of adjusted indexes
   */
  public int[] moveSheet(int from, int to)
  {
  	// Entry i of the result is the new index of the sheet that sat at position i. For example,
  	// moving sheet 0 to 2 among three sheets gives {2,0,1}.
  	int[] offsets = new int[getChildCount()];
  	ArrayList boundSheets = new ArrayList();
  	
  	for(int i = 0; i < offsets.length; ++i)
  	{
  	  boundSheets.add(new Integer(i));
  	}
  	Integer sheet = (Integer) boundSheets.get(from);
  	boundSheets.remove(from);
  	boundSheets.add(to, sheet);
  	
  	moveChild(from, to);
  	
  	for(int i = 0; i < offsets.length; ++i)
  	{
  	  offsets[((Integer) boundSheets.get(i)).intValue()] = i;
  	}  
  	return offsets;
  }

  public ArrayList getSheets() throws IOException
  {
    ArrayList boundSheets = new ArrayList(getChildCount());
    
    for(int i = 0; i < getChildren().size(); ++i)
    {
      boundSheets.add(((RecordHandlerElement) getChildren().get(i)).getRecord());
    }
    return boundSheets;
  }

  public long[] getSheetIds()
  {
    long[] ids = new long[getChildren().size()];
    for(int i = 0; i < ids.length; ++i)
    {
     // The sheet id is the BoundSheet target offset.
     ids[i] = ((BoundSheetRecord) ((RecordHandlerElement) getChildren().get(i)).getRecord()).getTargetOffset();
    }
    return ids;
  }
  
  public int indexOfSheet(String sheetName) 
  {
   Iterator it = getChildren().iterator();
   for (int i = 0; it.hasNext(); ++i)
   {
     BoundSheetRecord boundSheet = (BoundSheetRecord)
     ((RecordHandlerElement) it.next()).getRecord();
     if(boundSheet.getSheetName().equals(sheetName))
     {
       return i;
     }
   }
   // Names must match exactly, including case, or the method throws.
   throw new ExcelWriterException("Sheet with name, " + sheetName + " does not exist in the workbook");
  }
  
  public String getSheetNameAt(int index) 
  {
    return ((BoundSheetRecord) (((RecordHandlerElement) getChildren().get(index))).getRecord()).getSheetName();
  }
}
