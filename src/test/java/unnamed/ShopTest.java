/*
 * Drives the in-level shop through key presses on Phone: buying against gold, which goods a set of
 * unlock flags offers, and what leaving the shop passes on to the level. shop() seeds the DalraTia
 * and Tools records and enters story mode at level 1. It then presses Phone.OK until the dialog's
 * mode leaves 0 and returns the open shop. offered() builds a HelpDialog directly instead.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {

	/**
	 * Fifteen unlock flags; ONLY_UPGRADE sets index 14 alone.
	 */
	static final int[] ALL_FLAGS = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
	static final int[] ONLY_UPGRADE = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 };

	@Before
	public void atMenu() throws Exception {
		Phone.home();
	}

	/** Story entry from level 1 with this gold and carried counts, through the dialog into the shop. */
	static HelpDialog shop(int gold, int[] flags, int timer7, int bomb1) throws Exception {
		// Index 0 holds the level and 1 the gold, while indexes 3 and 5 take timer7 and bomb1; the
		// other slots are fixed.
		Phone.putInts("DalraTia", new int[] { 1, gold, 7, timer7, 0, bomb1, 0, 0, 0 });
		Phone.putInts("Tools", flags);
		Phone.press(Phone.K5);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		while ((Integer) Phone.get(d, "mode") == 0) Phone.press(Phone.OK);
		return (HelpDialog) Phone.get(d, "shop");
	}

	static int[] offered(int[] flags) throws Exception {
		Phone.putInts("Tools", flags);
		HelpDialog shop = new HelpDialog(new GameScreen2(Phone.loop(), true));
		shop.load();
		return (int[]) Phone.get(shop, "offered");
	}

	@Test
	public void buyingSpendsGoldOnlyWhenItCoversThePrice() throws Exception {
		HelpDialog shop = shop(120, ONLY_UPGRADE, 0, 0);
		// Read only once: the later checks see purchases because the shop updates this same array.
		int[] counts = (int[]) Phone.get(shop, "counts");
		Phone.press(Phone.K5);
		// 120 - 100 = 20: good 14 costs 100.
		assertEquals(20, Phone.get(shop, "gold"));
		assertEquals(1, counts[14]);
		Phone.press(Phone.SELECT);
		assertEquals("held once", 1, counts[14]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK);
		// With 20 gold left, the next good is refused and no gold is taken.
		assertEquals(20, Phone.get(shop, "gold"));
		assertEquals(0, counts[15]);
	}

	@Test
	public void goodsAreOfferedOnceTheirScenesUnlockedThem() throws Exception {
		Phone.start();
		// With only flag 14 set, goods 14-16 are offered; with all flags set, every one of the 17
		// goods appears.
		assertArrayEquals(new int[] { 14, 15, 16 }, offered(ONLY_UPGRADE));
		assertArrayEquals(new int[] { 0, 1, 2, 14, 15 }, offered(new int[] { 1, 1, 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 1, 0, 0 }));
		assertEquals(17, offered(ALL_FLAGS).length);
	}

	@Test
	public void leavingHandsTheGoodsToTheLevelAndSavesTheGoldLeft() throws Exception {
		HelpDialog shop = shop(1000, ALL_FLAGS, 2, 1);
		Phone.press(Phone.K5, 2);          // small bomb x2, 900
		Phone.press(Phone.DOWN, 4);
		Phone.press(Phone.K5);             // drill, 750
		Phone.press(Phone.DOWN);
		Phone.press(Phone.K5);             // big drill refused: one exclusive tool
		Phone.press(Phone.DOWN, 3);
		Phone.press(Phone.K5);             // +10 s, 700
		Phone.press(Phone.DOWN, 3);
		Phone.press(Phone.K5);             // value tool 7, 600
		Phone.press(Phone.DOWN, 3);
		Phone.press(Phone.K5);             // faster hook, 500
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.K5);             // upgrade, 250
		// Leaving the shop saves the 250 gold left and starts the level.
		Phone.press(Phone.BACK);
		GamePlay p = Phone.waitFor(GamePlay.class);
		assertEquals(250, Phone.ints("DalraTia")[1]);
		assertEquals(3, ((Entity) Phone.get(p, "itemLeft")).getHealth());
		assertNull(Phone.get(p, "itemMiddle"));
		assertEquals(3, ((Entity) Phone.get(p, "itemSecond")).getHealth());
		assertEquals(11, ((PowerUp) Phone.get(p, "powerUp")).getType());
		assertTrue(Phone.get(p, "itemTop") instanceof ScoreBonus);
		assertTrue((Boolean) Phone.get(p, "recordMode"));
		// 7 is the value shop() stores at index 2 of DalraTia.
		assertEquals(7, Phone.get(p, "goalCount"));
		GameScreen w = (GameScreen) Phone.get(p, "world");
		assertEquals(250, w.getGold());
		assertEquals(70, w.getTimeLeft());
		int[] slots = (int[]) Phone.get(Phone.get(w, "hud"), "slotCounts");
		assertEquals(3, slots[2]);
		assertEquals(3, slots[4]);
		ActorController arm = w.getMainPanel().getArm();
		assertEquals(6, arm.getStepSize());
		assertEquals(11, ((PowerUp) Phone.get(arm, "queuedAction")).getType());
	}
}
