/*
 * Range operator token 0x11, with ":" as its symbol, as in A1:B2.
 */
package com.zenbelia.excelwriter;

class RangePtg extends AbstractBinaryOperator {

  private static final byte sid = 0x11;

  public RangePtg() {
    super(sid);
  }

  public RangePtg(Token operand1, Token operand2) {
    super(sid, operand1, operand2);
  }

  public String getSymbol() {
    return ":";
  }

}
