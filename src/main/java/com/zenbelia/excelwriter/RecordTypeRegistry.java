/*
 * Maps 16-bit record ids to the token types in RecordTypes and builds tokens from them. One
 * instance is created on the first getInstance call and reused after that; its constructor fills a
 * Hashtable keyed by Short through registerDefaults. RecordTokenizer sends each header through
 * createToken, and createRecordToken does the same for a BiffRecord by its sid. An id without an
 * entry yields RECORD_TYPE_160, which RecordReader treats as unmapped. Because register uses
 * Hashtable.put, a later call for the same id replaces the earlier token type.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

class RecordTypeRegistry
{
	private static RecordTypeRegistry instance = null;
	private Hashtable typeMap = null;

	private RecordTypeRegistry()
	{
		typeMap = new Hashtable();
		registerDefaults();
	}

	// maps record ids to token types
	private void registerDefaults()
	{
		// Every id here fits in a short (the largest is 4199), so the casts change no value. Id
		// 2057 is registered here and again below with the same type, so it gives RECORD_TYPE_73
		// either way; that token makes RecordReader.readPreamble collect records up to the next
		// RECORD_TYPE_78.
		register((short) 2057, RecordTypes.RECORD_TYPE_73);
		register((short) 6, RecordTypes.RECORD_TYPE_151);
		// Id 60 becomes token 111, the type RecordReader attaches after an unmapped token and
		// inside a preamble group.
		register((short) 60, RecordTypes.RECORD_TYPE_111);
		register((short) 125, RecordTypes.RECORD_TYPE_121);
		register((short) 85, RecordTypes.RECORD_TYPE_120);
		register((short) 1212, RecordTypes.RECORD_TYPE_13);
		register((short) 545, RecordTypes.RECORD_TYPE_14);
		register((short) 190, RecordTypes.RECORD_TYPE_153);
		register((short) 638, RecordTypes.RECORD_TYPE_149);
		register((short) 659, RecordTypes.RECORD_TYPE_106);
		register((short) 252, RecordTypes.RECORD_TYPE_109);
		register((short) 133, RecordTypes.RECORD_TYPE_107);
		register((short) 520, RecordTypes.RECORD_TYPE_146);
		register((short) 224, RecordTypes.RECORD_TYPE_105);
		register((short) 189, RecordTypes.RECORD_TYPE_154);
		register((short) 519, RecordTypes.RECORD_TYPE_152);
		// Id 10 gives RECORD_TYPE_78, which closes a RECORD_TYPE_73 group in
		// RecordReader.readPreamble and is kept in that group.
		register((short) 10, RecordTypes.RECORD_TYPE_78);
		register((short) 515, RecordTypes.RECORD_TYPE_148);
		register((short) 28, RecordTypes.RECORD_TYPE_119);
		register((short) 215, RecordTypes.RECORD_TYPE_145);
		register((short) 1054, RecordTypes.RECORD_TYPE_104);
		register((short) 523, RecordTypes.RECORD_TYPE_102);
		register((short) 49, RecordTypes.RECORD_TYPE_103);
		register((short) 2057, RecordTypes.RECORD_TYPE_73);
		register((short) 253, RecordTypes.RECORD_TYPE_147);
		register((short) 513, RecordTypes.RECORD_TYPE_150);
		register((short) 255, RecordTypes.RECORD_TYPE_110);
		register((short) 61, RecordTypes.RECORD_TYPE_76);
		register((short) 574, RecordTypes.RECORD_TYPE_114);
		// Ids 93, 438, 236, 237 and 127 give tokens 141, 144, 140, 143 and 142, the types
		// readPreamble keeps adding to the top wrapper.
		register((short) 93, RecordTypes.RECORD_TYPE_141);
		register((short) 438, RecordTypes.RECORD_TYPE_144);
		// RecordReader starts such grouping when the top wrapper's header has raw id 236, the id
		// this line maps to token 140.
		register((short) 236, RecordTypes.RECORD_TYPE_140);
		register((short) 235, RecordTypes.RECORD_TYPE_108);
		register((short) 237, RecordTypes.RECORD_TYPE_143);
		register((short) 146, RecordTypes.RECORD_TYPE_77);
		register((short) 42, RecordTypes.RECORD_TYPE_123);
		register((short) 43, RecordTypes.RECORD_TYPE_124);
		register((short) 130, RecordTypes.RECORD_TYPE_86);
		register((short) 20, RecordTypes.RECORD_TYPE_125);
		register((short) 129, RecordTypes.RECORD_TYPE_89);
		register((short) 21, RecordTypes.RECORD_TYPE_126);
		register((short) 131, RecordTypes.RECORD_TYPE_127);
		register((short) 132, RecordTypes.RECORD_TYPE_128);
		register((short) 38, RecordTypes.RECORD_TYPE_133);
		register((short) 39, RecordTypes.RECORD_TYPE_134);
		register((short) 40, RecordTypes.RECORD_TYPE_135);
		register((short) 41, RecordTypes.RECORD_TYPE_136);
		register((short) 77, RecordTypes.RECORD_TYPE_137);
		register((short) 161, RecordTypes.RECORD_TYPE_129);
		register((short) 128, RecordTypes.RECORD_TYPE_87);
		register((short) 549, RecordTypes.RECORD_TYPE_88);
		register((short) 27, RecordTypes.RECORD_TYPE_138);
		register((short) 26, RecordTypes.RECORD_TYPE_139);
		register((short) 229, RecordTypes.RECORD_TYPE_156);
		// Id 29 is registered again below with the same type, so the second call changes nothing.
		register((short) 29, RecordTypes.RECORD_TYPE_122);
		register((short) 239, RecordTypes.RECORD_TYPE_157);
		register((short) 426, RecordTypes.RECORD_TYPE_131);
		register((short) 427, RecordTypes.RECORD_TYPE_132);
		register((short) 430, RecordTypes.RECORD_TYPE_90);
		register((short) 89, RecordTypes.RECORD_TYPE_91);
		register((short) 90, RecordTypes.RECORD_TYPE_92);
		register((short) 24, RecordTypes.RECORD_TYPE_96);
		register((short) 23, RecordTypes.RECORD_TYPE_93);
		register((short) 140, RecordTypes.RECORD_TYPE_94);
		register((short) 449, RecordTypes.RECORD_TYPE_95);
		register((short) 517, RecordTypes.RECORD_TYPE_155);
		register((short) 512, RecordTypes.RECORD_TYPE_112);
		// Record id 160 maps to token 115; this is unrelated to RECORD_TYPE_160, the token used
		// for ids with no entry.
		register((short) 160, RecordTypes.RECORD_TYPE_115);
		register((short) 65, RecordTypes.RECORD_TYPE_116);
		register((short) 29, RecordTypes.RECORD_TYPE_122);
		register((short) 91, RecordTypes.RECORD_TYPE_97);
		register((short) 226, RecordTypes.RECORD_TYPE_75);
		register((short) 225, RecordTypes.RECORD_TYPE_74);
		register((short) 440, RecordTypes.RECORD_TYPE_68);
		// The ids in the 4098 to 4199 range below map to token types between 4 and 65 with no
		// arithmetic relation, so each pair must be looked up rather than computed.
		register((short) 4161, RecordTypes.RECORD_TYPE_37);
		register((short) 4107, RecordTypes.RECORD_TYPE_27);
		register((short) 4146, RecordTypes.RECORD_TYPE_10);
		register((short) 4197, RecordTypes.RECORD_TYPE_59);
		register((short) 4177, RecordTypes.RECORD_TYPE_16);
		register((short) 4116, RecordTypes.RECORD_TYPE_45);
		register((short) 4158, RecordTypes.RECORD_TYPE_51);
		register((short) 4099, RecordTypes.RECORD_TYPE_15);
		register((short) 4164, RecordTypes.RECORD_TYPE_7);
		register((short) 4175, RecordTypes.RECORD_TYPE_32);
		register((short) 4106, RecordTypes.RECORD_TYPE_26);
		register((short) 4176, RecordTypes.RECORD_TYPE_34);
		register((short) 4103, RecordTypes.RECORD_TYPE_25);
		register((short) 4121, RecordTypes.RECORD_TYPE_48);
		register((short) 4187, RecordTypes.RECORD_TYPE_21);
		register((short) 4123, RecordTypes.RECORD_TYPE_49);
		register((short) 4128, RecordTypes.RECORD_TYPE_39);
		register((short) 4134, RecordTypes.RECORD_TYPE_33);
		register((short) 4129, RecordTypes.RECORD_TYPE_43);
		register((short) 4163, RecordTypes.RECORD_TYPE_31);
		register((short) 4135, RecordTypes.RECORD_TYPE_35);
		register((short) 4098, RecordTypes.RECORD_TYPE_6);
		register((short) 4194, RecordTypes.RECORD_TYPE_40);
		register((short) 4117, RecordTypes.RECORD_TYPE_56);
		register((short) 4108, RecordTypes.RECORD_TYPE_30);
		register((short) 4170, RecordTypes.RECORD_TYPE_19);
		register((short) 4159, RecordTypes.RECORD_TYPE_52);
		register((short) 4165, RecordTypes.RECORD_TYPE_18);
		register((short) 4191, RecordTypes.RECORD_TYPE_24);
		register((short) 4122, RecordTypes.RECORD_TYPE_50);
		register((short) 4126, RecordTypes.RECORD_TYPE_42);
		register((short) 4125, RecordTypes.RECORD_TYPE_38);
		register((short) 4120, RecordTypes.RECORD_TYPE_47);
		register((short) 4171, RecordTypes.RECORD_TYPE_20);
		register((short) 4192, RecordTypes.RECORD_TYPE_5);
		register((short) 4102, RecordTypes.RECORD_TYPE_23);
		register((short) 4174, RecordTypes.RECORD_TYPE_41);
		register((short) 4196, RecordTypes.RECORD_TYPE_9);
		register((short) 4166, RecordTypes.RECORD_TYPE_36);
		register((short) 4157, RecordTypes.RECORD_TYPE_57);
		register((short) 4193, RecordTypes.RECORD_TYPE_54);
		register((short) 4148, RecordTypes.RECORD_TYPE_8);
		register((short) 4149, RecordTypes.RECORD_TYPE_44);
		register((short) 4109, RecordTypes.RECORD_TYPE_17);
		register((short) 4195, RecordTypes.RECORD_TYPE_58);
		register((short) 4147, RecordTypes.RECORD_TYPE_4);
		register((short) 4189, RecordTypes.RECORD_TYPE_28);
		register((short) 4119, RecordTypes.RECORD_TYPE_46);
		register((short) 4105, RecordTypes.RECORD_TYPE_29);
		register((short) 4160, RecordTypes.RECORD_TYPE_53);
		register((short) 4124, RecordTypes.RECORD_TYPE_55);
		register((short) 4132, RecordTypes.RECORD_TYPE_61);
		register((short) 4133, RecordTypes.RECORD_TYPE_60);
		register((short) 4127, RecordTypes.RECORD_TYPE_62);
		register((short) 516, RecordTypes.RECORD_TYPE_63);
		register((short) 4198, RecordTypes.RECORD_TYPE_64);
		register((short) 4199, RecordTypes.RECORD_TYPE_11);
		register((short) 4154, RecordTypes.RECORD_TYPE_22);
		register((short) 4130, RecordTypes.RECORD_TYPE_65);
		register((short) 19, RecordTypes.RECORD_TYPE_83);
		register((short) 18, RecordTypes.RECORD_TYPE_80);
		register((short) 25, RecordTypes.RECORD_TYPE_79);
		register((short) 431, RecordTypes.RECORD_TYPE_84);
		register((short) 444, RecordTypes.RECORD_TYPE_85);
		register((short) 221, RecordTypes.RECORD_TYPE_81);
		register((short) 99, RecordTypes.RECORD_TYPE_82);
		register((short) 211, RecordTypes.RECORD_TYPE_98);
		// Id 442 is registered to RECORD_TYPE_99 and then to RECORD_TYPE_100. The second put wins,
		// so lookups of 442 give 100, and no id in the map gives 99.
		register((short) 442, RecordTypes.RECORD_TYPE_99);
		register((short) 442, RecordTypes.RECORD_TYPE_100);
		register((short) 445, RecordTypes.RECORD_TYPE_101);
		register((short) 2131, RecordTypes.RECORD_TYPE_159);
		register((short) 450, RecordTypes.RECORD_TYPE_113);
		register((short) 92, RecordTypes.RECORD_TYPE_69);
		register((short) 153, RecordTypes.RECORD_TYPE_117);
		register((short) 51, RecordTypes.RECORD_TYPE_130);
		register((short) 127, RecordTypes.RECORD_TYPE_142);
		register((short) 176, RecordTypes.RECORD_TYPE_70);
		register((short) 432, RecordTypes.RECORD_TYPE_66);
		register((short) 433, RecordTypes.RECORD_TYPE_67);
		register((short) 434, RecordTypes.RECORD_TYPE_71);
		register((short) 446, RecordTypes.RECORD_TYPE_72);
		// Id 0 maps to the end token, matching RecordTokenizer, which returns RECORD_TYPE_1 for a
		// header of type 0 without consulting the map.
		register((short) 0, RecordTypes.RECORD_TYPE_1);
	}

	/**
	 * Public, so callers can add or override mappings after construction. Boxing the id as a Short
	 * lets a lookup with a freshly boxed id find the entry by value equality.
	 */
	public void register(short recordType, int tokenType)
	{
		typeMap.put(new Short(recordType), new Integer(tokenType));
	}

	/**
	 * The instance is created on first use and then shared, so mappings added through register are
	 * seen by all later callers.
	 */
	public static RecordTypeRegistry getInstance()
	{
		if (instance == null)
			instance = new RecordTypeRegistry();
		return instance;
	}

	/**
	 * Looks up the header's record type; with no entry the token type is RECORD_TYPE_160. Either
	 * way the header becomes the token's value, so later code can read the raw id, as RecordReader
	 * does when it checks for 236.
	 */
	public TokenRecordHeader createToken(RecordHeader info)
	{
		Integer temp = (Integer)typeMap.get(new Short(info.getRecordType()));
		TokenRecordHeader result = null;
		if (temp == null)
			result = new TokenRecordHeader(RecordTypes.RECORD_TYPE_160);
		else
			result = new TokenRecordHeader(temp.intValue());
		result.setValue(info);
		return result;
	}

	/**
	 * Does the same lookup keyed by the record's sid and returns a RecordToken holding the record;
	 * for example, sid 10 gives RECORD_TYPE_78 and an unknown sid gives RECORD_TYPE_160.
	 */
	public RecordToken createRecordToken(BiffRecord input){
		Integer temp = (Integer)typeMap.get(new Short(input.getSid()));
		RecordToken result = null;
		if (temp == null)
			result = new RecordToken(RecordTypes.RECORD_TYPE_160);
		else
			result = new RecordToken(temp.intValue());
		result.setRecord(input);
		return result;
	}
}
