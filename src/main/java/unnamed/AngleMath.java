package unnamed;

/* 
    Fixed-point helpers that scale a distance by a trigonometric
    function of an angle given in degrees.
*/
public final class AngleMath
{
    // Scales a fixed-point angle in degrees by FixedMath.PI / 180
    private static int toRadians(int a)
    {
        return FixedMath.divide(FixedMath.multiply(a, FixedMath.PI), FixedMath.toFixed(180));
    }

    // Returns fixed point offset for sprite location
    public static int offsetByCos(int d, int a)
    {
        // Both d and a are fixed-point values.
        return FixedMath.multiply(d, FixedMath.cosine(toRadians(a)));
    }

    public static int offsetBySin(int d, int a)
    {
        return FixedMath.multiply(d, FixedMath.sine(toRadians(a)));
    }
}
