/*
 * Unary minus token 0x13; its text is the attribute text, a minus sign, then the operand, so
 * operand A1 gives "-A1".
 */
package com.zenbelia.excelwriter;

class NegativePtg extends UnaryOperatorPtg {
  private static final byte sid = 0x13;
  public NegativePtg() {
    super(sid);
  }
  public NegativePtg(Token operand) {
    super(sid, operand);
  }
  
 public String getText() {

	StringBuffer ptext = new StringBuffer();

	ptext.append( this.attributesString()+ "-" + getOperand().getText());

	return ptext.toString();
  }
}
