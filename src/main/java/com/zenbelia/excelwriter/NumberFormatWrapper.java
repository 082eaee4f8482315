package com.zenbelia.excelwriter;

/**
 * Delegates calls to a wrapped NumberFormatBuilder.
 *  
 */
class NumberFormatWrapper implements NumberFormat {
	
	/**
	 * Builder that is being delegated to.
	 */
	protected NumberFormatBuilder builder;

	/**
	 * Constructor accepts the NumberFormatBuilder to delegate to.
	 *  
	 * @param builder - Builder to delegate to.
	 */
	public NumberFormatWrapper(NumberFormatBuilder builder) {
		// The builder is stored as given and not checked for null. A null builder fails on the
		// first create call.
		this.builder = builder;
	}

	/**
	 * Get the NumberFormatBuilder.
	 * 
	 * @return - Builder that is being delegated to.
	 */
	public NumberFormatBuilder getBuilder() {
		return builder;
	}
	
	/**
	 * Delegates to NumberFormatBuilder's buildNumber() method.
	 */
	public String createNumber(int numDecimalPlaces, boolean hashTag,
		boolean thousandsSeparator, boolean negativeSign, boolean parenthesis,
		Color color) {
		
		// Validation and exceptions come from the builder unchanged.
		return this.builder.buildNumber(numDecimalPlaces, hashTag, thousandsSeparator,
			negativeSign, parenthesis, color);
	}

	/**
	 * Delegates to NumberFormatBuilder's buildCurrency() method.
	 */
	public String createCurrency(int numDecimalPlaces, boolean dollarSign,
		boolean negativeSign, boolean parenthesis, Color color) {

		return this.builder.buildCurrency(numDecimalPlaces, dollarSign, negativeSign,
			parenthesis, color);
	}

	/**
	 * Delegates to NumberFormatBuilder's buildLocaleCurrency() method.
	 */
	public String createCurrency(int numDecimalPlaces, boolean negativeSign,
		boolean parenthesis, Color color,
		String localeCurrencySign, String localeCurrencySymbol,
		boolean currencySymbolFirst, boolean separatedBySpace) {
		
	    // The last two string arguments are passed on as the currency sign and the lcid, in that
	    // order.
	    return this.builder.buildLocaleCurrency(numDecimalPlaces, 
	            negativeSign, parenthesis, color,
				localeCurrencySign, localeCurrencySymbol,
				currencySymbolFirst, separatedBySpace);
	}
		
	/**
	 * Delegates to NumberFormatBuilder's buildAccounting() method.
	 */
	public String createAccounting(int numDecimalPlaces, boolean dollarSign,
		Color color) {
		
		return this.builder.buildAccounting(numDecimalPlaces, dollarSign, color);
	}

	/**
	 * Delegates to NumberFormatBuilder's buildPercentage() method.
	 */
	public String createPercentage(int numDecimalPlaces) {
		
		return this.builder.buildPercentage(numDecimalPlaces);
	}

	/**
	 * Delegates to NumberFormatBuilder's buildFraction() method.
	 */
	public String createFraction(int numerator) {
		
		return this.builder.buildFraction(numerator);
	}

	/**
	 * Delegates to NumberFormatBuilder's buildFractionWithDenominator() method.
	 */
	public String createFraction(int numerator, int denominator) {
		
		// The numerator must be at least 1 and the denominator at least 2, as enforced by the
		// builder.
		return this.builder.buildFractionWithDenominator(numerator, denominator);
	}

	/**
     * Delegates to NumberFormatBuilder's buildScientific() method.
     */
    public String createScientific(int numDecimalPlaces) {
        
        // A negative numDecimalPlaces throws ExcelWriterException from the builder.
        return this.builder.buildScientific(numDecimalPlaces);
    }

	
}
