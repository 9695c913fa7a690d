/*
 * Holds five public static String fields that name the game and several tool, play-mode and state
 * labels.
 */
package unnamed;

public final class GameConstants
{
    public static String        gameName = "DalraTia";
    public static String        toolsName = "Tools";
    public static String        newToolsName = "newTools";
    public static String     doublePlayName = "DoublePlay";
    public static String     activeState = "active";        // 激活状态
}
