/*
 * Starts the game once for the whole class, then checks the launch sequence, both answers to the
 * music question, and pausing and resuming through the MIDlet lifecycle calls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class LaunchTest {

	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	/** The question is asked once per start; later tests ask it again the way the prologue does. */
	static MusicPromptScreen question() throws Exception {
		if (!(Phone.screen() instanceof MusicPromptScreen))
			Phone.loop().changeScreen(new MusicPromptScreen(Phone.loop()));
		return Phone.waitFor(MusicPromptScreen.class);
	}

	@Test
	public void launchShowsLoadingBarThenPrologueThenMusicQuestion() throws Exception {
		// Phone.seen lists the screens shown from launch up to the question, so the splash must
		// come first and the question last.
		assertTrue(Phone.get(Phone.loop(), "sceneManager") instanceof IntroScene);
		assertEquals(SplashScreen.class, Phone.seen.elementAt(0));
		assertEquals(MusicPromptScreen.class, Phone.seen.lastElement());
		// The headless device was started at 240 by 320, and the screen size fields take those
		// values.
		assertEquals(240, TaskThread.screenWidth);
		assertEquals(320, TaskThread.screenHeight);
	}

	@Test
	public void okTurnsMusicOnAndOpensTheMenu() throws Exception {
		question();
		Phone.press(Phone.OK);
		MainMenuScreen menu = Phone.waitFor(MainMenuScreen.class);
		assertTrue((Boolean) Phone.get(menu, "musicOn"));
		// Menu entry 3 is the sound entry; its icon follows the music setting.
		assertSame(Phone.get(menu, "soundOnSprite"), ((Object[]) Phone.get(menu, "menuItems"))[3]);
		// The story music resource must begin with the standard MIDI file header.
		assertEquals("MThd", new String(readStart("/sound/Story.mid"), "ISO-8859-1"));
	}

	@Test
	public void backLeavesMusicOffAndOpensTheMenu() throws Exception {
		question();
		Phone.press(Phone.BACK);
		MainMenuScreen menu = Phone.waitFor(MainMenuScreen.class);
		assertFalse((Boolean) Phone.get(menu, "musicOn"));
		assertSame(Phone.get(menu, "soundOffSprite"), ((Object[]) Phone.get(menu, "menuItems"))[3]);
	}

	@Test
	public void pauseAppStopsTheFramesAndStartAppResumesThem() throws Exception {
		MainMenuScreen menu = Phone.home();
		MIDletBridge.getMIDletAccess().pauseApp();
		// Two frames pass first so that a frame already in progress can finish; after that, ten
		// frames' time must leave scrollX unchanged.
		Phone.sleepFrames(2);
		Object before = Phone.get(menu, "scrollX");
		Phone.sleepFrames(10);
		assertEquals("no frames while paused", before, Phone.get(menu, "scrollX"));
		// Pointer events sent while paused are still queued in order; their kinds are read before
		// resuming.
		Phone.loop().pointerDragged(5, 5);
		Phone.loop().pointerReleased(5, 5);
		java.util.Vector queued = (java.util.Vector) Phone.get(Phone.get(Phone.loop(), "touchHandler"), "queue");
		Object[] kinds = { Phone.get(queued.elementAt(0), "kind"), Phone.get(queued.elementAt(1), "kind") };
		MIDletBridge.getMIDletAccess().startApp();
		Phone.sleepFrames(10);
		// Once resumed, frames run again and the logo scroll moves.
		assertFalse("frames again after startApp", before.equals(Phone.get(menu, "scrollX")));
		assertArrayEquals("a drag, then a release", new Object[] { 1, 2 }, kinds);
	}

	static byte[] readStart(String path) throws Exception {
		byte[] head = new byte[4];
		LaunchTest.class.getResourceAsStream(path).read(head);
		return head;
	}
}
