/*
 * Holds the state of one level in play and routes the frame loop through it. initLevel builds the
 * status bar, the pause menu, one or two HudPanels and the goal message box, and must run before
 * drawing, updating or key handling, because those methods use these objects. update, drawScene
 * and handleKeyPress each check title mode first, then the pause flag with its menu or help
 * sub-state, and only then run gameplay. Item entities receive this object through handleEvent,
 * and gold, time left and the level-done flag live here for them. processCatch settles the held
 * object and reports the gold difference to the active panel.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Container for core gameplay data.
 */
public final class GameScreen {

    // --- 常量 ---
    static final int STATE_RUNNING  = 1;
    /**
     * screenState only ever holds STATE_RUNNING or STATE_HELP. While paused, RUNNING paints and
     * drives the menu and HELP paints and drives the help box.
     */
    static final int STATE_HELP     = 3;

    /**
     * This is in seconds. update takes one second off for every ticksPerSecond calls.
     */
    static final int DEFAULT_TIME_LIMIT = 60;

    /**
     * Only addGold applies this cap; setGold stores any value as given.
     */
    private static final int MAX_GOLD  = 9999;

    /**
     * This is the object waiting to be settled. processCatch applies it and clears it, and the
     * commit methods put it in the last slot of a layer array.
     */
    private GameObject heldItem;
    private DialogPanel    menu;
    private StatusBar      hud;
    private HudPanel       mainPanel;
    private HudPanel       subPanel;
    /**
     * CONFIRM sets this during play, and the resume entry or CANCEL in the menu clears it. While
     * it is true, update runs no timer, items or panels.
     */
    private boolean        paused;

    private boolean levelDone;
    private int     timeLeft;
    /**
     * With 25 update calls per counted second, the default 60 seconds lasts 1500 calls.
     */
    private int     ticksPerSecond;
    private int     tickCounter;

    private int gold;

    /**
     * setTools fills the first to fifth items. Keys ITEM_1 to ITEM_3 place the first three at the
     * held item's position, and the fourth and fifth get onHit on each update while active.
     */
    private Entity firstItem;
    private Entity secondItem;
    private Entity thirdItem;
    private Entity fourthItem;
    private Entity fifthItem;
    /**
     * attachTools fills the sixth to ninth items, and the create methods also replace the sixth
     * and seventh. processCatch uses the eighth and ninth.
     */
    private Entity sixthItem;
    private Entity seventhItem;
    private Entity eighthItem;
    private Entity ninthItem;

    private GamePlay game;
    private LevelManager  level;

    /**
     * This stays within 0 to menuItems.length - 1 because UP and DOWN wrap at the ends.
     */
    private int menuIndex = 0;

    private int screenState = STATE_RUNNING;

    private MessageBox help;

    private DialogBox messageBox;

    /**
     * These are codes parallel to menuItems. The pause menu dispatches on the code at menuIndex,
     * so swapping the sprite at index 2 does not change what that entry does.
     */
    private short[] menuItemIndices;

    /**
     * processCatch uses this to pick a panel: true means mainPanel, false means subPanel. When it
     * is false and there is no subPanel, neither panel is updated.
     */
    private boolean usingFirstPlayer = true;

    private Sprite cursorSprite;
    private Sprite okIcon;
    private Sprite backIcon;
    
    private Sprite soundOnSprite;
    private Sprite soundOffSprite;
    
    private SpriteAnimation arrowAnimation;


    /**
     * While true, the message box owns input, update and drawing on top. It turns false only in
     * handleKeyPress after messageDone.
     */
    private boolean isTitleMode = true;

    private Random rng;
    /**
     * newMessage makes drawScene open the box once on the first draw. messageDone becomes true
     * after the goal message first closes.
     */
    private boolean newMessage;
    private boolean messageDone;

    /**
     * hud, menu, the panels and messageBox stay null here until initLevel runs.
     */
    public GameScreen(GamePlay game, LevelManager level) {
        this.mainPanel = null;
        this.subPanel = null;
        this.game = game;
        this.level = level;
        this.heldItem = null;
        this.timeLeft = DEFAULT_TIME_LIMIT;
        this.paused = false;
        this.levelDone = false;
        this.usingFirstPlayer = true;
        this.ticksPerSecond = 25;
        this.tickCounter = 0;
        this.gold = 0;
        this.menuIndex = 0;
        this.firstItem = null;
        this.secondItem = null;
        this.thirdItem = null;
        this.fourthItem = null;
        this.fifthItem = null;
        this.sixthItem = null;
        this.seventhItem = null;
        this.eighthItem = null;
        this.ninthItem = null;
        this.screenState = STATE_RUNNING;
        this.isTitleMode = true;
        this.newMessage = true;
        this.messageDone = false;
        this.rng = new Random();
    }

    /**
     * Single mode is the game's story mode. In that mode no subPanel is created, and only
     * FIRE drives mainPanel.
     */
    public final boolean isSingleMode() {
        return game.isStoryMode();
    }

    public final GamePlay getGame() {
        return game;
    }

    /**
     * Negative input is stored as 0. addTimeLeft has no such floor.
     */
    public final void setTimeLeft(int seconds) {
        timeLeft = seconds;
        if (timeLeft < 0) {
            timeLeft = 0;
        }
    }

    public final int getTimeLeft() {
        return timeLeft;
    }

    public final boolean isLevelDone() {
        return levelDone;
    }

    /**
     * mainPanel is null until initLevel, so this must not be called before it.
     */
    public final void addObject(PowerUp item) {
        mainPanel.queuePowerUp(item);
    }


    public final HudPanel getMainPanel() {
        return mainPanel;
    }

    public final HudPanel getSubPanel() {
        return subPanel;
    }

    public final int getGold() {
        return gold;
    }

    public final void setGold(int amount) {
        gold = amount;
    }

    /**
     * The gold target is the level's getTargetGold(). The goal message built in initLevel shows the
     * same value.
     */
    public final int getTargetGold() {
        return level.getTargetGold();
    }

    public final void setHeldItem(GameObject item) {
        heldItem = item;
    }

    public final GameObject getHeldItem() {
        return heldItem;
    }

    public final LevelManager getLevel() {
        return level;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final boolean isTitleShowing() {
        return isTitleMode;
    }

    /**
     * Slots are filled in reverse per group: t0 to slot 2, t1 to slot 1, t2 to slot 0, t3 to slot
     * 4, t4 to slot 3. Each slot shows the entity's health, which the matching ITEM key lowers by
     * one per use. hud must already exist, so call this after initLevel.
     */
    public final void setTools(Entity t0, Entity t1, Entity t2, Entity t3, Entity t4) {
        firstItem = t0;
        secondItem = t1;
        thirdItem = t2;
        fourthItem = t3;
        fifthItem = t4;

        if (t0 != null) {
            hud.setSlot2(t0.getHealth());
        }
        if (t1 != null) {
            hud.setSlot1(t1.getHealth());
        }
        if (t2 != null) {
            hud.setSlot0(t2.getHealth());
        }
        if (t3 != null) {
            hud.setSlot4(t3.getHealth());
        }
        if (t4 != null) {
            hud.setSlot3(t4.getHealth());
        }
    }

    // The third entity is only triggered, not kept.
    public final void attachTools(Entity t0, Entity t1, Entity t2, Entity t3, Entity t4) {
        sixthItem = t0;
        seventhItem = t1;
        eighthItem = t3;
        ninthItem = t4;

        // t0 to t2 run handleEvent right away, in that order. The stored t3 (eighthItem) and t4
        // (ninthItem) only run later, in processCatch.
        if (t0 != null) {
            t0.handleEvent(this);
        }
        if (t1 != null) {
            t1.handleEvent(this);
        }
        if (t2 != null) {
            t2.handleEvent(this);
        }
    }

    /**
     * This is the same gold test checkLevelComplete uses, without the item check.
     */
    public final boolean hasReachedTarget() {
        if (gold >= level.getTargetGold()) {
            return true;
        }
        return false;
    }

    /**
     * This sets levelDone only when no required foreground sprite is hidden and gold meets the
     * target. For example, with a target of 500 and gold of 600, one hidden required sprite still
     * blocks it. Nothing in this class clears levelDone after the constructor.
     */
    public final void checkLevelComplete() {
        boolean itemsClear = true;

        for (int i = 0; i < level.getForeground().length; i++) {
            // The scan stops at the first required sprite that is not visible.
            if (SpriteUtil.isRequired(level.getForeground()[i]) && !level.getForeground()[i].isVisible()) {
                itemsClear = false;
                break;
            }
        }

        if (itemsClear && gold >= level.getTargetGold()) {
            levelDone = true;
        }
    }

    /**
     * The result is clamped to 0..MAX_GOLD. For example, 9950 + 100 gives 9999, and 30 - 50 gives
     * 0.
     */
    public final void addGold(int amount) {
        gold += amount;
        if (gold < 0) {
            gold = 0;
        } else if (gold > MAX_GOLD) { gold = MAX_GOLD; }
    }

    /**
     * There is no clamp here. update only catches a value at or below 0 when the next counted
     * second ends.
     */
    public final void addTimeLeft(int seconds) {
        timeLeft += seconds;
    }

    public final void setSinglePlayer(boolean on) {
        usingFirstPlayer = on;
    }

    //分别放置道具
    public final void createFirstItem() {
    	// This replaces sixthItem with a ScoreBonus(4) and triggers it at once. createSecondItem
    	// does the same with ScoreBonus(5) in seventhItem.
    	sixthItem = new ScoreBonus(4);
    	sixthItem.handleEvent(this);
    }

    public final void createSecondItem() {
        seventhItem = new ScoreBonus(5);
        seventhItem.handleEvent(this);
    }

    // 合并道具层
    public final void commitItemsToSlots() {

        // The overlay panel receives heldItem even when it is null.
        hud.setOverlayPanel(heldItem);

        // The loop stops one short of the last overlay index, which is kept for heldItem.
        // foreground must have at least that many entries.
        for (int i = 0; i < level.getBackgroundOverlay().length - 1; i++) {

            level.getBackgroundOverlay()[i].setVisible(
                    level.getForeground()[i].isVisible());

            // Positions are copied only for levels 5 to 8. Other levels keep the overlay
            // entries at their own coordinates.
            if (level.getLevelNumber() == 5 || level.getLevelNumber() == 6
                    || level.getLevelNumber() == 7 || level.getLevelNumber() == 8) {
                level.getBackgroundOverlay()[i].setX(level.getForeground()[i].getX());
                level.getBackgroundOverlay()[i].setY(level.getForeground()[i].getY());
            }
        }

        if (heldItem != null) {
            // When nothing is held, the last overlay slot keeps whatever it held before.
            level.getBackgroundOverlay()[level.getBackgroundOverlay().length - 1] = heldItem;
            level.getBackgroundOverlay()[level.getBackgroundOverlay().length - 1].setVisible(true);
        }

        // The overlay is installed together with the walker shadows, while commitItemsToChecked
        // pairs the background with the walkers.
        level.setLayers(level.getBackgroundOverlay(), level.getWalkerShadows());
    }

 // 合并物品层到检查层
    public final void commitItemsToChecked() {
        // Unlike the overlay version, this covers every background index, including the last.
        // foreground must therefore be at least as long as background.
        for (int i = 0; i < level.getBackground().length; i++) {

            // A foreground health of 1 forces the background entry visible and skips the position
            // copy.
            if (level.getForeground()[i].getHealth() == 1) {
                level.getBackground()[i].setVisible(true);
            } else {
                level.getBackground()[i].setVisible(
                        level.getForeground()[i].isVisible());

                if (level.getLevelNumber() == 5 || level.getLevelNumber() == 6
                        || level.getLevelNumber() == 7 || level.getLevelNumber() == 8) {
                    level.getBackground()[i].setX(level.getForeground()[i].getX());
                    level.getBackground()[i].setY(level.getForeground()[i].getY());
                }
            }
        }

        if (heldItem != null) {
            level.getBackground()[level.getBackground().length - 1] = heldItem;
            // Here the held item is placed hidden, while commitItemsToSlots shows it.
            level.getBackground()[level.getBackground().length - 1].setVisible(false);
        }

        level.setLayers(level.getBackground(), level.getWalkers());
    }

    // Applies the caught item and shows the resulting gold change on the active panel.
    public final void processCatch() {
        // Captured before any handler runs, so the shown change includes gold from item handlers
        // as well as from the held item's handleEvent.
        int goldBefore = this.gold;

        // The fourth and fifth items run only when active, the eighth whenever it is set, and all
        // of them before the held item.
        if (fourthItem != null && fourthItem.isActive()) {
            fourthItem.handleEvent(this);
        }
        if (fifthItem != null && fifthItem.isActive()) {
            fifthItem.handleEvent(this);
        }
        if (eighthItem != null) {
            eighthItem.handleEvent(this);
        }

        if (heldItem != null) {
            // Kinds 37 and 34 set command state 3, and kinds 7, 8, 6 and 16 set state 2. Other
            // kinds leave the command state unchanged. The state goes to mainPanel when
            // usingFirstPlayer is set, otherwise to subPanel if one exists.
            if (heldItem.getKind() != 37 && heldItem.getKind() != 34) {
                if (heldItem.getKind() == 7 || heldItem.getKind() == 8
                        || heldItem.getKind() == 6 || heldItem.getKind() == 16) {
                    if (usingFirstPlayer) {
                        mainPanel.setCommandState(2);
                    }
                    if (subPanel != null && !usingFirstPlayer) {
                        subPanel.setCommandState(2);
                    }
                }
            } else {
                if (usingFirstPlayer) {
                    mainPanel.setCommandState(3);
                }
                if (subPanel != null && !usingFirstPlayer) {
                    subPanel.setCommandState(3);
                }
            }

            // ninthItem runs only when something is held, just before the held item's own event.
            if (ninthItem != null) {
                ninthItem.handleEvent(this);
            }
            heldItem.handleEvent(this);
            // Clearing it keeps a second call from applying the same object twice.
            heldItem = null;
        }

        if (usingFirstPlayer) {
            // For example, if gold is 200 before and the handlers add 150 and 50, the scroll shows
            // 200. A loss scrolls as a negative value.
            mainPanel.startScroll(gold - goldBefore);
        }
        if (subPanel != null && !usingFirstPlayer) {
            subPanel.startScroll(gold - goldBefore);
        }
    }

    private Sprite[] menuItems;

    /**
     * This builds every object that drawing, update and keys rely on, and sets the goal text shown
     * first in title mode.
     */
    public final void initLevel() {


        hud = new StatusBar(this);
        hud.loadResources();

        // Array order is both on-screen order and menuIndex order. Index 2 holds code 144, the
        // music entry, whose sprite is swapped below.
        menuItemIndices = new short[] { 103, 116, 144, 44 };

        menuItems = new Sprite[menuItemIndices.length];

        for (int idx = 0; idx < menuItems.length; idx++) {
            menuItems[idx] = new Sprite(menuItemIndices[idx]);
            menuItems[idx].request();
        }

        cursorSprite = new Sprite(123);
        okIcon = new Sprite(122);
        backIcon = new Sprite(69);
        soundOnSprite = new Sprite(134);
        soundOffSprite = new Sprite(144);

        arrowAnimation = new SpriteAnimation(15);
        arrowAnimation.request();

        cursorSprite.request();
        okIcon.request();
        backIcon.request();
        soundOnSprite.request();
        soundOffSprite.request();

        // The music entry's sprite matches the current music setting.
        if (game.isMusicEnabled()) {
            menuItems[2] = soundOnSprite;
        } else {
            menuItems[2] = soundOffSprite;
        }

        menu = new DialogPanel(menuItems, cursorSprite, okIcon, backIcon);

        // mainPanel's third argument is true only outside story mode, matching when subPanel
        // exists.
        mainPanel = new HudPanel(this, level, !game.isStoryMode(), true);

        mainPanel.loadIcons();

        if (!game.isStoryMode()) {

            // Outside story mode, the subPanel is created with the opposite last flag from
            // mainPanel.
            subPanel = new HudPanel(this, level, true, false);

            subPanel.loadIcons();
        }

        // The message box shares okIcon and arrowAnimation with the menu and help.
        messageBox = new DialogBox(okIcon, null, arrowAnimation);

        messageBox.expand(180);
        messageBox.expandTall(130);

        // The goal text ends with the target number. For example, a target of 650 ends the text
        // with "650".
        messageBox.setText(new StringBuffer()
            .append("本关过关目标金钱：")
            .append(Integer.toString(level.getTargetGold()))
            .toString());
    }

    /**
     * This is painted separately from drawScene, so the caller decides the layer order.
     */
    public final void drawHud(Graphics g) {
        hud.paint(g);
    }

    /**
     * Layers are painted bottom to top: panels and active items 1 to 3 while unpaused, the menu or
     * help when paused, then the message box last while in title mode.
     */
    public final void drawScene(Graphics g) {

        if (!paused) {
            mainPanel.paint(g);

            if (subPanel != null) {
                subPanel.paint(g);
            }

            if (firstItem != null && firstItem.isActive()) {
                firstItem.render(g);
            }
            if (secondItem != null && secondItem.isActive()) {
                secondItem.render(g);
            }
            if (thirdItem != null && thirdItem.isActive()) {
                thirdItem.render(g);
            }
        }

        if (paused) {
            if (screenState == STATE_RUNNING) {
                menu.paint(g);
            } else if (screenState == STATE_HELP) {
                // help is created only when the help entry is chosen, which is also the only place
                // STATE_HELP is set.
                help.paint(g);
            }
        }

        if (isTitleMode) {
            // This opens the goal message once per GameScreen. Later opens come from update.
            if (newMessage) {
                newMessage = false;
                messageBox.open();
            }
            messageBox.paint(g);
        }
    }


    /**
     * Title mode, pause and levelDone each return early, so the timer and items only advance in
     * normal play.
     */
    public final void update() {

        if (isTitleMode) {
            // This returns early if initLevel has not run yet.
            if (messageBox == null) {
                return;
            }
            messageBox.update();

            // After the goal message closes, the tip for the level group replaces it. messageDone
            // lets the next CONFIRM or FIRE leave title mode.
            if (messageBox.isClosed() && messageBox.isLaidOut()) {
                messageDone = true;
                // Levels are grouped in fours, 1 to 20. Any other number gets empty text.
                switch (level.getLevelNumber()) {
                case 1: case 2: case 3: case 4:
                    messageBox.setText("\u4e91\u5c42:\u4f1a\u51fa\u73b0\u5404\u79cd\u4e4c\u4e91\u906e\u76d6\u89c6\u7ebf,\u540e\u7eed\u5173\u5361\u4f1a\u7535\u4e91,\u6293\u53d6\u540e\u673a\u68b0\u81c2\u4f1a\u505c\u6b62\u4e00\u6bb5\u518d\u56de\u590d\u884c\u52a8  \u63a8\u8350\u9053\u5177:\u65f6\u95f4\u7c7b\u9053\u5177");
                    break;
                case 5: case 6: case 7: case 8:
                    messageBox.setText("\u6d77\u6d0b:\u7269\u54c1\u4f1a\u6d77\u6f6e\u5f71\u54cd\u800c\u98d8\u52a8 \u63a8\u8350\u9053\u5177:\u4ef7\u503c\u63d0\u5347\u7c7b\u9053\u5177");
                    break;
                case 9: case 10: case 11: case 12:
                    messageBox.setText("\u68ee\u6797:\u6709\u86c7\u51fa\u6ca1,\u6293\u53d6\u86c7\u4e4b\u540e,\u4f1a\u6263\u6389\u73a9\u5bb6\u91d1\u94b1\u548c\u5927\u91cf\u65f6\u95f4.    \u63a8\u8350\u9053\u5177:\u4e13\u5c5e\u9053\u5177\u706d\u86c7\u526a");
                    break;
                case 13: case 14: case 15: case 16:
                    messageBox.setText("\u5c71\u6d1e:\u5c71\u6d1e\u6f06\u9ed1\u4e00\u7247,\u53ea\u6709\u673a\u68b0\u81c2\u90e8\u5206\u6709\u89c6\u91ce,\u9700\u8981\u8f83\u9ad8\u6280\u672f.   \u63a8\u8350\u9053\u5177:\u4e13\u5c5e\u9053\u5177\u5c71\u5be8\u7535\u706f\u6ce1\u6216\u706b\u661f\u7167\u660e\u4eea\u4ee5\u53ca\u65f6\u95f4\u7c7b\u9053\u5177");
                    break;
                case 17: case 18: case 19: case 20:
                    messageBox.setText("\u5730\u5e95:\u6709\u4e0d\u53ef\u6293\u53d6\u7684\u5927\u5ca9\u77f3\u963b\u6321\u524d\u8fdb\u7684\u9053\u8def,\u673a\u68b0\u81c2\u63a5\u89e6\u5927\u5ca9\u77f3\u4e4b\u540e\u4f1a\u53d7\u5230\u53cd\u5f39,\u540e\u7eed\u5173\u5361\u5b58\u5728\u8f83\u591a\u5927\u5ca9\u77f3.\u63a8\u8350\u9053\u5177:\u4e13\u5c5e\u9053\u5177\u94bb\u5934\u6216\u5927\u94bb\u5934");
                    break;
                default:
                    messageBox.setText("");
                    break;
                }
                messageBox.open();
            }
            return;
        }

        // While paused, only the help scroll bar moves, so time left is frozen.
        if (paused) {
            if (screenState == STATE_HELP) {
                help.updateScrollBar();
                return;
            }
            return;
        }

        if (levelDone) {
            return;
        }

        // The timeout sets levelDone whatever the gold, so levelDone alone does not tell whether
        // the target was met; hasReachedTarget does.
        tickCounter++;
        if (tickCounter == ticksPerSecond) {
            tickCounter = 0;
            timeLeft--;
            if (timeLeft <= 0) {
                timeLeft = 0;
                levelDone = true;
            }
        }

        // While active, items 4 and 5 get onHit on each update and items 1 to 3 get dispose.
        // Panels update after them.
        if (fourthItem != null && fourthItem.isActive()) {
            fourthItem.onHit();
        }
        if (fifthItem != null && fifthItem.isActive()) {
            fifthItem.onHit();
        }

        if (firstItem != null && firstItem.isActive()) {
            firstItem.dispose();
        }
        if (secondItem != null && secondItem.isActive()) {
            secondItem.dispose();
        }
        if (thirdItem != null && thirdItem.isActive()) {
            thirdItem.dispose();
        }

        mainPanel.update();
        if (subPanel != null) {
            subPanel.update();
        }
    }


    /**
     * Only the first matching branch acts. With several bits set, priority runs ITEM_1, ITEM_4,
     * ITEM_5, ALT_UP, FIRE, ALT_DOWN, ITEM_2, ITEM_3, CONFIRM.
     */
    public final void handleKeyPress(int keyMask) {

        if (isTitleMode) {
            if (((keyMask & KeyCodes.CONFIRM) != 0) || ((keyMask & KeyCodes.FIRE) != 0)) {
                // The first CONFIRM only closes the goal box, and update then sets messageDone and
                // opens the tip. The second CONFIRM leaves title mode and closes the tip.
                if (messageDone) {
                    isTitleMode = false;
                }
                if (messageBox != null) {
                    messageBox.close();
                }
            } else if ((keyMask & KeyCodes.DOWN) != 0) {
                // There is no null check here, unlike the close branch, so messageBox must exist.
                messageBox.scrollDown();
            } else if ((keyMask & KeyCodes.UP) != 0) {
                messageBox.scrollUp();
            }
            return;
        }

        if (paused) {
            if (screenState == STATE_RUNNING) {

                // FIRE selects, like CONFIRM.
                if (((keyMask & KeyCodes.CONFIRM) != 0)
                        || ((keyMask & KeyCodes.FIRE) != 0)) {

                    menu.setSelected(menuIndex);

                    // Dispatch uses the code at menuIndex: 103 resumes, 116 calls showMenu, 144
                    // toggles music and 44 opens help.
                    if (menuItemIndices[menuIndex] == 103) {

                        menuIndex = 0;
                        paused = false;

                    } else if (menuItemIndices[menuIndex] == 116) {

                        // paused stays true after showMenu.
                        game.showMenu();

                    } else if (menuItemIndices[menuIndex] == 144) {

                        // The sprite is set to the state music will have after the toggle.
                        if (game.isMusicEnabled()) {
                            menuItems[2] = soundOffSprite;
                            game.toggleMusic();
                        } else {
                            menuItems[2] = soundOnSprite;
                            game.toggleMusic();
                        }

                    } else if (menuItemIndices[menuIndex] == 44) {
                        // A new help box is built each time, so its content starts over.
                        help = new MessageBox(null, backIcon, arrowAnimation);
                        help.setText("    \u6e38\u620f\u7684\u73a9\u6cd5\u5f88\u7b80\u5355.\u5f53\u673a\u68b0\u81c2\u6446\u5230\u9700\u8981\u7684\u4f4d\u7f6e,\u63095\u952e\u653e\u4e0b,\u81ea\u52a8\u4f38\u957f\u53d6\u5f97\u91d1\u94b1\u6216\u5176\u4ed6\u7269\u54c1.\u6ee1\u8db3\u5173\u5361\u76ee\u6807\u7684\u91d1\u94b1\u6570\u5373\u53ef\u8fc7\u5173.\u8fc7\u5173\u540e\u53ef\u591f\u4e70\u5404\u79cd,\u4f7f\u6e38\u620f\u83b7\u5f97\u66f4\u591a\u4e50\u8da3.\u8fc7\u5173\u5931\u8d25\u7684\u8bdd,\u5219\u5c06\u8fd4\u8fd8\u5df2\u8d2d\u4e70\u9053\u5177\u7684\u91d1\u94b1,\u4f46\u4e0d\u5305\u62ec\u5df2\u4f7f\u7528\u7684\u53ef\u4e50\u5e01.\u6e38\u620f\u8fc7\u5173\u540e\u81ea\u52a8\u4fdd\u5b58.\u5728\u4e3b\u83dc\u5355\u9009\u62e9\"\u7ee7\u7eed\u6e38\u620f\"\u5219\u56de\u5230\u4e0a\u4e00\u6b21\u6e38\u620f\u7684\u81ea\u52a8\u5b58\u6863.\u53cc\u6253\u6a21\u5f0f\u4e2d4\u952e\u662f\u653e\u4e0b\u5de6\u8fb9\u7684\u94a9\u5b50,6\u952e\u662f\u653e\u4e0b\u53f3\u8fb9\u7684\u94a9\u5b50.");
                        screenState = STATE_HELP;
                    }

                } else if ((keyMask & KeyCodes.CANCEL) != 0) {

                    // CANCEL resumes and resets the selection to the first entry.
                    menuIndex = 0;
                    paused = false;
                    menu.setSelected(menuIndex);

                } else if ((keyMask & KeyCodes.UP) != 0) {

                    if (menuItems != null && menuItems.length != 0) {
                        // The index wraps: with 4 entries, UP from 0 goes to 3 and DOWN from 3
                        // goes to 0.
                        if (menuIndex == 0) {
                            menuIndex = menuItems.length - 1;
                        } else {
                            menuIndex--;
                        }

                        if (menu != null) {
                            menu.setSelected(menuIndex);
                        }
                    }

                } else if ((keyMask & KeyCodes.DOWN) != 0) {

                    if (menuItems != null && menuItems.length != 0) {
                        if (menuIndex == menuItems.length - 1) {
                            menuIndex = 0;
                        } else {
                            menuIndex++;
                        }

                        if (menu != null) {
                            menu.setSelected(menuIndex);
                        }
                    }
                }

            } else if (screenState == STATE_HELP) {

                if ((keyMask & KeyCodes.CANCEL) != 0) {
                    // CANCEL returns to the menu, but the game stays paused.
                    screenState = STATE_RUNNING;
                } else if ((keyMask & KeyCodes.UP) != 0) {
                    help.scrollUp();
                } else if (((keyMask & KeyCodes.DOWN) != 0) || ((keyMask & KeyCodes.FIRE) != 0)) {
                    help.scrollDown();
                }
            }

            return;
        }

        if ((keyMask & KeyCodes.ITEM_1) != 0) {

            // This acts only while a held object exists and is hidden and the slot count is not 0.
            // It uses one charge, moves the item to the held object and triggers it.
            if (heldItem != null && !heldItem.isVisible() && firstItem != null && firstItem.getHealth() != 0) {

                firstItem.setHealth(firstItem.getHealth() - 1);
                hud.setSlot2(firstItem.getHealth());

                if (heldItem != null && !heldItem.isVisible()) {
                    firstItem.setPosX(heldItem.getX());
                    firstItem.setPosY(heldItem.getY());
                    firstItem.setActive(true);
                    firstItem.handleEvent(this);
                }
            }

        } else if ((keyMask & KeyCodes.ITEM_4) != 0) {

            // Items 4 and 5 need no held object. Each use takes one charge and then makes the item
            // active and registers it with the hud.
            if (fourthItem != null && fourthItem.getHealth() != 0) {

                fourthItem.setHealth(fourthItem.getHealth() - 1);
                hud.setSlot4(fourthItem.getHealth());
                fourthItem.update();
                fourthItem.setActive(true);
                hud.setSecondaryItem(fourthItem);
            }

        } else if ((keyMask & KeyCodes.ITEM_5) != 0) {

            if (fifthItem != null && fifthItem.getHealth() != 0) {


                fifthItem.setHealth(fifthItem.getHealth() - 1);
                hud.setSlot3(fifthItem.getHealth());
                fifthItem.update();
                fifthItem.setActive(true);
                hud.setPrimaryItem(fifthItem);
            }

        } else if ((keyMask & KeyCodes.ALT_UP) != 0) {

            // Keys 4 and 6 drive the left and right panels only outside story mode.
            if (!game.isStoryMode()) {
                mainPanel.handleKeyInput(keyMask);
            }

        } else if ((keyMask & KeyCodes.FIRE) != 0) {

            if (game.isStoryMode()) {
                mainPanel.handleKeyInput(keyMask);
            }

        } else if ((keyMask & KeyCodes.ALT_DOWN) != 0) {

            // This also requires subPanel, which exists only outside story mode.
            if (!game.isStoryMode() && subPanel != null) {
                subPanel.handleKeyInput(keyMask);
            }

        } else if ((keyMask & KeyCodes.ITEM_2) != 0) {

            if (heldItem != null && !heldItem.isVisible() && secondItem != null && secondItem.getHealth() != 0) {

                secondItem.setHealth(secondItem.getHealth() - 1);
                hud.setSlot1(secondItem.getHealth());

                if (heldItem != null && !heldItem.isVisible()) {
                    secondItem.setPosX(heldItem.getX());
                    secondItem.setPosY(heldItem.getY());
                    secondItem.setActive(true);
                    secondItem.handleEvent(this);
                }
            }

        } else if ((keyMask & KeyCodes.ITEM_3) != 0) {

            if (heldItem != null && !heldItem.isVisible() && thirdItem != null && thirdItem.getHealth() != 0) {

                thirdItem.setHealth(thirdItem.getHealth() - 1);
                hud.setSlot0(thirdItem.getHealth());

                if (heldItem != null && !heldItem.isVisible()) {
                    thirdItem.setPosX(heldItem.getX());
                    thirdItem.setPosY(heldItem.getY());
                    thirdItem.setActive(true);
                    thirdItem.handleEvent(this);
                }
            }

        } else if ((keyMask & KeyCodes.CONFIRM) != 0) {

            // CONFIRM pauses only when no earlier key bit matched.
            paused = true;
        }
    }

}
