package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * Reads and writes the typed values of property-set properties ([MS-OLEPS] TypedPropertyValue):
 * VT_I2, VT_I4, VT_BOOL, VT_LPSTR, VT_LPWSTR and VT_FILETIME.
 */
class PropertyValueCodec {
	private static final int VT_I2 = 2;
	private static final int VT_I4 = 3;
	private static final int VT_BOOL = 11;
	private static final int VT_LPSTR = 30;
	private static final int VT_LPWSTR = 31;
	private static final int VT_FILETIME = 64;
	/** Milliseconds from 1601-01-01 (FILETIME's epoch) to 1970-01-01. */
	private static final long EPOCH_DIFF_MILLIS = 11644473600000L;

	private PropertyValueCodec() {
	}

	/**
	 * The value of the given type stored at offset (just after the type field).
	 */
	static Object parse(int type, byte[] data, int offset, int size) {
		switch (type) {
			case VT_I2:
				return Short.valueOf(ByteUtils.readShort(data, offset));
			case VT_I4:
				return Integer.valueOf(ByteUtils.readInt(data, offset));
			case VT_BOOL:
				return Boolean.valueOf(ByteUtils.readShort(data, offset) != 0);
			case VT_LPSTR:
				return StringUtils.replaceAll(StringUtils.latin1DecodeRange(data, offset + 4, ByteUtils.readInt(data, offset)), "\u0000", "");
			case VT_LPWSTR:
				return StringUtils.replaceAll(StringUtils.utf16DecodeRange(data, offset + 4, 2 * ByteUtils.readInt(data, offset)), "\u0000", "");
			case VT_FILETIME:
				return new Date(ByteUtils.readLong(data, offset) / 10000 - EPOCH_DIFF_MILLIS);
			default:
				throw new IllegalArgumentException("Unsupported property type " + type);
		}
	}

	/**
	 * The size of what serialize writes.
	 */
	static int size(int type, Object value, boolean padded) {
		return serialize(type, value, padded).length;
	}

	/**
	 * The type field followed by the value; padded to a multiple of 4 bytes if asked.
	 */
	static byte[] serialize(int type, Object value, boolean padded) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(intBytes(type));
		switch (type) {
			case VT_I2:
				out.writeBytes(shortBytes(((Short) value).shortValue()));
				break;
			case VT_I4:
				out.writeBytes(intBytes(((Integer) value).intValue()));
				break;
			case VT_BOOL:
				out.writeBytes(shortBytes(((Boolean) value).booleanValue() ? (short) -1 : 0));
				break;
			case VT_LPSTR: {
				byte[] chars = StringUtils.toLatin1Bytes((String) value);
				out.writeBytes(intBytes(chars.length + 1));
				out.writeBytes(chars);
				out.write(0);
				break;
			}
			case VT_LPWSTR: {
				byte[] chars = StringUtils.toUtf16Bytes((String) value);
				out.writeBytes(intBytes(chars.length / 2 + 1));
				out.writeBytes(chars);
				out.write(0);
				out.write(0);
				break;
			}
			case VT_FILETIME: {
				byte[] bytes = new byte[8];
				ByteUtils.writeLong(bytes, 0, (((Date) value).getTime() + EPOCH_DIFF_MILLIS) * 10000);
				out.writeBytes(bytes);
				break;
			}
			default:
				throw new IllegalArgumentException("Unsupported property type " + type);
		}
		while (padded && out.size() % 4 != 0)
			out.write(0);
		return out.toByteArray();
	}

	private static byte[] intBytes(int value) {
		byte[] bytes = new byte[4];
		ByteUtils.writeInt(bytes, 0, value);
		return bytes;
	}

	private static byte[] shortBytes(short value) {
		byte[] bytes = new byte[2];
		ByteUtils.writeShort(bytes, 0, value);
		return bytes;
	}
}
