package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The hyperlink of a cell range: the area it covers and the HLINK record holding its link and its
 * text. The link data is the BIFF8 hyperlink object (StdLink class id, stream version, flags, then
 * the display text, a URL moniker and/or a location inside the workbook).
 */
class Comment2 {

  /**
   * Class id that opens every hyperlink object encode writes.
   */
  private static final byte[] STD_LINK = {(byte) 0xD0, (byte) 0xC9, (byte) 0xEA, 0x79, (byte) 0xF9, (byte) 0xBA, (byte) 0xCE, 0x11,
      (byte) 0x8C, (byte) 0x82, 0x00, (byte) 0xAA, 0x00, 0x4B, (byte) 0xA9, 0x0B};
  /**
   * decode compares the 16 bytes after the strings to this; any other id is read as a file
   * moniker.
   */
  private static final byte[] URL_MONIKER = {(byte) 0xE0, (byte) 0xC9, (byte) 0xEA, 0x79, (byte) 0xF9, (byte) 0xBA, (byte) 0xCE, 0x11,
      (byte) 0x8C, (byte) 0x82, 0x00, (byte) 0xAA, 0x00, 0x4B, (byte) 0xA9, 0x0B};
  private static final int HAS_MONIKER = 0x01;
  private static final int ABSOLUTE = 0x02;
  private static final int HAS_LOCATION = 0x08;
  private static final int HAS_DISPLAY = 0x14;
  private static final int HAS_FRAME = 0x80;

  private SheetArea range;
  private HyperlinkRecord record;
  private String href;
  private String text;

  public Comment2(SheetArea range, HyperlinkRecord record) {
    this.range = range;
    this.record = record;
    decode(record.getLinkData());
  }

  /**
   * Sets a new link and text and writes them to the record. A link starting with '#' points to a
   * place inside the workbook.
   */
  public void setLink(String href, String text) {
    this.href = href;
    this.text = text;
    // The whole link data is encoded again each time and replaces the record's old data.
    record.setLinkData(encode());
  }

  public SheetArea getRange() {
    return range;
  }

  public String getHref() {
    return href;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    setLink(href, text);
  }

  public Hyperlink toHyperlink() {
    return new HyperlinkAdapter(this);
  }

  private byte[] encode() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A link starting with '#' is stored as a location without the '#'. Anything else, null
    // included, is stored as an absolute URL.
    boolean local = href != null && href.startsWith("#");
    int flags = local ? HAS_LOCATION : HAS_MONIKER | ABSOLUTE;
    if (text != null) {
      flags |= HAS_DISPLAY;
    }
    out.writeBytes(STD_LINK);
    // Stream version 2.
    writeInt(out, 2);
    writeInt(out, flags);
    if (text != null) {
      writeString(out, text, false);
    }
    if (local) {
      // The '#' is dropped here and added back by decode.
      writeString(out, href.substring(1), false);
    } else {
      out.writeBytes(URL_MONIKER);
      // A null link is written as an empty URL.
      writeString(out, href == null ? "" : href, true);
    }
    return out.toByteArray();
  }

  private void decode(byte[] data) {
    // Data too short for class id, version and flags (24 bytes) leaves link and text null.
    if (data == null || data.length < 24) {
      return;
    }
    ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    // Skips the 16-byte class id and the 4-byte version.
    in.position(20);
    int flags = in.getInt();
    if ((flags & 0x10) != 0) {
      text = readString(in, false);
    }
    if ((flags & HAS_FRAME) != 0) {
      // The frame name is read only to move past it.
      readString(in, false);
    }
    if ((flags & HAS_MONIKER) != 0) {
      byte[] clsid = new byte[16];
      in.get(clsid);
      if (java.util.Arrays.equals(clsid, URL_MONIKER)) {
        href = readString(in, true);
      } else {
        // File moniker: up-level count, then the 8-bit path; the rest of it is not needed here.
        in.getShort();
        byte[] path = new byte[in.getInt()];
        in.get(path);
        // The path bytes are read as ISO-8859-1, with NUL characters removed.
        href = new String(path, StandardCharsets.ISO_8859_1).replace("\0", "");
        return;
      }
    }
    if ((flags & HAS_LOCATION) != 0) {
      href = "#" + readString(in, false);
    }
  }

  /** A hyperlink string: its length (in characters, or in bytes for a URL), then UTF-16LE with a closing 0. */
  private static String readString(ByteBuffer in, boolean lengthInBytes) {
    int length = in.getInt();
    // A character count is doubled into bytes: a count of 3 reads 6 bytes.
    byte[] chars = new byte[lengthInBytes ? length : length * 2];
    in.get(chars);
    String s = new String(chars, StandardCharsets.UTF_16LE);
    // The text stops at the first 0, dropping the closing 0 and anything after it.
    int end = s.indexOf('\0');
    return end < 0 ? s : s.substring(0, end);
  }

  private static void writeString(ByteArrayOutputStream out, String s, boolean lengthInBytes) {
    // A closing 0 is added: "ab" gives 6 bytes, stored as 6 for a URL and 3 otherwise.
    byte[] chars = (s + "\0").getBytes(StandardCharsets.UTF_16LE);
    writeInt(out, lengthInBytes ? chars.length : chars.length / 2);
    out.writeBytes(chars);
  }

  private static void writeInt(ByteArrayOutputStream out, int value) {
    // Little-endian; write keeps the low 8 bits of each shift, so 0x0102 gives 02 01 00 00.
    out.write(value);
    out.write(value >> 8);
    out.write(value >> 16);
    out.write(value >> 24);
  }
}
