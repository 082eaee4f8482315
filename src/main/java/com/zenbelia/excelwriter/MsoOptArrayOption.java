package com.zenbelia.excelwriter;

/**
 * Escher color property: red, green and blue in the three low bytes and flags in the high byte.
 * Excel refers to a palette color by setting the 0x08 flag with the color index in the low bytes.
 */
class MsoOptArrayOption extends MsoOptEntry {

  private static final int SCHEME_INDEX  = 0x01;
  private static final int PALETTE_RGB   = 0x02;
  private static final int SYSTEM_RGB    = 0x04;
  private static final int PALETTE_INDEX = 0x08;
  private static final int SYSTEM_INDEX  = 0x10;

  public MsoOptArrayOption(int options, MsoOptId type){
    super(options, type);
  }

  /**
   * Replaces the color part and keeps the flags.
   */
  public void setValue(long color){
    // The high byte holds the flags, so only the low 24 bits take the new color.
    value = (value & 0xFF000000L) | (color & 0x00FFFFFFL);
  }

  private boolean hasFlag(int flag){
    return ((value >>> 24) & flag) != 0;
  }

  private void setFlagBit(int flag, boolean set){
    // Flags are kept in bits 24 to 31, so 0x08 becomes 0x08000000.
    long bit = ((long) flag) << 24;
    value = set ? (value | bit) : (value & ~bit);
  }

  public boolean isIndexed(){ return hasFlag(PALETTE_INDEX); }
  public void setIndexed(boolean set){ setFlagBit(PALETTE_INDEX, set); }
  /**
   * setIndexed, setColorFlag and setPaletteIndex all change the same 0x08 bit.
   */
  public void setColorFlag(boolean set){ setFlagBit(PALETTE_INDEX, set); }
  public boolean isPaletteIndex(){ return hasFlag(PALETTE_INDEX); }
  public void setPaletteIndex(boolean set){ setFlagBit(PALETTE_INDEX, set); }
  public void setPaletteRgb(boolean set){ setFlagBit(PALETTE_RGB, set); }
  public void setSystemRgb(boolean set){ setFlagBit(SYSTEM_RGB, set); }
  public void setSchemeIndex(boolean set){ setFlagBit(SCHEME_INDEX, set); }
  public void setSystemIndex(boolean set){ setFlagBit(SYSTEM_INDEX, set); }

  public int getColorIndex(){ return (int) (value & 0x00FFFFFFL); }
  /**
   * Goes through setValue, so the flags stay and only the low 24 bits of index are stored.
   */
  public void setColorIndex(int index){ setValue(index); }

  /**
   * Red is the lowest byte, then green, then blue. None of these getters or setters touch the flag
   * byte.
   */
  public int getRed(){ return (int) (value & 0xFF); }
  public int getGreen(){ return (int) ((value >>> 8) & 0xFF); }
  public int getBlue(){ return (int) ((value >>> 16) & 0xFF); }

  /**
   * Each setter keeps only the low 8 bits of its argument, so 300 stores 44.
   */
  public void setRed(short red){ value = (value & ~0xFFL) | (red & 0xFF); }
  public void setGreen(short green){ value = (value & ~0xFF00L) | ((green & 0xFF) << 8); }
  public void setBlue(short blue){ value = (value & ~0xFF0000L) | ((long) (blue & 0xFF) << 16); }
}
