/*
 * Holds one rich string in a record layout. The layout is a two-byte character count, a flag byte,
 * an optional run count and an optional extension size, then the character data, four-byte
 * formatting runs and extension bytes. A wrapper is built from text, copied from another wrapper,
 * or parsed from record bytes. When parsing, the constructor reads the header and parseFrom then
 * reads the characters, the runs and the extension data, in that order. updateFlags rebuilds the
 * flag byte from the run count, the extension array and the chosen character width before any
 * header is written. The chunk methods split the character data into size-limited pieces, using a
 * ChunkCursor that carries the character position and whether the next piece is 8-bit.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs live in a TreeMap from character offset to formatting index. The get*Size methods compute
 * the same field layout that writeFields and getRichDataBytes emit.
 */
class Biff8StringWrapper implements RunTable {
  // Number of characters in effective string
  private int charCount;

  // Flag bits...
  private byte flags;

  // The text, stored as Unicode
  private char[] chars;

  // number of format runs
  private int runCount;

  // Size in bytes of the extension data.
  private long extDataSize;

  // hash code cache
  private int hashCache = 0;

  // format runs (pairs of character offset and formatting reference)
  TreeMap formattingRuns = null;
  /**
   * Cleared whenever getFormattingRuns hands out the map, or setFormattingRuns installs a
   * non-empty one, so that normalizeRuns knows it must rebuild. While it is true, normalizeRuns
   * returns at once.
   */
  boolean runsNormalized = true; // no data starts as normalized trivially.

  // extension data, as a byte array
  private byte[] extData;

  // These are booleans for bits in "flags":

  // Bit that indicates that the character data is
  // 16-bit unicode, rather than 8-bit Latin-1
  private boolean highByte;

  // True if extension data is present
  private boolean hasExtData;

  // Indicates that format runs are present
  private boolean hasRuns;

  private static ChunkCursor defaultState = new ChunkCursor();



  /**
   * Uses the same base-31 polynomial as String.hashCode over the characters only, so flags, runs
   * and extension data don't change it; for example, "ab" gives 97*31+98 = 3105. A result of 0
   * can't be told apart from "not cached", so such a string is hashed again on each call.
   */
  public int hashCode() {
    if (hashCache != 0) {
      return hashCache;
    }
    int value = 0;
    int i = 0, count = chars.length;

    while (count-- > 0) {
      value = (value * 31) + chars[i++];
    }

    return hashCache = value;
  }

  /**
   * Compares the flags with bit 0x01 masked off, so an 8-bit and a 16-bit form of the same text
   * can be equal. It then compares the character count, the extension bytes, the run count, each
   * character and the runs. An argument of another type makes the cast throw ClassCastException,
   * which yields false.
   */
  public boolean equals(Object other) {
    Biff8StringWrapper o = null;
    try {
      o = (Biff8StringWrapper) other;
      // compare the flags, ignoring the compressed bit
      if ((o.flags & (byte) 0xFE) != (flags & (byte) 0xFE)) {
        return false;
      }
      if (o.charCount != charCount) {
        return false;
      }

      // The two arrays must both be null, or else their contents are compared.
      if (o.extData == null || extData == null) {
        if (o.extData != null || extData != null) {
          return false;
        }
      } else {
        if (!Arrays.equals(o.extData, extData)) {
          return false;
        }
      }

      if (o.runCount != runCount) {
        return false;
      }

      for (int i = 0; i < o.chars.length; ++i) {
        if (o.chars[i] != chars[i]) {
          return false;
        }
      }

      // Walks both run maps in step, in key order, comparing each offset and then each formatting
      // index.
      if (o.runCount > 0) {
        Iterator them = o.formattingRuns.entrySet().iterator();
        Iterator us = formattingRuns.entrySet().iterator();

        Map.Entry otherRun = null;
        Map.Entry ourRun = null;

        while (them.hasNext()) {
          otherRun = (Map.Entry) them.next();
          ourRun = (Map.Entry) us.next();

          if (!otherRun.getKey().equals(ourRun.getKey())) {
            return false;
          }

          if (!otherRun.getValue().equals(ourRun.getValue())) {
            return false;
          }
        }
      }
    } catch (ClassCastException c) {
      return false;
    }
    return true;
  }

  /* CONSTRUCTORS */


  public Biff8StringWrapper(Biff8StringWrapper toCopy) {
    // Shares the copy's chars array instead of copying it. The runs and extension data are rebuilt
    // by parsing the bytes that getRichDataBytes serialises. hasRuns and hasExtData must be set
    // before readTail, because readRunsFrom and readExtDataFrom read nothing while those flags are
    // false.
    try {
      setChars(toCopy.getChars());

      extDataSize = toCopy.getExtDataSize();
      hasExtData = extDataSize > 0;

      runCount = toCopy.getRunCount();
      hasRuns = runCount > 0;

      readTail(toCopy.getRichDataBytes());

      updateFlags(false);
    } catch (IOException e) {
      throw new ExcelWriterException("Failed to create StringWrapper.");
    }
  }

  public Biff8StringWrapper(String text) {
    // Plain text starts with no runs and no extension data, and updateFlags(false) marks it as
    // 16-bit until a write picks a width.
    setText(text);
    extDataSize = 0L;
    runCount = 0;
    extData = null;
    updateFlags(false);
  }

  byte[] getExtData() {
    return extData;
  }

  Biff8StringWrapper(int charCount, byte flags, int runCount, long extDataSize) {
    // Sets only the header fields and decodes flag bits 0x01 (16-bit text), 0x04 (extension data)
    // and 0x08 (runs). chars, the runs and the extension data stay unset until parseFrom or
    // readTail runs.
    this.charCount = charCount;
    this.flags = flags;
    this.runCount = runCount;
    this.extDataSize = extDataSize;

    if ((this.flags & 0x01) == 0) {
      this.highByte = false;
    } else {
      this.highByte = true;
    }
    if ((this.flags & 0x04) == 0) {
      this.hasExtData = false;
    } else {
      this.hasExtData = true;
    }
    if ((this.flags & 0x08) == 0) {
      this.hasRuns = false;
    } else {
      this.hasRuns = true;
    }
  }

  Biff8StringWrapper(byte[] data) throws IOException {
    // Reads in record order: a two-byte count, the flag byte, a two-byte run count only if bit
    // 0x08 is set, and a four-byte extension size only if bit 0x04 is set. For example, bytes 03
    // 00 00 followed by three Latin-1 bytes give a three-character string with no runs.
    DataBuffer buf = new DataBuffer(data);
    this.charCount = buf.readUnsignedShort();
    this.flags = buf.readByte();

    if ((this.flags & 0x01) == 0) {
      this.highByte = false;
    } else {
      this.highByte = true;
    }
    if ((this.flags & 0x04) == 0) {
      this.hasExtData = false;
    } else {
      this.hasExtData = true;
    }
    if ((this.flags & 0x08) == 0) {
      this.hasRuns = false;
    } else {
      this.hasRuns = true;
    }

    if (this.hasRuns) {
      this.runCount = buf.readUnsignedShort();
    }
    if (this.hasExtData) {
      this.extDataSize = buf.readUnsignedInt();
    }
    parseFrom(buf);
  }

  void parseFrom(byte[] data) throws IOException {
    parseFrom(new DataBuffer(data));
  }

  void parseFrom(DataBuffer buf) throws IOException {
    // Decodes charCount characters at the current position, two bytes each when highByte is set.
    // It then reads into a scratch array only to move the buffer past them, so the runs and
    // extension data after them are read from the right offset.
    if (highByte) {
      this.chars = StringUtils.toUtf16Chars(buf.getData(), buf.getPosition(), this.charCount * 2);
      buf.readBytes(new byte[this.charCount * 2], 0, this.charCount * 2);
      // The characters changed, so the cached hash must be recomputed.
      hashCache = 0;
    } else {
      this.chars = StringUtils.toLatin1Chars(buf.getData(), buf.getPosition(), this.charCount);
      buf.readBytes(new byte[this.charCount], 0, this.charCount);
      hashCache = 0;
    }

    readRunsFrom(buf);
    readExtDataFrom(buf);
  }

  void readRunsFrom(byte[] data) throws IOException {
    readRunsFrom(new DataBuffer(data));
  }

  void readRunsFrom(DataBuffer buf) throws IOException {
    // Each run is four bytes: an unsigned-short offset, then an unsigned-short formatting index. A
    // repeated offset replaces the earlier entry, so the map can hold fewer entries than runCount.
    if (this.hasRuns) {
      this.formattingRuns = new TreeMap(ComparatorFactory.getInstance());
      int lastOffset = 0;
      int lastFormatting = 0;
      for (int countdown = 0; countdown < this.runCount; countdown++) {
        int nextRun = buf.readUnsignedShort();
        int formattingRef = buf.readUnsignedShort();
        this.formattingRuns.put(new Integer(nextRun), new Integer(formattingRef));
      }
    }
  }

  void readExtDataFrom(byte[] buf) throws IOException {
    readExtDataFrom(new DataBuffer(buf));
  }

  void readExtDataFrom(DataBuffer buf) throws IOException {
    if (this.hasExtData) {
      // Checks the declared size against the bytes actually left before allocating, so a size too
      // large for the record fails with an IOException instead.
      long available = (long) buf.getData().length - buf.getPosition();
      if (this.extDataSize > available) {
        throw new IOException("ExtRst data size exceeds the remaining record data.");
      }
      if (this.extDataSize <= Integer.MAX_VALUE) {
        this.extData = new byte[(int) this.extDataSize];
        buf.readBytes(this.extData, 0, (int) this.extDataSize);
      } else {
        throw new IOException("Greater than 2 GB needed for ExtRst data; unimplementable under current JVM.");
      }
    }
  }

  void readTail(byte[] toParse) throws IOException {
    // Expects the runs followed directly by the extension data, which is the layout
    // getRichDataBytes produces.
    DataBuffer buf = new DataBuffer(toParse);
    readRunsFrom(buf);
    readExtDataFrom(buf);
  }

  public int getByteSize() {
    // Gives the body size after the header. For example, five 16-bit characters with two runs and
    // no extension data give 10 + 8 = 18.
    return getCharDataSize() + getExtraSize();
  }

  public int getCharDataSize() {
    return highByte ? charCount * 2 : charCount;
  }

  public int getExtraSize() {
    return (int) (getRunsDataSize() + (hasExtData ? extDataSize : 0));
  }

  public int getRunsDataSize() {
    return hasRuns ? runCount * 4 : 0;
  }

  public int getExtDataSize() {
    return hasExtData ? (int) extDataSize : 0;
  }

  public int getRecordSize() {
    return getHeaderSize() + getByteSize();
  }

  public int getHeaderSize() {
    // Three bytes cover the count and flags, plus 2 for the run count and 4 for the extension size
    // when present; runs without extension data give 5.
    int headLength = 3;
    if (hasRuns) {
      headLength += 2;
    }
    if (hasExtData) {
      headLength += 4;
    }
    return headLength;
  }

  public byte[] toRecordBytes() throws IOException {
    // Keeps the width already chosen, so an 8-bit string stays compressed.
    return toBytes(!highByte);
  }

  public byte[] toBytes(boolean compressedHere) throws IOException {
    // Returns only the header (count, flags, optional run count and extension size). The character
    // data is written separately through the chunk methods.
    DataBuffer buf = new DataBuffer(getHeaderSize());

    writeFields(compressedHere, buf);

    return buf.toByteArray();
  }

  public void writeFields(boolean compressedHere, DataBuffer buf) {
    // updateFlags comes first so the flag byte and the optional fields match the current runs and
    // extension array. The write order must match what the byte-array constructor reads.
    updateFlags(compressedHere);

    buf.writeUnsignedShort(charCount);
    buf.writeByte(flags);

    if (hasRuns) {
      buf.writeUnsignedShort(runCount);
    }
    if (hasExtData) {
      buf.writeUnsignedInt(extDataSize);
    }
  }

  public void writeTo(OutputStream stream, boolean compressedHere) throws IOException {
    // Streams the same header as writeFields, using ByteUtil for the two- and four-byte fields.
    updateFlags(compressedHere);

    ByteUtil.writeShort(stream, charCount);
    stream.write(flags);

    if (hasRuns) {
      ByteUtil.writeShort(stream, runCount);
    }

    if (hasExtData) {
      ByteUtil.writeInt(stream, extDataSize);
    }
  }

  public byte[] getRichDataBytes() throws IOException {
    // Writes the runs, then the extension bytes, which is the layout readTail parses back.
    DataBuffer buf = new DataBuffer(getExtraSize());
    buf.writeBytes(getRunsBytes());
    if (hasExtData && extData != null) {
      buf.writeBytesRange(extData, 0, (int) extDataSize);
    }
    return buf.toByteArray();
  }

  public byte[] getRunsBytes() throws IOException {
    // Each run is written as offset, then formatting index, in the map's iteration order. With no
    // runs, an empty array is returned without touching the map.
    if (getRunsDataSize() > 0) {
      DataBuffer buf = new DataBuffer(getRunsDataSize());

      Iterator formattingIterator = null;

      Map.Entry nextRun = null;

      formattingIterator = formattingRuns.entrySet().iterator();

      while (formattingIterator.hasNext()) {
        nextRun = (Map.Entry) formattingIterator.next();
        int offset = ((Integer) nextRun.getKey()).intValue();
        int formatting = ((Integer) nextRun.getValue()).intValue();

        buf.writeUnsignedShort(offset);
        buf.writeUnsignedShort(formatting);
      }
      return buf.toByteArray();
    } else {
      return new byte[0];
    }
  }

  public byte[] getExtDataBytes() throws IOException {
    DataBuffer buf = new DataBuffer(getExtDataSize());
    if (hasExtData && extData != null) {
      buf.writeBytesRange(extData, 0, (int) extDataSize);
    }
    return buf.toByteArray();
  }

  /* Accessors and value modifiers */

  public int getCharCount() {
    return charCount;
  }

  public byte getFlags() {
    return flags;
  }

  public byte getFlagsAs(boolean compressedHere) {
    // Recomputing the flags also resets highByte, so this changes what isCompressed and
    // getCharDataSize report afterwards.
    updateFlags(compressedHere);
    return flags;
  }

  // Returns the text as a String.
  public String getString() {
    return String.valueOf(getChars());
  }

  public char[] getChars() {
    return chars;
  }

  public void setText(String text) {
    setChars(text.toCharArray());
  }

  public void setChars(char[] value) {
    // Keeps the given array rather than a copy, so later edits to that array change this wrapper's
    // text.
    this.chars = value;
    this.charCount = this.chars.length;
    // Must reset hash code.
    hashCache = 0;
  }

  /* Code for "writing" or reporting ourselves
  to an OutputStream (an actual file being written out.) */

  public ChunkCursor createContinueState() {
    // Makes a fresh cursor for one pass of the chunk methods, reset with this string's character
    // count.
    ChunkCursor state = new ChunkCursor();
    state.reset(charCount);
    return state;
  }

  // This does an advancing read...
  public byte[] readChunk(ChunkCursor state, int requestedBytes) {
    // A request of zero or less, or no characters left, returns with the buffer cleared and the
    // position unchanged.
    if (requestedBytes <= 0) {
      state.setContinued(true);
      state.setBuffer(null);
      return state.getBytes();
    }

    // Counts are in characters, since 8-bit text takes one byte per character.
    int bytesLeft = charCount - state.getPosition();
    int neededBytes = Math.min(bytesLeft, requestedBytes);

    if (neededBytes == 0) {
      state.setContinued(true);
      state.setBuffer(null);
      return state.getBytes();
    }

    byte[] readData = null;
    String stringSegment;
    // Advances the cursor. It first tries to encode the segment as 8-bit and marks the cursor
    // continued; if StringUtils.toStrictBytes rejects it, the catch below takes over.
    String fullString = this.getString();
    stringSegment = fullString.substring(state.getPosition(), state.getPosition() + neededBytes);

    try {
      readData = StringUtils.toStrictBytes(stringSegment, true);
      state.setContinued(true);
      state.setBuffer(readData);
      state.setPosition(state.getPosition() + neededBytes);

      return state.getBytes();
    } catch (ExcelWriterException e) {
      // The segment can't be written as 8-bit text, so fall back to 16-bit characters.
      bytesLeft = charCount - state.getPosition();
      // In 16-bit form only requestedBytes / 2 characters fit. For example, with 10 characters
      // left and 6 bytes requested, this takes 3 characters, or 6 bytes. This count is never
      // larger than the segment already cut, so taking a prefix of it works.
      neededBytes = Math.min(bytesLeft, requestedBytes / 2);

      if (neededBytes != 0) {
        readData = StringUtils.toUtf16Bytes(stringSegment.substring(0, neededBytes));
      } else {
        readData = new byte[0];
      }
      state.setContinued(false);
      state.setBuffer(readData);
      state.setPosition(state.getPosition() + neededBytes);

      return state.getBytes();
    }
  }

  // This does a non-advancing read...
  public void readCharsChunk(ChunkCursor state, int requestedBytes) {
    if (requestedBytes <= 0) {
      state.setContinued(true);
      return;
    }

    // The width test looks at as many characters as an 8-bit chunk of requestedBytes would hold.
    // If any one of them needs 16 bits, the next writeChunk or skipChunk takes only half as many.
    int bytesLeft = charCount - state.getPosition();
    int neededBytes = Math.min(bytesLeft, requestedBytes);

    if (neededBytes == 0) {
      state.setContinued(true);
      return;
    }

    // Only sets the width of the next chunk (8-bit when it fits); the position is left unchanged.
    state.setContinued(StringUtils.isLatin1Chars(this.chars, state.getPosition(), neededBytes));
  }

  public int writeChunk(OutputStream output, ChunkCursor state, int requestedBytes) throws IOException {
    // Uses the width stored by readCharsChunk, so readCharsChunk must run before each chunk. It
    // returns the bytes written and moves the position by characters.
    if (requestedBytes <= 0) {
      state.setContinued(true);
      state.setBuffer(null);
      return 0;
    }

    int bytesLeft = charCount - state.getPosition();
    int neededBytes = Math.min(bytesLeft, requestedBytes);

    if (neededBytes == 0) {
      state.setContinued(true);
      state.setBuffer(null);
      return 0;
    }

    if (state.isContinued()) {
      StringUtils.writeLatin1Chars(output, this.chars, state.getPosition(), neededBytes);
      state.setPosition(state.getPosition() + neededBytes);
      return neededBytes;
    } else {
      bytesLeft = charCount - state.getPosition();
      // For example, with 7 bytes requested and 20 characters left, this takes 3 characters and
      // returns 6. An odd request drops its last byte, since a 16-bit character can't be split.
      neededBytes = Math.min(bytesLeft, requestedBytes / 2);

      if (neededBytes != 0) {
        StringUtils.writeUtf16Chars(output, this.chars, state.getPosition(), neededBytes);
      }
      state.setPosition(state.getPosition() + neededBytes);
      return neededBytes * 2;
    }
  }

  public int skipChunk(ChunkCursor state, int requestedBytes) {
    // Moves the cursor exactly as writeChunk would and returns the same byte count, but writes
    // nothing.
    if (requestedBytes <= 0) {
      state.setContinued(true);
      state.setBuffer(null);
      return 0;
    }

    int bytesLeft = charCount - state.getPosition();
    int neededBytes = Math.min(bytesLeft, requestedBytes);

    if (neededBytes == 0) {
      state.setContinued(true);
      state.setBuffer(null);
      return 0;
    }

    if (state.isContinued()) {
      state.setPosition(state.getPosition() + neededBytes);
      return neededBytes;
    } else {
      bytesLeft = charCount - state.getPosition();
      neededBytes = Math.min(bytesLeft, requestedBytes / 2);
      state.setPosition(state.getPosition() + neededBytes);
      return neededBytes * 2;
    }
  }

  // This method is called to refresh the value of this.flags before it's
  // getFlags method is called.
  private void updateFlags(boolean compressedHere) {
    // Update the highbyte flag: it decides whether the text is written
    // as 8-bit or as 16-bit characters.
    this.highByte = !compressedHere;

    // Update the value of the "hasRuns" flag.
    if (runCount > 0) {
      this.hasRuns = true;
    } else {
      this.hasRuns = false;
    }

    // Update the presence of extension data.
    if (extData != null && extData.length > 0) {
      // Presence follows the extension array, not extDataSize.
      this.hasExtData = true;
    } else {
      this.hasExtData = false;
    }

    // Bit 0x01 means 16-bit characters, 0x04 extension data and 0x08 runs. For example, 8-bit text
    // with runs and no extension data gives 0x08.
    this.flags = (byte) ((this.highByte ? 0x01 : 0x00)
        | (this.hasExtData ? 0x04 : 0x00)
        | (this.hasRuns ? 0x08 : 0x00)
        | (0x00)
    );
  }

  public String toString() {
    return getString();
  }

  public boolean isCompressed() {
    return !highByte;
  }

  public void describe(XmlBuilder dumper) {
    dumper.startElement("StringWrapperBIFF8");
    // Reports the whole record size, header plus body.
    dumper.addAttribute("size", this.getRecordSize());
    dumper.addAttribute("value", this.getString());
    dumper.endElement();
    return;
  }

  // Drops runs past the end of the text and runs repeating the previous formatting.
  public void normalizeRuns() {
    // Returns at once when there is no map, or when the runs haven't been handed out or replaced
    // since the last call.
    if (runsNormalized || formattingRuns == null) {
      return;
    }

    TreeMap normalizedRuns = new TreeMap(ComparatorFactory.getInstance());

    // Starts at -1 so the first in-range run is kept for any non-negative index. For example, runs
    // {0:5, 3:5, 7:2, 20:1} on a 10-character string become {0:5, 7:2}.
    int previousId = -1;
    int pairKey = -1;
    int pairValue = -1;
    Iterator it = formattingRuns.entrySet().iterator();
    Map.Entry pair = null;
    int lengthLimit = getString().length();

    while (it.hasNext()) {
      pair = (Map.Entry) it.next();
      pairKey = ((Integer) pair.getKey()).intValue();
      pairValue = ((Integer) pair.getValue()).intValue();

      // Runs are sorted by offset, so once a run falls outside the
      // length of the string, we can give up.
      if (pairKey >= lengthLimit) {
        break;
      }

      if (previousId != pairValue) {
        normalizedRuns.put(pair.getKey(), pair.getValue());
        previousId = pairValue;
      }
    }

    this.formattingRuns = null;
    this.formattingRuns = normalizedRuns;
    this.runsNormalized = true;
    // The flags byte isn't touched here; updateFlags refreshes it on the next write.
    this.runCount = this.formattingRuns.size();
    this.hasRuns = this.runCount > 0;
  }

  public TreeMap getFormattingRuns() {
    // Hands out the live map, not a copy, and marks the runs as unnormalized because the caller
    // may change them.
    this.runsNormalized = false;
    return formattingRuns;
  }

  public void setFormattingRuns(TreeMap newRuns) {
    formattingRuns = newRuns;
    // A null map throws NullPointerException here. Bit 0x08 is patched directly below, since flags
    // is otherwise rebuilt only by updateFlags.
    runCount = formattingRuns.size();

    if (runCount > 0) {
      hasRuns = true;
      this.flags |= 8;
      runsNormalized = false;
    } else {
      hasRuns = false;
      this.flags &= ~8;
      runsNormalized = true;
    }
  }

  public int getRunCount() {
    // Counts map entries, which after duplicate offsets in readRunsFrom can be fewer than the
    // runCount field used for sizes and the header.
    return (formattingRuns == null) ? 0 : formattingRuns.size();
  }

  public void clearRuns() {
    // A wrapper never given runs has no run map.
    if (formattingRuns != null) {
      // Empties the map in place, so a map handed out by getFormattingRuns is emptied too.
      formattingRuns.clear();
    }
    hasRuns = false;
    runsNormalized = true;
    this.runCount = 0;
  }

  public void setRunCount(int value) {
  }

}
