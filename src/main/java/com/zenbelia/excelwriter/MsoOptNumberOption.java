package com.zenbelia.excelwriter;

/**
 * Escher property holding a 16.16 fixed point number, such as a rotation in degrees.
 */
class MsoOptNumberOption extends MsoOptEntry {

  public MsoOptNumberOption(int options, MsoOptId type){
    super(options, type);
  }

  public double getNumber(){
    // The int cast restores the sign, so 0xFFFF0000 reads as -1.0.
    return ((int) value) / 65536.0;
  }

  public void setValue(double number){
    // Stored as 16.16, so 1.5 becomes 0x18000. Negative results are masked to an unsigned 32-bit
    // value.
    value = ((int) Math.round(number * 65536.0)) & 0xFFFFFFFFL;
  }
}
