/*
 * Wraps a chart series trendline element. addChild keeps the child record of type 4171 and passes
 * every non-null child on to the parent class. The getters and setters read and write fields of
 * that record's TrendlineRecord. create builds a new element from a type 4170 record and a type
 * 4171 record. Every accessor needs a 4171 record to have been added first.
 */
package com.zenbelia.excelwriter;

import java.util.Vector;

class ElementSeriesTrendline extends ElementSeriesChild
{
    /**
     * Set only by addChild, and stays null until a type 4171 child arrives.
     */
    private RecordHandlerElement trendlineRecord = null;

  public void addChild(RecordHandlerElement record)
  {
    // Null children are dropped and never reach the parent class.
    if(record == null)
        return;

    switch(record.getRecordType())
    {
        case 4171:
            // A later 4171 record replaces an earlier one, and the record is still added as a
            // child below.
            trendlineRecord = record;
            break;
        default:
            break;
    }

    super.addChild(record);
  }

   protected TrendlineRecord getTrendline( )
   {
     // Casts without a check, so the 4171 record must hold a TrendlineRecord.
     return (TrendlineRecord)trendlineRecord.getRecord();
   }

   public Trendline.Regression getRegression( )
    {
        return getTrendline().getRegression();
    }

   public void setRegression( Trendline.Regression newValue )
    {
       getTrendline().setRegression(newValue);
    }


  public static ElementSeriesTrendline create()
  {
    RecordFactory store = StandardRecordFactory.getInstance();
    Vector toAdd = new Vector();
    BiffRecord temp = store.createRecord((short) 4170);
    toAdd.addElement(temp);
    temp = store.createRecord((short) 4171);
    toAdd.addElement(temp);
    // The result is cast, so the helper must return an ElementSeriesTrendline for this record
    // list.
    return (ElementSeriesTrendline)ElementSeriesBase.createDefaultErrorBar(toAdd);
  }

  public double getForecastForward( )
  {
    return getTrendline().getForward();
  }

  public void setForecastForward( double forward )
  {
      getTrendline().setForward(forward);
  }

  public double getForecastBackward( )
  {
    return getTrendline().getBackward();
  }

  public void setForecastBackward( double backward )
  {
      getTrendline().setBackward(backward);
  }

  public void setPeriod( int period )
  {
      // The period is stored in the record's order field.
      getTrendline().setOrder(period);
  }

  public int getPeriod( )
  {
    return getTrendline().getOrder();
  }

  public void setIntercept( double intercept )
  {
      getTrendline().setIntercept(intercept);
  }

  public double getIntercept( )
  {
    return getTrendline().getIntercept();
  }

  public boolean hasIntercept( )
  {
    return getTrendline().hasIntercept();
  }

  public boolean isDisplayEquation( )
  {
      return getTrendline().getDisplayEquation();
  }

  public void setDisplayEquation( boolean result )
  {
    getTrendline().setDisplayEquation(result);
  }

  public boolean isDisplayRSquared( )
  {
      return getTrendline().getDisplayRSquared();
  }

  public void setDisplayRSquared( boolean result )
  {
    getTrendline().setDisplayRSquared(result);
  }
}
