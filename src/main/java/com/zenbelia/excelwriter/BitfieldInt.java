/*
 * Reads and writes bit fields inside the inherited 32-bit value. A mask selects the field's bits,
 * and values are shifted down to, or up from, the mask's lowest set bit.
 */
package com.zenbelia.excelwriter;

class BitfieldInt extends UnsignedInt32{
  public BitfieldInt() {
    super();
  }
  
  public BitfieldInt(int _value) throws ExcelException {
    super(_value);
  }
  
  public int getBits(int _mask) {
    return extractBits((int)value,_mask);
  }
  
  /**
   * Clears every bit outside the mask, then shifts right until the mask's lowest set bit reaches
   * bit 0. Example: value 0x0A30 with mask 0x0F00 gives 0x0A00, and eight shifts give 0xA.
   */
  public static int extractBits(int _value, int _mask) {
    int temp=_value & _mask;
    while((_mask & 1)!=1) {
      temp >>=1;
      _mask>>=1;
    }
    return temp;
  }

  /**
   * Shifts _value left by the mask's trailing zero count, clears the masked bits, then ORs it in.
   * Mask 0x0F00 with value 5 stores 0x500.
   */
  public void setBits(int _mask, int _value) {
    int num=_mask;
    while((num & 1)!=1) {
      num >>=1;
      _value <<= 1;
    }
    value &= ~_mask;
    value |= _value;
  }

  public static int replaceBits(int _container, int _mask, int _value) {
    int num=_mask;
    while((num & 1)!=1) {
      num >>=1;
      _value <<= 1;
    }
    return (_container & ~_mask) | _value;
  }

  /**
   * True only when the extracted field equals exactly 1.
   */
  public boolean isBitSet(int _mask) {
    return (getBits(_mask)==1);
  }
  
  public void setBit(int _mask, boolean _set) {
    setBits(_mask,_set?1:0);
  }
}
