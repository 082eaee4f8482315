/*
 * Static conversions that each take any Object and return one target type, for reading source
 * values through typed getters. toInteger reports the java.sql.Types code that suits a value. The
 * numeric and boolean getters share the private number helper, which turns null, booleans and text
 * into a BigDecimal. Date types convert through their millisecond time, and text through the
 * java.sql valueOf parsers.
 */
package com.zenbelia.excelwriter;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Converts the values a data source hands out into the type a data marker reads: numbers,
 * booleans and text convert into each other, and dates into the three java.sql date types.
 * A null number reads as 0 (false), a null object as null, and a date text that does not
 * parse as null.
 */
class NumberParser {

    /**
     * Returns the java.sql.Types code that fits the value's class, the way a result set reports a
     * column type; a null value gives Types.NULL and an unknown class Types.VARCHAR.
     */
    public static int toInteger(Object value) {
        // The order of the tests matters: java.sql.Date and java.sql.Time extend java.util.Date
        // and must be tested first. A java.sql.Timestamp has no test of its own and gives
        // Types.DATE.
        if (value == null) return Types.NULL;
        if (value instanceof Boolean) return Types.BIT;
        if (value instanceof Byte) return Types.TINYINT;
        if (value instanceof Short) return Types.SMALLINT;
        if (value instanceof Integer) return Types.INTEGER;
        if (value instanceof Long) return Types.BIGINT;
        if (value instanceof Float) return Types.REAL;
        // BigDecimal is a Number, so it is tested before the catch-all Number test; Double and
        // BigInteger, for example, both give Types.DOUBLE.
        if (value instanceof BigDecimal) return Types.DECIMAL;
        if (value instanceof Number) return Types.DOUBLE;
        if (value instanceof java.sql.Date) return Types.DATE;
        if (value instanceof java.sql.Time) return Types.TIME;
        if (value instanceof java.util.Date) return Types.DATE;
        if (value instanceof byte[]) return Types.BINARY;
        return Types.VARCHAR;
    }

    private static BigDecimal number(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        // Any other object is parsed from its trimmed text, so "  12.7 " gives 12.7. Non-numeric
        // text such as "abc" throws NumberFormatException.
        return new BigDecimal(value.toString().trim());
    }

    public static byte toByte(Object value) {
        // A Number narrows by Java's primitive rules instead of going through BigDecimal, so
        // Integer 300 gives 44 (300 - 256). The same holds for the other numeric getters.
        return value instanceof Number ? ((Number) value).byteValue() : number(value).byteValue();
    }

    public static short toShort(Object value) {
        return value instanceof Number ? ((Number) value).shortValue() : number(value).shortValue();
    }

    public static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : number(value).intValue();
    }

    public static long toLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : number(value).longValue();
    }

    public static float toFloat(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : number(value).floatValue();
    }

    public static double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : number(value).doubleValue();
    }

    /**
     * Unlike the primitive getters, a null value stays null here instead of becoming zero.
     */
    public static BigDecimal toDecimal(Object value) {
        return value == null ? null : number(value);
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // "TRUE" gives true and "false" gives false, whatever the case. Other text must parse
            // as a number, true when it is nonzero: "2" gives true, and "yes" throws
            // NumberFormatException.
            return text.equalsIgnoreCase("true") || (!text.equalsIgnoreCase("false") && number(text).signum() != 0);
        }
        // Null becomes BigDecimal.ZERO and so gives false.
        return number(value).signum() != 0;
    }

    public static String toStringValue(Object value) {
        return value == null ? null : value.toString();
    }

    public static byte[] toBytes(Object value) {
        if (value == null || value instanceof byte[]) {
            return (byte[]) value;
        }
        // getBytes uses the platform's default charset.
        return value.toString().getBytes();
    }

    public static java.sql.Date toDate(Object value) {
        // A java.sql.Timestamp is not a java.sql.Date, so it takes the java.util.Date branch and
        // keeps its millisecond time.
        if (value == null || value instanceof java.sql.Date) {
            return (java.sql.Date) value;
        }
        if (value instanceof java.util.Date) {
            return new java.sql.Date(((java.util.Date) value).getTime());
        }
        try {
            // valueOf accepts only the yyyy-[m]m-[d]d form; anything else throws
            // IllegalArgumentException, which becomes null.
            return java.sql.Date.valueOf(value.toString().trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static java.sql.Time toTime(Object value) {
        if (value == null || value instanceof java.sql.Time) {
            return (java.sql.Time) value;
        }
        if (value instanceof java.util.Date) {
            return new java.sql.Time(((java.util.Date) value).getTime());
        }
        try {
            // valueOf accepts only the hh:mm:ss form.
            return java.sql.Time.valueOf(value.toString().trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static java.sql.Timestamp toTimestamp(Object value) {
        if (value == null || value instanceof java.sql.Timestamp) {
            return (java.sql.Timestamp) value;
        }
        if (value instanceof java.util.Date) {
            return new java.sql.Timestamp(((java.util.Date) value).getTime());
        }
        try {
            // valueOf expects yyyy-[m]m-[d]d hh:mm:ss with an optional fraction of a second.
            return java.sql.Timestamp.valueOf(value.toString().trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
