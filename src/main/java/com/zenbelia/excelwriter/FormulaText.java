/*
 * Parses a formula string once into two byte arrays and keeps them together with the workbook.
 * getFormulaText decodes the stored bytes back to text, so bytes replaced through the setters are
 * what it returns. Flags and calculation options are fixed: getFlags gives 0, both calculation
 * queries give false, and their setters ignore the value.
 */
package com.zenbelia.excelwriter;

class FormulaText implements FormulaData 
{
	private byte[] valueBytes;
	private byte[] resultBytes;
	private Workbook2 book;

	public FormulaText(String formulaString, Workbook2 book)
	{
		this.book = book;

		FormulaParserApi parser = new FormulaParser(book,true);

		// Adds the leading '=' before parsing, so "A1+1" is parsed as "=A1+1"; an empty string
		// throws StringIndexOutOfBoundsException from charAt.
		if(formulaString.charAt(0) != '=')
		{
			formulaString = "=" + formulaString;
		}

		parser.parse(formulaString);
		Token root = parser.getRoot();

		// a root of the value class is stored as a reference
		if(root.getValueClass() == Token.ValueClass.VALUE)
		{
			// Only a VALUE root is switched; roots of any other class keep their class.
			root.setValueClass(Token.ValueClass.REFERENCE);
		}
		// valueBytes comes from the parser's info bytes and resultBytes from its data bytes;
		// getFormulaText passes both back to FormulaBuilder in that order.
		this.valueBytes = parser.getInfoBytes();
		this.resultBytes = parser.getDataBytes();
	}

	//*-------------------------------------
	//* getFormulaBytes
	//*-------------------------------------

	public byte[] getFormulaBytes()
	{
		return this.valueBytes;
	}

	//*-------------------------------------
	//* getTailBytes 
	//*-------------------------------------

	public byte[] getTailBytes()
	{
		return this.resultBytes;
	}

	//*-------------------------------------
	//* getBook
	//*-------------------------------------

	public Workbook2 getBook()
	{
		return this.book;
	}

	public short getFlags()
	{
		return 0;
	}

	//*-------------------------------------
	//* getFormulaText
	//*-------------------------------------

	public String getFormulaText()
	{
		FormulaBuilder lexer = new FormulaBuilder(this.valueBytes, this.resultBytes, this.book);
		return FormulaParser2.parseFormula(lexer).toText();
	}

	//*-------------------------------------
	//* setFormulaBytes
	//*-------------------------------------

	public void setFormulaBytes(byte[] bytes)
	{
		this.valueBytes = bytes;
	}

	//*-------------------------------------
	//* setTailBytes 
	//*-------------------------------------

	public void setTailBytes(byte[] bytes)
	{
		this.resultBytes = bytes;
	}

	//*-------------------------------------
	//* isCalcOnLoad
	//*-------------------------------------

	public boolean isCalcOnLoad()
	{
		return false;
	}

	//*-------------------------------------
	//* setCalcOnLoad
	//*-------------------------------------

	public void setCalcOnLoad(boolean value)
	{
	}

	//*-------------------------------------
	//* isAlwaysCalc
	//*-------------------------------------

	public boolean isAlwaysCalc()
	{
		return false;
	}

	//*-------------------------------------
	//* setAlwaysCalc
	//*-------------------------------------

	public void setAlwaysCalc(boolean alwaysCalc)
	{
	}
}
