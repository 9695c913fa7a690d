package unnamed;

import java.util.Random;

/**
 * Shared random source for facing, positions and outcomes.
 */
public final class RandomUtil
{
    private static Random random = new Random();

    /**
     * Returns a value in 0..n-1; the flag is not used.
     */
    public static int nextInt(int n, boolean flag)
    {
        return random.nextInt(n);
    }
}
