package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once per JVM in MicroEmulator's headless runner (records in
 * memory, 240x320 screen), presses keys the way the host delivers them and reads the game's state.
 */
public final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, OK = -6, BACK = -7;
	static final int K1 = 49, K4 = 52, K5 = 53, K6 = 54, K7 = 55, K8 = 56;

	private static Object view;

	/** Screens the loop showed while starting, in order. */
	static final java.util.Vector seen = new java.util.Vector();

	/** Starts the game and waits for the music question. */
	static synchronized void start() throws Exception {
		if (view != null) return;
		System.setProperty("java.awt.headless", "true");
		new Thread(new Runnable() {
			public void run() {
				Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "dalratia.DalraTia" });
			}
		}).start();
		long end = System.currentTimeMillis() + 20000;
		while (view == null && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			if (MIDletBridge.getMIDletAccess() != null && MIDletBridge.getMIDletAccess().getDisplayAccess() != null)
				view = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
		}
		while (!(screen() instanceof MusicPromptScreen) && System.currentTimeMillis() < end) {
			if (screen() != null && !seen.contains(screen().getClass())) seen.addElement(screen().getClass());
			Thread.sleep(2);
		}
		seen.addElement(MusicPromptScreen.class);
		waitFor(MusicPromptScreen.class);
	}

	static Object get(Object o, String name) throws Exception {
		Class c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) throw e;
			}
		}
	}

	static GameLoop loop() throws Exception {
		return (GameLoop) get(view, "engine");
	}

	static TaskThread screen() throws Exception {
		return (TaskThread) get(loop(), "currentScreen");
	}

	/** Waits until a screen of this class is current and loaded, and returns it. */
	static <T> T waitFor(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			TaskThread s = screen();
			if (type.isInstance(s) && s.isFinished() && get(loop(), "nextScreen") == null) {
				Thread.sleep(120);
				return type.cast(s);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getSimpleName() + " but " + screen());
	}

	/** Presses and releases a key, each time waiting until the game loop has taken it. */
	static void press(int code) throws Exception {
		KeyState keys = (KeyState) get(loop(), "inputHandler");
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		drain(keys, true);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		drain(keys, false);
		Thread.sleep(60);
	}

	private static void drain(KeyState keys, boolean pressed) throws InterruptedException {
		long end = System.currentTimeMillis() + 1000;
		while ((pressed ? keys.hasPressed() : keys.hasReleased()) && System.currentTimeMillis() < end) Thread.sleep(5);
	}

	/** Waits up to twenty seconds for a condition. */
	static boolean until(Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(10);
		}
		return true;
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void press(int code, int times) throws Exception {
		for (int i = 0; i < times; i++) press(code);
	}

	static void sleepFrames(int frames) throws InterruptedException {
		Thread.sleep(40L * frames);
	}

	/** Writes one int record into a store, as the game's stores hold them. Tests only. The store is
	 * left open: the host shares one handle per store, so closing it would close the game's. */
	static void putInts(String store, int[] values) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < values.length; i++) out.writeInt(values[i]);
		byte[] data = bytes.toByteArray();
		RecordStore rs = RecordStore.openRecordStore(store, true);
		if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
		else rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
	}

	/** The ints of a store's record, read without closing it. */
	static int[] ints(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		if (rs.getNumRecords() == 0) return new int[0];
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.enumerateRecords(null, null, false).nextRecord()));
		int[] values = new int[in.available() / 4];
		for (int i = 0; i < values.length; i++) values[i] = in.readInt();
		return values;
	}

	/** Back to a fresh main menu from wherever the last test left the game. */
	static MainMenuScreen home() throws Exception {
		start();
		if (screen() instanceof MusicPromptScreen) press(BACK);
		else loop().changeScreen(new MainMenuScreen(loop()));
		return waitFor(MainMenuScreen.class);
	}

	/** From the main menu: the story entry, its dialogs (OK through every page) and the shop, left
	 * with back; returns the level once loaded. */
	static GamePlay storyLevel() throws Exception {
		press(K5);
		return storyLevel0();
	}

	/** The story's dialogs and shop once they are on screen; returns the level once loaded. */
	static GamePlay storyLevel0() throws Exception {
		GameScreen2 d = waitFor(GameScreen2.class);
		while ((Integer) get(d, "mode") == 0 || (Boolean) get(d, "hasToolDialog")) press(OK);
		press(BACK);
		return waitFor(GamePlay.class);
	}

	/** Closes the goal message and the scene tip; returns the level's world. */
	static GameScreen play(final GamePlay p) throws Exception {
		final GameScreen w = (GameScreen) get(p, "world");
		until(new Check() { public boolean ok() { return ((DialogBox) getQuiet(w, "messageBox")).isLaidOut(); } });
		press(OK);
		until(new Check() { public boolean ok() throws Exception { return (Boolean) get(w, "messageDone"); } });
		press(OK);
		until(new Check() { public boolean ok() { return !w.isTitleShowing(); } });
		return w;
	}

	static Object getQuiet(Object o, String name) {
		try {
			return get(o, name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets the activation flag (store "active" = 1): test code only, never the game. */
	static void activate() throws Exception {
		putInts("active", new int[] { 1 });
	}
}
