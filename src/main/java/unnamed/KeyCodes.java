package unnamed;

/**
 * Raw key codes the canvas receives and the one-bit flags KeyState turns them into. The ITEM names
 * are other names the screens use for the digit bits of the item keys.
 */
public final class KeyCodes
{
	// raw key codes, compared with ==
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_SELECT = -5;
	public static final int KEY_CONFIRM = -6; // left soft key
	public static final int KEY_CANCEL = -7;  // right soft key
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	// flags, one bit per key
	public static final int UP = 1;
	public static final int DOWN = 1 << 1;
	public static final int LEFT = 1 << 2;
	public static final int RIGHT = 1 << 3;
	public static final int SELECT = 1 << 4;
	public static final int CONFIRM = 1 << 5;
	public static final int CANCEL = 1 << 6;
	public static final int FLAG_NUM0 = 1 << 7;
	public static final int FLAG_NUM1 = 1 << 8;
	public static final int FLAG_NUM2 = 1 << 9;
	public static final int FLAG_NUM3 = 1 << 10;
	public static final int ALT_UP = 1 << 11;   // key 4
	public static final int FIRE = 1 << 12;     // key 5
	public static final int ALT_DOWN = 1 << 13; // key 6
	public static final int FLAG_NUM7 = 1 << 14;
	public static final int FLAG_NUM8 = 1 << 15;
	public static final int FLAG_NUM9 = 1 << 16;
	public static final int FLAG_STAR = 1 << 17;
	public static final int FLAG_POUND = 1 << 18;

	// the item keys: 1, 2, 3 for the bombs, 7 and 8 for the timed tools
	public static final int ITEM_1 = FLAG_NUM1;
	public static final int ITEM_2 = FLAG_NUM2;
	public static final int ITEM_3 = FLAG_NUM3;
	public static final int ITEM_4 = FLAG_NUM7;
	public static final int ITEM_5 = FLAG_NUM8;
}
