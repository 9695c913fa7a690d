/*
 * Follows the story flow from the main menu: starting without progress, the load question and the
 * restart warning, tool dialogs, and what a won or missed level writes to the DalraTia and Tools
 * records. Each test starts at the menu from Phone.home(), after Phone.activate(). askToLoad seeds
 * a record with progress so that pressing Phone.K5 opens the load question. finish ends a running
 * level by setting its gold and leaving one unit of time, then waits for the next GameScreen2.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class StoryTest {

	MainMenuScreen menu;

	@Before
	public void atMenu() throws Exception {
		menu = Phone.home();
		Phone.activate();
	}

	/** The story entry with saved progress: the load question is open. */
	void askToLoad(int level) throws Exception {
		// Gold is 300 and index 2 is 5; only the level differs between callers.
		Phone.putInts("DalraTia", new int[] { level, 300, 5, 0, 0, 0, 0, 0, 0 });
		Phone.press(Phone.K5);
		assertTrue((Boolean) Phone.get(menu, "dialogOpen"));
	}

	/** Plays the level to its end with this much gold; returns the screen that follows. */
	static GameScreen2 finish(GamePlay p, int gold) throws Exception {
		GameScreen w = Phone.play(p);
		w.setGold(gold);
		// Leaves one unit of time so that the level ends with the gold just set.
		w.setTimeLeft(1);
		return Phone.waitFor(GameScreen2.class);
	}

	static int mode(GameScreen2 d) throws Exception {
		return (Integer) Phone.get(d, "mode");
	}

	@Test
	public void withoutProgressTheLevelDialogPagesThroughSpeakersToTheShop() throws Exception {
		Phone.putInts("DalraTia", new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0 });
		Phone.press(Phone.K5);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		assertEquals(1, Phone.get(d, "savedLevel"));
		// The first page's speaker has a name and a portrait, and the level starts in scene 0.
		assertEquals("\u94f6\u5251\u54e5", ((String[]) Phone.get(d, "speakerNames"))[0]);
		assertNotNull(((Object[]) Phone.get(d, "portraits"))[0]);
		assertEquals(0, Phone.get(d, "currentScene"));
		Phone.press(Phone.OK);
		assertEquals(1, Phone.get(d, "pageIndex"));
		// dialog(1) writes its second page under speaker 0, which has no name entry.
		assertNull("speaker 0 has no name", ((String[]) Phone.get(d, "speakerNames"))[1]);
		Phone.press(Phone.K5);
		assertEquals(1, mode(d));
		assertFalse("no tool dialog on level 1", (Boolean) Phone.get(d, "hasToolDialog"));
		assertNotNull(Phone.get(d, "shop"));
	}

	@Test
	public void savedProgressIsLoadedWithOkAndTheMarkerShowsItsScene() throws Exception {
		askToLoad(10);
		Phone.press(Phone.OK);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		assertEquals(10, Phone.get(d, "savedLevel"));
		// Level 10 lies in scene (10 - 1) / 4 = 2, the same split that cells() uses.
		assertEquals(2, Phone.get(d, "currentScene"));
	}

	@Test
	public void backThenBackAgainLeavesTheRecordsAndStaysInTheMenu() throws Exception {
		askToLoad(10);
		openRestartWarning();
		Phone.press(Phone.BACK);
		assertFalse((Boolean) Phone.get(menu, "dialogOpen"));
		assertSame(menu, Phone.screen());
		// Backing out of the warning leaves the saved level 10 untouched.
		assertEquals(10, Phone.ints("DalraTia")[0]);
	}

	@Test
	public void restartWarningOkResetsTheRecordsAndStartsLevelOne() throws Exception {
		Phone.putInts("Tools", new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0 });
		Phone.putInts("newTools", new int[14]);
		askToLoad(10);
		openRestartWarning();
		Phone.press(Phone.OK);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		assertEquals(1, Phone.get(d, "savedLevel"));
		// The reset record sets level 1, clears the gold and keeps 5 at index 2. Tools drops to
		// the upgrade flag alone, and newTools becomes all ones.
		assertArrayEquals(new int[] { 1, 0, 5, 0, 0, 0, 0, 0, 0 }, Phone.ints("DalraTia"));
		assertArrayEquals(ShopTest.ONLY_UPGRADE, Phone.ints("Tools"));
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, Phone.ints("newTools"));
	}

	void openRestartWarning() throws Exception {
		// The load question is captured before BACK so the check can tell the new warning apart
		// from it.
		final Object question = Phone.get(menu, "dialog");
		Phone.press(Phone.BACK);
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception {
				Object warning = Phone.get(menu, "dialog");
				// Passes once menu.dialog holds a different box that is still open.
				return warning != question && !((DialogBox) warning).isClosed();
			}
		}));
	}

	@Test
	public void levelsTwoToSevenShowTheirToolDialogBeforeTheShop() throws Exception {
		askToLoad(2);
		Phone.press(Phone.OK);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		while (mode(d) == 0) Phone.press(Phone.OK);
		assertTrue((Boolean) Phone.get(d, "hasToolDialog"));
		assertTrue(((String[]) Phone.get(d, "pages"))[0].indexOf("\u70b8\u5f39") >= 0);
		Phone.press(Phone.OK);
		assertFalse((Boolean) Phone.get(d, "hasToolDialog"));
		// A fresh DialogLoader is loaded twice to show that level 3's pages don't remain after
		// level 2's two pages are loaded.
		DialogLoader loader = new DialogLoader();
		loader.selectLevelDialog(3);
		loader.loadDialog();
		loader.selectLevelDialog(2);
		loader.loadDialog();
		assertEquals("a second load holds only its own pages", 2, loader.getStrings().length);
		loader.selectToolDialog(1);
		loader.loadDialog();
		// There is no tool dialog 1, so getInts() returns null.
		assertNull("level 1 has no tool dialog", loader.getInts());
	}

	@Test
	public void wonLevelSavesProgressAndOpensTheNextLevelsDialog() throws Exception {
		Phone.putInts("DalraTia", new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0 });
		GamePlay p = Phone.storyLevel();
		// 150 is above level 1's target of 136, which is ResourceWriter.target(1).
		GameScreen2 next = finish(p, 150);
		assertFalse((Boolean) Phone.get(p, "levelMissed"));
		assertEquals(2, Phone.get(next, "savedLevel"));
		assertEquals(0, mode(next));
		int[] save = Phone.ints("DalraTia");
		assertEquals(2, save[0]);
		assertEquals(150, save[1]);
		int[] tools = Phone.ints("Tools");
		assertEquals("scene 1 unlocks the bombs", 3, tools[0] + tools[1] + tools[2]);
	}

	@Test
	public void theBagUpgradeIsUsedUpByTheNextWonLevel() throws Exception {
		ShopTest.shop(300, ShopTest.ONLY_UPGRADE, 0, 0);
		Phone.press(Phone.UP);
		Phone.press(Phone.K5);
		Phone.press(Phone.BACK);
		GamePlay p = Phone.waitFor(GamePlay.class);
		assertTrue(p.isRecordMode());
		GameScreen2 next = finish(p, 150);
		// The next shop starts with the 150 the level ended on, not with the record from before
		// the level.
		assertEquals("a won level keeps its spending", 150, Phone.get(Phone.get(next, "shop"), "gold"));
		// Index 8 of DalraTia records that the upgrade was used.
		assertEquals("the bag lasts longer from now on", 1, Phone.ints("DalraTia")[8]);
		assertEquals("no longer offered", 0, Phone.ints("Tools")[14]);
	}

	@Test
	public void missedLevelGivesBackWhatItsShopVisitSpentAndSavesNothingElse() throws Exception {
		ShopTest.shop(120, ShopTest.ONLY_UPGRADE, 0, 0);
		Phone.press(Phone.K5);             // faster hook, 20 left
		Phone.press(Phone.BACK);
		GamePlay p = Phone.waitFor(GamePlay.class);
		assertEquals(20, Phone.ints("DalraTia")[1]);
		// 10 is below level 1's target of 136, so the level is missed.
		GameScreen2 shop = finish(p, 10);
		assertTrue((Boolean) Phone.get(p, "levelMissed"));
		assertEquals(1, mode(shop));
		assertFalse((Boolean) Phone.get(shop, "hasToolDialog"));
		assertEquals(120, Phone.get(Phone.get(shop, "shop"), "gold"));
		// The record is back to exactly what shop() seeded, with the 100 spent returned.
		assertArrayEquals(new int[] { 1, 120, 7, 0, 0, 0, 0, 0, 0 }, Phone.ints("DalraTia"));
	}

	@Test
	public void afterLevelTwentyTheClosingDialogPlaysThenTheMenu() throws Exception {
		askToLoad(20);
		Phone.press(Phone.OK);
		// The saved level moving to 21 shows that 6000 gold wins level 20.
		GameScreen2 end = finish(Phone.storyLevel0(), 6000);
		assertEquals(21, Phone.ints("DalraTia")[0]);
		assertTrue((Boolean) Phone.get(end, "allLevelsDone"));
		assertTrue(((String[]) Phone.get(end, "pages"))[0].indexOf("\u5168\u90e8") >= 0);
		while (Phone.screen() == end) Phone.press(Phone.OK);
		// Phone.OK is pressed until the end dialog screen is replaced, after which the main menu
		// must follow.
		Phone.waitFor(MainMenuScreen.class);
	}
}
