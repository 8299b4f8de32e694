/*
 * Implements signed 20.12 fixed-point arithmetic, where 4096 is 1.0: conversion from integers and
 * decimal text, rounding back to integers, multiply, divide, and table-driven sine, cosine and
 * arctangent. multiply and divide take fast paths when an operand has no fraction bits; otherwise
 * they work on magnitudes and reapply the sign last. sin folds its argument into 0..90 degrees and
 * interpolates sinTable in tenths of a degree. cos builds on sin, and atan2 reads the same table
 * through divide and toRadians.
 */
package unnamed;

public final class FixedMath {
    private static final int[] sinTable = new int[]{
            0, 71, 142, 214, 285, 357, 428, 499,
            570, 641, 711, 781, 851, 921, 990, 1060,
            1128, 1197, 1265, 1333, 1400, 1468, 1534, 1600,
            1665, 1730, 1795, 1859, 1922, 1985, 2048, 2109,
            2170, 2230, 2290, 2349, 2407, 2464, 2521, 2577,
            2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995,
            3043, 3091, 3137, 3183, 3227, 3271, 3313, 3355,
            3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649,
            3681, 3712, 3741, 3770, 3797, 3823, 3849, 3872,
            3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020,
            4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090,
            4093, 4095, 4096
    };
    // 180 degrees in 20.12 fixed point
    private static int degrees180 = 737280;

    static {
        int[] series = new int[]{
                4096, 11134, 30266, 82270, 223634, 607900,
                1652444, 4491809, 12210004, 33190232, 90220404, 245244484,
                666643625, 1812125254
        };
    }

    public FixedMath() {
    }

    public static int roundFixed(int n) {
        if (n >= 0) {
            n += 2048;
        } else {
            n -= 2048;
        }
        // Rounds half away from zero: 6144 (1.5) gives 2, and -6144 gives -2. Division truncates
        // toward zero, so -4096 (-1.0) stays -1.
        return n / 4096;
    }

    /**
     * Magnitudes above 524287 overflow the 12-bit shift.
     */
    public static int toFixed(int n) {
        return n << 12;
    }

    /**
     * Pads or cuts the fraction to four digits, adds one, and scales the ten-thousandths by
     * 4096/10000: "2.25" gives (2501 << 12) / 10000 = 1024, plus 2 << 12, so 9216. Without a dot
     * the sentinel "-1" makes the fraction 0. Blank input fails at charAt.
     */
    public static int parseFixed(String str) {
        int start = 0;
        boolean negative = false;
        String s = str.trim();
        if (s.charAt(0) == '-') {
            negative = true;
            start = 1;
        }
        int dot = s.indexOf('.');
        String fraction;
        if (dot >= 0) {
            for (fraction = s.substring(dot + 1, s.length()); fraction.length() < 4; fraction = new StringBuffer().append(fraction).append("0").toString()) ;
            if (fraction.length() > 4)
                fraction = fraction.substring(0, 4);
        } else {
            fraction = "-1";
            dot = s.length();
        }
        int whole = Integer.parseInt(s.substring(start, dot));
        int fracPart = Integer.parseInt(fraction) + 1;
        int result = (whole << 12) + (fracPart << 12) / 10000;
        if (negative)
            result = -result;
        return result;
    }

    public static int multiply(int a, int b) {
        boolean negative = false;
        if ((a & 4095) == 0)
            return (a >> 12) * b;
        if ((b & 4095) == 0)
            return a * (b >> 12);
        if (a < 0 && b > 0 || a > 0 && b < 0)
            negative = true;
        if (a < 0)
            a = -a;
        if (b < 0)
            b = -b;
        // Splits the magnitudes into 16-bit halves and shifts each partial product to sit 12 bits
        // below its weight; a negative partial sum means int overflow and throws. The low product
        // is rounded: for 1.5 * 1.5, 6144 * 6144 = 37748736, >> 11 gives 18432, and +1 >> 1 gives
        // 9216, or 2.25.
        int high;
        if ((high = (a >> 16) * (b >> 16)) < 0)
            throw new ArithmeticException();
        int middle;
        if ((middle = (a >> 16) * (b & 65535) + (b >> 16) * (a & 65535)) < 0)
            throw new ArithmeticException();
        int result;
        if ((result = (high << 20) + (middle << 4) + (((a & 65535) * (b & 65535) >> 11) + 1 >> 1)) < 0)
            throw new ArithmeticException();
        if (negative)
            result = -result;
        return result;
    }

    public static int divide(int a, int b) {
        boolean negative = false;
        // A divisor with no fraction bits uses plain integer division, so b = 0 throws
        // ArithmeticException.
        if (b == 4096)
            return a;
        if ((b & 4095) == 0)
            return a / (b >> 12);
        int value;
        if (a < 0) {
            a = -a;
            negative = true;
        }
        if (b < 0) {
            b = -b;
            if (negative)
                negative = false;
            else
                negative = true;
        }
        // A larger a moves part of the 12-bit prescale onto b, so that a << (12 - shift) stays
        // under 2^31; at the first bound 413695 << 12 is 1694494720. Both operands first grow by 1
        // << shift, which is 8 for a = 500000.
        int shift = 0;
        if (a > 413695)
            shift = 3;
        if (a > 4100095)
            shift = 4;
        if (a > 8257535)
            shift = 6;
        if (a > 32833535)
            shift = 8;
        if (a > 132120575)
            shift = 10;
        if (shift > 0) {
            value = 2 << shift - 1;
            a += value;
            b += value;
        }
        value = (a << 12 - shift) / (b >> shift);
        if (negative)
            value = -value;
        return value;
    }

    public static int toRadians(int n) {
        // 90 degrees (368640) takes both integer fast paths: 90 * 12868 = 1158120, and divided by
        // 180 that is 6434, the quarter point that sin tests for.
        return divide(multiply(n, 12868), degrees180);
    }

    public static int sin(int n) {
        int tenths = 0;
        for (; n < 0; n += 25736) ;
        if (n > 25736)
            n %= 25736;
        // n * 10 / 714 maps 0..25736 onto degrees 0..360; n = 3217 gives degree 45 and tenths 0,
        // so the result is sinTable[45] = 2896.
        int degrees = (n * 10) / 714;
        if (n != 0 && n != 6434 && n != 12868 && n != 19302 && n != 25736)
            tenths = ((n * 100) / 714) - (degrees * 10);
        if (degrees <= 90)
            return interpolateSin(degrees, tenths);
        if (degrees <= 180)
            return interpolateSin(180 - degrees, tenths);
        if (degrees <= 270)
            return -interpolateSin(degrees - 180, tenths);
        else
            return -interpolateSin(360 - degrees, tenths);
    }

    private static int interpolateSin(int degree, int tenth) {
        if (tenth <= 0 || tenth >= 10 || degree >= 90)
            return sinTable[degree];
        // The step is divided by 10 before it is multiplied, so degree 0 with tenth 5 adds (71 /
        // 10) * 5 = 35.
        return sinTable[degree] + (((sinTable[degree + 1] - sinTable[degree]) / 10) * tenth);
    }

    public static int cos(int n) {
        return sin(n + 6435);
    }

    /**
     * For y = x = 4096 the ratio is 4096, and the search ends at low 45, where the tangent equals
     * the ratio. The fraction is then 0, and toRadians gives 3217. x = 0 returns ±6444 at once,
     * and x < 0 moves the result by 12868 into the other half-plane.
     */
    public static int atan2(int y, int x) {
        if (x == 0) {
            if (y > 0)
                return 6444;
            else
                return -6444;
        }
        boolean negative = false;
        int ratio;
        if ((ratio = divide(y, x)) < 0) {
            ratio = -ratio;
            negative = true;
        }
        // binary search for the degree whose tangent brackets the ratio
        int low = 0;
        int high = 90;
        for (; low != high - 1; ) {
            int mid;
            int diff;
            if ((mid = low + high >> 1) == 90)
                diff = 0x7fffffff;
            else
                diff = ratio - divide(sinTable[mid], sinTable[90 - mid]);
            if (diff < 0)
                high = mid;
            else
                low = mid;
        }
        int base = low << 12;
        int tanLow;
        if (low == 90)
            tanLow = 0x7fffffff;
        else
            tanLow = divide(sinTable[low], sinTable[90 - low]);
        int tanHigh;
        if (low == 89)
            tanHigh = 0x7fffffff;
        else
            tanHigh = divide(sinTable[low + 1], sinTable[89 - low]);
        // Where the ratio falls between tanLow and tanHigh, taken in 20.12, is the fraction of a
        // degree added to low << 12.
        int angle = base + divide(ratio - tanLow, tanHigh - tanLow);
        angle = toRadians(angle);
        if (negative)
            angle = -angle;
        if (x < 0)
            if (y == 0)
                angle = 12868;
            else if (y > 0)
                angle += 12868;
            else
                angle -= 12868;
        return angle;
    }
}
