/*
 * Builds the fixture resources the tests load and writes them under a root folder,
 * src/main/resources unless a path is given as the first argument. The binary tables are assembled
 * with BitWriter, whose bit order and sign-magnitude 12-bit field match BitReader. box and animBox
 * supply each sprite's size and offset, which actors() encodes together with a colour per id. Maps
 * come from cells(), whose kinds also set each level's target through GOLD and the recursive
 * target(). Dialogs give one speaker id per page. main only calls the builders and passes each
 * result to write(), so the builders share no state.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes the plainest resource set under src/main/resources: placeholder box art (table.bin,
 * actor_0.bin, ani_0.bin), digit strips, maps, dialogs and two tiny MIDI files. Its bit writer
 * mirrors BitReader, so tests build their own fixtures with it too.
 * Run: mvn -q test-compile && java -cp target/test-classes unnamed.ResourceWriter
 */
public final class ResourceWriter {

	/** Mirror of BitReader: bits go into each byte from bit 0, values least significant bit first. */
	public static final class BitWriter {
		/**
		 * Finished bytes collect here; current holds the byte being filled and bitPos (0..7) the
		 * next free bit in it.
		 */
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current;
		private int bitPos;

		public BitWriter bits(int value, int n) {
			for (int i = 0; i < n; i++) {
				// Bit i of value lands at bitPos, and only the low n bits are read, so bits(0x1ff,
				// 8) writes 0xff. For example, bits(5, 3) followed by bits(1, 1) fills bits 0..3
				// with 1, 0, 1, 1, which leaves current at 13.
				current |= ((value >>> i) & 1) << bitPos;
				// A byte is flushed as soon as it is full, so current never carries more than
				// seven pending bits between calls.
				if (++bitPos == 8) {
					out.write(current);
					current = 0;
					bitPos = 0;
				}
			}
			return this;
		}

		public BitWriter u1(boolean b) { return bits(b ? 1 : 0, 1); }
		/**
		 * s8 and s16 keep only the low 8 or 16 bits, so a negative value goes out in two's
		 * complement at that width.
		 */
		public BitWriter s8(int v) { return bits(v, 8); }
		public BitWriter s16(int v) { return bits(v, 16); }
		public BitWriter i32(int v) { return bits(v, 32); }

		/** Sign-magnitude: bit 11 is the sign. */
		public BitWriter s12(int v) { return bits(v < 0 ? 0x800 | -v : v, 12); }

		/** Pads to the next byte, then writes the 'a' marker and the raw bytes. */
		public BitWriter block(byte[] data) {
			// Zero bits finish the partial byte so that the 0x61 marker and the data start
			// byte-aligned; when bitPos is 0, nothing is padded.
			if (bitPos != 0) bits(0, 8 - bitPos);
			out.write(0x61);
			out.write(data, 0, data.length);
			return this;
		}

		public byte[] toBytes() {
			// The padding is written into the stream itself, so bits written after toBytes() start
			// a fresh byte, and a second call returns everything written so far.
			if (bitPos != 0) bits(0, 8 - bitPos);
			return out.toByteArray();
		}
	}

	static final int SPRITES = 162;   // Sprite ids 0..161
	static final int ANIMS = 58;      // SpriteAnimation ids 0..57; anim k draws Sprite id SPRITES + k

	/** w, h, xOff, yOff of the box for a Sprite id (ids 0..SPRITES+ANIMS-1). */
	static int[] box(int id) {
		// Ids from SPRITES up belong to animations: id 190 becomes animBox(28), which is a
		// portrait, so its box is 40x48.
		if (id >= SPRITES) return animBox(id - SPRITES);
		// Each call returns a new array. Ids with no case here get a 16x16 box with no offset.
		switch (id) {
		case 122: case 69: return new int[] { 30, 14, 0, 0 };
		case 123: return new int[] { 10, 14, 0, 0 };
		case 160: return new int[] { 180, 40, 0, 0 };
		case 47: case 109: case 129: case 144: case 134: case 44: case 124: case 100: case 103: case 116:
			return new int[] { 60, 16, 0, 0 };
		case 66: return new int[] { 160, 60, 0, 0 };
		case 98: return new int[] { 80, 30, 0, 0 };
		case 41: return new int[] { 200, 130, 0, 0 };
		case 20: case 32: return new int[] { 240, 320, 0, 0 };
		case 151: case 152: case 154: case 155: case 156: case 33: case 132: case 131: case 130: case 128: case 126:
		case 25: case 158: case 115: case 84: case 50: case 83: case 6: case 35: case 70: case 102: case 145:
			return new int[] { 12, 12, -6, 0 };
		case 53: return new int[] { 8, 8, -4, -4 };
		case 59: return new int[] { 50, 50, 0, 0 };
		case 96: return new int[] { 80, 80, 0, 0 };
		case 48: return new int[] { 110, 110, 0, 0 };
		case 21: return new int[] { 28, 28, 0, 0 };
		case 111: case 112: return new int[] { 12, 10, 0, 0 };
		case 78: case 106: case 15: return new int[] { 40, 20, -20, -20 };
		case 16: return new int[] { 12, 24, 0, 0 };
		case 161: return new int[] { 20, 20, 0, 0 };
		case 65: return new int[] { 14, 14, 0, 0 };
		case 38: case 7: case 34: return new int[] { 40, 20, 0, 0 };
		case 68: case 135: return new int[] { 60, 40, 0, 0 };
		case 54: return new int[] { 20, 14, 0, 0 };
		case 62: return new int[] { 16, 48, 0, 0 };
		case 104: return new int[] { 40, 10, 0, 0 };
		case 114: return new int[] { 40, 60, 0, 0 };
		case 71: return new int[] { 30, 20, 0, 0 };
		case 11: return new int[] { 240, 12, 0, 0 };
		case 24: case 17: case 148: case 10: return new int[] { 16, 12, 0, 0 };
		default: return new int[] { 16, 16, 0, 0 };
		}
	}

	static int[] animBox(int k) {
		switch (k) {
		case 0: return new int[] { 120, 40, -60, -20 };
		case 15: return new int[] { 10, 6, 0, 0 };
		case 31: case 53: return new int[] { 160, 30, -80, 0 };
		case 12: case 57: case 48: case 51: case 3: case 20: case 56: case 6: case 49: return new int[] { 24, 16, -12, -16 };
		case 50: case 52: case 24: case 43: case 21: return new int[] { 10, 10, 0, 0 };
		case 7: case 39: return new int[] { 24, 16, 0, 0 };
		case 54: return new int[] { 20, 20, 0, 0 };
		case 16: return new int[] { 30, 30, 0, 0 };
		case 41: return new int[] { 40, 40, 0, 0 };
		case 36: case 14: return new int[] { 30, 16, 0, 0 };
		default:
			// Portraits have no case of their own, so any k not listed above is looked up in
			// PORTRAITS: k = 28 gives 40x48 and k = 8 gives 16x16.
			for (int i = 0; i < PORTRAITS.length; i++)
				if (PORTRAITS[i] == k) return new int[] { 40, 48, 0, 0 };
			return new int[] { 16, 16, 0, 0 };
		}
	}

	/** SpriteAnimation ids of the speaker portraits 1..25. */
	static final int[] PORTRAITS = { 28, 37, 26, 55, 13, 18, 46, 38, 44, 34, 2, 22, 25, 29, 47, 32, 27, 10, 42, 5, 33, 19, 9, 35, 40 };

	/**
	 * RGB fill colours cycled by id: actors() uses COLOURS[g % 8], so id 10 is filled with
	 * 0x4060d0.
	 */
	static final int[] COLOURS = { 0xd04040, 0x40a040, 0x4060d0, 0xd0a020, 0xa040c0, 0x30b0b0, 0xe07030, 0x909090 };

	static byte[] table() {
		BitWriter w = new BitWriter();
		// After a leading 32-bit zero come two sections of the same shape. Each has a 12-bit 1 and
		// a count, the count again in 32 bits, then one (0, id) pair of 12-bit fields per entry.
		// The first section lists all 220 sprite ids and the second the 58 animation ids; a final
		// 12-bit 0 closes the table.
		w.i32(0);
		w.s12(1).s12(SPRITES + ANIMS);
		w.i32(SPRITES + ANIMS);
		for (int g = 0; g < SPRITES + ANIMS; g++) w.s12(0).s12(g);
		w.s12(1).s12(ANIMS);
		w.i32(ANIMS);
		for (int k = 0; k < ANIMS; k++) w.s12(0).s12(k);
		w.s12(0);
		return w.toBytes();
	}

	static byte[] actors() {
		// n = 220 covers the sprites and the animation frames together, numbered as box() numbers
		// them.
		int n = SPRITES + ANIMS;
		BitWriter w = new BitWriter();
		w.i32(n);
		// The first section has one record per id: an 8-bit 1 followed by the 12-bit id.
		for (int g = 0; g < n; g++) w.s8(1).s12(g);
		w.i32(n);
		for (int g = 0; g < n; g++) {
			int[] b = box(g);
			// The second section holds a false flag, the id, the box's x and y offsets and an
			// 8-bit 0. The 12-bit fields are sign-magnitude, so id 53's offset of -4 goes out as
			// 0x804 and s12(-6) as 0x806; magnitudes must stay below 0x800 to keep clear of the
			// sign bit.
			w.u1(false).s12(g).s12(b[2]).s12(b[3]).s8(0);
		}
		w.i32(n);
		for (int g = 0; g < n; g++) {
			int[] b = box(g);
			// The third section holds width, height, a 32-bit colour and a flag. Ids 59, 96 and 48
			// get white with the flag false, and every other id gets COLOURS[g % 8] with the flag
			// true; id 59, for example, is a white 50x50 box.
			boolean light = g == 59 || g == 96 || g == 48;
			w.s12(b[0]).s12(b[1]).i32(light ? 0xffffff : COLOURS[g % COLOURS.length]).u1(!light);
		}
		// A trailing 32-bit zero closes the file.
		w.i32(0);
		return w.toBytes();
	}

	static byte[] anims() {
		BitWriter w = new BitWriter();
		w.i32(ANIMS);
		// One record per animation; the final 8-bit field is 50 for animation 0 and 10 for the
		// rest.
		for (int k = 0; k < ANIMS; k++) w.s8(1).s12(k).s8(k == 0 ? 50 : 10);
		w.i32(ANIMS);
		// A counted list of 16-bit ids, followed by 58 uncounted 8-bit zeros.
		for (int k = 0; k < ANIMS; k++) w.s8(1).s16(k);
		for (int k = 0; k < ANIMS; k++) w.s8(0);
		w.i32(ANIMS);
		// Same record layout as the second section of actors(), with both offsets set to 0.
		for (int k = 0; k < ANIMS; k++) w.u1(false).s12(k).s12(0).s12(0).s8(0);
		w.i32(0);
		w.i32(ANIMS);
		// Animation k points at sprite id SPRITES + k, so k = 0 uses id 162, whose box comes from
		// animBox(0).
		for (int k = 0; k < ANIMS; k++) w.i32(SPRITES + k);
		w.i32(0);
		return w.toBytes();
	}

	static byte[] digits(int colour) throws IOException {
		BufferedImage img = new BufferedImage(70, 10, BufferedImage.TYPE_INT_ARGB);
		// The 70-pixel width holds ten 7-pixel cells: columns 6, 13, ..., 69 stay transparent (0),
		// and the other six columns of each cell are the opaque colour.
		for (int x = 0; x < 70; x++)
			for (int y = 0; y < 10; y++)
				img.setRGB(x, y, x % 7 == 6 ? 0 : 0xff000000 | colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is encoded as PNG into memory, so the caller gets bytes ready for write().
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static byte[] midi() {
		// Returns a new array on each call; main writes the same bytes to both sound files.
		return new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 12,
				0, (byte) 0x90, 60, 64, 96, (byte) 0x80, 60, 64, 0, (byte) 0xff, 0x2f, 0 };
	}

	/** Gold of each map kind, as SkillEffect gives it (items 1-16, 23-30, 36); 0 for the rest. */
	static final int[] GOLD = { 0, 30, 40, 60, 50, 120, 80, 150, 250, 125, 55, 55, 90, 170, 160, 90, 300, 0, 0, 0, 0,
			0, 0, 25, 15, 5, 5, 5, 10, 10, 10, 0, 0, 0, 0, 0, 10, 0 };

	/** Level n's cells, kind x y in turn: scene kinds as RESOURCES.md spreads them, items throughout. */
	static int[] cells(int n) {
		// Four levels share a scene: levels 1-4 are scene 0, 5-8 scene 1, and so on up to 17-20 in
		// the default case. item cycles through 1..16, so level 17 wraps back to item 1.
		int scene = (n - 1) / 4;
		int item = (n - 1) % 16 + 1;
		int[] extra;
		switch (scene) {
		// Scene 0 alternates: odd levels get kinds 31, 32 and 34, and even levels get kinds 34 and
		// 36.
		case 0: extra = n % 2 == 1 ? new int[] { 31, 60, 160, 32, 190, 290, 34, 170, 180 } : new int[] { 34, 60, 170, 36, 190, 260 }; break;
		case 1: extra = new int[] { 17, 150, 230, 25, 60, 290 }; break;
		case 2: extra = new int[] { 37, 170, 210, 26, 40, 280 }; break;
		case 3: extra = new int[] { 36, 150, 260, 27, 200, 180 }; break;
		default: extra = new int[] { 22, 110, 180, 22, 180, 230, 28, 30, 290 }; break;
		}
		// Four fixed cells come before the scene extras: the item, the next item (16 wraps to 1),
		// kind 23 + n % 8 (23..30), and kind 8 after level 8 or kind 5 up to it. Level 1 therefore
		// has kinds 1, 2, 24, 5, then 31, 32, 34.
		int[] rows = { item, 30, 200, item % 16 + 1, 120, 260, 23 + n % 8, 200, 170, n > 8 ? 8 : 5, 90, 300 };
		int[] all = new int[rows.length + extra.length];
		System.arraycopy(rows, 0, all, 0, rows.length);
		System.arraycopy(extra, 0, all, rows.length, extra.length);
		return all;
	}

	/** Gold carries over, so level n's target is level n-1's plus two thirds of its own items' gold. */
	static int target(int n) {
		// For level 1, GOLD over kinds 1, 2, 24, 5, 31, 32, 34 gives 30+40+15+120 = 205, and 205 *
		// 2 / 3 truncates to 136. Level 2 adds (40+60+5+120+0+10) * 2 / 3 = 156, so target(2) =
		// 292. Each call rebuilds cells and recurses down to level 1, which is 20 calls deep for
		// level 20.
		int[] c = cells(n);
		int gold = 0;
		// The kinds index GOLD directly, so every kind cells() yields must be below 38.
		for (int i = 0; i < c.length; i += 3) gold += GOLD[c[i]];
		return (n > 1 ? target(n - 1) : 0) + gold * 2 / 3;
	}

	static String map(int n) {
		int[] c = cells(n);
		StringBuffer sb = new StringBuffer();
		// The header is [level][target], followed by one [kind][x][y] line per cell inside braces;
		// level 1 begins with [1][136].
		sb.append("[").append(n).append("][").append(target(n)).append("]\n{\n");
		for (int i = 0; i < c.length; i += 3)
			sb.append("[").append(c[i]).append("][").append(c[i + 1]).append("][").append(c[i + 2]).append("]\n");
		return sb.append("}\n").toString();
	}

	static String dialog(int n) {
		// Level 21 is the closing dialog, with pages under speakers 1 and 25.
		if (n == 21) return "[1]{全部关卡完成了!}\n[25]{后会有期.}\n";
		// Every other level gets one page under speaker (n - 1) % 25 + 1, which is n itself for
		// levels 1-20, followed by a page under speaker 0.
		return "[" + ((n - 1) % 25 + 1) + "]{第" + n + "关.$抓够目标金钱就过关.}\n[0]{按OK开始.}\n";
	}

	static void write(File root, String path, byte[] data) throws IOException {
		File f = new File(root, path);
		// Parent folders are created first; every path main passes has a folder part, so
		// getParentFile() returns a folder.
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		// An optional first argument overrides the output root.
		File root = new File(args.length > 0 ? args[0] : "src/main/resources");
		write(root, "big/resources/table.bin", table());
		write(root, "big/resources/actor_0.bin", actors());
		write(root, "big/resources/ani_0.bin", anims());
		write(root, "big/resources/image/num_gold.png", digits(0xffcc00));
		write(root, "big/resources/image/num_goalGold.png", digits(0xffffff));
		write(root, "big/resources/image/num_own_quantity.png", digits(0x40ff40));
		write(root, "big/resources/image/num_time.png", digits(0xff6060));
		write(root, "sound/Story.mid", midi());
		write(root, "sound/Gaming.mid", midi());
		// Writes 20 maps and 21 level dialogs, the 21st being the closing dialog; all text files
		// are encoded as UTF-8.
		for (int n = 1; n <= 20; n++) write(root, "big/res/mapData/mapData" + n + ".txt", map(n).getBytes("UTF-8"));
		for (int n = 1; n <= 21; n++) write(root, "levelDialogData/dialogData" + n + ".txt", dialog(n).getBytes("UTF-8"));
		// tools and texts are parallel arrays: tools[i] names the file, and texts[i] is spliced
		// into that file's single page under speaker 0.
		String[] tools = { "bomb", "scissors", "bulb", "drill", "value", "time" };
		String[] texts = { "炸弹", "灭蛇剪", "照明灯", "钻头", "钱袋", "时间道具" };
		for (int i = 0; i < tools.length; i++)
			write(root, "toolDialogData/" + tools[i] + ".txt", ("[0]{商店里可以买到" + texts[i] + "了.}\n").getBytes("UTF-8"));
	}
}
