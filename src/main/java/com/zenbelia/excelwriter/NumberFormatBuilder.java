package com.zenbelia.excelwriter;

/**
 * NumberFormatBuilder can be used to generate legal Excel number 
 * format strings.
 *  
 */
class NumberFormatBuilder {
	
	/**
	 * Instantiates and returns a NumberFormat delegating to this 
	 * NumberFormatBuilder.
	 * 
	 * @return NumberFormat delegating to this NumberFormatBuilder
	 */
	public NumberFormat toNumberFormat() {
		
		// Each call returns a new wrapper around this builder.
		return new NumberFormatWrapper(this);
	}
	
	/**
	 * Builds a number format.  This will construct a formatting 
	 * string that will display a number to numDecimalPlaces.  Other 
	 * settings include the ability to display in red and using 
	 * parenthesis.
	 * 
	 * @param numDecimalPlaces - number of digits to show after the 
	 *  decimal point.
	 *  
	 * @param hashTag - determines whether or not to construct a formatting
	 *  string with hash tag characters, as opposed to 0 characters.  
	 *  Using hash tags will cause the formatting string to not display 
	 *  zeros in the cell.
	 *  
	 * @param thousandsSeparator - determines whether or not to include a 
	 *  character to separate thousands.  
	 *  
	 * @param negativeSign - determines whether or not to include a 
	 *  negative sign in front of negative numbers. 
	 *  
	 * @param parenthesis - determines whether or not negative numbers  
	 *  will be displayed with parentheses around them.
	 *  
	 * @param color - Determines the color in which the number should 
	 *  be displayed in.
	 */	
	public String buildNumber(int numDecimalPlaces, 
			boolean hashTag, 
			boolean thousandsSeparator, 
			boolean negativeSign,
			boolean parenthesis, 
			NumberFormat.Color color) {
		
		// Zero decimal places is allowed and yields no decimal point; only negative counts are
		// rejected.
		if(numDecimalPlaces < 0) {
			throw new ExcelWriterException("numDecimalPlaces must " +
					"be > -1");
		}
		
		/* Initial format identifiers */
		StringBuffer num = new StringBuffer();
		StringBuffer formatString = new StringBuffer();
		
		/* Set the format identifiers for positive numbers */
		if(thousandsSeparator) {
			// With the separator on, the integer part becomes "#,##0"; without it, it is just "0".
			num.append("#,##");
		}
		num.append("0");
		// The point is added only when at least one decimal digit follows, so 0 places gives "0"
		// rather than "0.".
		if(numDecimalPlaces > 0) {
			num.append(".");
		}
		for(int i = 0; i < numDecimalPlaces; i++) {
			// '#' decimal digits drop trailing zeros where '0' keeps them; with 2 places this
			// gives "0.##" versus "0.00".
			if(true == hashTag) {
				num.append("#");
			} else {
				num.append("0");
			}
		}
		
		/* Append the identifiers that apply to positive numbers */
		formatString.append(num.toString());
		
		/* If negative match needed, append everything else */
		if (parenthesis == true || (color != null && 
				color != NumberFormat.Color.None) || negativeSign == true) {
			
			// The ';' begins the negative section, which is only written when one of the three
			// options is set. Otherwise the single section covers negatives too.
			formatString.append(";");
			
			 if (color != null && 
					 color != NumberFormat.Color.None) {
				// The colour goes before any parenthesis or sign, right after ';'. With
				// parentheses, a sign and 2 places this gives "0.00;" + colour + "(-0.00)".
				formatString.append(color.toString());
			}
			
			if (parenthesis == true) {
				formatString.append("(");
			}
			
			if (negativeSign == true) {
				formatString.append("-");
			}
			
			// The negative section repeats the same digit pattern as the positive one.
			formatString.append(num.toString());
			
			if (parenthesis == true) {
				formatString.append(")");
			}
		}
		
		/* Return the built string */
		return formatString.toString();
	}

	/**
	 * Builds a currency format.  This will construct a formatting 
	 * string that will display a number to numDecimalPlaces, in a 
	 * dollar format.  Other settings include the ability to 
	 * display in red and using parenthesis.
	 * 
	 * @param numDecimalPlaces - number of digits to show after the 
	 *  decimal point.
	 *  
	 * @param dollarSign - whether or not to include a dollar sign
	 *  in the formatting string.
	 *  
	 * @param negativeSign - determines whether or not to include a 
	 *  negative sign in front of negative numbers. 
	 *  
	 * @param parenthesis - determines whether or not negative numbers  
	 *  will be displayed with parentheses around them.
	 *  
	 * @param color - determines the color in which the number should 
	 *  be displayed in.
	 */	
	public String buildCurrency(int numDecimalPlaces, 
			boolean dollarSign, 
			boolean negativeSign, 
			boolean parenthesis, 
			NumberFormat.Color color){
		
		/* Invalid decimal places check */
		if(numDecimalPlaces < 0) {
			throw new ExcelWriterException("numDecimalPlaces must " +
					"be > -1");
		}
		
		/* Initial currency identifiers */
		StringBuffer num = new StringBuffer();
		StringBuffer formatString = new StringBuffer();
		
		/* If desired, show the dollar sign */
		if (dollarSign) {
			// The '$' is part of num, so it also appears in the negative section, e.g.
			// "$#,##0.00;($#,##0.00)".
			num.append("$");
		}
		
		/* Set the currency identifiers for positive numbers */
		num.append("#,##0");
		if(numDecimalPlaces > 0) {
			num.append(".");
		}
		for(int i = 0; i < numDecimalPlaces; i++) {
			num.append("0");
		}
		
		/* Append the currency identifiers that pertain to 
		 * positive numbers */
		formatString.append(num.toString());
		
		/* If the format string requires a format for negative numbers */
		if (parenthesis == true || (color != null && 
				color != NumberFormat.Color.None) || negativeSign == true) {
			
			// This mirrors buildNumber: the negative section appears only if parentheses, a colour
			// other than None, or a sign is asked for.
			formatString.append(";");
			
			if (color != null && 
					color != NumberFormat.Color.None) {
				formatString.append(color.toString());
			}
			
			if (parenthesis == true) {
				formatString.append("(");
			}
			
			if (negativeSign == true) {
				formatString.append("-");
			}
			
			formatString.append(num.toString());
			
			if (parenthesis == true) {
				formatString.append(")");
			}
		}
		
		/* Return the built string */
		return formatString.toString();
	}
	
	/**
	 * Builds a currency format with a given currency sign.  This will construct a formatting 
	 * string that will display a number to numDecimalPlaces together 
	 * with the currency sign.  Other settings include the ability to 
	 * display in red and using parenthesis.
	 * 
	 * @param numDecimalPlaces - number of digits to show after the 
	 *  decimal point.
	 * @param negativeSign - determines whether or not to include a 
	 *  negative sign in front of negative numbers. 
	 * @param parenthesis - determines whether or not negative numbers  
	 *  will be displayed with parentheses around them.
	 * @param color - determines the color in which the number should 
	 *  be displayed in. 
	 * @param currencySign - the currency sign to include, or null for none.
	 * @param lcid - the locale id appended to the currency sign, or null for none.
	 * @param currencySymbolFirst - flag if currency is displayed first
	 * @param separatedBySpace - whether or not currency and numeric value separated by space
	 */	
	public String buildLocaleCurrency(int numDecimalPlaces, 
			boolean negativeSign, 
			boolean parenthesis, 
			NumberFormat.Color color,
			String currencySign,
			String lcid,
			boolean currencySymbolFirst,
			boolean separatedBySpace) {
		/* Invalid decimal places check */
		if(numDecimalPlaces < 0) {
			throw new ExcelWriterException("numDecimalPlaces must " +
					"be > -1");
		}
		
		// With no sign, the symbol stays empty, but the separating space is still added when
		// separatedBySpace is set.
		String currencySymbol = "";
		if (currencySign != null) {
			currencySymbol = "[$";
	        // This produces a bracketed symbol such as "[$" + sign + "-" + lcid + "]". The lcid is
	        // used only when a sign is given.
	        currencySymbol = (lcid != null) ? (currencySymbol + currencySign + "-" + lcid) : (currencySymbol + currencySign);
	        currencySymbol = currencySymbol + "]";
		}
		
		/* Initial currency identifiers */
		StringBuffer num = new StringBuffer();
		StringBuffer formatString = new StringBuffer();
		
		
		/* Set the currency identifiers for positive numbers */
		if (currencySymbolFirst) {
	        // The symbol and optional space go in front of the digits here; otherwise they go
	        // after them.
	        num.append(currencySymbol); 
	        
	        if (separatedBySpace) {
	            num.append(" ");
	        } 
		}

		num.append("#,##0");
		        
        if (numDecimalPlaces > 0) {
            num.append(".");
        }
        
        for(int i = 0; i < numDecimalPlaces; i++) {
            num.append("0");
        }
		
        // A trailing symbol comes after the decimals, with the space between the digits and the
        // symbol.
        if (!currencySymbolFirst) {
        	if (separatedBySpace) {
        		num.append(" ");
        	} 
        	
        	num.append(currencySymbol);
        }
		
		/* Append the currency identifiers that pertain to 
		 * positive numbers */
		formatString.append(num.toString());
		
		/* If the format string requires a format for negative numbers */
		if (negativeSign == true || (color != null && 
				color != NumberFormat.Color.None) || parenthesis == true) {
			
			formatString.append(";");
			
			if (color != null && 
					color != NumberFormat.Color.None) {
				formatString.append(color.toString());
			}
			
			if (parenthesis == true) {
				formatString.append("(");
			}
			
			if (negativeSign == true) {
				formatString.append("-");
			}
			
			// num already contains the symbol, so the negative section repeats the symbol in the
			// same position.
			formatString.append(num.toString());
			
			if (parenthesis == true) {
				formatString.append(")");
			}
		}
		
		/* Return the built string */
		return formatString.toString();

	}

	/**
	 * Builds an accounting format.  This will construct a 
	 * formatting string that will display a number to 
	 * numDecimalPlaces, in a dollar format.  Other settings 
	 * include the ability to display in red.
	 * 
	 * @param numDecimalPlaces - number of digits to show after the 
	 *  decimal point.
	 *  
	 * @param dollarSign - whether or not to include a dollar sign
	 *  in the formatting string.
	 *  
	 * @param color - determines the color in which the number should 
	 *  be displayed in.
	 */
	public String buildAccounting(int numDecimalPlaces, 
			boolean dollarSign, 
			NumberFormat.Color color) {
		
		// Accounting output always has four sections (positive; negative; zero; text). There is no
		// option to leave out the negative part.
		if(numDecimalPlaces < 0) {
			throw new ExcelWriterException("numDecimalPlaces must " +
					"be > -1");
		}
		
		/* Initial accounting identifiers */
		StringBuffer formatString = new StringBuffer();
		
		// The "_(" and "_)" pairs add padding the width of a parenthesis, so positive values line
		// up with parenthesized negatives.
		formatString.append("_(");
		if (dollarSign) {
			formatString.append("$");
		}
		// The "* " after the optional '$' repeats a space to fill the cell, which pushes the
		// digits away from the symbol.
		formatString.append("* #,##0");
		if (numDecimalPlaces > 0) {
			formatString.append(".");
		}
		for (int i = 0; i < numDecimalPlaces; i++) {
			formatString.append("0");
		}
		formatString.append("_)");
		
		formatString.append(";");
		
		/* Set the color */
		if (color != null && 
				color != NumberFormat.Color.None) {
			
			// Only the negative section takes the colour. The positive, zero and text sections are
			// never coloured.
			formatString.append(color.toString());
		}
		
		/* Set the accounting identifiers for negative numbers */
		formatString.append("_(");
		if (dollarSign) {
			formatString.append("$");
		}
		// The negative section wraps the digits in literal parentheses and never uses a minus
		// sign.
		formatString.append("* (#,##0");
		if (numDecimalPlaces > 0) {
			formatString.append(".");
		}
		
		for (int i = 0; i < numDecimalPlaces; i++) {
			formatString.append("0");
		}
		formatString.append(");_(");
		if (dollarSign) {
			formatString.append("$");
		}
		// The zero section shows a quoted dash followed by two '?' digit placeholders. The final
		// section "_(@_)" pads text values.
		formatString.append("* \"-\"??_);_(@_)");
		
		/* Return the built string */
		return formatString.toString();
	}

	/**
	 * Builds a percentage format.  This will construct a formatting 
	 * string that will display a number to numDecimalPlaces, as a 
	 * percentage.
	 * 
	 * @param numDecimalPlaces - number of digits to show after the 
	 *  decimal point.
	 */
	public String buildPercentage(int numDecimalPlaces) {
		
		if (numDecimalPlaces < 0) {
			throw new ExcelWriterException("numDecimalPlaces must " +
					"be > -1");
		}
		
		/* Initial percentage identifiers */
		StringBuffer formatString = new StringBuffer();
		
		/* Set the percentage identifiers */
		formatString.append("0");
		if (numDecimalPlaces > 0) {
			formatString.append(".");
		}
		for (int i = 0; i < numDecimalPlaces; i++) {
			formatString.append("0");
		}
		// The '%' makes the displayed value 100 times the stored one; with 1 place, 0.125 shows as
		// "12.5%".
		formatString.append("%");
		
		/* Return the built string */
		return formatString.toString();
	}

	/**
	 * Builds a fraction format whose numerator and denominator have up 
	 * to the given number of digits.
	 * 
	 * @param numerator - The number of digits to use in the 
	 *  fraction. Must be > 0.
	 */
	public String buildFraction(int numerator) {
		
		// The message says numDigits, but the value checked is the numerator parameter. It must be
		// at least 1.
		if (numerator < 1) {
			throw new ExcelWriterException("numDigits must be " +
					"greater that 0.");
		}
		
		/* Initial fraction identifiers */
		StringBuffer formatString = new StringBuffer();
		
		/* Set the fraction identifiers */
		formatString.append("# ");
		// The same count of '?' is used on both sides of the slash; 2 gives "# ??/??".
		for (int i = 0; i < numerator; i++) {
			formatString.append("?");
		}
		formatString.append("/");
		for (int i = 0; i < numerator; i++) {
			formatString.append("?");
		}
		
		/* Return the built string */
		return formatString.toString();
	}
	
	/**
	 * Builds a fraction format, with a denominator specified by the 
	 * user.
	 * 
	 * @param numerator - The number of digits to use in the 
	 *  numerator.  Must be > 0.
	 *  
	 * @param denominator - The dividing number to use in the 
	 *  fraction. Must be > 1.
	 */
	public String buildFractionWithDenominator(int numerator, 
			int denominator) {
		
		if (numerator < 1) {
			throw new ExcelWriterException("numDigits " +
					"must be > 0");
		}
		
		// The denominator must be at least 2.
		if (denominator < 2) {
			throw new ExcelWriterException("denominator " +
					"must be > 1");
		}
		
		/* Initial fraction identifiers */
		StringBuffer formatString = new StringBuffer();
		
		/* Set the fraction identifiers */
		formatString.append("# ");
		for (int i = 0; i < numerator; i++) {
			formatString.append("?");
		}
		formatString.append("/");
		// The denominator is written as a literal number; (1, 8) gives "# ?/8".
		formatString.append(denominator);
		
		/* Return the built string */
		return formatString.toString();
	}
	
	/**
	 * Builds a scientific format that displays a number to 
	 * numDecimalPlaces.
	 * 
	 * @param numDecimalPlaces - number of digits to show after the 
	 *  decimal point.
	 */
	public String buildScientific(int numDecimalPlaces) {
		if(numDecimalPlaces < 0) {
			throw new ExcelWriterException("numDecimalPlaces must " +
					"be > -1");
		}
		
		/* Initial scientific identifiers */
		StringBuffer formatString = new StringBuffer();
		
		/* Set the scientific identifiers for all numbers */
		formatString.append("0");
		if(numDecimalPlaces > 0) {
			formatString.append(".");
		}
		for(int i = 0; i < numDecimalPlaces; i++) {
			formatString.append("0");
		}
		// The exponent always has a sign and at least two digits; 2 places gives "0.00E+00".
		formatString.append("E+00");
		
		/* Return the built string */
		return formatString.toString();
	}
}
