package unnamed;

/**
 * Fixed-point arithmetic on ints with 12 fraction bits.
 */
public abstract class FixedMath {

    /**
     * Shift count. The value 12 means that the decimal point is before
     * the 13th lowest bit.
     */
    private static int fractionBits = 12;

    /**
     * The constant representing <code>1</code>.
     */
    private static int one = 1 << fractionBits;

    /**
     * Mask used to get fraction bits (everything after the decimal point).
     */
    private static int fractionMask = (1 << fractionBits) - 1;
    
    private static int  zero = 0;

    private static int[] expTable = {
            one, 11134, 30266, 82270, 223636
    };

    /**
     * Pi in fixed point; angles passed to {@link #sine(int)} and {@link #cosine(int)} are in this unit.
     */
    public static int PI = 12868;


    private static int max(int x, int y) {
        return x >= y ? x : y;
    }

    /**
     * Adds one half (2048), with the sign of a, before the arithmetic shift. Example: 1.5 is 6144,
     * plus 2048 gives 8192, and 8192 >> 12 is 2.
     */
    public static int  roundToInt(int a) {
        return (a + (divide(toFixed(5), toFixed(10)) * (a < 0 ? -1 : 1))) >> fractionBits;
    }

    /**
     * Only integers below 2^19 in magnitude fit; larger ones lose their high bits.
     */
    public static int  toFixed(int i) {
        return i << fractionBits;
    }

    /**
     * Fixed-point multiplication.
     *
     * @param a FixedPoint32 number
     * @param b FixedPoint32 number
     * @return Resulting product
     * @throws ArithmeticException if the result overflows
     */
    public static int multiply(int a, int b) {
        boolean s = false;
        int t = fractionBits;
        int c = 0;

        int r = fractionMask;
        // If one operand has no fraction bits, its integer part times the other is exact. This
        // path has no overflow check.
        if ((a & r) == zero) {
            return (a >> t) * b;
        }
        if ((b & r) == zero) {
            return a * (b >> t);
        }
        if ((a < zero && b > zero) || (a > zero && b < zero)) {
            s = true;
        }
        if (a < zero) {
            a = -a;
        }
        if (b < zero) {
            b = -b;
        }
        // Shifts both operands and the mask down until each is below 2^(31 - t), so the partial
        // products fit an int. Each shift costs one fraction bit.
        while (max(a, b) >= (1 << 31 - t)) {
            a >>= 1;
            b >>= 1;
            r >>= 1;
            t--;
        }
        // Sum of the four partial products of integer and fraction parts. Example: 1.5 (6144)
        // times 2.5 (10240) gives 1024 + 2048 + 4096 + 8192 = 15360, which is 3.75.
        c = ((a & r) * (b & r) >> t) + ((a & ~r) * (b & r) >> t) + ((a & r) * (b & ~r) >> t) + (((a >> t) * (b >> t)) << t);
        // Restores the 12-bit scale lost in the shift loop.
        c <<= (fractionBits - t);
        if (c < zero) {
            throw new ArithmeticException("Overflow");
        }
        if (s) {
            c = -c;
        }
        return c;
    }

    /**
     * Fixed-point division.
     *
     * @param a FixedPoint32 number
     * @param b FixedPoint32 number
     * @return Resulting quotient
     */
    public static int divide(int a, int b) {
        boolean s = false;
        int t = fractionBits;

        int c = 0;

        if (b == one) {
            return a;
        }
        // A zero divisor takes this path and throws ArithmeticException from the int division.
        if ((b & fractionMask) == zero) {
            return a / (b >> t);
        }
        if ((a < zero && b > zero) || (a > zero && b < zero)) {
            s = true;
        }
        if (a < zero) {
            a = -a;
        }
        if (b < zero) {
            b = -b;
        }
        // Keeps a << t below 2^31. Example: 3.0 (12288) over 1.5 (6144) gives (12288 << 12) / 6144
        // = 8192, which is 2.0.
        while (max(a, b) >= (1 << 31 - t)) {
            a >>= 1;
            b >>= 1;
            t--;
        }
        c = (a << t) / b;
        c <<= (fractionBits - t);
        if (s) {
            c = -c;
        }
        return c;
    }

    /**
     * Fixed-point subtraction.
     *
     * @param a FixedPoint32 number
     * @param b FixedPoint32 number
     * @return Resulting difference
     */
    public static int subtract(int a, int b) {
        return a - b;
    }

    /**
     * Fixed-point sine. Accepts negative and positive angles. The angle is folded by
     * symmetry into a quarter turn and the result is approximated by a polynomial.
     *
     * @param angle FixedPoint32 value of angle, with {@link #PI} as pi
     * @return Sine value of specified angle
     */
    public static int sine(int angle) {
        // Converts the angle to fixed-point degrees. It is then folded to -90..90 degrees, where
        // sine is odd.
        angle = multiply(angle, divide(180 << fractionBits, PI));
        angle %= 360 << fractionBits;
        if (angle < zero) {
            angle += 360 << fractionBits;
        }
        if (angle >= (90 << fractionBits) && angle < (270 << fractionBits)) {
            angle = (180 << fractionBits) - angle;
        } else if (angle >= (270 << fractionBits) && angle < (360 << fractionBits)) {
            angle = -((360 << fractionBits) - angle);
        }
        // angle in quarter turns
        int i = angle / 90;
        // Odd polynomial in i, evaluated by Horner's rule on i squared. At a quarter turn (i =
        // 4096) it gives exactly 4096, which is one.
        int a = multiply(i, i);
        int h = multiply(-18, a) + 326;
        h = multiply(h, a) - 2646;
        h = multiply(h, a) + 6434;
        h = multiply(h, i);
        return h;
    }

    public static int cosine(int angle) {
        // Uses cos x = sin(pi/2 - x), with PI as pi.
        return sine(PI / 2 - angle);
    }

}
