/*
 * Base for one-operand operator tokens. The operand is child 0, and setOperand sets its value
 * class to VALUE before storing it, so every operand set through this path is read as a value.
 */
package com.zenbelia.excelwriter;

abstract class UnaryOperatorPtg extends ParentToken {

  public UnaryOperatorPtg(byte sid) {

    super(sid, 1, false, false, ValueClass.NONE, Category.OPERATOR, 1);
  }

  public UnaryOperatorPtg(byte sid, Token operand) {
    this(sid);
    setOperand(operand);
  }

  public Token getOperand() {
    return getChild(0);
  }

  public void setOperand(Token operand) {
    // Unary Operators always returns value
    operand.setValueClass(ValueClass.VALUE);
    this.setChild(0, operand);
  }

}
