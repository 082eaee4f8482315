/*
 * Walks a byte array of formula tokens one token at a time and, on request, edits reference fields
 * inside the current token using an SstIndexer. setData installs the array, picks one of two table
 * columns from the format code and rewinds the cursor. readNext normalizes the code byte, finds
 * its entry in ptgTable, asks that entry's sizer for the token's byte length and moves past it.
 * rewrite leaves the cursor where it is and hands the same token to the entry's rewriter, which
 * writes straight into the shared array. Entries of kind UNKNOWN raise UnsupportedTokenException,
 * and a rewriter whose reads run off the array raises DamagedTokenException.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * A reader keeps the array, the chosen column and a cursor, so one instance follows one token
 * stream at a time. setData must run before readNext, atEnd or rewrite, because until then data is
 * null and those methods throw NullPointerException. The sizers and rewriters are inner,
 * non-static classes because several of them reach back into this instance's ptgTable and
 * normalizeType.
 */
class FormulaTokenReader
{
  /**
   * Codes 0x00 to 0x3F are the base token codes. Each value equals the row index of its entry in
   * ptgTable, and normalizeType maps every raw code onto one of these 64 rows.
   */
  static final byte ptgNull = 0x00;
  static final byte ptgExp = 0x01;
  static final byte ptgTbl = 0x02;
  static final byte ptgAdd = 0x03;
  static final byte ptgSub = 0x04;
  static final byte ptgMul = 0x05;
  static final byte ptgDiv = 0x06;
  static final byte ptgPower = 0x07;
  static final byte ptgConcat = 0x08;
  static final byte ptgLT = 0x09;
  static final byte ptgLE = 0x0A;
  static final byte ptgEQ = 0x0B;
  static final byte ptgGE = 0x0C;
  static final byte ptgGT = 0x0D;
  static final byte ptgNE = 0x0E;
  static final byte ptgIsect = 0x0F;
  static final byte ptgUnion = 0x10;
  static final byte ptgRange = 0x11;
  static final byte ptgUplus = 0x12;
  static final byte ptgUminus = 0x13;
  static final byte ptgPercent = 0x14;
  static final byte ptgParen = 0x15;
  static final byte ptgMissArg = 0x16;
  static final byte ptgStr = 0x17;
  static final byte ptgExtend = 0x18;
  static final byte ptgAttr = 0x19;
  static final byte ptgSheet = 0x1A;
  static final byte ptgEndSheet = 0x1B;
  static final byte ptgErr = 0x1C;
  static final byte ptgBool = 0x1D;
  static final byte ptgInt = 0x1E;
  static final byte ptgNum = 0x1F;
  static final byte ptgArray = 0x20;
  static final byte ptgFunc = 0x21;
  static final byte ptgFuncVar = 0x22;
  static final byte ptgName = 0x23;
  static final byte ptgRef = 0x24;
  static final byte ptgArea = 0x25;
  static final byte ptgMemArea = 0x26;
  static final byte ptgMemErr = 0x27;
  static final byte ptgMemNoMem = 0x28;
  static final byte ptgMemFunc = 0x29;
  static final byte ptgRefErr = 0x2A;
  static final byte ptgAreaErr = 0x2B;
  static final byte ptgRefN = 0x2C;
  static final byte ptgAreaN = 0x2D;
  static final byte ptgMemAreaN = 0x2E;
  static final byte ptgMemNoMemN = 0x2F;
  /**
   * These codes have no named token. Their table rows have kind UNKNOWN, so readNext and rewrite
   * throw UnsupportedTokenException when one of them is the current code.
   */
  static final byte ptg30 = 0x30;
  static final byte ptg31 = 0x31;
  static final byte ptg32 = 0x32;
  static final byte ptg33 = 0x33;
  static final byte ptg34 = 0x34;
  static final byte ptg35 = 0x35;
  static final byte ptg36 = 0x36;
  static final byte ptg37 = 0x37;
  static final byte ptg38 = 0x38;
  static final byte ptgNameX = 0x39;
  static final byte ptgRef3d = 0x3A;
  static final byte ptgArea3d = 0x3B;
  static final byte ptgRefErr3d = 0x3C;
  static final byte ptgAreaErr3d = 0x3D;
  static final byte ptg3E = 0x3E;
  static final byte ptg3F = 0x3F;
  /**
   * Codes 0x40 to 0x4F repeat 0x20 to 0x2F with the 0x40 bit set. normalizeType ORs in 0x20 and
   * keeps the low six bits, so ptgRefV 0x44 becomes 0x64 and then 0x24, which is the ptgRef row.
   */
  static final byte ptgArrayV = 0x40;
  static final byte ptgFuncV = 0x41;
  static final byte ptgFuncVarV = 0x42;
  static final byte ptgNameV = 0x43;
  static final byte ptgRefV = 0x44;
  static final byte ptgAreaV = 0x45;
  static final byte ptgMemAreaV = 0x46;
  static final byte ptgMemErrV = 0x47;
  static final byte ptgMemNoMemV = 0x48;
  static final byte ptgMemFuncV = 0x49;
  static final byte ptgRefErrV = 0x4A;
  static final byte ptgAreaErrV = 0x4B;
  static final byte ptgRefNV = 0x4C;
  static final byte ptgAreaNV = 0x4D;
  static final byte ptgMemAreaNV = 0x4E;
  static final byte ptgMemNoMemNV = 0x4F;

  /**
   * The same rule applies here: ptgRef3dV 0x5A becomes 0x7A and then 0x3A, the ptgRef3d row.
   * ptgFuncCEV 0x58 becomes 0x78 and then 0x38, which is the ptg38 row of kind UNKNOWN.
   */
  static final byte ptgFuncCEV = 0x58;
  static final byte ptgNameXV = 0x59;
  static final byte ptgRef3dV = 0x5A;
  static final byte ptgArea3dV = 0x5B;
  static final byte ptgRefErr3dV = 0x5C;
  static final byte ptgAreaErr3dV = 0x5D;

  /**
   * Codes 0x60 to 0x6F already have 0x20 set, so normalizeType only strips the 0x40 bit. For
   * example, ptgAreaA 0x65 masks to 0x25, the ptgArea row.
   */
  static final byte ptgArrayA = 0x60;
  static final byte ptgFuncA = 0x61;
  static final byte ptgFuncVarA = 0x62;
  static final byte ptgNameA = 0x63;
  static final byte ptgRefA = 0x64;
  static final byte ptgAreaA = 0x65;
  static final byte ptgMemAreaA = 0x66;
  static final byte ptgMemErrA = 0x67;
  static final byte ptgMemNoMemA = 0x68;
  static final byte ptgMemFuncA = 0x69;
  static final byte ptgRefErrA = 0x6A;
  static final byte ptgAreaErrA = 0x6B;
  static final byte ptgRefNA = 0x6C;
  static final byte ptgAreaNA = 0x6D;
  static final byte ptgMemAreaNA = 0x6E;
  static final byte ptgMemNoMemNA = 0x6F;

  /**
   * These map onto rows 0x38 to 0x3D. For example, ptgArea3dA 0x7B masks to 0x3B, the ptgArea3d
   * row.
   */
  static final byte ptgFuncCEA = 0x78;
  static final byte ptgNameXA = 0x79;
  static final byte ptgRef3dA = 0x7A;
  static final byte ptgArea3dA = 0x7B;
  static final byte ptgRefErr3dA = 0x7C;
  static final byte ptgAreaErr3dA = 0x7D;

  /**
   * setData stores the caller's array reference itself. Every rewrite therefore edits the caller's
   * bytes in place, and getData returns that same array.
   */
  private byte[] data;
  /**
   * Column of ptgTable used for lookups: 0 when setData saw format code 1280, otherwise 1. Several
   * rows differ between the columns; ptgRef, for example, is 4 bytes in column 0 and 5 bytes in
   * column 1.
   */
  private int formatIndex;
  /**
   * Offset of the current token's code byte. Only readNext and setData change it; rewrite and
   * atEnd only read it.
   */
  private int position;

  /**
   * Replaces the array, recomputes the column and rewinds the cursor to 0, so one reader can be
   * reused for another stream. Neither the array nor its contents are checked here; bad codes only
   * show up later, from readNext or rewrite.
   */
  void setData(byte[] data, short formatCode) {
    this.data = data;
    // 0x0500 selects the first column of the token table
    this.formatIndex = formatCode == 1280 ? 0 : 1;
    this.position = 0;
  }

  /**
   * Returns the array given to setData, including every edit made by rewrite since then.
   */
  byte[] getData() {
    return data;
  }

  /**
   * Steps over one token and reports whether there was one. At or past the end it returns false
   * and leaves position unchanged. The size is not compared with the bytes left, so position can
   * end up beyond data.length; the next call then returns false. Example: ptgStr in column 0 with
   * a count byte of 5 advances position by 7.
   */
  boolean readNext() throws IOException, TokenParseException {
    boolean hasMore = false;
    // An empty array returns false on the first call, without touching the table.
    if (this.position < this.data.length) {
      int size = 0;
      byte ptgByte = data[this.position];
      // Variant codes share their base code's row, so ptgAreaV 0x45 is looked up as 0x25.
      byte ptgNumber = normalizeType(ptgByte);

      PtgEntry entry = ptgTable[ptgNumber][this.formatIndex];
      // Kinds are compared by identity. This works because the shown code builds only the four
      // shared PtgKind instances. The exception reports the raw byte, not the normalized one.
      if (entry.kind == PtgKind.UNKNOWN) {
        throw new UnsupportedTokenException(ptgByte, this.position);
      }

      // In the shown table every entry supplies a sizer. fixedSize is only the fallback for an
      // entry whose sizer is null.
      Sizer sizer = entry.sizer;
      if (sizer != null) {
        size = sizer.size(this.data, this.position);
      }
      else {
        size = entry.fixedSize;
      }

      // The size counts from the code byte itself, so position lands on the next token's code
      // byte.
      this.position += size;
      hasMore = true;
    }
    return hasMore;
  }

  /**
   * Maps a raw code onto a ptgTable row between 0 and 63. If bit 0x40 is set, bit 0x20 is forced
   * on, and the result is then masked to six bits. Worked examples: 0x24 stays 0x24, 0x44 gives
   * 0x64 and then 0x24, and 0x65 gives 0x25. Because the mask drops bits 6 and 7, negative bytes
   * also land inside the table; (byte)0xC4 maps to 0x24 as well.
   */
  private byte normalizeType(byte in) {
    int flag = 0;
    // in is sign-extended when widened to int. Only the low six bits survive the mask, so the
    // extension has no effect on the result.
    if ((in & 0x40) != 0) {
      flag = in | 0x20;
    }
    else {
      flag = in;
    }
    int mask = flag & 0x3f;
    return (byte)mask;
  }

  /**
   * Returns false only when position is inside the array and the byte there is below 127. Java
   * bytes are signed, so inside the array the only value that fails that test is 0x7F. Past the
   * end it always returns true.
   */
  boolean atEnd() {
    if (this.position < this.data.length
            && this.data[this.position] < 127) {
      return false;
    }
    return true;
  }

  /**
   * Applies the current entry's rewriter to the token at position without moving the cursor, so
   * calling rewrite and then readNext edits one token and moves on. isFirstColumn is passed
   * through to the rewriters, which use it to give the second reference an offset of 0 or 1. The
   * UNKNOWN check runs before any byte changes, so an unsupported token fails with the array
   * untouched.
   */
  void rewrite(SstIndexer sstIndexer, boolean isFirstColumn)
          throws IOException, TokenParseException
  {
    // There is no bounds check here. With position at or past data.length this throws
    // ArrayIndexOutOfBoundsException unconverted, so callers should stop when atEnd is true or
    // readNext returns false.
    byte ptgByte = data[this.position];
    byte ptgType = normalizeType(ptgByte);

    PtgEntry entry = ptgTable[ptgType][this.formatIndex];
    if (entry.kind == PtgKind.UNKNOWN) {
      throw new UnsupportedTokenException(ptgByte, this.position);
    }

    // The rewriter is null for rows such as the operators and literals, and noOpRewriter for rows
    // such as ptgMemArea and the error references; both leave the bytes as they are.
    Rewriter rewriter = entry.rewriter;
    
    if (rewriter != null) {
      rewriter.rewrite(this.data, this.position, sstIndexer, isFirstColumn);
    }
  }

  /**
   * Bit 14 (0x4000) of a packed reference word marks its 14-bit field as relative.
   */
  private boolean isRowRelative(short rc) {
    return (rc & 0x4000) != 0;
  }

  /**
   * Bit 15 (0x8000) marks the column as relative. The short is sign-extended when widened, but bit
   * 15 still lines up with 0x8000 of the int.
   */
  private boolean isColRelative(short rc) {
    return (rc & 0x8000) != 0;
  }

  /**
   * Takes the low 8 bits of the word. These overlap the low 14 bits that getRow and withRow treat
   * as one field.
   */
  private int getColumn(short rc) {
    return rc & 0xff;
  }

  /**
   * Takes the low 14 bits and leaves out both flag bits; for example, 0xC123 gives 0x0123.
   */
  private int getRow(short rc) {
    return rc & 0x3fff;
  }

  /**
   * Keeps bits 14 and 15 of rc and replaces the low 14 bits with row. row is masked, so values
   * past 0x3FFF wrap: rc 0xC005 with row 0x4001 gives 0xC001. Because the flags are kept,
   * isRowRelative and isColRelative give the same answers before and after.
   */
  private short withRow(short rc, int row) {
    return (short)((rc & 0xc000) | row & 0x3fff);
  }

  /**
   * Returns the constant's name for a raw code without normalizing it, so 0x44 yields ptgRefV
   * rather than ptgRef. Codes with no constant yield UNKNOWN: 0x50 to 0x57, 0x5E to 0x5F, 0x70 to
   * 0x77, 0x7E, 0x7F and all negative bytes. It is static, so no reader instance or data is
   * needed.
   */
  public static String getPtgName(byte ptgType) {
    switch (ptgType) {
      case (byte)0x00:
        return "ptgNull";
      case (byte)0x01:
        return "ptgExp";
      case (byte)0x02:
        return "ptgTbl";
      case (byte)0x03:
        return "ptgAdd";
      case (byte)0x04:
        return "ptgSub";
      case (byte)0x05:
        return "ptgMul";
      case (byte)0x06:
        return "ptgDiv";
      case (byte)0x07:
        return "ptgPower";
      case (byte)0x08:
        return "ptgConcat";
      case (byte)0x09:
        return "ptgLT";
      case (byte)0x0A:
        return "ptgLE";
      case (byte)0x0B:
        return "ptgEQ";
      case (byte)0x0C:
        return "ptgGE";
      case (byte)0x0D:
        return "ptgGT";
      case (byte)0x0E:
        return "ptgNE";
      case (byte)0x0F:
        return "ptgIsect";
      case (byte)0x10:
        return "ptgUnion";
      case (byte)0x11:
        return "ptgRange";
      case (byte)0x12:
        return "ptgUplus";
      case (byte)0x13:
        return "ptgUminus";
      case (byte)0x14:
        return "ptgPercent";
      case (byte)0x15:
        return "ptgParen";
      case (byte)0x16:
        return "ptgMissArg";
      case (byte)0x17:
        return "ptgStr";
      case (byte)0x18:
        return "ptgExtend";
      case (byte)0x19:
        return "ptgAttr";
      case (byte)0x1A:
        return "ptgSheet";
      case (byte)0x1B:
        return "ptgEndSheet";
      case (byte)0x1C:
        return "ptgErr";
      case (byte)0x1D:
        return "ptgBool";
      case (byte)0x1E:
        return "ptgInt";
      case (byte)0x1F:
        return "ptgNum";
      case (byte)0x20:
        return "ptgArray";
      case (byte)0x21:
        return "ptgFunc";
      case (byte)0x22:
        return "ptgFuncVar";
      case (byte)0x23:
        return "ptgName";
      case (byte)0x24:
        return "ptgRef";
      case (byte)0x25:
        return "ptgArea";
      case (byte)0x26:
        return "ptgMemArea";
      case (byte)0x27:
        return "ptgMemErr";
      case (byte)0x28:
        return "ptgMemNoMem";
      case (byte)0x29:
        return "ptgMemFunc";
      case (byte)0x2A:
        return "ptgRefErr";
      case (byte)0x2B:
        return "ptgAreaErr";
      case (byte)0x2C:
        return "ptgRefN";
      case (byte)0x2D:
        return "ptgAreaN";
      case (byte)0x2E:
        return "ptgMemAreaN";
      case (byte)0x2F:
        return "ptgMemNoMemN";
      case (byte)0x30:
        return "ptg30";
      case (byte)0x31:
        return "ptg31";
      case (byte)0x32:
        return "ptg32";
      case (byte)0x33:
        return "ptg33";
      case (byte)0x34:
        return "ptg34";
      case (byte)0x35:
        return "ptg35";
      case (byte)0x36:
        return "ptg36";
      case (byte)0x37:
        return "ptg37";
      case (byte)0x38:
        return "ptg38";
      case (byte)0x39:
        return "ptgNameX";
      case (byte)0x3A:
        return "ptgRef3d";
      case (byte)0x3B:
        return "ptgArea3d";
      case (byte)0x3C:
        return "ptgRefErr3d";
      case (byte)0x3D:
        return "ptgAreaErr3d";
      case (byte)0x3E:
        return "ptg3E";
      case (byte)0x3F:
        return "ptg3F";
      case (byte)0x40:
        return "ptgArrayV";
      case (byte)0x41:
        return "ptgFuncV";
      case (byte)0x42:
        return "ptgFuncVarV";
      case (byte)0x43:
        return "ptgNameV";
      case (byte)0x44:
        return "ptgRefV";
      case (byte)0x45:
        return "ptgAreaV";
      case (byte)0x46:
        return "ptgMemAreaV";
      case (byte)0x47:
        return "ptgMemErrV";
      case (byte)0x48:
        return "ptgMemNoMemV";
      case (byte)0x49:
        return "ptgMemFuncV";
      case (byte)0x4A:
        return "ptgRefErrV";
      case (byte)0x4B:
        return "ptgAreaErrV";
      case (byte)0x4C:
        return "ptgRefNV";
      case (byte)0x4D:
        return "ptgAreaNV";
      case (byte)0x4E:
        return "ptgMemAreaNV";
      case (byte)0x4F:
        return "ptgMemNoMemNV";
      case (byte)0x58:
        return "ptgFuncCEV";
      case (byte)0x59:
        return "ptgNameXV";
      case (byte)0x5A:
        return "ptgRef3dV";
      case (byte)0x5B:
        return "ptgArea3dV";
      case (byte)0x5C:
        return "ptgRefErr3dV";
      case (byte)0x5D:
        return "ptgAreaErr3dV";
      case (byte)0x60:
        return "ptgArrayA";
      case (byte)0x61:
        return "ptgFuncA";
      case (byte)0x62:
        return "ptgFuncVarA";
      case (byte)0x63:
        return "ptgNameA";
      case (byte)0x64:
        return "ptgRefA";
      case (byte)0x65:
        return "ptgAreaA";
      case (byte)0x66:
        return "ptgMemAreaA";
      case (byte)0x67:
        return "ptgMemErrA";
      case (byte)0x68:
        return "ptgMemNoMemA";
      case (byte)0x69:
        return "ptgMemFuncA";
      case (byte)0x6A:
        return "ptgRefErrA";
      case (byte)0x6B:
        return "ptgAreaErrA";
      case (byte)0x6C:
        return "ptgRefNA";
      case (byte)0x6D:
        return "ptgAreaNA";
      case (byte)0x6E:
        return "ptgMemAreaNA";
      case (byte)0x6F:
        return "ptgMemNoMemNA";
      case (byte)0x78:
        return "ptgFuncCEA";
      case (byte)0x79:
        return "ptgNameXA";
      case (byte)0x7A:
        return "ptgRef3dA";
      case (byte)0x7B:
        return "ptgArea3dA";
      case (byte)0x7C:
        return "ptgRefErr3dA";
      case (byte)0x7D:
        return "ptgAreaErr3dA";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * A fixed set of token kinds, written as a class with shared instances. Lookups compare these
   * instances with ==, so new kinds must be added as further static instances rather than built
   * per entry.
   */
  private static class PtgKind
  {
    private final String name;

    PtgKind(String name) {
      this.name = name;
    }

    /**
     * UNKNOWN is the only kind that changes control flow here: readNext and rewrite throw when
     * they meet it.
     */
    static final PtgKind UNKNOWN = new PtgKind("eUnknown");
    static final PtgKind OPERATOR = new PtgKind("eOperator");
    static final PtgKind OPERAND = new PtgKind("eOperand");
    static final PtgKind CONTROL = new PtgKind("eControl");

    /**
     * Returns the label given at construction, such as eOperand.
     */
    public String toString() {
      return name;
    }
  }

  /**
   * Uses the same shared-instance pattern as PtgKind, with four instances, for the value class
   * stored in each entry.
   */
  private static class ValueClass
  {
    private final String name;

    ValueClass(String name) {
      this.name = name;
    }

    static final ValueClass NONE = new ValueClass("eNone");
    static final ValueClass REFERENCE = new ValueClass("eReference");
    static final ValueClass VALUE = new ValueClass("eValue");
    static final ValueClass ARRAY = new ValueClass("eArray");

    public String toString() {
      return name;
    }
  }

  // Something that determines the size of a token structure.
  private static  interface Sizer
  {
    /**
     * Returns the total byte length of the token whose code byte sits at index, counting that
     * byte; readNext adds it to position. Implementations may read the bytes after index to work
     * out variable lengths.
     */
    int size(byte[] data, int index) throws IOException, TokenParseException;
  }
  /**
   * Takes the length from a one-byte count just after the code byte: count plus 2, for the code
   * byte and the count byte. A count of 0 gives 2, 5 gives 7, and 255 gives 257.
   */
  class PrefixedSizer implements Sizer
  {
    public int size(byte[] data, int index) throws IOException, TokenParseException
    {
      int length = ByteUtil.readUnsignedByte(data, index + 1);
      return length + 2;
    }
  }
  /**
   * Reads a count at index+1 and a flag at index+2. When the flag's low bit is set, each counted
   * unit takes two bytes. Count 4 with flag 1 gives 4*2+3 = 11, and with flag 0 it gives 4+3 = 7.
   * The 3 covers the code, count and flag bytes.
   */
  class ShortLengthSizer implements Sizer
  {
    public int size(byte[] data, int index) throws IOException, TokenParseException
    {
      int size = data[index + 2] & 0x01;
      if (size != 0) {
        return ByteUtil.readUnsignedByte(data, index + 1) * 2 + 3;
      } else {
        return ByteUtil.readUnsignedByte(data, index + 1) + 3;
      }
    }
  }
  /**
   * The base size is 4. If bit 0x04 of the byte after the code is set, an unsigned 16-bit count at
   * index+2 adds 2*(count+1) bytes. Count 3 gives 4 + 8 = 12 and count 0 gives 6. With the bit
   * clear, the result is 4 whatever follows.
   */
  class ExtendedSizer implements Sizer
  {
    public int size(byte[] data, int index) throws IOException, TokenParseException
    {
      int size = 4;
      int ptgSize = data[index + 1] & 0x04;
      if (ptgSize != 0) {
        int sizeInc = ByteUtil.readUnsignedShort(data, index + 2);
        size += 2 * (sizeInc + 1);
      }
      return size;
    }
  }

  /**
   * Re-reads and normalizes the code at index, then returns the fixedSize from column 1 whatever
   * formatIndex is. In every known-kind row that uses it in column 0, such as ptgExp, column 1
   * holds the same fixedSize, so the size agrees with the entry's own.
   */
  class SecondColumnSizer implements Sizer
  {
    public int size(byte[] data, int index) throws IOException, TokenParseException
    {
      byte ptgType = normalizeType(data[index]);
      PtgEntry entry = ptgTable[ptgType][1];
      int size = entry.fixedSize;
      return size;
    }
  }
  /**
   * Counterpart of SecondColumnSizer that reads column 0. The table attaches it only to column 0
   * entries; for example, it gives 15 for ptgName and 21 for ptgArea3d.
   */
  class FirstColumnSizer implements Sizer
  {
    public int size(byte[] data, int index) throws IOException, TokenParseException
    {
      byte ptgType = normalizeType(data[index]);
      PtgEntry entry = ptgTable[ptgType][0];
      int size = entry.fixedSize;
      return size;
    }
  }

  // Something that alters the data for a token.
  private interface Rewriter
  {
    /**
     * Short form. Each implementation in this class forwards it with isFirstColumn set to false.
     */
    void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException;
    /**
     * Edits the token at index inside data in place. Implementations that handle two references
     * add 0 (when true) or 1 (when false) to the second reference's value before passing it to the
     * indexer.
     */
    void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException;
  }
  /**
   * Used for ptgRef in column 1. It takes the unsigned word at index+1 as the value to re-index
   * and the column-relative flag from bit 15 of the word at index+3. It writes only index+1 and
   * index+2; the flag word stays as it was read.
   */
  private class RefFlagRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      int ref;
      boolean isColRelative;
      // If a read past the array raises ArrayIndexOutOfBoundsException, it is reported as
      // DamagedTokenException with the code byte and the token's offset. Every rewriter below
      // follows the same pattern.
      try {
        ref = ByteUtil.readUnsignedShort(data, index + 1);
        isColRelative = isColRelative(ByteUtil.readShort(data, index + 3));
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      // The indexer's result is combined with the original value through RowMath.addRowsChecked
      // before it replaces the word.
      int indexed = sstIndexer.encodeIndex(ref, isColRelative);
      indexed = RowMath.addRowsChecked(ref, indexed);
      ByteUtil.writeUnsignedShort(indexed, data, index + 1);
    }
  }
  /**
   * Used for ptgRef in column 0, where one packed word at index+1 holds both the flag bits and the
   * value. Its low 8 bits and bit 15 go to encodeIndex, and the combined result replaces the low
   * 14 bits. For example, a word of 0x8003 passes column 3 as relative.
   */
  private class RefShortRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      short ref;
      try {
        ref = ByteUtil.readShort(data, index + 1);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      int col = getColumn(ref);
      boolean isColRelative = isColRelative(ref);

      int row = sstIndexer.encodeIndex(col, isColRelative);
      row = RowMath.addRowsChecked(col, row);

      // withRow masks the new value to 14 bits, so the flag bits of the original word survive the
      // write.
      ref = withRow(ref, row);
      ByteUtil.writeShort(ref, data, index + 1);
    }
  }
  /**
   * Used for ptgRefN in column 1. The whole word at index+1 is the value, and the word at index+3
   * supplies the flags and a 14-bit second field. A column-relative value is reduced by getFlags
   * and later raised by getTotalCount; an absolute one is combined with getStringLength. The
   * second field grows by getUniqueCount only when bit 14 is set.
   */
  private class RefPairRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      short ref1;
      short ref2;
      try {
        ref1 = ByteUtil.readShort(data, index + 1);
        ref2 = ByteUtil.readShort(data, index + 3);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }

      int column = 0;
      int row = getRow(ref2);
      // These lookups use the original ref1, before the code byte changes and before any count is
      // added.
      if( isColRelative(ref2) ) {
        column = ref1 - sstIndexer.getFlags(ref1);
      }
      else {
        column = RowMath.addRowsChecked(ref1, sstIndexer.getStringLength(ref1));
      }

      // Clearing bit 0x08 turns the code into its plain counterpart: ptgRefN 0x2C becomes ptgRef
      // 0x24, and ptgRefNV 0x4C becomes ptgRefV 0x44. ptgRef has the same sizes as ptgRefN in both
      // columns (4 and 5), so readNext still steps over the same bytes. A second rewrite call on
      // this token would run the ptgRef rewriter, though.
      data[index] = (byte)(data[index] & 0xf7);

      if( isColRelative(ref2) ) {
        column += sstIndexer.getTotalCount();
      }
      if( isRowRelative(ref2) ) {
        row += sstIndexer.getUniqueCount();
      }

      // The value goes back as a full unsigned word, while ref2 keeps its two flag bits through
      // withRow.
      ByteUtil.writeUnsignedShort(column, data, index + 1);

      ref2 = withRow(ref2, row);
      ByteUtil.writeShort(ref2, data, index + 3);
    }
  }
  /**
   * Used for ptgArea in column 0. The packed words at index+1 and index+3 are each split into an
   * 8-bit column and a relative flag, passed through encodeIndex, and written back with their flag
   * bits kept. The second column goes to the encoder as col2 + 1 unless isFirstColumn is true. For
   * example, col2 = 4 is encoded as 5, but the combine step still starts from 4.
   */
  private class RefPairShiftRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      short ref1;
      short ref2;
      try {
        ref1 = ByteUtil.readShort(data, index + 1);
        ref2 = ByteUtil.readShort(data, index + 3);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      int col1 = getColumn(ref1);
      int col2 = getColumn(ref2);
      boolean relCol1 = isColRelative(ref1);
      boolean relCol2 = isColRelative(ref2);
      byte col2Offset = (byte)(isFirstColumn ? 0 : 1);
      short shifted1 = withRow(ref1, RowMath.addRowsChecked(col1, sstIndexer.encodeIndex(col1, relCol1)));
      short shifted2 = withRow(ref2, RowMath.addRowsChecked(col2, sstIndexer.encodeIndex(col2 + col2Offset, relCol2)));
      ByteUtil.writeShort(shifted1, data, index + 1);
      ByteUtil.writeShort(shifted2, data, index + 3);
    }
  }
  /**
   * Used for ptgArea in column 1, laid out as two unsigned values at index+1 and index+3 followed
   * by two flag words at index+5 and index+7. Only the values are rewritten; the flag words are
   * read for bit 15 and left untouched. All four words are read before any write, so a token that
   * is too short fails with nothing changed.
   */
  private class RefPairRelRewriter implements Rewriter 
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      int row1;
      int row2;
      boolean colRelative1;
      boolean colRelative2;
      try {
        row1 = ByteUtil.readUnsignedShort(data, index + 1);
        row2 = ByteUtil.readUnsignedShort(data, index + 3);
        colRelative1 = isColRelative(ByteUtil.readShort(data, index + 5));
        colRelative2 = isColRelative(ByteUtil.readShort(data, index + 7));
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      
      byte col2Offset = (byte)(isFirstColumn ? 0 : 1);
      
      // The first value is encoded as read. The second gets the same 0-or-1 offset as in
      // RefPairShiftRewriter before encodeIndex.
      int row = sstIndexer.encodeIndex(row1, colRelative1);
      row = RowMath.addRowsChecked(row1, row);
      ByteUtil.writeUnsignedShort(row, data, index + 1);

      row = sstIndexer.encodeIndex(row2 + col2Offset, colRelative2);
      row = RowMath.addRowsChecked(row2, row);
      ByteUtil.writeUnsignedShort(row, data, index + 3);
    }
  }
  /**
   * Used for ptgArea3d in column 0. The unsigned word at index+4 is the first argument to
   * encodeOffset for both references. The packed words at index+8 and index+10 are re-encoded from
   * their 8-bit columns and written back with their flag bits kept. All words are read before
   * either write.
   */
  private class AreaRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      int row;
      try {
        row = ByteUtil.readUnsignedShort(data, index + 4);
        // read only to make sure the token is long enough
        ByteUtil.readUnsignedShort(data, index + 6);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      if( row >= 0 ) {
        short ref1;
        short ref2;
        try {
          ref1 = ByteUtil.readShort(data, index + 8);
          ref2 = ByteUtil.readShort(data, index + 10);
        }
        catch(ArrayIndexOutOfBoundsException e) {
          throw new DamagedTokenException(data[index], index);
        }
        int col1 = getColumn(ref1);
        int col2 = getColumn(ref2);
        boolean relCol1 = isColRelative(ref1);
        boolean relCol2 = isColRelative(ref2);
        ref1 = withRow(ref1, RowMath.addRowsChecked(col1, sstIndexer.encodeOffset(row, col1, relCol1)));
        ByteUtil.writeShort(ref1, data, index + 8);
        // As in the other pair rewriters, only the encoder input of the second reference gets the
        // +1 when isFirstColumn is false; the combine step starts from the raw col2.
        ref2 = withRow(ref2, RowMath.addRowsChecked(col2, sstIndexer.encodeOffset(row, col2 + (byte)(isFirstColumn ? 0 : 1), relCol2)));
        ByteUtil.writeShort(ref2, data, index + 10);
      }
    }
  }
  /**
   * Used for ptgAreaN in column 0. It also clears bit 0x08 of the code, so ptgAreaN 0x2D becomes
   * ptgArea 0x25. Both are 7 bytes in column 0 and 9 in column 1, so readNext's stepping does not
   * change.
   */
  private class AreaRelRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    /**
     * Reads two packed words and two single flag bytes, at offsets 1, 3, 5 and 6. Column bits are
     * adjusted by relative-ness, and the flag bytes grow by the unique count when the matching row
     * is relative.
     */
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      short ref1;
      short ref2;
      short flags1;
      short flags2;
      try {
        ref1 = ByteUtil.readShort(data, index + 1);
        ref2 = ByteUtil.readShort(data, index + 3);
        flags1 = ByteUtil.readUnsignedByte(data, index + 5);
        flags2 = ByteUtil.readUnsignedByte(data, index + 6);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }

      // The lookups use 8-bit columns, but withRow later stores col1 and col2 in the low 14 bits
      // of each word, so a result past 0x3FFF wraps within that field.
      int col1 = getColumn(ref1);
      int col2 = getColumn(ref2);

      // getFlags and getStringLength are queried with the unadjusted columns. For the second
      // column, the 0-or-1 offset applies only to the lookup argument; col2 itself starts from its
      // raw value.
      if( isColRelative(ref1) ) {
        col1 = col1 - sstIndexer.getFlags(col1);
      }
      else {
        col1 = RowMath.addRowsChecked(col1, sstIndexer.getStringLength(col1));
      }

      if( isColRelative(ref2) ) {
        col2 = col2 - sstIndexer.getFlags(col2 + (byte)(isFirstColumn ? 0 : 1));
      }
      else {
        col2 = RowMath.addRowsChecked(col2, sstIndexer.getStringLength(col2 + (byte)(isFirstColumn ? 0 : 1)));
      }

      data[index] = (byte)(data[index] & 0xf7);

      if( isColRelative(ref1) ) {
        col1 += sstIndexer.getTotalCount();
      }
      if( isColRelative(ref2) ) {
        col2 += sstIndexer.getTotalCount();
      }
      // The row-relative checks read bit 14 of the original words, because ref1 and ref2 are
      // replaced only after these tests.
      if( isRowRelative(ref1) ) {
        flags1 += sstIndexer.getUniqueCount();
      }
      if( isRowRelative(ref2) ) {
        flags2 += sstIndexer.getUniqueCount();
      }

      ref1 = withRow(ref1, col1);
      ref2 = withRow(ref2, col2);
      ByteUtil.writeShort(ref1, data, index + 1);
      ByteUtil.writeShort(ref2, data, index + 3);
      ByteUtil.writeUnsignedByte(flags1, data, index + 5);
      ByteUtil.writeUnsignedByte(flags2, data, index + 6);
    }
  }
  /**
   * Used for ptgAreaN in column 1, laid out as two column words at index+1 and index+3 and two
   * flag words at index+5 and index+7. The columns are adjusted as in AreaRelRewriter. The low 14
   * bits of each flag word grow by getUniqueCount when that word's bit 14 is set. The code loses
   * bit 0x08, becoming ptgArea 0x25, whose size of 9 is unchanged.
   */
  private class AreaColRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      short col1;
      short col2;
      short ref1;
      short ref2;
      try {
        col1 = ByteUtil.readShort(data, index + 1);
        col2 = ByteUtil.readShort(data, index + 3);
        ref1 = ByteUtil.readShort(data, index + 5);
        ref2 = ByteUtil.readShort(data, index + 7);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      // flags1 and flags2 hold only the low 14 bits. The flag bits themselves come back through
      // withRow on the write.
      int flags1 = getRow(ref1);
      int flags2 = getRow(ref2);
      int shiftedCol1;
      int shiftedCol2;

      // Bit 15 of the flag word, not of the column word, decides which adjustment each column
      // gets.
      if( isColRelative(ref1) ) {
        shiftedCol1 = col1 - sstIndexer.getFlags(col1);
      }
      else {
        shiftedCol1 = RowMath.addRowsChecked(col1, sstIndexer.getStringLength(col1));
      }
      if( isColRelative(ref2) ) {
        shiftedCol2 = col2 - sstIndexer.getFlags(col2 + (byte)(isFirstColumn ? 0 : 1));
      }
      else {
        shiftedCol2 = RowMath.addRowsChecked(col2, sstIndexer.getStringLength(col2 + (byte)(isFirstColumn ? 0 : 1)));
      }

      data[index] = (byte)(data[index] & 0xf7);

      if( isColRelative(ref1) ) {
        shiftedCol1 += sstIndexer.getTotalCount();
      }
      if( isColRelative(ref2) ) {
        shiftedCol2 += sstIndexer.getTotalCount();
      }
      if( isRowRelative(ref1) ) {
        flags1 += sstIndexer.getUniqueCount();
      }
      if( isRowRelative(ref2) ) {
        flags2 += sstIndexer.getUniqueCount();
      }

      // Columns are written as whole unsigned words, so unlike AreaRelRewriter no bits of the old
      // column words are kept.
      ByteUtil.writeUnsignedShort(shiftedCol1, data, index + 1);
      ByteUtil.writeUnsignedShort(shiftedCol2, data, index + 3);
      ref1 = withRow(ref1, flags1);
      ref2 = withRow(ref2, flags2);
      ByteUtil.writeShort(ref1, data, index + 5);
      ByteUtil.writeShort(ref2, data, index + 7);
    }
  }
  /**
   * Used for ptgRef3d in column 0, an 18-byte token. Only the packed word at index+8 is rewritten.
   * Its 8-bit column and bit 15 go to encodeOffset together with the unsigned word at index+4, and
   * the combined result replaces the word's low 14 bits while the flag bits are kept.
   */
  private class Ref3dRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      int iSheet;
      short ref;
      int row;
      try {
        iSheet = ByteUtil.readUnsignedShort(data, index + 1);
        ref = ByteUtil.readShort(data, index + 8);
        row = ByteUtil.readUnsignedShort(data, index + 4);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      int col = getColumn(ref);
      boolean isColRelative = isColRelative(ref);
      if( iSheet >= 0 ) {
        col = RowMath.addRowsChecked(col, sstIndexer.encodeOffset(row, col, isColRelative));
        ref = withRow(ref, col);
        ByteUtil.writeShort(ref, data, index + 8);
      }
    }
  }
  /**
   * Used for ptgRef3d in column 1, a 7-byte token with iSheet at index+1, a value at index+3 and a
   * flag word at index+5. iSheet is passed to encodeOffset, and only the value at index+3 is
   * rewritten; the sheet and flag words stay as read.
   */
  private class SingleRowRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      int iSheet;
      int row;
      boolean isColRelative;
      try {
        iSheet = ByteUtil.readUnsignedShort(data, index + 1);
        row = ByteUtil.readUnsignedShort(data, index + 3);
        isColRelative = isColRelative(ByteUtil.readShort(data, index + 5));
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      int i = sstIndexer.encodeOffset(iSheet, row, isColRelative);
      i = RowMath.addRowsChecked(row, i);
      ByteUtil.writeUnsignedShort(i, data, index + 3);
    }
  }
  /**
   * Used for ptgArea3d in column 1, an 11-byte token with iSheet at index+1, two values at index+3
   * and index+5, and flag words at index+7 and index+9. Both values are encoded against iSheet,
   * the second with the +1 offset unless isFirstColumn is true, and written back in place. All
   * reads finish before the first write.
   */
  private class RelRefRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      int iSheet;
      try {
        iSheet = ByteUtil.readUnsignedShort(data, index + 1);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      if( iSheet >= 0 ) {
        int row1;
        int row2;
        boolean isColRelative1;
        boolean isColRelative2;
        try {
          row1 = ByteUtil.readUnsignedShort(data, index + 3);
          row2 = ByteUtil.readUnsignedShort(data, index + 5);
          isColRelative1 = isColRelative(ByteUtil.readShort(data, index + 7));
          isColRelative2 = isColRelative(ByteUtil.readShort(data, index + 9));
        }
        catch(ArrayIndexOutOfBoundsException e) {
          throw new DamagedTokenException(data[index], index);
        }
        ByteUtil.writeUnsignedShort(RowMath.addRowsChecked(row1, sstIndexer.encodeOffset(iSheet, row1, isColRelative1)), data, index + 3);
        ByteUtil.writeUnsignedShort(RowMath.addRowsChecked(row2, sstIndexer.encodeOffset(iSheet, row2 + (byte)(isFirstColumn ? 0 : 1), isColRelative2)), data, index + 5);
      }
    }
  }

  /**
   * Used for ptgRefN in column 0, a 4-byte token made of a packed word at index+1 and one more
   * byte at index+3. Clearing bit 0x08 at the end turns ptgRefN 0x2C into ptgRef 0x24, which is
   * also 4 bytes in column 0.
   */
  private class AttrRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    /**
     * Reads the packed word at index+1 and writes the adjusted word back to
     * index+1. Relative columns subtract both the flags value and the total count. The
     * row-relative check below uses the rewritten word, and the token byte's 0x08 bit is cleared
     * last.
     */
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      short ref;
      try {
        ref = ByteUtil.readShort(data, index + 1);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      if( isColRelative(ref) ) {
        int col = getColumn(ref);
        col = col - sstIndexer.getFlags(col);
        col = col - sstIndexer.getTotalCount();
        ref = withRow(ref, col);
        ByteUtil.writeUnsignedShort(ref, data, index + 1);
      }
      else {
        int col = getColumn(ref);
        col = RowMath.addRowsChecked(col, sstIndexer.getStringLength(col));
        ref = withRow(ref, col);
        ByteUtil.writeUnsignedShort(ref, data, index + 1);
      }
      // withRow kept bits 14 and 15, so this test gives the same answer it would give on the word
      // first read from the array.
      if( isRowRelative(ref) ) {
        // Only the byte at index+3 is adjusted.
        int row = ByteUtil.readUnsignedByte(data, index + 3) + sstIndexer.getUniqueCount();
        ByteUtil.writeUnsignedByte((short)row, data, index + 3);
      }
      data[index] = (byte)(data[index] & 0xf7);
    }
  }

  /**
   * Used for ptgExp in both columns. The unsigned word at index+1 is looked up with
   * getStringLength, combined with itself through RowMath.addRowsChecked and written back. The
   * rest of the 5-byte token stays untouched, and no flag bits are read, so every ptgExp token is
   * treated the same way.
   */
  private class IntShiftRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      int rowIndex;
      try {
        rowIndex = ByteUtil.readUnsignedShort(data, index + 1);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      int col = sstIndexer.getStringLength(rowIndex);
      col = RowMath.addRowsChecked(rowIndex, col);
      ByteUtil.writeUnsignedShort(col, data, index + 1);
    }
  }
  /**
   * Performs the same steps as IntShiftRewriter on the word at index+1.
   */
  private class IntShiftRewriterB implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
      int rowIndex;
      try {
        rowIndex = ByteUtil.readUnsignedShort(data, index + 1);
      }
      catch(ArrayIndexOutOfBoundsException e) {
        throw new DamagedTokenException(data[index], index);
      }
      int col = sstIndexer.getStringLength(rowIndex);
      col = RowMath.addRowsChecked(rowIndex, col);
      ByteUtil.writeUnsignedShort(col, data, index + 1);
    }
  }

  /**
   * Raised when a rewriter's read runs past the array. It passes the code byte and the token's
   * offset to TokenParseException.
   */
  private class DamagedTokenException extends TokenParseException
  {
    public DamagedTokenException(byte b, int position) {
      super("Damaged or corrupted", b, position);
    }
  }
  /**
   * Raised by readNext and rewrite for entries of kind UNKNOWN, carrying the raw code byte and its
   * offset.
   */
  private class UnsupportedTokenException extends TokenParseException
  {
    public UnsupportedTokenException(byte b, int position) {
      super("Unsupported", b, position);
    }
  }
  /**
   * Leaves the token unchanged. In rewrite this has the same effect as a null rewriter, which rows
   * such as ptgAdd use instead.
   */
  private class NoOpRewriter implements Rewriter
  {
    public void rewrite(byte[] data, int index, SstIndexer sstIndexer) throws IOException, TokenParseException
    {
      rewrite(data, index, sstIndexer, false);
    }

    public void rewrite(byte[] data, int index, SstIndexer sstIndexer, boolean isFirstColumn) throws IOException, TokenParseException
    {
    }
  }
  /**
   * One table cell. readNext and rewrite read kind, sizer, fixedSize and rewriter from it. The
   * constructor stores typeFlag, areaFlag and ptgFlag into dataFlag, pairFlag and extendedFlag,
   * and firstRewriter into rewriter, so the table's arguments must follow that order.
   */
  private class PtgEntry
  {
    byte ptgType;
    PtgKind kind;
    ValueClass valueClass;
    boolean dataFlag;
    boolean pairFlag;
    boolean extendedFlag;
    int fixedSize;
    Sizer sizer;
    Rewriter rewriter;
    Rewriter secondRewriter;
    String label;
    
    PtgEntry(byte ptgType, PtgKind ptgCategory,
                    ValueClass valueClass,
                    boolean typeFlag, boolean areaFlag, boolean ptgFlag,
                    int fixedSize, Sizer sizer,
                    Rewriter firstRewriter, Rewriter secondRewriter) {
      this.ptgType = ptgType;
      this.kind = ptgCategory;
      this.valueClass = valueClass;
      this.dataFlag = typeFlag;
      this.pairFlag = areaFlag;
      this.extendedFlag = ptgFlag;
      this.fixedSize = fixedSize;
      this.sizer = sizer;
      this.rewriter = firstRewriter;
      this.secondRewriter = secondRewriter;
    }
  }
  /**
   * Shared sizer instances used by ptgTable. They are declared above the table because instance
   * fields initialize in textual order. If they were moved below it, the table would capture nulls
   * and readNext would silently fall back to fixedSize.
   */
  private SecondColumnSizer secondColumnSizer = new SecondColumnSizer();
  private FirstColumnSizer firstColumnSizer = new FirstColumnSizer();
  /**
   * A second SecondColumnSizer with the same behaviour. The column 1 cells of the error, relative
   * and 3-D reference rows use it.
   */
  private SecondColumnSizer secondColumnSizerCopy = new SecondColumnSizer();

  private PrefixedSizer prefixedSizer = new PrefixedSizer();

  private ShortLengthSizer shortLengthSizer = new ShortLengthSizer();

  private ExtendedSizer extendedSizer = new ExtendedSizer();

  /**
   * Shared rewriter instances. The same declaration-order rule applies: a null rewriter in the
   * table would make rewrite skip that token without any error.
   */
  private RefPairShiftRewriter refPairShiftRewriter = new RefPairShiftRewriter();
  private RefPairRelRewriter refPairRelRewriter = new RefPairRelRewriter();

  private IntShiftRewriter intShiftRewriter = new IntShiftRewriter();
  private IntShiftRewriterB intShiftRewriterB = new IntShiftRewriterB();
  private AttrRewriter attrRewriter = new AttrRewriter();
  private RefPairRewriter refPairRewriter = new RefPairRewriter();
  private AreaRelRewriter areaRelRewriter = new AreaRelRewriter();
  private AreaColRewriter areaColRewriter = new AreaColRewriter();
  private Ref3dRewriter ref3dRewriter = new Ref3dRewriter();
  private SingleRowRewriter singleRowRewriter = new SingleRowRewriter();
  private AreaRewriter areaRewriter = new AreaRewriter();
  private RelRefRewriter relRefRewriter = new RelRefRewriter();
  private RefFlagRewriter refFlagRewriter = new RefFlagRewriter();
  private RefShortRewriter refShortRewriter = new RefShortRewriter();
  private NoOpRewriter noOpRewriter = new NoOpRewriter();

  /**
   * Lookup table indexed as ptgTable[normalized code][formatIndex]. Rows must follow codes 0x00 to
   * 0x3F in order, because the row index is the code; inserting or dropping a row shifts every
   * later lookup. Each cell gives ptgType, kind, value class, three flags, fixedSize, sizer,
   * rewriter and a second rewriter. Rows such as ptgStr, ptgName, ptgRef, ptgArea, ptgRefN,
   * ptgAreaN and the 3-D rows give column 0 and column 1 different sizes, sizers or rewriters.
   */
  private PtgEntry[][] ptgTable = {
          {
            // ptgNull
                  new PtgEntry(
                  ptgNull,
                  PtgKind.CONTROL,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgNull,
                  PtgKind.CONTROL,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgExp
                  new PtgEntry(
                  ptgExp,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  5, secondColumnSizer, intShiftRewriter,
                  null),
                  new PtgEntry(
                  ptgExp,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  5, secondColumnSizer, intShiftRewriter,
                  null)
          },
          {
            // ptgTbl
                  new PtgEntry(
                  ptgTbl,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  5, secondColumnSizer,
                  null, null),
                  new PtgEntry(
                  ptgTbl,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  5, secondColumnSizer,
                  null, null)
          },
          {
            // ptgAdd
                  new PtgEntry(
                  ptgAdd,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgAdd,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgSub
                  new PtgEntry(
                  ptgSub,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgSub,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgMul
                  new PtgEntry(
                  ptgMul,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgMul,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgDiv
                  new PtgEntry(
                  ptgDiv,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgDiv,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgPower
                  new PtgEntry(
                  ptgPower,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgPower,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgConcat
                  new PtgEntry(
                  ptgConcat,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgConcat,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgLT
                  new PtgEntry(
                  ptgLT,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgLT,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgLE
                  new PtgEntry(
                  ptgLE,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgLE,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgEQ
                  new PtgEntry(
                  ptgEQ,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgEQ,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgGE
                  new PtgEntry(
                  ptgGE,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgGE,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgGT
                  new PtgEntry(
                  ptgGT,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgGT,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgNE
                  new PtgEntry(
                  ptgNE,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgNE,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgIsect
                  new PtgEntry(
                  ptgIsect,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgIsect,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgUnion
                  new PtgEntry(
                  ptgUnion,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgUnion,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgRange
                  new PtgEntry(
                  ptgRange,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgRange,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgUplus
                  new PtgEntry(
                  ptgUplus,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgUplus,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgUminus
                  new PtgEntry(
                  ptgUminus,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgUminus,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgPercent
                  new PtgEntry(
                  ptgPercent,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgPercent,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgParen
                  new PtgEntry(
                  ptgParen,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgParen,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgMissArg
                  new PtgEntry(
                  ptgMissArg,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgMissArg,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgStr
                  new PtgEntry(
                  ptgStr,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, true,
                  2, prefixedSizer, null, null),
                  new PtgEntry(
                  ptgStr,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, true,
                  3, shortLengthSizer, null, null)
          },
          {
            // ptgExtend
                  new PtgEntry(
                  ptgExtend,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  2, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgExtend,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  2, secondColumnSizer, null, null)
          },
          {
            // ptgAttr
                  new PtgEntry(
                  ptgAttr,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, true,
                  4, extendedSizer, null, null),
                  new PtgEntry(
                  ptgAttr,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, true,
                  4, extendedSizer, null, null)
          },
          {
            // ptgSheet
                  new PtgEntry(
                  ptgSheet,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgSheet,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgEndSheet
                  new PtgEntry(
                  ptgEndSheet,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgEndSheet,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  1, secondColumnSizer, null, null)
          },
          {
            // ptgErr
                  new PtgEntry(
                  ptgErr,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  2, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgErr,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  2, secondColumnSizer, null, null)
          },
          {
            // ptgBool
                  new PtgEntry(
                  ptgBool,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  2, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgBool,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  2, secondColumnSizer, null, null)
          },
          {
            // ptgInt
                  new PtgEntry(
                  ptgInt,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  3, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgInt,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  3, secondColumnSizer, null, null)
          },
          {
            // ptgNum
                  new PtgEntry(
                  ptgNum,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  9, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgNum,
                  PtgKind.OPERAND,
                  ValueClass.NONE,
                  false, true, false,
                  9, secondColumnSizer, null, null)
          },
          {
            // ptgArray
                  new PtgEntry(
                  ptgArray,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  8, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgArray,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  8, secondColumnSizer, null, null)
          },
          {
            // ptgFunc
                  new PtgEntry(
                  ptgFunc,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  3, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgFunc,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  3, secondColumnSizer, null, null)
          },
          {
            // ptgFuncVar
                  new PtgEntry(
                  ptgFuncVar,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  4, secondColumnSizer, null, null),
                  new PtgEntry(
                  ptgFuncVar,
                  PtgKind.OPERATOR,
                  ValueClass.NONE,
                  false, true, false,
                  4, secondColumnSizer, null, null)
          },
          {
            // ptgName
                  new PtgEntry(
                  ptgName,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  15, firstColumnSizer, null, null),
                  new PtgEntry(
                  ptgName,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  5, secondColumnSizer, null, null)
          },
          {
            // ptgRef
                  new PtgEntry(
                  ptgRef,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  4, firstColumnSizer, refShortRewriter, null),
                  new PtgEntry(
                  ptgRef,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  5, secondColumnSizer, refFlagRewriter, null)
          },
          {
            // ptgArea
                  new PtgEntry(
                  ptgArea,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  7, firstColumnSizer, refPairShiftRewriter, null),
                  new PtgEntry(
                  ptgArea,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  9, secondColumnSizer, refPairRelRewriter, null)
          },
          {
            // ptgMemArea
                  new PtgEntry(
                  ptgMemArea,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  true, false, false,
                  7, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgMemArea,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  true, false, false,
                  7, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptgMemErr
                  new PtgEntry(
                  ptgMemErr,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  7, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgMemErr,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  7, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptgMemNoMem
                  new PtgEntry(
                  ptgMemNoMem,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  7, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgMemNoMem,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  7, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptgMemFunc
                  new PtgEntry(
                  ptgMemFunc,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  3, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgMemFunc,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  3, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptgRefErr
                  new PtgEntry(
                  ptgRefErr,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  4, firstColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgRefErr,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  5, secondColumnSizerCopy, noOpRewriter, null)
          },
          {
            // ptgAreaErr
                  new PtgEntry(
                  ptgAreaErr,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  7, firstColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgAreaErr,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  9, secondColumnSizerCopy, noOpRewriter, null)
          },
          {
            // ptgRefN
                  new PtgEntry(
                  ptgRefN,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  4, firstColumnSizer, attrRewriter, null),
                  new PtgEntry(
                  ptgRefN,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  false, true, false,
                  5, secondColumnSizerCopy, refPairRewriter, null)
          },
          {
            // ptgAreaN
                  new PtgEntry(
                  ptgAreaN,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  true, true, false,
                  7, firstColumnSizer, areaRelRewriter, null),
                  new PtgEntry(
                  ptgAreaN,
                  PtgKind.OPERAND,
                  ValueClass.REFERENCE,
                  true, true, false,
                  9, secondColumnSizerCopy, areaColRewriter, null)
          },
          {
            // ptgMemAreaN
                  new PtgEntry(
                  ptgMemAreaN,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  3, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgMemAreaN,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  3, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptgMemNoMemN
                  new PtgEntry(
                  ptgMemNoMemN,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  3, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgMemNoMemN,
                  PtgKind.CONTROL,
                  ValueClass.REFERENCE,
                  false, true, false,
                  3, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg30
              new PtgEntry(
                      ptg30, PtgKind.UNKNOWN, ValueClass.NONE,
                      false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                      new PtgEntry(
                      ptg30, PtgKind.UNKNOWN, ValueClass.NONE,
                      false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg31
                  new PtgEntry(
                  ptg31, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg31, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg32
                  new PtgEntry(
                  ptg32, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
          },
          {
            // ptg33
                  new PtgEntry(
                  ptg33, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg33, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg34
                  new PtgEntry(
                  ptg34, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg34, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg35
                  new PtgEntry(
                  ptg35, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg35, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg36
                  new PtgEntry(
                  ptg36, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg36, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg37
                  new PtgEntry(
                  ptg37, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg37, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg38
                  new PtgEntry(
                  ptg38, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg38, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptgNameX
                  new PtgEntry(
                  ptgNameX, PtgKind.OPERAND, ValueClass.REFERENCE,
                  false, true, false, 25, firstColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgNameX, PtgKind.OPERAND, ValueClass.REFERENCE,
                  false, true, false, 7, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptgRef3d
                  new PtgEntry(
                  ptgRef3d, PtgKind.OPERAND, ValueClass.REFERENCE,
                  false, true, false, 18, firstColumnSizer, ref3dRewriter, null),
                  new PtgEntry(
                  ptgRef3d, PtgKind.OPERAND, ValueClass.REFERENCE,
                  false, true, false, 7, secondColumnSizerCopy, singleRowRewriter, null)
          },
          {
            // ptgArea3d
                  new PtgEntry(
                  ptgArea3d, PtgKind.OPERAND, ValueClass.REFERENCE,
                  true, true, false, 21, firstColumnSizer, areaRewriter, null),
                  new PtgEntry(
                  ptgArea3d, PtgKind.OPERAND, ValueClass.REFERENCE,
                  true, true, false, 11, secondColumnSizerCopy, relRefRewriter, null)
          },
          {
            // ptgRefErr3d
                  new PtgEntry(
                  ptgRefErr3d, PtgKind.OPERAND, ValueClass.REFERENCE,
                  false, true, false, 18, firstColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgRefErr3d, PtgKind.OPERAND, ValueClass.REFERENCE,
                  false, true, false, 7, secondColumnSizerCopy, noOpRewriter, null)
          },
          {
            // ptgAreaErr3d
                  new PtgEntry(
                  ptgAreaErr3d, PtgKind.OPERAND, ValueClass.REFERENCE,
                  true, true, false, 21, firstColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptgAreaErr3d, PtgKind.OPERAND, ValueClass.REFERENCE,
                  true, true, false, 11, secondColumnSizerCopy, noOpRewriter, null)
          },
          {
            // ptg3E
                  new PtgEntry(
                  ptg3E, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg3E, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
          {
            // ptg3F
                  new PtgEntry(
                  ptg3F, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null),
                  new PtgEntry(
                  ptg3F, PtgKind.UNKNOWN, ValueClass.NONE,
                  false, true, false, 1, secondColumnSizer, noOpRewriter, null)
          },
  };
}
