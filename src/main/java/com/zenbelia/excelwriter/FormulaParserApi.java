package com.zenbelia.excelwriter;

interface FormulaParserApi {
	/**
	 * Parse a formula.
	 * 
	 * @param formulaString
	 *            The formula String to parse
	 */
	public void parse(String formulaString);

	/**
	 * Returns the encoded info bytes of the parsed formula.
	 * 
	 * @return The info bytes.
	 */
	public byte[] getInfoBytes();

	/**
	 * Returns the encoded data bytes of the parsed formula.
	 * 
	 * @return The data bytes.
	 */
	public byte[] getDataBytes();

	/**
	 * Combines the data and info bytes and returns the appropriate raw byte
	 * array.
	 * 
	 * @return byte array containing the combined infoBytes and binaryBytes.
	 */
	public byte[] getCombinedBytes();

	/**
	 * Returns a representation of this parse tree in a human-readable format.
	 * 
	 * @return The textual representation of this tree.
	 */
	public String toText();

	/**
	 * Returns XML representation of this parse tree.
	 * 
	 * @param dumper
	 *            The XmlBuilder to get the XML representation.
	 */
	public void dumpXml(XmlBuilder dumper);

	/**
	 * This returns the tree from the last successful parse, or null before any.
	 */
	public Token getRoot();
}
