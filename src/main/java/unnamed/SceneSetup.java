/*
 * Records scene-specific flags. For scene ids 1, 5, 6, 9, 13 and 17, setupScene opens a new
 * SaveData2, sets a fixed group of flag indices to true and returns, and for any other id it does
 * nothing. Across the six scenes, each index from 0 to 13 is set by exactly one scene.
 */
package unnamed;

/**
 * 游戏场景 道具配置
 *
 */
public final class SceneSetup
{
    private SaveData2 flags;  //进行数据保存

    /**
     * 关卡道具处理
     */
    public final void setupScene(final int sceneId)
    {
        if (sceneId == 1) //Halloween
        {
            // Each matching call replaces whatever object flags held with a new one, and open() is
            // called before any setFlag.
            flags = new SaveData2();
            flags.open();
            flags.setFlag(0, true);  //黄金漩涡
            flags.setFlag(1, true);  //大匣子
            flags.setFlag(2, true);  //小猪
            return;
        }
        if(sceneId == 5) // Shopping Mall
        {
            flags = new SaveData2();
            flags.open();
            flags.setFlag(3, true);  //完美主义
            return;
        }
        if(sceneId == 6)  // Esports Cafe
        {
            flags = new SaveData2();
            flags.open();
            flags.setFlag(8, true);  //满分收获
            flags.setFlag(9, true);  //巨额财富
            flags.setFlag(10, true);  //十全十美
            return;
        }
        if(sceneId == 9) //文化少宫
        {
            flags = new SaveData2();
            flags.open();
            flags.setFlag(6, true);  //文化少宫中 皮蛋入口
            flags.setFlag(7, true);  //文化少宫中 炸药包出口
            return;
        }
       if(sceneId == 13) //现代大学
        {
            flags = new SaveData2();
            flags.open();
            flags.setFlag(4, true);  //超级骑士入口
            flags.setFlag(5, true);  //浊浪翻涌出口
            return;
        }
       if(sceneId == 17)//摩天大楼
        {
            flags = new SaveData2();
            flags.open();
            flags.setFlag(11, true);  //闪光符
            flags.setFlag(12, true);  //钱蟹
            flags.setFlag(13, true);  //青铜遗器
            return;
        }
    }
}
