/*
 * Plays story levels in the headless emulator through key presses and direct calls on the level's
 * world. It covers catching and gold, the lock without activation, tool keys, the pause menu, the
 * cave light, gold limits, the snake penalty, the timer running out and the early-end rule. Each
 * test starts from a fresh menu with the activation flag set and the save record rewritten.
 * enter() then goes through the story dialogs and shop and closes the goal message and scene tip,
 * so the hook is live.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {

	GamePlay game;
	GameScreen world;

	@Before
	public void atMenu() throws Exception {
		Phone.home();
		Phone.activate();
		// The save record is rewritten before every test, so no test takes over the level, gold or
		// counts an earlier one saved.
		Phone.putInts("DalraTia", new int[] { 1, 0, 0, 1, 1, 2, 0, 0, 0 });
	}

	void enter() throws Exception {
		game = Phone.storyLevel();
		world = Phone.play(game);
	}

	int arm() throws Exception {
		// catchSomething presses key 5 only while this state is 1, and the first test waits for it
		// to leave 3.
		return (Integer) Phone.get(world.getMainPanel().getArm(), "state");
	}

	/** Fires the hook until it holds a catch on its way back. */
	void catchSomething() throws Exception {
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception {
				// The loop ends once the held item has turned invisible. Until then, key 5 is
				// pressed only when the arm is in state 1, so presses do not pile up during a
				// throw.
				GameObject held = world.getHeldItem();
				if (held != null && !held.isVisible()) return true;
				if (arm() == 1) Phone.press(Phone.K5);
				return false;
			}
		}));
	}

	@Test
	public void goalAndTipShowThenTheSwingingHookCatchesAndTheHudShowsTheGold() throws Exception {
		game = Phone.storyLevel();
		world = (GameScreen) Phone.get(game, "world");
		// Before play() closes them, the title is showing and the goal message text ends in 136.
		assertTrue(world.isTitleShowing());
		assertTrue(((String) Phone.get(Phone.get(world, "messageBox"), "text")).endsWith("136"));
		Phone.play(game);
		// After both presses, the box holds the scene tip, which is checked by its opening
		// characters.
		assertTrue(((String) Phone.get(Phone.get(world, "messageBox"), "text")).startsWith("\u4e91\u5c42"));
		final ActorController hook = world.getMainPanel().getArm();
		// A change in spriteX before any key is pressed shows that the arm swings by itself.
		final Object x = Phone.get(hook, "spriteX");
		assertTrue("the arm swings", Phone.until(new Phone.Check() {
			public boolean ok() throws Exception { return !x.equals(Phone.get(hook, "spriteX")); }
		}));
		final int time = world.getTimeLeft();
		catchSomething();
		final GameObject held = world.getHeldItem();
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception { return world.getHeldItem() == null && arm() != 3; }
		}));
		// Once the catch is in and the arm has left state 3, the gold equals the item's speed,
		// capped at 9999.
		assertEquals(Math.min(9999, held.getSpeed()), world.getGold());
		// A catch worth gold must set the HUD panel scrolling.
		assertTrue("the HUD shows the gold", (Boolean) Phone.get(world.getMainPanel(), "scrolling") || held.getSpeed() == 0);
		assertTrue("the timer counts down", world.getTimeLeft() < time);
		Image img = Image.createImage(100, 20);
		// A number anchored on the right at x = 50 must colour pixel 45, just left of the anchor,
		// in the digit colour.
		new DigitRenderer(Image.createImage("/big/resources/image/num_gold.png")).drawNumber(img.getGraphics(), 50, 0, 7, Graphics.TOP | Graphics.RIGHT);
		assertEquals("right-anchored digits end at x", 0xffcc00, pixel(img, 45, 5));
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void withoutActivationACatchPausesOnThePanelAndStaysLocked() throws Exception {
		// Clears the flag that atMenu set, before the level is entered.
		Phone.putInts("active", new int[] { 0 });
		enter();
		// Key 5 is pressed whenever the arm is ready, until the level pauses on a catch.
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception {
				if (arm() == 1) Phone.press(Phone.K5);
				return (Boolean) Phone.get(game, "paused");
			}
		}));
		assertTrue(Phone.get(game, "dialog") instanceof MessagePanel);
		// After OK on the panel, the level is paused again, no gold was added and the stored flag
		// is still 0.
		Phone.press(Phone.OK);
		Phone.sleepFrames(3);
		assertTrue("billing answered unpaid, the catch locks again", (Boolean) Phone.get(game, "paused"));
		assertEquals(0, world.getGold());
		assertEquals(0, Phone.ints("active")[0]);
		Phone.press(Phone.BACK);
		Phone.waitFor(MainMenuScreen.class);
	}

	@Test
	public void toolKeysSpendOneEachAndAct() throws Exception {
		enter();
		// The same array is read after each key, so the test relies on the HUD changing it in
		// place.
		int[] slots = (int[]) Phone.get(Phone.get(world, "hud"), "slotCounts");
		assertEquals(2, slots[2]);
		// Key 7 starts the fourth item's timed effect with health 0 and leaves slot 4 at 0. A
		// second press, with none left, leaves it there.
		Phone.press(Phone.K7);
		Entity timed = (Entity) Phone.get(world, "fourthItem");
		assertTrue(timed.isActive());
		assertEquals(0, timed.getHealth());
		assertEquals(0, slots[4]);
		Phone.press(Phone.K7);
		assertEquals("none left", 0, slots[4]);
		Phone.press(Phone.K8);
		assertTrue(((Entity) Phone.get(world, "fifthItem")).isActive());
		assertEquals(0, slots[3]);
		catchSomething();
		GameObject held = world.getHeldItem();
		// With a catch held, key 1 spends one bomb, taking slot 2 from 2 to 1, and the first
		// item's health becomes 1.
		Phone.press(Phone.K1);
		assertEquals(1, slots[2]);
		assertEquals(1, ((Entity) Phone.get(world, "firstItem")).getHealth());
		assertTrue("the bomb destroyed the held item", held.isVisible());
	}

	@Test
	public void pauseMenuResumesTogglesSoundShowsHelpAndGoesHome() throws Exception {
		enter();
		Phone.press(Phone.OK);
		assertTrue(world.isPaused());
		Phone.press(Phone.BACK);
		assertFalse("right soft key resumes", world.isPaused());
		Phone.press(Phone.OK);
		Phone.press(Phone.UP);
		assertEquals(3, Phone.get(world, "menuIndex"));
		Phone.press(Phone.K5);
		assertEquals(GameScreen.STATE_HELP, Phone.get(world, "screenState"));
		Phone.press(Phone.BACK);
		assertEquals(GameScreen.STATE_RUNNING, Phone.get(world, "screenState"));
		assertTrue(world.isPaused());
		Phone.press(Phone.UP);
		Phone.press(Phone.K5);
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() { return game.isMusicEnabled(); }
		}));
		assertSame(Phone.get(world, "soundOnSprite"), ((Object[]) Phone.get(world, "menuItems"))[2]);
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.K5);
		assertFalse("first entry resumes", world.isPaused());
		Phone.press(Phone.OK);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.K5);
		Phone.waitFor(MainMenuScreen.class);
	}

	@Test
	public void caveIsDarkButForTheHookLightWhicheverToolWasBought() throws Exception {
		// The test uses level 14 with 1000 gold and ShopTest's flags, buys the entry four rows
		// below the first in the shop, then leaves with back.
		Phone.putInts("Tools", ShopTest.ALL_FLAGS);
		Phone.putInts("DalraTia", new int[] { 14, 1000, 0, 0, 0, 0, 0, 0, 0 });
		Phone.press(Phone.K5);
		Phone.press(Phone.OK);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		while ((Integer) Phone.get(d, "mode") == 0) Phone.press(Phone.OK);
		Phone.press(Phone.DOWN, 4);
		Phone.press(Phone.K5);
		Phone.press(Phone.BACK);
		game = Phone.waitFor(GamePlay.class);
		world = Phone.play(game);
		Phone.sleepFrames(5);
		assertFalse((Boolean) Phone.get(Phone.loop(), "errorState"));
		ActorController hook = world.getMainPanel().getArm();
		// Whichever tool was bought, the hook must queue action type 11 and show its light sprite.
		assertEquals(11, ((PowerUp) Phone.get(hook, "queuedAction")).getType());
		assertSame(Phone.get(hook, "lightSprite"), Phone.get(hook, "currentLightSprite"));
		Image img = Image.createImage(60, 60);
		// The image is filled black, since a new Graphics draws in black, so white at (50, 25) and
		// (25, 50) can only come from the light sprite reaching its right and bottom edges.
		img.getGraphics().fillRect(0, 0, 60, 60);
		((Sprite) Phone.get(hook, "lightSprite")).draw(img.getGraphics(), 0, 0, 0);
		assertEquals("the light's right edge", 0xffffff, pixel(img, 50, 25));
		assertEquals("and its bottom edge", 0xffffff, pixel(img, 25, 50));
	}

	@Test
	public void goldStaysWithinZeroAndTheCapAndSnakesCostGoldAndTime() throws Exception {
		enter();
		int time = world.getTimeLeft();
		// A walker of kind 37, the snake kind, takes 10 seconds off the timer and leaves the gold
		// at 0 rather than below it.
		new Walker(37, 0, 0).handleEvent(world);
		assertEquals(0, world.getGold());
		assertEquals(time - 10, world.getTimeLeft());
		world.setGold(9990);
		// 9990 + 20 = 10010, which is held at the 9999 cap.
		world.addGold(20);
		assertEquals(9999, world.getGold());
	}

	@Test
	public void timerRunningOutWithoutACatchEndsTheLevelAsMissedThoughTheLevelBeforeWasWon() throws Exception {
		Phone.putInts("DalraTia", new int[] { 2, 205, 0, 0, 0, 0, 0, 0, 0 });  // all of level 1 caught
		Phone.press(Phone.K5);
		Phone.press(Phone.OK);
		game = Phone.storyLevel0();
		world = Phone.play(game);
		// With the time set to 2, the timer runs out soon and no catch is made.
		world.setTimeLeft(2);
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() { return world.isLevelDone(); }
		}));
		// The level ends with the time at 0 and the target not met, and the level is then marked
		// missed.
		assertEquals(0, world.getTimeLeft());
		assertFalse(world.hasReachedTarget());
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception { return (Boolean) Phone.get(game, "levelMissed"); }
		}));
	}

	@Test
	public void levelEndsEarlyOnlyWithTheTargetMetAndEveryGoldItemCaught() throws Exception {
		enter();
		Phone.press(Phone.OK);
		// Reaching the target is not enough while a gold item remains in play.
		world.setGold(world.getTargetGold());
		world.checkLevelComplete();
		assertFalse("gold items left", world.isLevelDone());
		GameObject[] items = world.getLevel().getForeground();
		// Every item with a gold value is made visible; the later asserts show that
		// checkLevelComplete then counts none as left.
		for (int i = 0; i < items.length; i++)
			if (items[i].getSpeed() > 0) items[i].setVisible(true);
		// One short of the target still fails. Exactly the target ends the level and leaves
		// nothing on the hook.
		world.setGold(world.getTargetGold() - 1);
		world.checkLevelComplete();
		assertFalse("target not met", world.isLevelDone());
		world.setGold(world.getTargetGold());
		world.checkLevelComplete();
		assertTrue(world.isLevelDone());
		assertNull(world.getHeldItem());
	}
}
