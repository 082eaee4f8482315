package com.zenbelia.excelwriter;

/**
 * Escher property made of boolean flags. Each flag bit in the low word has a matching "use" bit
 * 16 places higher that tells the flag is set explicitly.
 */
class MsoOptBoolOption extends MsoOptEntry {

  public MsoOptBoolOption(int options, MsoOptId type){
    super(options, type);
  }

  public boolean getFlag(int mask){
    // True only when every bit of mask is set.
    return (value & mask) == mask;
  }

  public void setFlag(int mask, boolean set){
    value = set ? (value | mask) : (value & ~(long)mask);
  }

  /**
   * Sets flag bit number bit together with its use bit.
   */
  public void setBit(int bit, boolean set){
    setFlag(1 << bit, set);
    // The use bit is set even when the flag is cleared, so a false value also counts as explicit.
    value |= 1L << (bit + 16);
  }
}
