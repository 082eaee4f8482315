package com.zenbelia.excelwriter;

import java.nio.charset.StandardCharsets;

/**
 * Escher property holding a string in its complex data: null-terminated UTF-16LE when unicode,
 * else null-terminated 8-bit text.
 */
class MsoOptStringOption extends MsoOptEntry {

  private final boolean unicode;

  public MsoOptStringOption(int options, MsoOptId type, boolean unicode){
    super(options, type);
    this.unicode = unicode;
  }

  /**
   * @return the string, or null when none is stored
   */
  public String getString(){
    // Missing or empty data gives null, not an empty string.
    if (data == null || data.length == 0){
      return null;
    }
    int width = unicode ? 2 : 1;
    // An odd trailing byte in unicode mode is dropped, so only whole characters are decoded.
    int len = data.length - (data.length % width);
    // drop the terminating null character
    if (len >= width && data[len - 1] == 0 && data[len - width] == 0){
      len -= width;
    }
    return new String(data, 0, len, unicode ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
  }

  public void setValue(String text){
    // The terminator is part of the stored bytes: "ab" in unicode gives 6 bytes.
    byte[] chars = (text + "\0").getBytes(unicode ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
    setComplex(true);
    data = chars;
    // The property value is the byte length of the complex data, terminator included.
    value = chars.length;
  }
}
