/*
 * Collects raw key codes into two bit masks, one for presses and one for releases, by mapping each
 * listed KeyCodes code to its flag. Callers OR events in with press and release and poll with
 * hasPressed or hasReleased. They then take a mask, which returns the bits gathered since the last
 * take and clears them. Codes not in the list are dropped.
 */
package unnamed;

public final class KeyState
{
	/**
	 * Bits set by press since the last takePressed; several keys pressed between two takes all
	 * stay set.
	 */
	private int pressedKeys = 0;
	/**
	 * Kept apart from pressedKeys so that a key pressed and released between two takes shows in
	 * both masks.
	 */
	private int releasedKeys = 0;

	public final void press(int keyMask)
	{
		// Number keys 4, 5 and 6 map to ALT_UP, FIRE and ALT_DOWN rather than to number flags, so
		// the menu treats them like up, fire and down.
		if (keyMask == KeyCodes.KEY_LEFT) {
			pressedKeys |= KeyCodes.LEFT;
		} else if (keyMask == KeyCodes.KEY_RIGHT) {
			pressedKeys |= KeyCodes.RIGHT;
		} else if (keyMask == KeyCodes.KEY_UP) {
			pressedKeys |= KeyCodes.UP;
		} else if (keyMask == KeyCodes.KEY_DOWN) {
			pressedKeys |= KeyCodes.DOWN;
		} else if (keyMask == KeyCodes.KEY_SELECT) {
			pressedKeys |= KeyCodes.SELECT;
		} else if (keyMask == KeyCodes.KEY_CONFIRM) {
			pressedKeys |= KeyCodes.CONFIRM;
		} else if (keyMask == KeyCodes.KEY_CANCEL) {
			pressedKeys |= KeyCodes.CANCEL;
		} else if (keyMask == KeyCodes.KEY_NUM0) {
			pressedKeys |= KeyCodes.FLAG_NUM0;
		} else if (keyMask == KeyCodes.KEY_NUM1) {
			pressedKeys |= KeyCodes.FLAG_NUM1;
		} else if (keyMask == KeyCodes.KEY_NUM2) {
			pressedKeys |= KeyCodes.FLAG_NUM2;
		} else if (keyMask == KeyCodes.KEY_NUM3) {
			pressedKeys |= KeyCodes.FLAG_NUM3;
		} else if (keyMask == KeyCodes.KEY_NUM4) {
			pressedKeys |= KeyCodes.ALT_UP;
		} else if (keyMask == KeyCodes.KEY_NUM5) {
			pressedKeys |= KeyCodes.FIRE;
		} else if (keyMask == KeyCodes.KEY_NUM6) {
			pressedKeys |= KeyCodes.ALT_DOWN;
		} else if (keyMask == KeyCodes.KEY_NUM7) {
			pressedKeys |= KeyCodes.FLAG_NUM7;
		} else if (keyMask == KeyCodes.KEY_NUM8) {
			pressedKeys |= KeyCodes.FLAG_NUM8;
		} else if (keyMask == KeyCodes.KEY_NUM9) {
			pressedKeys |= KeyCodes.FLAG_NUM9;
		} else if (keyMask == KeyCodes.KEY_STAR) {
			pressedKeys |= KeyCodes.FLAG_STAR;
		} else if (keyMask == KeyCodes.KEY_POUND) {
			pressedKeys |= KeyCodes.FLAG_POUND;
		}
	}

	/**
	 * Uses the same mapping as press, so a code's release bit matches its press bit.
	 */
	public final void release(int keyMask)
	{
		if (keyMask == KeyCodes.KEY_LEFT) {
			releasedKeys |= KeyCodes.LEFT;
		} else if (keyMask == KeyCodes.KEY_RIGHT) {
			releasedKeys |= KeyCodes.RIGHT;
		} else if (keyMask == KeyCodes.KEY_UP) {
			releasedKeys |= KeyCodes.UP;
		} else if (keyMask == KeyCodes.KEY_DOWN) {
			releasedKeys |= KeyCodes.DOWN;
		} else if (keyMask == KeyCodes.KEY_SELECT) {
			releasedKeys |= KeyCodes.SELECT;
		} else if (keyMask == KeyCodes.KEY_CONFIRM) {
			releasedKeys |= KeyCodes.CONFIRM;
		} else if (keyMask == KeyCodes.KEY_CANCEL) {
			releasedKeys |= KeyCodes.CANCEL;
		} else if (keyMask == KeyCodes.KEY_NUM0) {
			releasedKeys |= KeyCodes.FLAG_NUM0;
		} else if (keyMask == KeyCodes.KEY_NUM1) {
			releasedKeys |= KeyCodes.FLAG_NUM1;
		} else if (keyMask == KeyCodes.KEY_NUM2) {
			releasedKeys |= KeyCodes.FLAG_NUM2;
		} else if (keyMask == KeyCodes.KEY_NUM3) {
			releasedKeys |= KeyCodes.FLAG_NUM3;
		} else if (keyMask == KeyCodes.KEY_NUM4) {
			releasedKeys |= KeyCodes.ALT_UP;
		} else if (keyMask == KeyCodes.KEY_NUM5) {
			releasedKeys |= KeyCodes.FIRE;
		} else if (keyMask == KeyCodes.KEY_NUM6) {
			releasedKeys |= KeyCodes.ALT_DOWN;
		} else if (keyMask == KeyCodes.KEY_NUM7) {
			releasedKeys |= KeyCodes.FLAG_NUM7;
		} else if (keyMask == KeyCodes.KEY_NUM8) {
			releasedKeys |= KeyCodes.FLAG_NUM8;
		} else if (keyMask == KeyCodes.KEY_NUM9) {
			releasedKeys |= KeyCodes.FLAG_NUM9;
		} else if (keyMask == KeyCodes.KEY_STAR) {
			releasedKeys |= KeyCodes.FLAG_STAR;
		} else if (keyMask == KeyCodes.KEY_POUND) {
			releasedKeys |= KeyCodes.FLAG_POUND;
		}
	}

	/**
	 * True while any press flag is waiting to be taken.
	 */
	public final boolean hasPressed()
	{
		return pressedKeys != 0;
	}

	public final boolean hasReleased()
	{
		return releasedKeys != 0;
	}

	/**
	 * Read-and-clear: a second call with no press in between returns 0.
	 */
	public final int takePressed()
	{
		int pressed = pressedKeys;
		pressedKeys = 0;
		return pressed;
	}

	public final int takeReleased()
	{
		int released = releasedKeys;
		releasedKeys = 0;
		return released;
	}
};
