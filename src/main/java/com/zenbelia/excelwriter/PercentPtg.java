/*
 * Percent token 0x14; the attribute text goes between the operand and the sign, so operand 5 gives
 * "5%".
 */
package com.zenbelia.excelwriter;

class PercentPtg extends UnaryOperatorPtg {
  private static final byte sid = 0x14;
  public PercentPtg() {
    super(sid);
  }
  public PercentPtg(Token operand) {
    super(sid, operand);
  }
  
public String getText() {

	StringBuffer ptext = new StringBuffer();

	ptext.append(getOperand().getText() + this.attributesString()+ "%");

	return ptext.toString();
}
}
