/*
 * Passes its arguments to the CellFormat2 superclass and builds one StyleAdapter on the first
 * getStyle call, then returns that same adapter.
 */
package com.zenbelia.excelwriter;

class StyledElement extends CellFormat2 {
	
	private StyleAdapter style2=null;
	public StyledElement(
		ExcelReader context,
		ElementXF record,
		ElementFonts fonts,
		ElementFormats formats2,
		FormatContext format) {
		super(context,record,fonts,formats2,format);
	}

	public Style getStyle(){
		if(style2==null){
			style2=new StyleAdapter(this);
		}
		return style2;
	}

	public static void main(String[] args) {
				
	}

}
