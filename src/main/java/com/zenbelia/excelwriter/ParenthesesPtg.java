/*
 * Parenthesis token 0x15 around one operand. The text is every attribute's pre-text, "(", the
 * operand, every attribute's post-text, then ")".
 */
package com.zenbelia.excelwriter;

import java.util.Enumeration;

class ParenthesesPtg extends UnaryOperatorPtg {
  private static final byte sid = 0x15;
  public ParenthesesPtg() {
    super(sid);
  }
  public ParenthesesPtg(Token operand) {
    super(sid, operand);
  }
  
	/**
	 * With no attributes, an operand whose text is A1+1 gives "(A1+1)"; post-text lands inside the
	 * closing parenthesis.
	 */
	public String getText() {

		StringBuffer ptext = new StringBuffer();

		ptext.append(this.buildPrefix() + "(" + getOperand().getText()
				+ this.buildSuffix() + ")");

		return ptext.toString();
	}
  private String buildPrefix() {

	StringBuffer attributeText = new StringBuffer();
	Enumeration attrs=this.attributes.elements();
	while(attrs.hasMoreElements())
	{
		attributeText.append( ( ( AttributeToken) attrs.nextElement() ).getPreText()); 
	}	
	return attributeText.toString();
 }
  private String buildSuffix() {

	StringBuffer attributeText = new StringBuffer();
	
	Enumeration attrs=this.attributes.elements();
	while(attrs.hasMoreElements())
	{
		attributeText.append( ( ( AttributeToken) attrs.nextElement() ).getPostText());
	}	
	return attributeText.toString();
 } 
  
}
