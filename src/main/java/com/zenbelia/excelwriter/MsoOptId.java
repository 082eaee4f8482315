/*
 * Defines the known shape property ids as named singletons, each carrying a display name, a
 * numeric id and a flags code that MsoOptEntry.createOfType switches on to choose the entry
 * subclass. Every constructor call registers its object in REGISTRY under its id, so forId maps an
 * id read from a file back to that same instance; this is what lets MsoOptEntry compare types with
 * ==. Ids with no constant are created on demand as "Unknown" and registered too. isTyped is
 * derived from the flags and decides whether MsoOptEntry.create marks a new entry complex. The
 * constants are laid out in ranges by property group, most of them closed by a boolean-options id.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

class MsoOptId
  implements Comparable {

  /**
   * Maps an Integer id to its MsoOptId. It is declared above the constants because static fields
   * initialize in text order: each constant's constructor puts itself here, and a declaration
   * placed below them would still be null at that point. Entries are never removed, and forId adds
   * one for each new unknown id it sees.
   */
  private static final Hashtable REGISTRY = new Hashtable(206);

  /**
   * Used only for display, by getName and toString; lookups and equality go by id alone.
   */
  private String name = null;
  /**
   * The key under which the object is registered and the value compareTo and equals use.
   */
  private int    id   = -1;
  /**
   * Holds one of the FLAG_ codes below. typed is derived from it once, in the constructor, and
   * does not follow later changes.
   */
  private int    flags = 0;
  private boolean typed = false;

  /**
   * createOfType builds a plain MsoOptEntry for this code, which is what the two-argument
   * constructor passes.
   */
  public final static int FLAG_NONE       = 0;
  /**
   * createOfType builds a MsoOptStringOption with true for this code, and the constructor also
   * marks the id typed.
   */
  public final static int FLAG_BOOL_TRUE  = 1;
  /**
   * createOfType builds a MsoOptStringOption with false for this code, but the id is not typed.
   */
  public final static int FLAG_BOOL_FALSE = 2;
  /**
   * Marks an id typed, like FLAG_BOOL_TRUE, but createOfType has no case for it, so the entry
   * falls to a plain MsoOptEntry.
   */
  public final static int FLAG_INT        = 3;
  /**
   * createOfType builds a MsoOptNumberOption for this code.
   */
  public final static int FLAG_FIXED      = 4;
  /**
   * createOfType builds a MsoOptBoolOption for this code; several boolean-options ids below carry
   * it.
   */
  public final static int FLAG_RECORD     = 5;
  /**
   * createOfType builds a MsoOptArrayOption for this code.
   */
  public final static int FLAG_COLOR      = 6;
  /**
   * createOfType has no case for this code, so it falls to the default plain MsoOptEntry.
   */
  public final static int FLAG_ARRAY      = 7;

  /**
   * Two-argument form for ids with no special handling, so flags become FLAG_NONE.
   */
  private MsoOptId(String name, int id){
    this(name, id, 0);
  }

  /**
   * Storing, registering and deriving typed all happen here, so every instance ends up in
   * REGISTRY. This covers the constants and the Unknown objects from forId alike.
   */
  private MsoOptId(String name, int id, int flags){
    this.name = name;
    this.id = id;
    this.flags = flags;
    // A later object built with the same id replaces the earlier mapping, while the earlier object
    // itself stays usable.
    REGISTRY.put(new Integer(this.id), this);
    // typed becomes true for FLAG_BOOL_TRUE or FLAG_INT. Every other code, FLAG_BOOL_FALSE
    // included, leaves it false.
    if (this.flags == MsoOptId.FLAG_BOOL_TRUE ||
        this.flags == MsoOptId.FLAG_BOOL_TRUE ||
        this.flags == MsoOptId.FLAG_INT){
      this.typed = true;
    }
  }

  /**
   * Read by MsoOptEntry.create to set the complex flag on fresh entries. Among the constants, only
   * GEOTEXT_UNICODE, BLIP_NAME and GROUP_NAME are typed.
   */
  public boolean isTyped(){
    return typed;
  }

  /**
   * Returns the id of this OO.
   */
  public int     getId()    { return id; }

  /**
   * Returns the FLAG_ code that MsoOptEntry.createOfType switches on.
   */
  public int     getFlags() { return flags; }

  /**
   * Returns a user-readable name for this OO.
   */
  public String  getName()  { return name; }

  /**
   * Looks an id up in REGISTRY. MsoOptEntry.read passes the options word masked to 14 bits, so ids
   * from 0 to 0x3FFF can arrive here.
   */
  public static MsoOptId forId(int id) {
    // Keys are boxed Integers, so a lookup matches by numeric value rather than by the identity of
    // the key object.
    MsoOptId oid = (MsoOptId) REGISTRY.get(new Integer(id));
    if (oid == null) {
      // The constructor registers this placeholder, so a second lookup of the same unknown id
      // returns this same object rather than building another.
      oid = new MsoOptId("Unknown", id);
    }
    return oid;
  }

  /**
   * Prints the name and the id in decimal. For example, TEXT_WRAP gives "Text_Wrap: 133", since
   * 0x85 is 133.
   */
  public String toString(){
    StringBuffer buf = new StringBuffer(name);
    buf.append(": ").append(id);
    return buf.toString();
  }

  /**
   * Orders by id through subtraction: TEXT_WRAP (0x85) against TEXT_TEXTID (0x80) gives 5, and the
   * reverse gives -5. An argument that is not a MsoOptId fails the cast with ClassCastException.
   */
  public int compareTo(Object o)
    throws ClassCastException {

    MsoOptId other = (MsoOptId) o;
    return this.id - other.id;
  }

  /**
   * Equality goes by id alone, so names play no part, and any argument that is not a MsoOptId,
   * null included, gives false.
   */
  public boolean equals(Object pArg){
    boolean equal = false;
    if (pArg instanceof MsoOptId) {
      equal = id == ((MsoOptId) pArg).id;
    }
    return equal;
  }

  /**
   * Ids below 0x80. TRANSFORM is FLAG_FIXED, so createOfType builds it as a MsoOptNumberOption.
   */
  public static final MsoOptId TRANSFORM                         = new MsoOptId("Transform",                       0x0004, MsoOptId.FLAG_FIXED);
  /**
   * Most groups below end on a boolean-options id at the last value of a 0x40-wide range (0xBF,
   * 0xFF, 0x13F and so on). This one sits at 0x7F and, being FLAG_RECORD, is built as a
   * MsoOptBoolOption.
   */
  public static final MsoOptId PROTECTION_BOOLEAN_OPTS           = new MsoOptId("Protection_Boolean_Opts",         0x007F, MsoOptId.FLAG_RECORD);

  /**
   * Text properties, 0x80 to 0x8B. All are unflagged, so they read back as plain MsoOptEntry
   * objects.
   */
  public static final MsoOptId TEXT_TEXTID                       = new MsoOptId("Text_TextId",                     0x0080);
  public static final MsoOptId TEXT_MARGIN_LEFT                  = new MsoOptId("Text_Margin_Left",                0x0081);
  public static final MsoOptId TEXT_MARGIN_TOP                   = new MsoOptId("Text_Margin_Top",                 0x0082);
  public static final MsoOptId TEXT_MARGIN_RIGHT                 = new MsoOptId("Text_Margin_Right",               0x0083);
  public static final MsoOptId TEXT_MARGIN_BOTTOM                = new MsoOptId("Text_Margin_Bottom",              0x0084);
  public static final MsoOptId TEXT_WRAP                         = new MsoOptId("Text_Wrap",                       0x0085);
  public static final MsoOptId TEXT_SCALE                        = new MsoOptId("Text_Scale",                      0x0086);
  public static final MsoOptId TEXT_ANCHOR                       = new MsoOptId("Text_Anchor",                     0x0087);
  public static final MsoOptId TEXT_FLOW                         = new MsoOptId("Text_Flow",                       0x0088);
  public static final MsoOptId TEXT_FONT_ROTATION                = new MsoOptId("Text_Font_Rotation",              0x0089);
  public static final MsoOptId TEXT_NEXT_SHAPE                   = new MsoOptId("Text_Next_Shape",                 0x008A);
  public static final MsoOptId TEXT_DIRECTION                    = new MsoOptId("Text_Direction",                  0x008B);
  /**
   * Closes the text range at 0xBF and, being FLAG_RECORD, becomes a MsoOptBoolOption.
   */
  public static final MsoOptId TEXT_BOOLEAN_OPTS                 = new MsoOptId("Text_Boolean_Opts",               0x00BF, MsoOptId.FLAG_RECORD);

  /**
   * FLAG_BOOL_TRUE makes this id typed and builds it as a MsoOptStringOption with true, so
   * MsoOptEntry.create marks it complex.
   */
  public static final MsoOptId GEOTEXT_UNICODE                   = new MsoOptId("GeoText_Unicode",                 0x00C0, MsoOptId.FLAG_BOOL_TRUE);
  /**
   * FLAG_BOOL_FALSE still yields a MsoOptStringOption, built with false, but the id is not typed,
   * so MsoOptEntry.create leaves the complex flag clear.
   */
  public static final MsoOptId GEOTEXT_RTF                       = new MsoOptId("GeoText_Rtf",                     0x00C1, MsoOptId.FLAG_BOOL_FALSE);
  public static final MsoOptId GEOTEXT_ALIGN                     = new MsoOptId("GeoText_Align",                   0x00C2);
  public static final MsoOptId GEOTEXT_SIZE                      = new MsoOptId("GeoText_Size",                    0x00C3);
  public static final MsoOptId GEOTEXT_SPACING                   = new MsoOptId("GeoText_Spacing",                 0x00C4);
  public static final MsoOptId GEOTEXT_FONT                      = new MsoOptId("GeoText_Font",                    0x00C5);
  /**
   * Last id of the 0xC0 range. It carries no flags, unlike the FLAG_RECORD boolean-options ids, so
   * it reads back as a plain MsoOptEntry.
   */
  public static final MsoOptId GEOTEXT_BOOLEAN_FLAGS             = new MsoOptId("GeoText_Boolean_Flags",           0x00FF);

  /**
   * Blip properties start at 0x100. The four crop ids are unflagged, plain entries.
   */
  public static final MsoOptId BLIP_CROP_FROM_TOP                = new MsoOptId("Blip_Crop_From_Top",              0x0100);
  public static final MsoOptId BLIP_CROP_FROM_BOTTOM             = new MsoOptId("Blip_Crop_From_Bottom",           0x0101);
  public static final MsoOptId BLIP_CROP_FROM_LEFT               = new MsoOptId("Blip_Crop_From_Left",             0x0102);
  public static final MsoOptId BLIP_CROP_FROM_RIGHT              = new MsoOptId("Blip_Crop_From_Right",            0x0103);
  /**
   * The only id for which MsoOptEntry.create also sets the blip flag (bit 14) on a fresh entry.
   */
  public static final MsoOptId BLIP_PIB                          = new MsoOptId("Blip_Pib",                        0x0104);
  /**
   * Typed through FLAG_BOOL_TRUE, so create marks it complex and createOfType builds a
   * MsoOptStringOption.
   */
  public static final MsoOptId BLIP_NAME                         = new MsoOptId("Blip_Name",                       0x0105, MsoOptId.FLAG_BOOL_TRUE);
  public static final MsoOptId BLIP_FLAGS                        = new MsoOptId("Blip_Flags",                      0x0106);
  public static final MsoOptId BLIP_PICT_TRANSPARENT             = new MsoOptId("Blip_Pict_Transparent",           0x0107);
  public static final MsoOptId BLIP_PICT_CONTRAST                = new MsoOptId("Blip_Pict_Contrast",              0x0108);
  public static final MsoOptId BLIP_PICT_BRIGHTNESS              = new MsoOptId("Blip_Pict_Brightness",            0x0109);
  public static final MsoOptId BLIP_PICT_GAMMA                   = new MsoOptId("Blip_Pict_Gamma",                 0x010A);
  public static final MsoOptId BLIP_PICT_ID                      = new MsoOptId("Blip_Pict_Id",                    0x010B);
  public static final MsoOptId BLIP_PICT_DBL_CRMOD               = new MsoOptId("Blip_Pict_Dbl_CrMod",             0x010C);
  public static final MsoOptId BLIP_PICT_FILL_CRMOD              = new MsoOptId("Blip_Pict_Fill_CrMod",            0x010D);
  public static final MsoOptId BLIP_PICT_LINE_CRMOD              = new MsoOptId("Blip_Pict_Line_CrMod",            0x010E);
  public static final MsoOptId BLIP_PRINT                        = new MsoOptId("Blip_Print",                      0x010F);
  public static final MsoOptId BLIP_PRINT_NAME                   = new MsoOptId("Blip_Print_Name",                 0x0110);
  public static final MsoOptId BLIP_PRINT_FLAGS                  = new MsoOptId("Blip_Print_Flags",                0x0111);
  /**
   * Closes the blip range at 0x13F with no flags, so it is a plain MsoOptEntry.
   */
  public static final MsoOptId BLIP_BOOLEAN_OPTS                 = new MsoOptId("Blip_Boolean_Opts",               0x013F);

  /**
   * FLAG_ARRAY has no case in createOfType, so these four fall to the default and become plain
   * MsoOptEntry objects.
   */
  public static final MsoOptId GEO_LEFT                          = new MsoOptId("Geo_geoLeft",                     0x0140, MsoOptId.FLAG_ARRAY);
  public static final MsoOptId GEO_TOP                           = new MsoOptId("Geo_geoTop",                      0x0141, MsoOptId.FLAG_ARRAY);
  public static final MsoOptId GEO_RIGHT                         = new MsoOptId("Geo_geoRight",                    0x0142, MsoOptId.FLAG_ARRAY);
  public static final MsoOptId GEO_BOTTOM                        = new MsoOptId("Geo_geoBottom",                   0x0143, MsoOptId.FLAG_ARRAY);
  public static final MsoOptId GEO_SHAPE_PATH                    = new MsoOptId("Geo_shapePath",                   0x0144);
  /**
   * MsoOptEntry.readComplex sizes this id's complex block from the count and element size at the
   * start of the block, not from value.
   */
  public static final MsoOptId GEO_PVERTICES                     = new MsoOptId("Geo_pVertices",                   0x0145);
  public static final MsoOptId GEO_PSEGMENT_INFO                 = new MsoOptId("Geo_pSegmentInfo",                0x0146);
  public static final MsoOptId GEO_ADJUST_VALUE                  = new MsoOptId("Geo_adjustValue",                 0x0147);
  public static final MsoOptId GEO_ADJUST2_VALUE                 = new MsoOptId("Geo_adjust2Value",                0x0148);
  public static final MsoOptId GEO_ADJUST3_VALUE                 = new MsoOptId("Geo_adjust3Value",                0x0149);
  public static final MsoOptId GEO_ADJUST4_VALUE                 = new MsoOptId("Geo_adjust4Value",                0x014A);
  public static final MsoOptId GEO_ADJUST5_VALUE                 = new MsoOptId("Geo_adjust5Value",                0x014B);
  public static final MsoOptId GEO_ADJUST6_VALUE                 = new MsoOptId("Geo_adjust6Value",                0x014C);
  public static final MsoOptId GEO_ADJUST7_VALUE                 = new MsoOptId("Geo_adjust7Value",                0x014D);
  public static final MsoOptId GEO_ADJUST8_VALUE                 = new MsoOptId("Geo_adjust8Value",                0x014E);
  public static final MsoOptId GEO_ADJUST9_VALUE                 = new MsoOptId("Geo_adjust9Value",                0x014F);
  public static final MsoOptId GEO_ADJUST10_VALUE                = new MsoOptId("Geo_adjust10Value",               0x0150);
  /**
   * Closes the geometry range at 0x17F and is unflagged.
   */
  public static final MsoOptId GEO_BOOLEAN_OPTS                  = new MsoOptId("Geo_Boolean_Opts",                0x017F);

  /**
   * Fill properties start at 0x180, and the ids run without gaps up to 0x19C.
   */
  public static final MsoOptId FILL_TYPE                         = new MsoOptId("Fill_Type",                       0x0180);
  /**
   * FLAG_COLOR makes createOfType build a MsoOptArrayOption; FILL_BACK_COLOR below carries the
   * same flag.
   */
  public static final MsoOptId FILL_COLOR                        = new MsoOptId("Fill_Color",                      0x0181, MsoOptId.FLAG_COLOR);
  public static final MsoOptId FILL_OPACITY                      = new MsoOptId("Fill_Opacity",                    0x0182);
  public static final MsoOptId FILL_BACK_COLOR                   = new MsoOptId("Fill_Back_Color",                 0x0183, MsoOptId.FLAG_COLOR);
  public static final MsoOptId FILL_BACK_OPACITY                 = new MsoOptId("Fill_Back_Opacity",               0x0184);
  public static final MsoOptId FILL_CR_MOD                       = new MsoOptId("Fill_Cr_Mod",                     0x0185);
  public static final MsoOptId FILL_BLIP                         = new MsoOptId("Fill_Blip",                       0x0186);
  public static final MsoOptId FILL_BLIP_NAME                    = new MsoOptId("Fill_Blip_Name",                  0x0187);
  public static final MsoOptId FILL_BLIP_FLAGS                   = new MsoOptId("Fill_Blip_Flags",                 0x0188);
  public static final MsoOptId FILL_WIDTH                        = new MsoOptId("Fill_Width",                      0x0189);
  public static final MsoOptId FILL_HEIGHT                       = new MsoOptId("Fill_Height",                     0x018A);
  public static final MsoOptId FILL_ANGLE                        = new MsoOptId("Fill_Angle",                      0x018B);
  public static final MsoOptId FILL_FOCUS                        = new MsoOptId("Fill_Focus",                      0x018C);
  public static final MsoOptId FILL_TO_LEFT                      = new MsoOptId("Fill_To_Left",                    0x018D);
  public static final MsoOptId FILL_TO_TOP                       = new MsoOptId("Fill_To_Top",                     0x018E);
  public static final MsoOptId FILL_TO_RIGHT                     = new MsoOptId("Fill_To_Right",                   0x018F);
  public static final MsoOptId FILL_TO_BOTTOM                    = new MsoOptId("Fill_To_Bottom",                  0x0190);
  public static final MsoOptId FILL_RECT_LEFT                    = new MsoOptId("Fill_Rect_Left",                  0x0191);
  public static final MsoOptId FILL_RECT_TOP                     = new MsoOptId("Fill_Rect_Top",                   0x0192);
  public static final MsoOptId FILL_RECT_RIGHT                   = new MsoOptId("Fill_Rect_Right",                 0x0193);
  public static final MsoOptId FILL_RECT_BOTTOM                  = new MsoOptId("Fill_Rect_Bottom",                0x0194);
  public static final MsoOptId FILL_DZTYPE                       = new MsoOptId("Fill_Dztype",                     0x0195);
  public static final MsoOptId FILL_SHADE_PRESET                 = new MsoOptId("Fill_Shade_Preset",               0x0196);
  public static final MsoOptId FILL_SHADE_COLORS                 = new MsoOptId("Fill_Shade_Colors",               0x0197);
  public static final MsoOptId FILL_ORIGIN_X                     = new MsoOptId("Fill_Origin_X",                   0x0198);
  public static final MsoOptId FILL_ORIGIN_Y                     = new MsoOptId("Fill_Origin_Y",                   0x0199);
  public static final MsoOptId FILL_SHAPE_ORIGIN_X               = new MsoOptId("Fill_Shape_Origin_X",             0x019A);
  public static final MsoOptId FILL_SHAPE_ORIGIN_Y               = new MsoOptId("Fill_Shape_Origin_Y",             0x019B);
  public static final MsoOptId FILL_SHADE_TYPE                   = new MsoOptId("Fill_Shade_Type",                 0x019C);
  /**
   * FLAG_RECORD boolean-options id that closes the fill range at 0x1BF.
   */
  public static final MsoOptId FILL_BOOLEAN_OPTS                 = new MsoOptId("Fill_Boolean_Opts",               0x01BF, MsoOptId.FLAG_RECORD);

  /**
   * Line properties, 0x1C0 to 0x1D7. LINE_COLOR is FLAG_COLOR and so becomes a MsoOptArrayOption.
   */
  public static final MsoOptId LINE_COLOR                        = new MsoOptId("Line_Color",                      0x01C0, MsoOptId.FLAG_COLOR);
  public static final MsoOptId LINE_OPACITY                      = new MsoOptId("Line_Opacity",                    0x01C1);
  /**
   * Unlike LINE_COLOR, no flag is passed here, so this id becomes a plain MsoOptEntry.
   */
  public static final MsoOptId LINE_BACK_COLOR                   = new MsoOptId("Line_Back_Color",                 0x01C2);
  public static final MsoOptId LINE_CR_MOD                       = new MsoOptId("Line_Cr_Mod",                     0x01C3);
  public static final MsoOptId LINE_TYPE                         = new MsoOptId("Line_Type",                       0x01C4);
  public static final MsoOptId LINE_FILL_BLIP                    = new MsoOptId("Line_Fill_Blip",                  0x01C5);
  public static final MsoOptId LINE_FILL_BLIP_NAME               = new MsoOptId("Line_Fill_Blip_Name",             0x01C6);
  public static final MsoOptId LINE_FILL_BLIP_FLAGS              = new MsoOptId("Line_Fill_Blip_Flags",            0x01C7);
  public static final MsoOptId LINE_FILL_WIDTH                   = new MsoOptId("Line_Fill_Width",                 0x01C8);
  public static final MsoOptId LINE_FILL_HEIGHT                  = new MsoOptId("Line_Fill_Height",                0x01C9);
  public static final MsoOptId LINE_FILL_DZTYPE                  = new MsoOptId("Line_Fill_Dztype",                0x01CA);
  public static final MsoOptId LINE_WIDTH                        = new MsoOptId("Line_Width",                      0x01CB);
  public static final MsoOptId LINE_MITER_LIMIT                  = new MsoOptId("Line_Miter_Limit",                0x01CC);
  public static final MsoOptId LINE_STYLE                        = new MsoOptId("Line_Style",                      0x01CD);
  public static final MsoOptId LINE_DASHING                      = new MsoOptId("Line_Dashing",                    0x01CE);
  public static final MsoOptId LINE_DASH_STYLE                   = new MsoOptId("Line_Dash_Style",                 0x01CF);
  public static final MsoOptId LINE_START_ARROWHEAD              = new MsoOptId("Line_Start_Arrowhead",            0x01D0);
  public static final MsoOptId LINE_END_ARROWHEAD                = new MsoOptId("Line_End_Arrowhead",              0x01D1);
  public static final MsoOptId LINE_START_ARROW_WIDTH            = new MsoOptId("Line_Start_Arrow_Width",          0x01D2);
  public static final MsoOptId LINE_START_ARROW_LENGTH           = new MsoOptId("Line_Start_Arrow_Length",         0x01D3);
  public static final MsoOptId LINE_END_ARROW_WIDTH              = new MsoOptId("Line_End_Arrow_Width",            0x01D4);
  public static final MsoOptId LINE_END_ARROW_LENGTH             = new MsoOptId("Line_End_Arrow_Length",           0x01D5);
  public static final MsoOptId LINE_JOIN_STYLE                   = new MsoOptId("Line_Join_Style",                 0x01D6);
  public static final MsoOptId LINE_END_CAP_STYLE                = new MsoOptId("Line_End_Cap_Style",              0x01D7);
  /**
   * FLAG_RECORD boolean-options id at 0x1FF, the last value of the line range.
   */
  public static final MsoOptId LINE_BOOLEAN_OPTS                 = new MsoOptId("Line_Boolean_Opts",               0x01FF, MsoOptId.FLAG_RECORD);

  /**
   * Shadow properties, 0x200 to 0x211. Only SHADOW_COLOR is flagged, with FLAG_COLOR.
   */
  public static final MsoOptId SHADOW_TYPE                       = new MsoOptId("Shadow_Type",                     0x0200);
  public static final MsoOptId SHADOW_COLOR                      = new MsoOptId("Shadow_Color",                    0x0201, MsoOptId.FLAG_COLOR);
  public static final MsoOptId SHADOW_HIGHLIGHT                  = new MsoOptId("Shadow_Highlight",                0x0202);
  public static final MsoOptId SHADOW_CR_MOD                     = new MsoOptId("Shadow_Cr_Mod",                   0x0203);
  public static final MsoOptId SHADOW_OPACITY                    = new MsoOptId("Shadow_Opacity",                  0x0204);
  public static final MsoOptId SHADOW_OFFSET_X                   = new MsoOptId("Shadow_Offset_X",                 0x0205);
  public static final MsoOptId SHADOW_OFFSET_Y                   = new MsoOptId("Shadow_Offset_Y",                 0x0206);
  public static final MsoOptId SHADOW_SECOND_OFFSET_X            = new MsoOptId("Shadow_Second_Offset_X",          0x0207);
  public static final MsoOptId SHADOW_SECOND_OFFSET_Y            = new MsoOptId("Shadow_Second_Offset_Y",          0x0208);
  public static final MsoOptId SHADOW_SCALE_X_TO_X               = new MsoOptId("Shadow_Scale_X_To_X",             0x0209);
  public static final MsoOptId SHADOW_SCALE_Y_TO_X               = new MsoOptId("Shadow_Scale_Y_To_X",             0x020A);
  public static final MsoOptId SHADOW_SCALE_X_TO_Y               = new MsoOptId("Shadow_Scale_X_To_Y",             0x020B);
  public static final MsoOptId SHADOW_SCALE_Y_TO_Y               = new MsoOptId("Shadow_Scale_Y_To_Y",             0x020C);
  public static final MsoOptId SHADOW_PERSPECTIVE_X              = new MsoOptId("Shadow_Perspective_X",            0x020D);
  public static final MsoOptId SHADOW_PERSPECTIVE_Y              = new MsoOptId("Shadow_Perspective_Y",            0x020E);
  public static final MsoOptId SHADOW_WEIGHT                     = new MsoOptId("Shadow_Weight",                   0x020F);
  public static final MsoOptId SHADOW_ORIGIN_X                   = new MsoOptId("Shadow_Origin_X",                 0x0210);
  public static final MsoOptId SHADOW_ORIGIN_Y                   = new MsoOptId("Shadow_Origin_Y",                 0x0211);
  /**
   * Closes the shadow range at 0x23F and is FLAG_RECORD.
   */
  public static final MsoOptId SHADOW_BOOLEAN_OPTS               = new MsoOptId("Shadow_Boolean_Opts",             0x023F, MsoOptId.FLAG_RECORD);

  /**
   * Perspective properties begin at 0x241. No constant is declared for 0x240, so forId would
   * answer that id with a new Unknown object.
   */
  public static final MsoOptId PERSPECTIVE_OFFSET_X              = new MsoOptId("Perspective_Offset_X",            0x0241);
  public static final MsoOptId PERSPECTIVE_OFFSET_Y              = new MsoOptId("Perspective_Offset_Y",            0x0242);
  public static final MsoOptId PERSPECTIVE_SCALE_X_TO_X          = new MsoOptId("Perspective_Scale_X_To_X",        0x0243);
  public static final MsoOptId PERSPECTIVE_SCALE_Y_TO_X          = new MsoOptId("Perspective_Scale_Y_To_X",        0x0244);
  public static final MsoOptId PERSPECTIVE_SCALE_X_TO_Y          = new MsoOptId("Perspective_Scale_X_To_Y",        0x0245);
  public static final MsoOptId PERSPECTIVE_SCALE_Y_TO_Y          = new MsoOptId("Perspective_Scale_Y_To_Y",        0x0246);
  public static final MsoOptId PERSPECTIVE_PERSPECTIVE_X         = new MsoOptId("Perspective_Perspective_X",       0x0247);
  public static final MsoOptId PERSPECTIVE_PERSPECTIVE_Y         = new MsoOptId("Perspective_Perspective_Y",       0x0248);
  public static final MsoOptId PERSPECTIVE_WEIGHT                = new MsoOptId("Perspective_Weight",              0x0249);
  public static final MsoOptId PERSPECTIVE_ORIGIN_X              = new MsoOptId("Perspective_Origin_X",            0x024A);
  public static final MsoOptId PERSPECTIVE_ORIGIN_Y              = new MsoOptId("Perspective_Origin_Y",            0x024B);
  /**
   * Closes the perspective range at 0x27F with no flags, so it is a plain MsoOptEntry.
   */
  public static final MsoOptId PERSPECTIVE_BOOLEAN_OPTS          = new MsoOptId("Perspective_Boolean_Opts",        0x027F);

  /**
   * 3D object properties, 0x280 to 0x288, all unflagged.
   */
  public static final MsoOptId OBJ3D_SPECULAR_AMT                = new MsoOptId("Obj3D_Specular_Amt",              0x0280);
  public static final MsoOptId OBJ3D_DIFFUSE_AMT                 = new MsoOptId("Obj3D_Diffuse_Amt",               0x0281);
  public static final MsoOptId OBJ3D_SHININESS                   = new MsoOptId("Obj3D_Shininess",                 0x0282);
  public static final MsoOptId OBJ3D_EDGE_THICKNESS              = new MsoOptId("Obj3D_Edge_Thickness",            0x0283);
  public static final MsoOptId OBJ3D_EXTRUDE_FORWARD             = new MsoOptId("Obj3D_Extrude_Forward",           0x0284);
  public static final MsoOptId OBJ3D_EXTRUDE_BACKWARD            = new MsoOptId("Obj3D_Extrude_Backward",          0x0285);
  public static final MsoOptId OBJ3D_EXTRUDE_PLANE               = new MsoOptId("Obj3D_Extrude_Plane",             0x0286);
  public static final MsoOptId OBJ3D_EXTRUSION_COLOR             = new MsoOptId("Obj3D_Extrusion_Color",           0x0287);
  public static final MsoOptId OBJ3D_CR_MOD                      = new MsoOptId("Obj3D_Cr_Mod",                    0x0288);
  /**
   * Unflagged boolean-options id at 0x2BF.
   */
  public static final MsoOptId OBJ3D_BOOLEAN_OPTS                = new MsoOptId("Obj3D_Boolean_Opts",              0x02BF);

  /**
   * 3D style properties, which run without gaps from 0x2C0 to 0x2DA and are all unflagged.
   */
  public static final MsoOptId STYLE3D_Y_ROTATION_ANGLE          = new MsoOptId("Style3D_Y_Rotation_Angle",        0x02C0);
  public static final MsoOptId STYLE3D_X_ROTATION_ANGLE          = new MsoOptId("Style3D_X_Rotation_Angle",        0x02C1);
  public static final MsoOptId STYLE3D_ROTATION_AXIS_X           = new MsoOptId("Style3D_Rotation_Axis_X",         0x02C2);
  public static final MsoOptId STYLE3D_ROTATION_AXIS_Y           = new MsoOptId("Style3D_Rotation_Axis_Y",         0x02C3);
  public static final MsoOptId STYLE3D_ROTATION_AXIS_Z           = new MsoOptId("Style3D_Rotation_Axis_Z",         0x02C4);
  public static final MsoOptId STYLE3D_ROTATION_ANGLE            = new MsoOptId("Style3D_Rotation_Angle",          0x02C5);
  public static final MsoOptId STYLE3D_ROTATION_CENTER_X         = new MsoOptId("Style3D_Rotation_Center_X",       0x02C6);
  public static final MsoOptId STYLE3D_ROTATION_CENTER_Y         = new MsoOptId("Style3D_Rotation_Center_Y",       0x02C7);
  public static final MsoOptId STYLE3D_ROTATION_CENTER_Z         = new MsoOptId("Style3D_Rotation_Center_Z",       0x02C8);
  public static final MsoOptId STYLE3D_RENDER_MODE               = new MsoOptId("Style3D_Render_Mode",             0x02C9);
  public static final MsoOptId STYLE3D_TOLERANCE                 = new MsoOptId("Style3D_Tolerance",               0x02CA);
  public static final MsoOptId STYLE3D_X_VIEWPOINT               = new MsoOptId("Style3D_X_Viewpoint",             0x02CB);
  public static final MsoOptId STYLE3D_Y_VIEWPOINT               = new MsoOptId("Style3D_Y_Viewpoint",             0x02CC);
  public static final MsoOptId STYLE3D_Z_VIEWPOINT               = new MsoOptId("Style3D_Z_Viewpoint",             0x02CD);
  public static final MsoOptId STYLE3D_ORIGIN_X                  = new MsoOptId("Style3D_Origin_X",                0x02CE);
  public static final MsoOptId STYLE3D_ORIGIN_Y                  = new MsoOptId("Style3D_Origin_Y",                0x02CF);
  public static final MsoOptId STYLE3D_SKEW_ANGLE                = new MsoOptId("Style3D_Skew_Angle",              0x02D0);
  public static final MsoOptId STYLE3D_SKEW_AMOUNT               = new MsoOptId("Style3D_Skew_Amount",             0x02D1);
  public static final MsoOptId STYLE3D_AMBIENT_INTENSITY         = new MsoOptId("Style3D_Ambient_Intensity",       0x02D2);
  public static final MsoOptId STYLE3D_KEY_X                     = new MsoOptId("Style3D_Key_X",                   0x02D3);
  public static final MsoOptId STYLE3D_KEY_Y                     = new MsoOptId("Style3D_Key_Y",                   0x02D4);
  public static final MsoOptId STYLE3D_KEY_Z                     = new MsoOptId("Style3D_Key_Z",                   0x02D5);
  public static final MsoOptId STYLE3D_KEY_INTENSITY             = new MsoOptId("Style3D_Key_Intensity",           0x02D6);
  public static final MsoOptId STYLE3D_FILL_X                    = new MsoOptId("Style3D_Fill_X",                  0x02D7);
  public static final MsoOptId STYLE3D_FILL_Y                    = new MsoOptId("Style3D_Fill_Y",                  0x02D8);
  public static final MsoOptId STYLE3D_FILL_Z                    = new MsoOptId("Style3D_Fill_Z",                  0x02D9);
  public static final MsoOptId STYLE3D_FILL_INTENSITY            = new MsoOptId("Style3D_Fill_Intensity",          0x02DA);
  /**
   * Unflagged boolean-options id that closes the range at 0x2FF.
   */
  public static final MsoOptId STYLE3D_BOOLEAN_OPTS              = new MsoOptId("Style3D_Boolean_Opts",            0x02FF);

  /**
   * Shape properties start at 0x301. No constants are declared for 0x300 or 0x302, so forId would
   * return Unknown objects for them.
   */
  public static final MsoOptId SHAPE_MASTER                      = new MsoOptId("Shape_Master",                    0x0301);
  public static final MsoOptId SHAPE_STYLE                       = new MsoOptId("Shape_Style",                     0x0303);
  public static final MsoOptId SHAPE_BWMODE                      = new MsoOptId("Shape_BWMode",                    0x0304);
  public static final MsoOptId SHAPE_BWMODE_PURE_BW              = new MsoOptId("Shape_BWMode_PureBW",             0x0305);
  public static final MsoOptId SHAPE_BWMODE_BW                   = new MsoOptId("Shape_BWMode_BW",                 0x0306);
  /**
   * FLAG_RECORD boolean-options id at 0x33F.
   */
  public static final MsoOptId SHAPE_BOOLEAN_OPTS                = new MsoOptId("Shape_Boolean_Opts",              0x033F, MsoOptId.FLAG_RECORD);

  /**
   * Callout properties, 0x340 to 0x345, all unflagged.
   */
  public static final MsoOptId CALLOUT_TYPE                      = new MsoOptId("Callout_Type",                    0x0340);
  public static final MsoOptId CALLOUT_GAP                       = new MsoOptId("Callout_Gap",                     0x0341);
  public static final MsoOptId CALLOUT_ANGLE                     = new MsoOptId("Callout_Angle",                   0x0342);
  public static final MsoOptId CALLOUT_DROP_TYPE                 = new MsoOptId("Callout_DropType",                0x0343);
  public static final MsoOptId CALLOUT_DROP_SPECIFIED            = new MsoOptId("Callout_DropSpecified",           0x0344);
  public static final MsoOptId CALLOUT_LENGTH_SPECIFIED          = new MsoOptId("Callout_LengthSpecified",         0x0345);
  /**
   * Closes the callout range at 0x37F without a flag.
   */
  public static final MsoOptId CALLOUT_BOOLEAN_OPTS              = new MsoOptId("Callout_BooleanOpts",             0x037F);

  /**
   * Group properties start at 0x380. GROUP_NAME is FLAG_BOOL_TRUE, so it is typed and built as a
   * MsoOptStringOption.
   */
  public static final MsoOptId GROUP_NAME                        = new MsoOptId("Group_Name",                      0x0380, MsoOptId.FLAG_BOOL_TRUE);
  public static final MsoOptId GROUP_DESCRIPTION                 = new MsoOptId("Group_Description",               0x0381);
  public static final MsoOptId GROUP_HYPERLINK_SHAPE             = new MsoOptId("Group_Hyperlink_Shape",           0x0382);
  public static final MsoOptId GROUP_WRAPPOLYGON_VERTICES        = new MsoOptId("Group_WrapPolygon_Vertices",      0x0383);
  public static final MsoOptId GROUP_WRAPDIST_LEFT               = new MsoOptId("Group_WrapDist_Left",             0x0384);
  public static final MsoOptId GROUP_WRAPDIST_TOP                = new MsoOptId("Group_WrapDist_Top",              0x0385);
  public static final MsoOptId GROUP_WRAPDIST_RIGHT              = new MsoOptId("Group_WrapDist_Right",            0x0386);
  public static final MsoOptId GROUP_WRAPDIST_BOTTOM             = new MsoOptId("Group_WrapDist_Bottom",           0x0387);
  public static final MsoOptId GROUP_REGROUP_ID                  = new MsoOptId("Group_Regroup_Id",                0x0388);
  /**
   * The highest id defined, 0x3BF, flagged FLAG_RECORD. It lies well inside the 14-bit
   * INSTANCE_MASK in MsoOptEntry.
   */
  public static final MsoOptId GROUP_BOOLEAN_OPTS                = new MsoOptId("Group_Boolean_Opts",              0x03BF, MsoOptId.FLAG_RECORD);
}
