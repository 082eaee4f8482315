/*
 * Wraps a chart series' error-bar settings: addChild keeps the child record of type 4187, and the
 * bar-type, end-cap, value-type and amount accessors read and write the ErrorBarRecord inside it.
 * The numeric amount applies only when the value type is not Custom. Under Custom the value lives
 * instead as a formula in the VALUES link of the linked data. create builds a new instance from
 * fresh records of types 4170 and 4187 through ElementSeriesBase.
 */
package com.zenbelia.excelwriter;

import java.util.Vector;

class ElementSeriesErrorBar extends ElementSeriesChild
{
    private RecordHandlerElement errorBarRecord = null;


  public void addChild(RecordHandlerElement record)
  {
    if (record == null)
        return;

    // Only type 4187 is remembered; every non-null record still reaches the parent, so child order
    // is preserved.
    switch(record.getRecordType())
    {
        case 4187:
            errorBarRecord = record;
            break;
        default:
            break;
    }
     super.addChild(record);
  }



  public ErrorBarRecord.BarType getCustomRange( )
  {
    return getErrorBar().getBarType();
  }

  public void setCustomRange( ErrorBarRecord.BarType newValue )
  {
    getErrorBar().setBarType(newValue);
  }

  public boolean isEndCapShown( )
  {
    return getErrorBar().getEndCap();
  }

  public void setEndCapShown( boolean newValue )
  {
      getErrorBar().setEndCap(newValue);
  }

  public ErrorBar.ErrorValueType getErrorValueType( )
  {
    return getErrorBar().getValueType();
  }

  public void setErrorValueType( ErrorBar.ErrorValueType newValue )
  {
      getErrorBar().setValueType(newValue);
  }

  public double getErrorValue( )
  {
      double result = 0;
      // With a Custom value type the stored amount is not reported and 0 is returned instead.
      if(getErrorValueType() != ErrorBar.ErrorValueType.Custom)
        result = getErrorBar().getAmount();
      return result;
  }

  public void setErrorValue( double newValue )
  {
    // Ignored while the type is Custom, because that type takes its value from the linked formula.
    if (getErrorValueType() != ErrorBar.ErrorValueType.Custom)
        getErrorBar().setAmount(newValue);
  }

  public String getCustomValueText(Workbook2 text)
  {
      String result = null;
      if(getErrorValueType() == ErrorBar.ErrorValueType.Custom)
      {
        // Returns null unless the type is Custom. An empty formula falls back to a literal built
        // from getErrorValue, which is 0 under Custom, so the text becomes "{0.0}".
        result = getLinkedData().findByLinkType(LinkedReferenceRecord.LinkIdentifier.VALUES).getFormulaString(text);
        if(result.equals(""))
            result = "{" + getErrorValue() + "}";
      }
      return result;
  }

  public void setCustomValueText( String newValue, Workbook2 text ) throws IllegalArgumentException
  {
     if(getErrorValueType() == ErrorBar.ErrorValueType.Custom)
     {
        getLinkedData().findByLinkType(LinkedReferenceRecord.LinkIdentifier.VALUES).setFormula(newValue,text);
        // Zeroes the numeric amount once the formula is set, so only the formula carries the
        // value.
        getErrorBar().setAmount(0);
     }
  }

  public static ElementSeriesErrorBar create()
  {
    RecordFactory store = StandardRecordFactory.getInstance();
    Vector toAdd = new Vector();
    // The type-4170 record goes into the list before type 4187, and createDefaultErrorBar's result
    // is cast to this class.
    BiffRecord temp = store.createRecord((short) 4170);
    toAdd.addElement(temp);
    temp = store.createRecord((short) 4187);
    toAdd.addElement(temp);
    return (ElementSeriesErrorBar)ElementSeriesBase.createDefaultErrorBar(toAdd);
  }



  /**
   * Depends on addChild having seen a type-4187 record; until then errorBarRecord is null and this
   * throws NullPointerException.
   */
  protected ErrorBarRecord getErrorBar( )
  {
    return (ErrorBarRecord)errorBarRecord.getRecord();
  }


}
