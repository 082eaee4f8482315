/*
 * Token type numbers shared by RecordTypeRegistry, RecordTokenizer and RecordReader. Each
 * constant's value equals the number in its name, and there is no RECORD_TYPE_2, so the values are
 * 1 and then 3 to 160. The registry's default map assigns most of them to record ids.
 * RECORD_TYPE_1 marks end of stream, and RECORD_TYPE_160 marks an id with no entry.
 */
package com.zenbelia.excelwriter;

interface RecordTypes
{
    /**
     * End-of-stream token: RecordTokenizer returns it for a header of type 0 or an IOException,
     * and RecordReader never pushes it onto its stack. readPreamble returns it at once if it
     * arrives inside a RECORD_TYPE_73 group.
     */
    public static final int RECORD_TYPE_1 = 1;
	/**
	 * No id in RecordTypeRegistry's default map points here, so the shown lookups never produce
	 * it.
	 */
	public static final int RECORD_TYPE_3 = 3;
	/**
	 * Types 4 to 65, except 12, 13, 14 and 63, are produced for ids in the 4098 to 4199 range.
	 */
	public static final int RECORD_TYPE_4 = 4;
	public static final int RECORD_TYPE_5 = 5;
	public static final int RECORD_TYPE_6 = 6;
	public static final int RECORD_TYPE_7 = 7;
	public static final int RECORD_TYPE_8 = 8;
	public static final int RECORD_TYPE_9 = 9;
	public static final int RECORD_TYPE_10 = 10;
	public static final int RECORD_TYPE_11 = 11;
	/**
	 * Like RECORD_TYPE_3, no default mapping points here.
	 */
	public static final int RECORD_TYPE_12 = 12;
	public static final int RECORD_TYPE_13 = 13;
	public static final int RECORD_TYPE_14 = 14;
	public static final int RECORD_TYPE_15 = 15;
	public static final int RECORD_TYPE_16 = 16;
	public static final int RECORD_TYPE_17 = 17;
	public static final int RECORD_TYPE_18 = 18;
	public static final int RECORD_TYPE_19 = 19;
	public static final int RECORD_TYPE_20 = 20;
	public static final int RECORD_TYPE_21 = 21;
	public static final int RECORD_TYPE_22 = 22;
	public static final int RECORD_TYPE_23 = 23;
	public static final int RECORD_TYPE_24 = 24;
	public static final int RECORD_TYPE_25 = 25;
	public static final int RECORD_TYPE_26 = 26;
	public static final int RECORD_TYPE_27 = 27;
	public static final int RECORD_TYPE_28 = 28;
	public static final int RECORD_TYPE_29 = 29;
	public static final int RECORD_TYPE_30 = 30;
	public static final int RECORD_TYPE_31 = 31;
	public static final int RECORD_TYPE_32 = 32;
	public static final int RECORD_TYPE_33 = 33;
	public static final int RECORD_TYPE_34 = 34;
	public static final int RECORD_TYPE_35 = 35;
	public static final int RECORD_TYPE_36 = 36;
	public static final int RECORD_TYPE_37 = 37;
	public static final int RECORD_TYPE_38 = 38;
	public static final int RECORD_TYPE_39 = 39;
	public static final int RECORD_TYPE_40 = 40;
	public static final int RECORD_TYPE_41 = 41;
	public static final int RECORD_TYPE_42 = 42;
	public static final int RECORD_TYPE_43 = 43;
	public static final int RECORD_TYPE_44 = 44;
	public static final int RECORD_TYPE_45 = 45;
	public static final int RECORD_TYPE_46 = 46;
	public static final int RECORD_TYPE_47 = 47;
	public static final int RECORD_TYPE_48 = 48;
	public static final int RECORD_TYPE_49 = 49;
	public static final int RECORD_TYPE_50 = 50;
	public static final int RECORD_TYPE_51 = 51;
	public static final int RECORD_TYPE_52 = 52;
	public static final int RECORD_TYPE_53 = 53;
	public static final int RECORD_TYPE_54 = 54;
	public static final int RECORD_TYPE_55 = 55;
	public static final int RECORD_TYPE_56 = 56;
	public static final int RECORD_TYPE_57 = 57;
	public static final int RECORD_TYPE_58 = 58;
	public static final int RECORD_TYPE_59 = 59;
	public static final int RECORD_TYPE_60 = 60;
	public static final int RECORD_TYPE_61 = 61;
	public static final int RECORD_TYPE_62 = 62;
	public static final int RECORD_TYPE_63 = 63;
	public static final int RECORD_TYPE_64 = 64;
	public static final int RECORD_TYPE_65 = 65;
	public static final int RECORD_TYPE_66 = 66;
	public static final int RECORD_TYPE_67 = 67;
	public static final int RECORD_TYPE_68 = 68;
	public static final int RECORD_TYPE_69 = 69;
	public static final int RECORD_TYPE_70 = 70;
	public static final int RECORD_TYPE_71 = 71;
	public static final int RECORD_TYPE_72 = 72;
	/**
	 * Produced for id 2057; in RecordReader.readPreamble it starts a group that takes every
	 * following token up to and including RECORD_TYPE_78.
	 */
	public static final int RECORD_TYPE_73 = 73;
	public static final int RECORD_TYPE_74 = 74;
	public static final int RECORD_TYPE_75 = 75;
	public static final int RECORD_TYPE_76 = 76;
	public static final int RECORD_TYPE_77 = 77;
	/**
	 * Produced for id 10; it closes the RECORD_TYPE_73 group and is added to it.
	 */
	public static final int RECORD_TYPE_78 = 78;
	public static final int RECORD_TYPE_79 = 79;
	public static final int RECORD_TYPE_80 = 80;
	public static final int RECORD_TYPE_81 = 81;
	public static final int RECORD_TYPE_82 = 82;
	public static final int RECORD_TYPE_83 = 83;
	public static final int RECORD_TYPE_84 = 84;
	public static final int RECORD_TYPE_85 = 85;
	public static final int RECORD_TYPE_86 = 86;
	public static final int RECORD_TYPE_87 = 87;
	public static final int RECORD_TYPE_88 = 88;
	public static final int RECORD_TYPE_89 = 89;
	public static final int RECORD_TYPE_90 = 90;
	public static final int RECORD_TYPE_91 = 91;
	public static final int RECORD_TYPE_92 = 92;
	public static final int RECORD_TYPE_93 = 93;
	public static final int RECORD_TYPE_94 = 94;
	public static final int RECORD_TYPE_95 = 95;
	public static final int RECORD_TYPE_96 = 96;
	public static final int RECORD_TYPE_97 = 97;
	public static final int RECORD_TYPE_98 = 98;
	/**
	 * Id 442 is registered here and then to RECORD_TYPE_100, so after registerDefaults no id
	 * yields this type.
	 */
	public static final int RECORD_TYPE_99 = 99;
	public static final int RECORD_TYPE_100 = 100;
	public static final int RECORD_TYPE_101 = 101;
	public static final int RECORD_TYPE_102 = 102;
	public static final int RECORD_TYPE_103 = 103;
	public static final int RECORD_TYPE_104 = 104;
	public static final int RECORD_TYPE_105 = 105;
	public static final int RECORD_TYPE_106 = 106;
	public static final int RECORD_TYPE_107 = 107;
	public static final int RECORD_TYPE_108 = 108;
	public static final int RECORD_TYPE_109 = 109;
	public static final int RECORD_TYPE_110 = 110;
	/**
	 * Produced for id 60. RecordReader compares against the literal 111, attaching these tokens
	 * after an unmapped token and inside a preamble group.
	 */
	public static final int RECORD_TYPE_111 = 111;
	public static final int RECORD_TYPE_112 = 112;
	public static final int RECORD_TYPE_113 = 113;
	public static final int RECORD_TYPE_114 = 114;
	/**
	 * Produced for record id 160, which has nothing to do with RECORD_TYPE_160.
	 */
	public static final int RECORD_TYPE_115 = 115;
	public static final int RECORD_TYPE_116 = 116;
	public static final int RECORD_TYPE_117 = 117;
	/**
	 * No default mapping points here.
	 */
	public static final int RECORD_TYPE_118 = 118;
	public static final int RECORD_TYPE_119 = 119;
	public static final int RECORD_TYPE_120 = 120;
	public static final int RECORD_TYPE_121 = 121;
	public static final int RECORD_TYPE_122 = 122;
	public static final int RECORD_TYPE_123 = 123;
	public static final int RECORD_TYPE_124 = 124;
	public static final int RECORD_TYPE_125 = 125;
	public static final int RECORD_TYPE_126 = 126;
	public static final int RECORD_TYPE_127 = 127;
	public static final int RECORD_TYPE_128 = 128;
	public static final int RECORD_TYPE_129 = 129;
	public static final int RECORD_TYPE_130 = 130;
	public static final int RECORD_TYPE_131 = 131;
	public static final int RECORD_TYPE_132 = 132;
	public static final int RECORD_TYPE_133 = 133;
	public static final int RECORD_TYPE_134 = 134;
	public static final int RECORD_TYPE_135 = 135;
	public static final int RECORD_TYPE_136 = 136;
	public static final int RECORD_TYPE_137 = 137;
	public static final int RECORD_TYPE_138 = 138;
	public static final int RECORD_TYPE_139 = 139;
	/**
	 * Produced for id 236. This type and RECORD_TYPE_141 to RECORD_TYPE_144 (ids 93, 127, 237 and
	 * 438) are the ones readPreamble keeps attaching to the top wrapper.
	 */
	public static final int RECORD_TYPE_140 = 140;
	public static final int RECORD_TYPE_141 = 141;
	public static final int RECORD_TYPE_142 = 142;
	public static final int RECORD_TYPE_143 = 143;
	public static final int RECORD_TYPE_144 = 144;
	public static final int RECORD_TYPE_145 = 145;
	public static final int RECORD_TYPE_146 = 146;
	public static final int RECORD_TYPE_147 = 147;
	public static final int RECORD_TYPE_148 = 148;
	public static final int RECORD_TYPE_149 = 149;
	public static final int RECORD_TYPE_150 = 150;
	public static final int RECORD_TYPE_151 = 151;
	public static final int RECORD_TYPE_152 = 152;
	public static final int RECORD_TYPE_153 = 153;
	public static final int RECORD_TYPE_154 = 154;
	public static final int RECORD_TYPE_155 = 155;
	public static final int RECORD_TYPE_156 = 156;
	public static final int RECORD_TYPE_157 = 157;
	/**
	 * No default mapping points here.
	 */
	public static final int RECORD_TYPE_158 = 158;
	public static final int RECORD_TYPE_159 = 159;
	/**
	 * Fallback from both create methods when an id has no entry; no default mapping registers it.
	 * RecordReader attaches each such token, plus the token-111 records right after it, to the
	 * wrapper on top of its stack instead of returning it.
	 */
	public static final int RECORD_TYPE_160 = 160;//unmapped record types
}
