/*
 * Drives the game from the main menu to its exit entry with key presses. It checks that the loop
 * stops running and that the MIDlet's destruction shows up in the emulator log. It also checks
 * that the loop ends with no current screen and no error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

public class ExitTest {

	@Test
	public void exitStopsTheLoopAndTheMidletIsDestroyed() throws Exception {
		Phone.home();
		final boolean[] destroyed = new boolean[1];
		// An appender on the emulator log records when notifyDestroyed appears.
		Logger.addAppender(new LoggerAppender() {
			public void append(LoggingEvent event) {
				if ("notifyDestroyed".equals(event.getMessage())) destroyed[0] = true;
			}
		});
		// Up wraps the selection from the first entry to the last, and key 5 then activates it as
		// exit.
		Phone.press(Phone.UP);
		final GameLoop loop = Phone.loop();
		Phone.press(Phone.K5);
		assertFalse((Boolean) Phone.get(loop, "running"));
		assertTrue(Phone.until(new Phone.Check() {
			public boolean ok() throws Exception { return destroyed[0]; }
		}));
		assertEquals(null, Phone.get(loop, "currentScreen"));
		assertEquals(false, Phone.get(loop, "errorState"));
	}
}
