/*
 * Unary plus token 0x12; its text is the attribute text, then "+", then the operand, so operand A1
 * gives "+A1".
 */
package com.zenbelia.excelwriter;

class UnaryPlusPtg extends UnaryOperatorPtg {
  private static final byte sid = 0x12;
  public UnaryPlusPtg() {
    super(sid);
  }
  public UnaryPlusPtg(Token operand) {
    super(sid, operand);
  }
  
  public String getText() {
	StringBuffer ptext = new StringBuffer(this.attributesString());
	ptext.append(new StringBuffer("+").append(getOperand().getText()).toString());
	return ptext.toString();
  }
  
}
