/*
 * Checks that KeyState maps each raw key code the canvas receives to its own one-bit flag. It also
 * checks that presses within one frame collect into one mask and that unknown codes are dropped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class KeyStateTest {

	/**
	 * CODES and FLAGS are parallel arrays: each code must yield the flag at the same index.
	 */
	static final int[] CODES = { -1, -2, -3, -4, -5, -6, -7, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35 };
	static final int[] FLAGS = { KeyCodes.UP, KeyCodes.DOWN, KeyCodes.LEFT, KeyCodes.RIGHT, KeyCodes.SELECT,
			KeyCodes.CONFIRM, KeyCodes.CANCEL, KeyCodes.FLAG_NUM0, KeyCodes.FLAG_NUM1, KeyCodes.FLAG_NUM2,
			KeyCodes.FLAG_NUM3, KeyCodes.ALT_UP, KeyCodes.FIRE, KeyCodes.ALT_DOWN, KeyCodes.FLAG_NUM7,
			KeyCodes.FLAG_NUM8, KeyCodes.FLAG_NUM9, KeyCodes.FLAG_STAR, KeyCodes.FLAG_POUND };

	@Test
	public void eachRawCodeTheGameReadsBecomesItsOwnFlag() {
		KeyState keys = new KeyState();
		int seen = 0;
		for (int i = 0; i < CODES.length; i++) {
			keys.press(CODES[i]);
			keys.release(CODES[i]);
			int pressed = keys.takePressed();
			assertEquals("code " + CODES[i], FLAGS[i], pressed);
			assertEquals("code " + CODES[i], FLAGS[i], keys.takeReleased());
			// One bit per flag, and no bit shared with an earlier code, so masks can be ORed
			// together and tested bit by bit.
			assertEquals("one bit for code " + CODES[i], 1, Integer.bitCount(pressed));
			assertEquals("bit shared by code " + CODES[i], 0, seen & pressed);
			seen |= pressed;
			// Taking the pressed and released masks leaves nothing pending.
			assertFalse(keys.hasPressed() || keys.hasReleased());
		}
	}

	@Test
	public void keysOfOneFrameCollectAndUnknownCodesDrop() {
		KeyState keys = new KeyState();
		keys.press(-1);
		keys.press(53);
		// A second press of up adds no new bit. The codes 99 and -8 are not game keys and add
		// nothing.
		keys.press(-1);
		keys.press(99);
		keys.press(-8);
		assertEquals(KeyCodes.UP | KeyCodes.FIRE, keys.takePressed());
		// An unknown code on its own does not count as a press.
		keys.press(99);
		assertFalse(keys.hasPressed());
	}
}
