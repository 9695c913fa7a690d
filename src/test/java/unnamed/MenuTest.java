/*
 * Tests the main menu, starting from a fresh menu each time. Entries are reached by counting
 * presses from entry 0, so the tests depend on the order: 2 is more games, 3 sound, 4 help, 5
 * about and 6 exit. Up and down, keys 4 and 6, music toggling, the help and about pages, and the
 * more-games request are each checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest {

	MainMenuScreen menu;

	@Before
	public void atMenu() throws Exception {
		menu = Phone.home();
	}

	int selected() throws Exception {
		return (Integer) Phone.get(menu, "selectedIndex");
	}

	@Test
	public void upDownAndFourSixCycleTheSevenEntriesWrappingWhileTheLogoScrolls() throws Exception {
		Phone.press(Phone.UP);
		// Up from entry 0 wraps to 6, and down from 6 wraps back to 0, so the menu has seven
		// entries.
		assertEquals(6, selected());
		Phone.press(Phone.DOWN);
		assertEquals(0, selected());
		// Seven presses of key 6 walk through 1 to 6 and then wrap to 0, which is why the expected
		// value is i % 7.
		for (int i = 1; i <= 7; i++) {
			Phone.press(Phone.K6);
			assertEquals(i % 7, selected());
		}
		Phone.press(Phone.K4);
		assertEquals(6, selected());
		// The logo keeps scrolling while keys are handled; the check waits for scrollX to differ
		// from this reading.
		final int x = (Integer) Phone.get(menu, "scrollX");
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception { return (Integer) Phone.get(menu, "scrollX") != x; }
		}));
	}

	@Test
	public void soundEntryTogglesTheMusicAndSwapsItsIcon() throws Exception {
		Phone.press(Phone.DOWN, 3);
		Phone.press(Phone.K5);
		// musicOn is waited for rather than read straight after the press.
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception { return (Boolean) Phone.get(menu, "musicOn"); }
		}));
		assertSame(Phone.get(menu, "soundOnSprite"), ((Object[]) Phone.get(menu, "menuItems"))[3]);
		Phone.press(Phone.K5);
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception { return !(Boolean) Phone.get(menu, "musicOn"); }
		}));
		assertSame(Phone.get(menu, "soundOffSprite"), ((Object[]) Phone.get(menu, "menuItems"))[3]);
	}

	@Test
	public void helpShowsTheInstructionsScrollsAndBackReturns() throws Exception {
		Phone.press(Phone.DOWN, 4);
		Phone.press(Phone.K5);
		// menuState 2 is the help page, 3 the about page and 0 the menu itself.
		assertEquals(2, Phone.get(menu, "menuState"));
		Object help = Phone.get(menu, "infoScreen");
		assertTrue(((String) Phone.get(help, "text")).indexOf("4键") > 0);
		// Right and then left scroll the text forward and back, ending on the first line again.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT);
		assertEquals(0, Phone.get(help, "firstLine"));
		assertNotNull("laid out and wrapped", Phone.get(help, "lines"));
		Phone.press(Phone.BACK);
		assertEquals(0, Phone.get(menu, "menuState"));
		// A MessageBox with no buttons, given the help text and painted 60 pixels tall, must still
		// fill pixel (3, 40) with the frame colour.
		MessageBox bare = new MessageBox(null, null, null);
		bare.setText((String) Phone.get(help, "text"));
		bare.setHeight(60);
		Image img = Image.createImage(240, 60);
		bare.paint(img.getGraphics());
		assertEquals("no buttons: the frame still takes the box", 0x212236, PlayTest.pixel(img, 3, 40));
	}

	@Test
	public void aboutShowsTheCreditsCentredAndBackReturns() throws Exception {
		Phone.press(Phone.UP, 2);
		Phone.press(Phone.K5);
		assertEquals(3, Phone.get(menu, "menuState"));
		assertTrue((Boolean) Phone.get(Phone.get(menu, "infoScreen"), "centerText"));
		Phone.press(Phone.BACK);
		assertEquals(0, Phone.get(menu, "menuState"));
	}

	@Test
	public void moreGamesAsksTheHostToOpenThePlatformSite() throws Exception {
		final String[] asked = new String[1];
		// The host's message listener catches the text of the request the more-games entry sends.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				asked[0] = text;
			}
		});
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.K5);
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() { return asked[0] != null; }
		}));
		assertTrue(asked[0], asked[0].indexOf("g.uc.cn") >= 0);
		// Sending the request leaves the menu current and the loop out of its error state.
		assertSame(menu, Phone.screen());
		assertFalse((Boolean) Phone.get(Phone.loop(), "errorState"));
	}
}
