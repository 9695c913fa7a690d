/*
 * Tests the two-hook mode, which keeps its progress in the DoublePlay record, apart from the
 * story's DalraTia. It covers the load question, each hook's own key, a snake caught while a hook
 * returns, and replaying a missed level. level() enters the mode from the second menu entry and
 * presses Phone.OK until the dialog screen changes, then returns the loaded level.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TwoHookTest {

	@Before
	public void atMenu() throws Exception {
		Phone.home();
		Phone.activate();
		// A story record at level 1 is seeded so that the savedLevel checks can show the two
		// stores stay apart.
		Phone.putInts("DalraTia", new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0 });
	}

	/** The two-hook entry (OK to the load question when there is progress), its dialog paged
	 * through with OK; returns the level once loaded. */
	static GamePlay level(boolean load) throws Exception {
		Phone.press(Phone.DOWN);
		Phone.press(Phone.K5);
		// load is true when the DoublePlay record is expected to raise the load question.
		if (load) Phone.press(Phone.OK);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		assertFalse((Boolean) Phone.get(d, "storyMode"));
		while (Phone.screen() == d) Phone.press(Phone.OK);
		GamePlay p = Phone.waitFor(GamePlay.class);
		assertFalse(p.isStoryMode());
		return p;
	}

	static int arm(HudPanel panel) throws Exception {
		return (Integer) Phone.get(panel.getArm(), "state");
	}

	@Test
	public void savedProgressIsAskedForFromItsOwnStore() throws Exception {
		Phone.putInts("DoublePlay", new int[] { 4, 30 });
		Phone.press(Phone.DOWN);
		Phone.press(Phone.K5);
		Phone.press(Phone.OK);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		assertEquals(4, Phone.get(d, "savedLevel"));
		// The story record seeded in atMenu stays at level 1.
		assertEquals(1, Phone.ints("DalraTia")[0]);
	}

	@Test
	public void fourAndSixEachDropOnlyTheirOwnHook() throws Exception {
		Phone.putInts("DoublePlay", new int[] { 1, 0 });
		GameScreen w = Phone.play(level(false));
		Phone.press(Phone.K5);
		assertEquals("5 drives no hook here", 1, arm(w.getMainPanel()));
		Phone.press(Phone.K4);
		assertEquals(2, arm(w.getMainPanel()));
		assertEquals(1, arm(w.getSubPanel()));
		// The main hook sits to the left of the sub hook.
		assertTrue(w.getMainPanel().getOriginX() < w.getSubPanel().getOriginX());
		Phone.press(Phone.K6);
		assertEquals(2, arm(w.getSubPanel()));
	}

	@Test
	public void aSnakeCaughtByAnEmptyReturningHookIsHandedOnOnlyWhenDelivered() throws Exception {
		Phone.putInts("DoublePlay", new int[] { 9, 0 });
		GameScreen w = Phone.play(level(true));
		GameObject snake = w.getLevel().getEnemies()[0];
		ActorController hook = w.getMainPanel().getArm();
		// The loop is paused and two frames are allowed to pass, so that no frame runs between the
		// manual updates.
		Phone.loop().pause();
		Phone.sleepFrames(2);
		java.lang.reflect.Field state = ActorController.class.getDeclaredField("state");
		java.lang.reflect.Field travel = ActorController.class.getDeclaredField("travel");
		state.setAccessible(true);
		travel.setAccessible(true);
		// State 3 and travel 60 are forced through reflection. The first update then sets hitX and
		// hitY, where the snake is placed before the second update catches it.
		state.setInt(hook, 3);
		travel.setInt(hook, 60);
		hook.update();
		snake.setX((Integer) Phone.get(hook, "hitX"));
		snake.setY((Integer) Phone.get(hook, "hitY"));
		hook.update();
		// The held item is read while the loop is still paused.
		GameObject held = w.getHeldItem();
		Phone.loop().resume();
		assertEquals("caught", 1, snake.getHealth());
		assertNull("two hooks: handed on when delivered", held);
	}

	@Test
	public void missedLevelIsPlayedAgainAndAWonOneIsSaved() throws Exception {
		Phone.putInts("DoublePlay", new int[] { 3, 292 });
		GamePlay p = level(true);
		GameScreen w = Phone.play(p);
		// Only the time is cut here, and the test expects the level to be missed and replayed.
		w.setTimeLeft(1);
		final GamePlay first = p;
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception { return Phone.screen() != first; }
		}));
		p = Phone.waitFor(GamePlay.class);
		assertNotSame(first, p);
		// 292 is ResourceWriter.target(2), that is 136 + 156; a missed level leaves the record
		// unchanged.
		assertArrayEquals(new int[] { 3, 292 }, Phone.ints("DoublePlay"));
		w = Phone.play(p);
		w.setGold(500);
		w.setTimeLeft(1);
		GameScreen2 d = Phone.waitFor(GameScreen2.class);
		assertEquals(4, Phone.get(d, "savedLevel"));
		// Winning with 500 gold saves level 4 together with that gold.
		assertArrayEquals(new int[] { 4, 500 }, Phone.ints("DoublePlay"));
	}
}
