package com.zenbelia.excelwriter;

/**
 * Encodes and decodes the RK number form of BIFF8: bit 0 says the value was
 * multiplied by 100, bit 1 says the upper 30 bits hold an integer, otherwise
 * they hold the upper 30 bits of an IEEE double.
 */
final class RkEncoder {

    private RkEncoder() {
    }

    static double decode(int rk) {
        double value;
        if ((rk & 0x02) != 0) {
            // The arithmetic shift keeps the sign. For example, rk 406 (bit 1 set, bit 0 clear)
            // gives 101.
            value = rk >> 2;
        } else {
            // The low two bits are cleared and become the top of a double whose lower 34 bits are
            // zero.
            value = Double.longBitsToDouble(((long) (rk & 0xFFFFFFFC)) << 32);
        }
        return (rk & 0x01) != 0 ? value / 100 : value;
    }

    /** Finds an RK form that decodes to exactly the given number, if there is one. */
    static RkValue encode(double value) {
        for (int times100 = 0; times100 < 2; times100++) {
            double v = times100 == 1 ? value * 100 : value;
            long whole = Math.round(v);
            // This is the signed 30-bit range, -2^29 to 2^29 - 1.
            if (whole >= -(1 << 29) && whole < (1 << 29)) {
                int rk = ((int) whole << 2) | 0x02 | times100;
                // The round trip is checked because rounding or the division by 100 can change the
                // number. For example, 1.23 gives rk (123 << 2) | 3 = 495.
                if (decode(rk) == value) {
                    return new RkValue(true, rk);
                }
            }
            int rk = ((int) (Double.doubleToLongBits(v) >>> 32) & 0xFFFFFFFC) | times100;
            if (decode(rk) == value) {
                return new RkValue(true, rk);
            }
        }
        return new RkValue(false, 0);
    }
}
