package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The shop between the level dialog and the level in story mode. It lists the goods the won
 * scenes have unlocked with price and count held, buys with the carried gold and, on leaving,
 * hands the goods to the level and saves the gold left. A shop opened after a missed level gives
 * back what its last visit spent.
 */
public final class HelpDialog {

	/** Goods, in this order: bombs (TriggerItem 1, 2, 3), the exclusive tools (PowerUp 10 to 14),
	 * time bonuses (ScoreBonus 4, 5, 6), value tools (TimerItem 7, 8, 9), PowerUp 15, BoostSkill 17
	 * and the mystery bag upgrade. */
	private static final String[] names = { "小炸弹", "炸弹", "大炸弹", "灭蛇剪", "钻头", "大钻头", "山寨电灯泡",
			"火星照明仪", "时间+10秒", "时间+15秒", "时间+30秒", "小钱袋", "大钱袋", "聚宝盆", "快速钩", "双倍价值", "神秘袋升级" };

	private static final String[] descriptions = { "按1键炸掉钩住的物品.", "按2键炸掉钩住的物品和周围的物品.",
			"按3键炸掉钩住的物品和更大范围的物品,蛇除外.", "本关钩子碰到蛇就把蛇剪掉.", "本关钩子撞岩石两倍损耗.",
			"本关钩子一撞就碎岩石.", "山洞里照亮钩子周围.", "山洞里照亮钩子周围更大的范围.", "本关时间增加10秒.",
			"本关时间增加15秒.", "本关时间增加30秒.", "按7键后30秒内每次抓取多得15金钱.", "按8键后20秒内每次抓取多得30金钱.",
			"本关每次抓取多得100金钱.", "本关钩子伸缩速度加倍.", "本关抓到的物品价值加倍.", "神秘袋的效果持续更久." };

	private static final int[] prices = { 50, 100, 200, 150, 150, 300, 150, 300, 50, 80, 150, 100, 200, 300, 100, 200, 250 };

	/** SaveData2 flags that must all be set for a good to be offered. */
	private static final int[][] unlockFlags = { { 0, 1, 2 }, { 0, 1, 2 }, { 0, 1, 2 }, { 3 }, { 4, 5 }, { 4, 5 },
			{ 6, 7 }, { 6, 7 }, { 8, 9, 10 }, { 8, 9, 10 }, { 8, 9, 10 }, { 11, 12, 13 }, { 11, 12, 13 },
			{ 11, 12, 13 }, {}, {}, { 14 } };

	/** SaveStore2 slot holding the count carried from the last won level; 0 for goods bought once. */
	private static final int[] slots = { 5, 6, 7, 0, 0, 0, 0, 0, 0, 0, 0, 3, 4, 0, 0, 0, 0 };

	/** Level and gold left when the shop was last left, and the gold spent on that visit. */
	private static int leftLevel;
	private static int leftGold;
	private static int spent;

	private GameScreen2 screen;
	private SaveStore2 store;
	private int[] counts;
	private int[] offered;
	private int cursor;
	private int top;
	private int gold;
	private Font font;
	private TextPager pager;
	private Sprite okIcon;
	private Sprite backIcon;
	private Sprite cursorIcon;

	public HelpDialog(GameScreen2 screen) {
		this.screen = screen;
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		pager = new TextPager(font, 0xe7f7f6);
		counts = new int[names.length];
		cursor = 0;
		top = 0;
	}

	/**
	 * Reads the carried gold and counts, and the unlocked goods. The store stays open until the
	 * shop is left.
	 */
	public final void load() {
		store = new SaveStore2();
		store.open();
		gold = store.getValue(1);
		// Only a missed level leaves the record as the shop left it: a won one or a new game writes it.
		if (store.getValue(0) == leftLevel && gold == leftGold) {
			gold += spent;
			store.setValue(1, gold);
		}
		spent = 0;
		for (int i = 0; i < counts.length; i++) {
			counts[i] = slots[i] != 0 ? store.getValue(slots[i]) : 0;
		}

		SaveData2 flags = new SaveData2();
		flags.open();
		int[] list = new int[names.length];
		int n = 0;
		for (int i = 0; i < names.length; i++) {
			boolean unlocked = true;
			for (int j = 0; j < unlockFlags[i].length; j++) {
				if (!flags.getFlag(unlockFlags[i][j])) {
					unlocked = false;
				}
			}
			if (unlocked) {
				list[n++] = i;
			}
		}
		flags.close();
		offered = new int[n];
		System.arraycopy(list, 0, offered, 0, n);

		okIcon = new Sprite(122);
		backIcon = new Sprite(69);
		cursorIcon = new Sprite(123);
		okIcon.request();
		backIcon.request();
		cursorIcon.request();
		describe();
	}

	/** Shows the marked good's description in the pager. */
	private void describe() {
		pager.setText(descriptions[offered[cursor]], TaskThread.screenWidth - 16, font.getHeight() * 2);
	}

	/**
	 * Buys the good when the gold covers its price. A good bought once is held at most once, and
	 * only one exclusive tool (indices 3 to 7) can be bought per level.
	 */
	private void buy(int good) {
		if (gold < prices[good]) {
			return;
		}
		if (slots[good] == 0 && counts[good] != 0) {
			return;
		}
		if (good >= 3 && good <= 7) {
			for (int i = 3; i <= 7; i++) {
				if (counts[i] != 0) {
					return;
				}
			}
		}
		gold -= prices[good];
		counts[good]++;
	}

	/** Hands the goods to the level, saves the gold left and starts the level. */
	private void leave() {
		GamePlay play = screen.getGamePlay();
		play.initItems(counts[0], counts[1], counts[2]);
		play.initPowerUp(counts[3], counts[6], counts[7], counts[4], counts[5]);
		play.initSlots(counts[8], counts[9], counts[10]);
		play.initPickups(counts[11], counts[12], counts[13]);
		play.initBonusItems(counts[14], counts[15]);
		play.setRecordMode(counts[16] != 0);
		play.setGoalCount(store.getValue(2));
		leftLevel = store.getValue(0);
		leftGold = gold;
		spent = store.getValue(1) - gold;
		store.setValue(1, gold);
		store.close();
		screen.openGamePlay();
	}

	/**
	 * Up and down (or 4 and 6) move the cursor, wrapping; OK, 5 or select buys; back leaves.
	 */
	public final void keyPressed(int keyMask) {
		if ((keyMask & KeyCodes.UP) != 0 || (keyMask & KeyCodes.ALT_UP) != 0) {
			cursor = cursor == 0 ? offered.length - 1 : cursor - 1;
			describe();
		} else if ((keyMask & KeyCodes.DOWN) != 0 || (keyMask & KeyCodes.ALT_DOWN) != 0) {
			cursor = cursor == offered.length - 1 ? 0 : cursor + 1;
			describe();
		} else if ((keyMask & KeyCodes.CONFIRM) != 0 || (keyMask & KeyCodes.FIRE) != 0 || (keyMask & KeyCodes.SELECT) != 0) {
			buy(offered[cursor]);
		} else if ((keyMask & KeyCodes.CANCEL) != 0) {
			leave();
		}
	}

	/** Called every frame: scrolls the description. */
	public final void update() {
		pager.scroll();
	}

	public final void draw(Graphics g) {
		int line = font.getHeight();
		int bottom = TaskThread.screenHeight - 4 - okIcon.getHeight();
		int descY = bottom - 4 - line * 2 - 8;
		int rows = (descY - 8 - line * 2 - 4) / line;
		// The visible rows follow the cursor.
		if (cursor < top) {
			top = cursor;
		} else if (cursor >= top + rows) {
			top = cursor - rows + 1;
		}

		FrameDrawer.drawFrame(g, 2, 2, TaskThread.screenWidth - 4, TaskThread.screenHeight - 4, 1, 0x212236, 0x77788a);
		g.setFont(font);
		OutlinedText.draw(g, "商店", 8, 6, Graphics.TOP | Graphics.LEFT, 0xffffff, 0x212236);
		OutlinedText.draw(g, "金钱: " + gold, TaskThread.screenWidth - 8 - font.stringWidth("金钱: " + gold), 6, Graphics.TOP | Graphics.LEFT, 0xffcc00, 0x212236);

		FrameDrawer.drawFrame(g, 4, 8 + line, TaskThread.screenWidth - 8, rows * line + 8, 1, 0x77788a, 0x212236);
		g.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
		for (int r = 0; r < rows && top + r < offered.length; r++) {
			int good = offered[top + r];
			int y = 12 + line + r * line;
			g.setColor(gold >= prices[good] ? 0xe7f7f6 : 0x8a8a9a);
			g.drawString(names[good], 10 + cursorIcon.getWidth(), y, Graphics.TOP | Graphics.LEFT);
			g.drawString(Integer.toString(prices[good]), TaskThread.screenWidth - 50, y, 24);
			g.drawString("x" + counts[good], TaskThread.screenWidth - 10, y, 24);
			if (top + r == cursor) {
				cursorIcon.draw(g, 7, y + (line - cursorIcon.getHeight()) / 2, 0);
				g.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
			}
		}

		FrameDrawer.drawFrame(g, 4, descY, TaskThread.screenWidth - 8, line * 2 + 8, 1, 0x77788a, 0x212236);
		pager.drawText(g, 8, descY + 4);
		okIcon.draw(g, 4, bottom, 0);
		backIcon.draw(g, TaskThread.screenWidth - 4 - backIcon.getWidth(), bottom, 0);
	}
}
