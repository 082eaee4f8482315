package com.zenbelia.excelwriter;

/**
 * Binary operator token 0x0e; the text form uses the "<>" symbol.
 */
class NotEqualPtg extends OperatorToken {
  private static final byte sid = 0x0e;
  public NotEqualPtg() {
    super(sid);
  }
  public NotEqualPtg(Token operand1, Token operand2) {
    super(sid, operand1, operand2);
  }
  public String getSymbol() {
    return "<>";
  }
}
