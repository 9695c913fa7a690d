package unnamed;

/**
 * Rules on level objects shared by the screen and the tools.
 */
public final class SpriteUtil
{
    /**
     * An object worth gold (speed is the gold it gives) must be caught before the level can end
     * early.
     */
    public static boolean isRequired(GameObject obj)
    {
        return obj.getSpeed() > 0;
    }

    /**
     * The big bomb spares snakes (kind 37), as the small bombs do.
     */
    public static boolean isProtected(GameObject obj)
    {
        return obj.getKind() == 37;
    }
}
