/*
 * Wraps a formula cell record; the header constructor accepts only record types 6, 4177 and 545
 * and throws for any other. When an item holder visits it, the formula is flagged to recalculate
 * always and on load, and a reference resolver is built over the record and that holder.
 */
package com.zenbelia.excelwriter;


class FormulaHandlerElement
    extends ElementCellRecord
    implements ItemAcceptor
{

  private FormulaHandlerElement()
  {
  }

  public FormulaHandlerElement(RecordHeader header)
  {
    super(header);
    // The type check runs after the superclass has taken the header, but a non-formula type still
    // fails construction.
    if ((header.getRecordType() != 6)
        && (header.getRecordType() != 4177)
        && (header.getRecordType() != 545))
    {
      throw new ExcelWriterException("Tried to instantiate a FormulaHandler with a non-Formula element");
    }
  }

  public FormulaHandlerElement(antlr.Token token)
  {
    super(token);
  }

  public FormulaHandlerElement(FormulaRecord2 in)
  {
    super(in);
  }

  public FormulaHandlerElement(LinkedReferenceRecord in)
  {
    super(in);
  }

  public FormulaHandlerElement(ExtendedRecord in)
  {
    super(in);
  }

  public void addChild(RecordHandlerElement record)
  {
    super.addChild(record);
  }

  public void accept(Marker visitor)
  {
    // Visitors that are not item holders leave the record unchanged.
    if (visitor instanceof ItemHolder)
    {
      FormulaData record = (FormulaData) getRecord();
      record.setAlwaysCalc(true);
      record.setCalcOnLoad(true);
      FormulaReferenceResolver resolver
          = new FormulaReferenceResolver(record, (ItemHolder) visitor);
    }
  }
}
