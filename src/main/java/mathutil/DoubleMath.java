/*
 * Tests whether a double is a whole number or a power of two, and computes its base-2 logarithm
 * rounded up. log2 takes the binary exponent from Math.getExponent and adds one unless
 * isPowerOfTwo holds. Subnormal inputs are first rescaled into the normal range.
 */
package mathutil;

import numerics.DoubleUtils;

import java.math.RoundingMode;

import util.CloseUtil;

import validation.Checks;

public abstract class DoubleMath {

    public static final int ZERO;

    static {
        ZERO = 0;
        Math.log(2.0);
    }

    public static boolean isMathematicalInteger(double d) {
        // Zero counts as whole; otherwise the fraction bits in use, 52 minus the significand's
        // trailing zeros, must not exceed the exponent.
        return DoubleUtils.isFinite(d)
                && (d == (double) 0 || (52 - Long.numberOfTrailingZeros(DoubleUtils.significand(d))) <= Math.getExponent(d));
    }

    public static boolean isPowerOfTwo(double d) {
        if (d <= 0.0d) return false;
        if (!DoubleUtils.isFinite(d)) return false;
        long significand = DoubleUtils.significand(d);
        long minusOne = significand - 1;
        return (significand & minusOne) == 0;
    }

    public static int log2(double d) {
        // With CEILING the result is the smallest k with 2^k at least d: 5.0 has exponent 2 and is
        // not a power of two, so it gives 3; 8.0 gives 3.
        RoundingMode roundingMode = RoundingMode.CEILING;
        Checks.checkArgument("x must be positive and finite", d > 0.0d && DoubleUtils.isFinite(d));
        int exponent = Math.getExponent(d);
        if (Math.getExponent(d) >= -1022) {
            boolean z = false;
            switch (roundingMode) {
                case UNNECESSARY:
                    CloseUtil.check(isPowerOfTwo(d));
                    return exponent;
                case FLOOR:
                    return exponent;
                case CEILING:
                    if (!isPowerOfTwo(d)) z = true;
                    break;
                case DOWN:
                    z = exponent < 0 && !isPowerOfTwo(d);
                    break;
                case UP:
                    z = exponent >= 0 && !isPowerOfTwo(d);
                    break;
                case HALF_EVEN:
                case HALF_UP:
                case HALF_DOWN:
                    // significand scaled into [1, 2)
                    double scaled = Double.longBitsToDouble(Double.doubleToRawLongBits(d)
                            & 0xfffffffffffffL | 0x3ff0000000000000L);
                    z = (scaled * scaled) > 2.0d;
                    break;
                default:
                    throw new AssertionError();
            }
            if (z) exponent++;
            return exponent;
        }
        // subnormal input: scale by 2^52 first
        double twoToThe52 = (double) 4503599627370496L;
        // Math.getExponent reports -1023 for subnormals; scaling makes the value normal, so
        // Double.MIN_VALUE (2^-1074) becomes 2^-1022, giving -1022 - 52 = -1074.
        return log2(d * twoToThe52) - 52;
    }
}
