/*
 * Builds a level's objects from the grid rows of a MapData, where each row is a kind followed by
 * two coordinates, then paints and ticks them every frame. build makes two passes over the grid.
 * The first counts rows of kinds 22, 37, 32 and 31 to size their arrays. The second creates one
 * object per row and treats every other row as a background tile with a kind-7 overlay at the same
 * spot. build also creates two corner buttons and points the foreground and enemy layers at the
 * background and walker arrays; setLayers can replace those two layers later. paint and update
 * walk the arrays in fixed orders, and findTile reads the corner buttons, so build must run before
 * findTile.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelManager
{
    /**
     * Supplies the grid rows, the level number and the target gold.
     */
    private MapData level;
    private GameObject[] foreground;
    private Effect[] bonuses;
    /**
     * Two ToolItems created by build for every level; findTile searches them.
     */
    private GameObject[] cornerButtons;
    private GameObject[] enemies;
    private GameObject[] background;
    private GameObject[] walkers;
    private GameObject[] backgroundOverlay;
    private GameObject[] walkerShadows;
    /**
     * Two slots that start null; addOverlay fills the first free one, and paint and update skip
     * slots that are still null.
     */
    private GameObject[] activeItems;
    private GameObject[] ornaments;
    private GameObject[] decorations;
    /**
     * Grid rows that match none of the four counted kinds; each of them becomes a background tile.
     */
    private int tileCount;
    private int bonusCount;
    private int enemyCount;
    private int ornamentCount;
    private int decorationCount;
    
    public LevelManager(final MapData level) {
        this.level = level;
        this.foreground = null;
        this.bonuses = null;
        this.cornerButtons = null;
        this.enemies = null;
        this.background = null;
        this.backgroundOverlay = null;
        this.walkers = null;
        this.walkerShadows = null;
        // The runtime array type is ToolItem[], so storing any other GameObject type in it throws
        // ArrayStoreException.
        this.activeItems = new ToolItem[] { null, null };
        this.bonusCount = 0;
        this.tileCount = 0;
        this.enemyCount = 0;
        this.ornamentCount = 0;
        this.decorationCount = 0;
    }
    
    public final GameObject[] getForeground() {
        return this.foreground;
    }
    
    public final GameObject[] getEnemies() {
        return this.enemies;
    }
    
    public final Effect[] getBonuses() {
        return this.bonuses;
    }
    
    public final GameObject[] getBackground() {
        return this.background;
    }
    
    public final int getLevelNumber() {
        return this.level.getLevelNumber();
    }
    
    public final int getTargetGold() {
        return this.level.getTargetGold();
    }
    
    public final GameObject[] getWalkers() {
        return this.walkers;
    }
    
    public final GameObject[] getBackgroundOverlay() {
        return this.backgroundOverlay;
    }
    
    public final GameObject[] getWalkerShadows() {
        return this.walkerShadows;
    }
    
    /**
     * Replaces the arrays that paint and update use as the foreground and enemy layers. A later
     * build points them back at background and walkers.
     */
    public final void setLayers(final GameObject[] foreground, final GameObject[] enemies) {
        this.foreground = foreground;
        this.enemies = enemies;
    }
    
    /**
     * Returns the first button of the given kind if it is visible. If that button is hidden, it
     * returns the button at the mirrored index, which with two buttons is the other one: a hidden
     * kind 19 at index 1 gives index 0. Returns null when no button has the kind.
     */
    public final GameObject findTile(final int kind) {
        for (int i = 0; i < this.cornerButtons.length; ++i) {
            if (this.cornerButtons[i].getKind() == kind) {
                if (this.cornerButtons[i].isVisible()) {
                    return this.cornerButtons[i];
                }
                return this.cornerButtons[this.cornerButtons.length - 1 - i];
            }
        }
        return null;
    }
    
    /**
     * Puts the object in the first empty slot; once both slots are filled, further objects are
     * dropped.
     */
    public final void addOverlay(final GameObject gameObject) {
        for (int i = 0; i < this.activeItems.length; ++i) {
            if (this.activeItems[i] == null) {
                this.activeItems[i] = gameObject;
                return;
            }
        }
    }
    
    /**
     * A null or empty grid skips every level object and leaves only the corner buttons; foreground
     * and enemies then become null, and paint and update skip them.
     */
    public final void build() {
        if (this.level.getGrid() != null && this.level.getGrid().length != 0) {
            // Count each kind of entry first so the arrays can be sized
            for (int i = 0; i < this.level.getGrid().length; ++i) {
                if (this.level.getGrid()[i][0] == 22) {
                    ++this.bonusCount;
                }
                else if (this.level.getGrid()[i][0] == 37) {
                    ++this.enemyCount;
                }
                // Separate ifs are enough here because a row has a single kind, so a row already
                // counted as 22 or 37 cannot match 32 or 31.
                if (this.level.getGrid()[i][0] == 32) {
                    ++this.ornamentCount;
                }
                if (this.level.getGrid()[i][0] == 31) {
                    ++this.decorationCount;
                }
            }
            // With 10 rows, where 2 are kind 22, 1 is kind 37 and none are 32 or 31, tileCount is
            // 7. The tile arrays get 8 entries, and the extra last entry is filled after the loop.
            this.tileCount = this.level.getGrid().length - this.bonusCount - this.enemyCount - this.ornamentCount - this.decorationCount;
            this.background = new GameObject[this.tileCount + 1];
            this.backgroundOverlay = new GameObject[this.tileCount + 1];
            this.bonuses = new Effect[this.bonusCount];
            this.walkers = new Walker[this.enemyCount];
            // Each walker gets a kind-7 shadow at (-1, -1) at the same index, so walkers and
            // walkerShadows stay parallel.
            this.walkerShadows = new SkillEffect[this.enemyCount];
            this.ornaments = new SkillEffect[this.ornamentCount];
            this.decorations = new SkillEffect[this.decorationCount];
            int tileIndex = 0;
            int decorationIndex = 0;
            int enemyIndex = 0;
            int ornamentIndex = 0;
            int bonusIndex = 0;
            // The second pass keeps a separate index per kind, and each index ends at the count
            // from the first pass.
            for (int j = 0; j < this.level.getGrid().length; ++j) {
                if (this.level.getGrid()[j][0] == 22) {
                    this.bonuses[bonusIndex] = new Effect(this.level.getGrid()[j][0], this.level.getGrid()[j][1], this.level.getGrid()[j][2]);
                    // Bonuses are set up with loadSprite, while every other object here uses init.
                    this.bonuses[bonusIndex].loadSprite();
                    ++bonusIndex;
                }
                else if (this.level.getGrid()[j][0] == 37) {
                    this.walkers[enemyIndex] = new Walker(this.level.getGrid()[j][0], this.level.getGrid()[j][1], this.level.getGrid()[j][2]);
                    this.walkerShadows[enemyIndex] = new SkillEffect(7, -1, -1);
                    this.walkers[enemyIndex].init();
                    this.walkerShadows[enemyIndex].init();
                    ++enemyIndex;
                }
                else if (this.level.getGrid()[j][0] == 32) {
                    this.ornaments[ornamentIndex] = new SkillEffect(this.level.getGrid()[j][0], this.level.getGrid()[j][1], this.level.getGrid()[j][2]);
                    this.ornaments[ornamentIndex].init();
                    ++ornamentIndex;
                }
                else if (this.level.getGrid()[j][0] == 31) {
                    this.decorations[decorationIndex] = new SkillEffect(this.level.getGrid()[j][0], this.level.getGrid()[j][1], this.level.getGrid()[j][2]);
                    this.decorations[decorationIndex].init();
                    ++decorationIndex;
                }
                else {
                    // A kind-17 tile becomes a PatrolSprite and any other tile kind becomes a
                    // SkillEffect. Either way the tile gets a kind-7 overlay at its own
                    // coordinates.
                    if (this.level.getGrid()[j][0] == 17) {
                        this.background[tileIndex] = new PatrolSprite(this.level.getGrid()[j][0], this.level.getGrid()[j][1], this.level.getGrid()[j][2]);
                    }
                    else {
                        this.background[tileIndex] = new SkillEffect(this.level.getGrid()[j][0], this.level.getGrid()[j][1], this.level.getGrid()[j][2]);
                    }
                    this.backgroundOverlay[tileIndex] = new SkillEffect(7, this.level.getGrid()[j][1], this.level.getGrid()[j][2]);
                    this.background[tileIndex].init();
                    this.backgroundOverlay[tileIndex].init();
                    ++tileIndex;
                }
            }
            // The spare last slot holds a visible kind-7 SkillEffect at (-1, -1) in the background
            // and a kind-17 PatrolSprite in the overlay.
            this.background[this.background.length - 1] = new SkillEffect(7, -1, -1);
            this.background[this.background.length - 1].setVisible(true);
            this.backgroundOverlay[this.backgroundOverlay.length - 1] = new PatrolSprite(17, -1, -1);
            this.background[this.background.length - 1].init();
            this.backgroundOverlay[this.backgroundOverlay.length - 1].init();
        }
        // The buttons are created even when the grid is empty, so findTile can be used after build
        // on every level.
        this.cornerButtons = new GameObject[2];
        // Levels 13 through 20 get buttons 20 and 21; every other level gets 18 and 19.
        if (this.level.getLevelNumber() == 13 || this.level.getLevelNumber() == 14 || this.level.getLevelNumber() == 15 || this.level.getLevelNumber() == 16 || this.level.getLevelNumber() == 17 || this.level.getLevelNumber() == 18 || this.level.getLevelNumber() == 19 || this.level.getLevelNumber() == 20) {
            this.cornerButtons[0] = new ToolItem(20, -1, -1);
            this.cornerButtons[1] = new ToolItem(21, -1, -1);
        }
        else {
            this.cornerButtons[0] = new ToolItem(18, -1, -1);
            this.cornerButtons[1] = new ToolItem(19, -1, -1);
        }
        this.cornerButtons[0].init();
        this.cornerButtons[1].init();
        // The two layers share the background and walker arrays, so getForeground and
        // getBackground return the same array until setLayers changes it.
        this.foreground = this.background;
        this.enemies = this.walkers;
    }
    
    /**
     * Draws bottom to top in this order: ornaments, decorations, foreground, bonuses, active items
     * and enemies. walkerShadows and backgroundOverlay are not drawn here; they are only exposed
     * through getters.
     */
    public final void paint(final Graphics graphics) {
        if (this.ornaments != null) {
            for (int i = 0; i < this.ornaments.length; ++i) {
                this.ornaments[i].render(graphics);
            }
        }
        if (this.decorations != null) {
            for (int i = 0; i < this.decorations.length; ++i) {
                this.decorations[i].render(graphics);
            }
        }
        if (this.foreground != null) {
            for (int i = 0; i < this.foreground.length; ++i) {
                this.foreground[i].render(graphics);
            }
        }
        if (this.bonuses != null) {
            for (int i = 0; i < this.bonuses.length; ++i) {
                this.bonuses[i].render(graphics);
            }
        }
        if (this.activeItems != null) {
            for (int i = 0; i < this.activeItems.length; ++i) {
                if (this.activeItems[i] != null) {
                    this.activeItems[i].render(graphics);
                }
            }
        }
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; ++i) {
                this.enemies[i].render(graphics);
            }
        }
    }
    
    /**
     * Ticks foreground, active items, enemies, ornaments and decorations in that order; bonuses
     * are not ticked here.
     */
    public final void update() {
        if (this.foreground != null) {
            for (int i = 0; i < this.foreground.length; ++i) {
                this.foreground[i].tick();
                // Every foreground object ticks each frame, but update is called only for
                // levels 5 to 8.
                if (this.level.getLevelNumber() == 5 || this.level.getLevelNumber() == 6 || this.level.getLevelNumber() == 7 || this.level.getLevelNumber() == 8) {
                    this.foreground[i].update();
                }
            }
        }
        if (this.activeItems != null) {
            for (int i = 0; i < this.activeItems.length; ++i) {
                if (this.activeItems[i] != null) {
                    this.activeItems[i].tick();
                }
            }
        }
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; ++i) {
                this.enemies[i].tick();
            }
        }
        if (this.ornaments != null) {
            for (int i = 0; i < this.ornaments.length; ++i) {
                this.ornaments[i].tick();
            }
        }
        if (this.decorations != null) {
            for (int i = 0; i < this.decorations.length; ++i) {
                this.decorations[i].tick();
            }
        }
    }
}
