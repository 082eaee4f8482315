/*
 * Holds a conditional formatting record whose two formula blobs are rewritten against an item
 * holder before the record is sized and written. accept wraps each blob in a FormulaData container
 * and passes it to FormulaReferenceResolver, and computeSize copies the resulting bytes back into
 * the record.
 */
package com.zenbelia.excelwriter;


import java.io.IOException;
import java.io.OutputStream;

class ElementCF extends RecordHandlerElement implements ItemAcceptor
{
  /**
   * Adapts a bare formula blob to FormulaData: the tail is always empty, the flags are fixed and
   * the calc and tail setters ignore their input.
   */
  private static class CFFormulaContainer implements FormulaData
  {
    private byte[] formulaBytes;
    private final static byte[] EMPTY = new byte[0];

    public CFFormulaContainer(byte[] formulaBytes)
    {
      this.formulaBytes = formulaBytes;
    }

    public byte[] getFormulaBytes()
    {
      return formulaBytes;
    }

    public byte[] getTailBytes()
    {
      return EMPTY;
    }

    public void setFormulaBytes(byte[] formulaBytes)
    {
      this.formulaBytes = formulaBytes;
    }

    public void setTailBytes(byte[] bytes)
    {}

    public short getFlags()
    {
      return 433;
    }

    public boolean isAlwaysCalc()
    {
      return false;
    }

    public boolean isCalcOnLoad()
    {
      return false;
    }

    public void setAlwaysCalc(boolean alwaysCalc)
    {}

    public void setCalcOnLoad(boolean calcOnLoad)
    {}
  }

  private CFFormulaContainer firstFormula;
  private CFFormulaContainer secondFormula;

  public ElementCF(antlr.Token _record)
  {
    super(_record);
  }

  public BlobRecord getBlobRecord()
  {
    return (BlobRecord) getRecord();
  }

  public void accept(Marker marker)
  {
    if(marker instanceof ItemHolder)
    {
      // The formulas are resolved against the item holder. computeSize relies on this call having
      // happened first, since otherwise the containers are null.
      firstFormula = new CFFormulaContainer(getBlobRecord().getFirstBlob());
      secondFormula = new CFFormulaContainer(getBlobRecord().getSecondBlob());
      // The resolver works through the container, so computeSize later reads any rewritten bytes
      // from it.
      new FormulaReferenceResolver(firstFormula, (ItemHolder)marker);
      new FormulaReferenceResolver(secondFormula, (ItemHolder)marker);
    }
  }

  public int computeSize() throws IOException
  {
    // The resolved bytes go back into the blob record before the size is taken from it.
    getBlobRecord().setFirstBlob(firstFormula.getFormulaBytes());
    getBlobRecord().setSecondBlob(secondFormula.getFormulaBytes());
    return super.getSize();
  }

  public void write(OutputStream stream) throws IOException
  {
    super.write(stream);
  }
}
