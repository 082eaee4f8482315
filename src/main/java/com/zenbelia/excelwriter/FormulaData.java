/*
 * Gives access to a formula's token bytes, the bytes stored after them, and its AlwaysCalc and
 * CalcOnLoad flags.
 */
package com.zenbelia.excelwriter;

interface FormulaData {

    public byte[] getFormulaBytes();

    public byte[] getTailBytes();

    public void setFormulaBytes(byte[] newData);

    public void setTailBytes(byte[] newData);

    public short getFlags();

    public boolean isAlwaysCalc();

    public boolean isCalcOnLoad();

    public void setAlwaysCalc(boolean val);

    public void setCalcOnLoad(boolean val);

}
