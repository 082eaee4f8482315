/*
 * Holds the four-byte header of one BIFF record: its type code, its payload length and the stream
 * position where the header was found, plus a public valid flag and an optional
 * RecordStreamReader. A header can be filled in three ways. read() parses the first four bytes of
 * an array. setFields() masks a short length to an unsigned value. setAll() stores an int length
 * as given. reset() sets everything back to -1 and invalid. toBytes() packs the type and length
 * back into the same four-byte little-endian layout through ByteUtil. The static typeName() table
 * turns type codes into names for toString() and getTypeName().
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Represents the basic per-record layout in a standard Excel BIFF
 * (Binary Interchange File Format) file.  Each record in the file
 * begins with a small header block of four(4) bytes arranged as
 * follows:
 * <ul>
 * <li>bytes 0-1: little-endian short number containing record type code</li>
 * <li>bytes 2-3: little-endian short number containing record length value</li>
 * </ul>
 */
class RecordHeader implements Cloneable {

  /**
   * Kept as a signed short, so a stored code above 32767 reads back as a negative number, and
   * typeName() has no case for it.
   */
  private short recordType;

  /**
   * Stored as an int with no range check. setAll() and setLength() can put in any value, including
   * negatives, and getLength() masks it to 16 bits when read. After reset() it holds -1.
   */
  private int   length;

  /**
   * Offset of this header in the BIFF stream as passed in by the caller, or -1 after reset(). Only
   * toString() and the getter and setter use it.
   */
  private long  streamPosition;

  /**
   * Set to true by read(), setFields() and setAll(), and set to false by reset(). The individual
   * setters and clone() do not change it on the target object.
   */
  public boolean valid = false;

  /**
   * Mask of 65535 that keeps only the low 16 bits, turning a negative short into its unsigned
   * value.
   */
  public static final int MAX_UNSIGNED_SHORT = 0xffff;

  /**
   * Optional reader tied to this header, set only through setRecord(). It starts as null and is
   * not carried over by clone().
   */
  private RecordStreamReader record = null;

  // used to include stream position in last part of entry
  @Override
  public String toString() {
    // Produces the type name followed by the position. For example, type 10 at position 512 gives
    // "EOF @ 512", and a reset header gives "UNDEFINED_-1 @ -1".
    StringBuffer sb = new StringBuffer();
    sb.append(RecordHeader.typeName(recordType));
    sb.append(" @ ");
    sb.append(streamPosition);
    return sb.toString();
  }

  @Override
  public Object clone() {
    // The copy is built with the no-arg constructor, so it starts from reset() defaults. Only
    // type, length and position are then copied, so the copy keeps valid at false and record at
    // null.
    RecordHeader copy = new RecordHeader();
    copy.length = length;
    copy.recordType = recordType;
    copy.streamPosition = streamPosition;
    return copy;
  }

  /**
   * Sets all data to defaults.
   */
  public void reset() {
    // -1 acts as the "not set" marker for all three fields. Because getLength() masks, a reset
    // header reports a length of 65535 rather than -1.
    recordType = -1;
    length = -1;
    streamPosition = -1;
    valid = false;
  }

  /** No-arg constructor, this object is in an illegal state.  */
  public RecordHeader() {
    // Calls reset() so that the -1 markers and valid = false hold until one of the fill methods
    // runs.
    reset();
  }

  /**
   * Initializes a RecordHeader with the header data from an array of bytes.
   * 
   * @param bytes
   *            an array of bytes.
   * 
   * @param pos
   *            the stream position in the BIFF file where the data starts.
   */
  public void read(final byte[] bytes, final long pos) throws IOException {
    // Only the array size is checked: any array with at least four bytes is accepted, and bytes
    // past index 3 are ignored. A null array fails here with a NullPointerException. When this
    // throws, no field has been changed yet.
    if (bytes.length < 4) {
      throw new IOException("Too few bytes to create RecordHeader.");
    }
    // Joins bytes 0 and 1 as a little-endian value, with the high byte taken from index 1. For
    // example, bytes 0x09, 0x08 give 0x0809 = 2057, which typeName() names "BOF". Each byte is
    // masked with 0xff so that a negative Java byte does not sign-extend into the upper bits.
    recordType = (short) ((bytes[1] & 0xff) << 8 | (bytes[0] & 0xff));
    // Same little-endian join for the length, with no cast to short, so the result always lies in
    // 0..65535. For example, bytes 0x10, 0x00 give a length of 16.
    length = ((bytes[3] & 0xff) << 8 | (bytes[2] & 0xff));
    streamPosition = pos;
    // Reached only after all four bytes have been decoded, so a header marked valid always holds
    // data from a full four-byte block.
    valid = true;
  }

  /**
   * Initializes a RecordHeader with the header data from an array of bytes.
   * 
   * @param bytes
   *            an array of bytes.
   * 
   * @param pos
   *            the stream position in the BIFF file where the data starts.
   */
  public RecordHeader(final byte[] bytes, final long pos) throws IOException {
    // Shares its parsing with read(). If the array is too short, the IOException leaves the
    // constructor and no object is produced.
    read(bytes, pos);
  }

  /**
   * Takes the length as a short, which is how a 16-bit length read as a signed value arrives, and
   * widens it to an unsigned int.
   */
  public void setFields(final short type, final short len, final long pos) {
    recordType = type;
    /* trim to unsigned short */
    length = len & MAX_UNSIGNED_SHORT;
    streamPosition = pos;
    valid = true;
  }

  /**
   * Java picks this overload when the second argument has static type short. With an int argument,
   * the int overload below is chosen, and that one does not mask.
   */
  public RecordHeader(final short type, final short len, final long pos) {
    setFields(type, len, pos);
  }

  /**
   * Unlike setFields(), this stores len unmasked. Values above 65535 or below 0 stay in the field,
   * and only getLength() trims them.
   */
  public void setAll(final short type, final int len, final long pos) {
    recordType = type;
    length = len;
    streamPosition = pos;
    valid = true;
  }

  /**
   * Chosen for int lengths. It delegates to setAll(), so the length is kept as passed.
   */
  public RecordHeader(final short type, final int len, final long pos) {
    setAll(type, len, pos);
  }

  /**
   * Returns the record type code.
   * 
   * @return the record type code.
   */
  public short getRecordType() {
    return recordType;
  }

  /**
   * Returns the record data length.
   * 
   * @return the record data length.
   */
  public int getLength() {
    // The mask gives an unsigned 16-bit view of whatever was stored. For example, 70000 set
    // through setAll() reads back as 70000 - 65536 = 4464, and -1 reads back as 65535.
    return length & MAX_UNSIGNED_SHORT;
  }

  /**
   * Changes only the code. It does not set valid or touch the length or position.
   */
  public void setRecordType(final short type) {
    recordType = type;
  }

  /**
   * Stored without masking and without changing valid. The 16-bit trim happens later, in
   * getLength().
   */
  public void setLength(final int len) {
    length = len;
  }

  public long getStreamPosition() {
    return streamPosition;
  }

  /**
   * Plain setter. No check is made that the position is non-negative.
   */
  public void setStreamPosition(final long pos) {
    streamPosition = pos;
  }

  /**
   * Returns the content of this record header in the form of an array of
   * bytes all packed together in the format in which they will appear
   * in an Excel file.
   * 
   * @return byte array contaning the record header.
   */
  public byte[] toBytes() throws IOException {
    // Writes the same layout that read() expects: the type at offset 0 and the length at offset 2.
    // Passing the result back to read() restores the type and a length within 0..65535. The raw
    // length field is passed to ByteUtil, not the masked value from getLength().
    byte b[] = new byte[4];
    ByteUtil.writeShort(recordType, b, 0);
    ByteUtil.writeUnsignedShort(length, b, 2);
    return b;
  }

  /**
   * Returns a String with the name for the recordType of this object.
   * 
   * @return a String.
   */
  public String getTypeName() {
    // Uses the current type code, so a header after reset() gives "UNDEFINED_-1".
    return typeName(recordType);
  }

  /**
   * Returns a String with the name of a record type. The names are
   * upper case and contain no spaces.
   * 
   * @param classId
   *            a BIFF type value to look up a name for.
   * @return a String naming the type.
   */
  public static String typeName(final short classId)
  {
        // Case labels are decimal record codes. Any code without a label, including every negative
        // code, goes to the default branch.
        switch (classId) {
            case 0:
                // Code 0 gets its own marker name instead of the UNDEFINED_ form used for other
                // unknown codes.
                return "***ZERO***";
            case 6:
                return "FORMULA";
            case 10:
                return "EOF";
            case 12:
                return "CALCCOUNT";
            case 13:
                return "CALCMODE";
            case 14:
                return "PRECISION";
            case 15:
                return "REFMODE";
            case 16:
                return "DELTA";
            case 17:
                return "ITERATION";
            case 18:
                return "PROTECT";
            case 19:
                return "PASSWORD";
            case 20:
                return "HEADER";
            case 21:
                return "FOOTER";
            case 22:
                return "EXTERNCOUNT";
            case 23:
                return "EXTERNSHEET";
            case 24:
                return "NAME";
            case 25:
                return "WINDOWPROTECT";
            case 26:
                return "VERTICALPAGEBREAKS";
            case 27:
                return "HORIZONTALPAGEBREAKS";
            case 28:
                return "NOTE";
            case 29:
                return "SELECTION";
            case 34:
                return "1904";
            case 35:
                return "EXTERNNAME";
            case 38:
                return "LEFTMARGIN";
            case 39:
                return "RIGHTMARGIN";
            case 40:
                return "TOPMARGIN";
            case 41:
                return "BOTTOMMARGIN";
            case 42:
                return "PRINTHEADERS";
            case 43:
                return "PRINTGRIDLINES";
            case 47:
                return "FILEPASS";
            case 49:
                return "FONT";
            case 60:
                return "CONTINUE";
            case 61:
                return "WINDOW1";
            case 64:
                return "BACKUP";
            case 65:
                return "PANE";
            case 66:
                return "CODEPAGE";
            case 77:
                return "PLS";
            case 80:
                return "DCON";
            case 81:
                return "DCONREF";
            case 82:
                return "DCONNAME";
            case 85:
                return "DEFCOLWIDTH";
            case 89:
                return "XCT";
            case 90:
                return "CRN";
            case 91:
                return "FILESHARING";
            case 92:
                return "WRITEACCESS";
            case 93:
                return "OBJ";
            case 94:
                return "UNCALCED";
            case 95:
                return "SAVERECALC";
            case 96:
                return "TEMPLATE";
            case 99:
                return "OBJPROTECT";
            case 125:
                return "COLINFO";
            case 127:
                return "IMDATA";
            case 128:
                return "GUTS";
            case 129:
                return "WSBOOL";
            case 130:
                return "GRIDSET";
            case 131:
                return "HCENTER";
            case 132:
                return "VCENTER";
            case 133:
                return "BOUNDSHEET";
            case 134:
                return "WRITEPROT";
            case 135:
                return "ADDIN";
            case 136:
                return "EDG";
            case 140:
                return "COUNTRY";
            case 141:
                return "HIDEOBJ";
            case 144:
                return "SORT";
            case 145:
                return "SUB";
            case 146:
                return "PALETTE";
            case 148:
                return "LHRECORD";
            case 149:
                return "LHNGRAPH";
            case 150:
                return "SOUND";
            case 152:
                return "LPR";
            case 153:
                return "STANDARDWIDTH";
            case 154:
                return "FNGROUPNAME";
            case 155:
                return "FILTERMODE";
            case 156:
                return "FNGROUPCOUNT";
            case 157:
                return "AUTOFILTERINFO";
            case 158:
                return "AUTOFILTER";
            case 160:
                return "SCL";
            case 161:
                return "SETUP";
            case 169:
                return "COORDLIST";
            case 171:
                return "GCW";
            case 174:
                return "SCENMAN";
            case 175:
                return "SCENARIO";
            case 176:
                return "SXVIEW";
            case 177:
                return "SXVD";
            case 178:
                return "SXVI";
            case 180:
                return "SXIVD";
            case 181:
                return "SXLI";
            case 182:
                return "SXPI";
            case 184:
                return "DOCROUTE";
            case 185:
                return "RECIPNAME";
            case 189:
                return "MULRK";
            case 190:
                return "MULBLANK";
            case 193:
                return "MMS";
            case 194:
                return "ADDMENU";
            case 195:
                return "DELMENU";
            case 197:
                return "SXDI";
            case 198:
                return "SXDB";
            case 205:
                return "SXSTRING";
            case 208:
                return "SXTBL";
            case 209:
                return "SXTBRGIITM";
            case 210:
                return "SXTBPG";
            case 211:
                return "OBPROJ";
            case 213:
                return "SXIDSTM";
            case 214:
                return "RSTRING";
            case 215:
                return "DBCELL";
            case 218:
                return "BOOKBOOL";
            case 220:
                return "PARAMQRY";
            case 221:
                return "SCENPROTECT";
            case 222:
                return "OLESIZE";
            case 223:
                return "UDDESC";
            case 224:
                return "XF";
            case 225:
                return "INTERFACEHDR";
            case 226:
                return "INTERFACEEND";
            case 227:
                return "SXVS";
            case 229:
                return "MERGECELLS";
            case 234:
                return "TABIDCONF";
            case 235:
                return "MSODRAWINGGROUP";
            case 236:
                return "MSODRAWING";
            case 237:
                return "MSODRAWINGSELECTION";
            case 239:
                return "PHONETIC";
            case 240:
                return "SXRULE";
            case 241:
                return "SXEX";
            case 242:
                return "SXFILT";
            case 246:
                return "SXNAME";
            case 247:
                return "SXSELECT";
            case 248:
                return "SXPAIR";
            case 249:
                return "SXFMLA";
            case 251:
                return "SXFORMAT";
            case 252:
                return "SST";
            case 253:
                return "LABELSST";
            case 255:
                return "EXTSST";
            case 256:
                return "SXVDEX";
            case 259:
                return "SXFORMULA";
            case 290:
                return "SXDBEX";
            case 317:
                return "TABID";
            case 352:
                return "USESELFS";
            case 353:
                return "DSF";
            case 354:
                return "XL5MODIFY";
            case 421:
                return "FILESHARING2";
            case 425:
                return "USERBVIEW";
            case 426:
                return "USERSVIEWBEGIN";
            case 427:
                return "USERSVIEWEND";
            case 429:
                return "QSI";
            case 430:
                return "SUPBOOK";
            case 431:
                return "PROT4REV";
            case 432:
                return "CONDFMT";
            case 433:
                return "CF";
            case 434:
                return "DVAL";
            case 437:
                return "DCONBIN";
            case 438:
                return "TXO";
            case 439:
                return "REFRESHALL";
            case 440:
                return "HLINK";
            case 443:
                return "SXFDBTYPE";
            case 446:
                return "DV";
            case 448:
                return "EXCEL9FILE";
            case 449:
                return "RECALCID";
            case 512:
                return "DIMENSIONS";
            case 513:
                return "BLANK";
            case 515:
                return "NUMBER";
            case 516:
                return "LABEL";
            case 517:
                return "BOOLERR";
            case 519:
                return "STRING";
            case 520:
                return "ROW";
            case 523:
                return "INDEX";
            case 545:
                return "ARRAY";
            case 549:
                return "DEFAULTROWHEIGHT";
            case 566:
                return "TABLE";
            case 574:
                return "WINDOW2";
            case 638:
                return "RK";
            case 659:
                return "STYLE";
            case 1054:
                return "FORMAT";
            case 1212:
                return "SHRFMLA";
            case 2048:
                return "HLINKTOOLTIP";
            case 2050:
                return "QSISXTAG"; 
            case 2051:
                return "DBQUERYEXT";
            case 2052:
                return "EXTSTRING";
            case 2054:
                return "QSIR";
            case 2055:
                return "QSIF";
            // 2057 is the decimal form of the bytes 0x09, 0x08 traced in read().
            case 2057:
                return "BOF";
            case 2058:
                return "OLEDBCONN";
            case 2059:
                return "WOPT";
            case 2060:
                return "SXVIEWEX";
            case 2061:
                return "SXTH";
            case 2062:
                return "SXPIEX";
            case 2063:
                return "SXVDTEX";
            case 2064:
                return "SXVIEWEX9";
            case 2066:
                return "CONTINUEFRT";
            case 2067:
                return "REALTIMEDATA";
            case 2146:
                return "SHEETEXT";
            case 2147:
                return "BOOKEXT";
            case 2148:
                return "SXADDL";
            case 2149:
                return "CRASHRECERR";
            case 2150:
                return "HFPICTURE";
            case 2151:
                return "FEATHEADR";
            case 2152:
                return "FEAT";
            case 2154:
                return "DATALABEXT";
            case 2155:
                return "DATALABEXTCONTENTS";
            case 2156:
                return "CELLWATCH";
            case 2157:
                return "FEATINFO";
            case 2161:
                return "FEATHEADR11";
            case 2162:
                return "FEAT11";
            case 2163:
                return "FEATINFO11";
            case 2164:
                return "DROPDOWNOBJIDS";
            case 2165:
                return "CONTINUEFRT11";
            case 2240:
                return "AUTOWEBPUB";
            case 2241:
                return "LISTOBJ";
            case 2242:
                return "LISTFIELD";
            case 2243:
                return "LISTDV";
            case 2244:
                return "LISTCONDFMT";
            case 2245:
                return "LISTCF";
            case 2246:
                return "FMQURY";
            case 2247:
                return "FMSQRY";
            case 2248:
                return "PLV";
            case 2249:
                return "LNEXT";
            case 2250:
                return "MKREXT";
            case 2251:
                return "CRTCOOPT";
            // From this case on, the table holds the codes of 4097 and up, which map to
            // chart-related names.
            case 4097:
                return "UNITS";
            case 4098:
                return "CHART";
            case 4099:
                return "SERIES";
            case 4102:
                return "DATAFORMAT";
            case 4103:
                return "LINEFORMAT";
            case 4105:
                return "MARKERFORMAT";
            case 4106:
                return "AREAFORMAT";
            case 4107:
                return "PIEFORMAT";
            case 4108:
                return "ATTACHEDLABEL";
            case 4109:
                return "SERIESTEXT";
            case 4116:
                return "CHARTFORMAT";
            case 4117:
                return "LEGEND";
            case 4118:
                return "SERIESLIST";
            case 4119:
                return "BAR";
            case 4120:
                return "LINE";
            case 4121:
                return "PIE";
            case 4122:
                return "AREA";
            case 4123:
                return "SCATTER";
            case 4124:
                return "CHARTLINE";
            case 4125:
                return "AXIS";
            case 4126:
                return "TICK";
            case 4127:
                return "VALUERANGE";
            case 4128:
                return "CATSERRANGE";
            case 4129:
                return "AXISLINEFORMAT";
            case 4130:
                return "CHARTFORMATLINK";
            case 4132:
                return "DEFAULTTEXT";
            case 4133:
                return "TEXT";
            case 4134:
                return "FONTX";
            case 4135:
                return "OBJECTLINK";
            case 4146:
                return "FRAME";
            case 4147:
                return "BEGIN";
            case 4148:
                return "END";
            case 4149:
                return "PLOTAREA";
            case 4154:
                return "3D";
            case 4156:
                return "PICF";
            case 4157:
                return "DROPBAR";
            case 4158:
                return "RADAR";
            case 4159:
                return "SURFACE";
            case 4160:
                return "RADARAREA";
            case 4161:
                return "AXISPARENT";
            case 4163:
                return "LEGENDXN";
            case 4164:
                return "SHTPROPS";
            case 4165:
                return "SERTOCRT";
            case 4166:
                return "AXESUSED";
            case 4168:
                return "SBASEREF";
            case 4170:
                return "SERPARENT";
            case 4171:
                return "SERAUXTREND";
            case 4174:
                return "IFMT";
            case 4175:
                return "POS";
            case 4176:
                return "ALRUNS";
            case 4177:
                return "AI";
            case 4187:
                return "SERAUXERRBAR";
            case 4188:
                return "CLRTCLIENT";
            case 4189:
                return "SERFMT";
            case 4191:
                return "CHART3DDATAFORM";
            case 4192:
                return "FBI";
            case 4193:
                return "BOPPOP";
            case 4194:
                return "AXCEXT";
            case 4195:
                return "DAT";
            case 4196:
                return "PLOTGROWTH";
            case 4197:
                return "SIINDEX";
            case 4198:
                return "GELFRAME";
            case 4199:
                return "BOPPOPCUSTOM";
            // Builds a name for any code not listed above. For example, 3000 gives
            // "UNDEFINED_3000" and -1 gives "UNDEFINED_-1", so the method never returns null.
            default:
                StringBuffer sb = new StringBuffer();
                sb.append("UNDEFINED_");
                sb.append(classId);
                return sb.toString();
        }
  }
  
  /**
   * Replaces any earlier reader with no check. Passing null clears the link.
   */
  public void setRecord(RecordStreamReader rsr) {
	  this.record = rsr;	  
  }

  /**
   * Returns null until setRecord() has been called, and also on copies made by clone().
   */
  public RecordStreamReader getRecord() {
	  return record;
  }
}
