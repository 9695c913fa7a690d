/*
 * Checks that the generated resources load through the game's own loaders: every sprite and
 * animation id, each of the 20 maps with its level, and each level and tool dialog. Phone.start()
 * runs once before all the tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcesTest {

	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	@Test
	public void everySpriteAndAnimationIdLoadsThroughTheResourceManager() throws Exception {
		Sprite[] sprites = new Sprite[162];
		SpriteAnimation[] anims = new SpriteAnimation[58];
		// All ids are requested first and then loaded by a single flushPending call on the
		// resources folder; sizes are checked only after that call.
		for (int i = 0; i < sprites.length; i++) (sprites[i] = new Sprite(i)).request();
		for (int i = 0; i < anims.length; i++) (anims[i] = new SpriteAnimation(i)).request();
		ResourceManager.getInstance().flushPending(ResourcePaths.basePath + "/resources/");
		for (int i = 0; i < sprites.length; i++)
			assertTrue("sprite " + i, sprites[i].getWidth() > 0 && sprites[i].getHeight() > 0);
		for (int i = 0; i < anims.length; i++) {
			assertTrue("animation " + i, anims[i].getWidth((byte) 0) > 0 && anims[i].getHeight((byte) 0) > 0);
		}
		// ResourceWriter.box gives id 160 a 180x40 box.
		assertTrue("activation panel wide enough for its text", sprites[160].getWidth() >= 160);
	}

	@Test
	public void everyMapBuildsItsLevelAndTheScenesHoldEveryObjectClass() {
		Vector kinds = new Vector();
		for (int n = 1; n <= 20; n++) {
			MapData map = new MapData(n);
			map.load();
			assertEquals(n, map.getLevelNumber());
			assertTrue(map.getTargetGold() > 0);
			LevelManager level = new LevelManager(map);
			level.build();
			assertNotNull(level.findTile(n >= 13 ? 20 : 18));
			int[][] grid = map.getGrid();
			for (int i = 0; i < grid.length; i++) {
				// Every cell must lie within x 0..240 and y 122..320.
				assertTrue("level " + n, grid[i][1] >= 0 && grid[i][1] <= 240 && grid[i][2] > 121 && grid[i][2] <= 320);
				// The key is kind * 100 + scene, so 3702 means kind 37 in scene 2. Vector.contains
				// compares Integer values, so each pair is kept once.
				Integer key = Integer.valueOf(grid[i][0] * 100 + (n - 1) / 4);
				if (!kinds.contains(key)) kinds.addElement(key);
			}
		}
		int[] expected = { 3100, 3200, 3400, 1701, 3702, 2204, 3603 };
		for (int i = 0; i < expected.length; i++)
			assertTrue("kind " + expected[i] / 100 + " in scene " + expected[i] % 100, kinds.contains(Integer.valueOf(expected[i])));
	}

	@Test
	public void everyDialogPairsSpeakersWithPages() {
		for (int n = 1; n <= 27; n++) {
			DialogLoader d = new DialogLoader();
			// Runs 22 to 27 load the six tool dialogs 2..7, computed as n - 20.
			if (n <= 21) d.selectLevelDialog(n);
			else d.selectToolDialog(n - 20);
			d.loadDialog();
			// Each dialog needs at least one page per speaker id, and every id must lie in 0..25.
			assertTrue("dialog " + n, d.getInts().length > 0 && d.getStrings().length >= d.getInts().length);
			for (int j = 0; j < d.getInts().length; j++)
				assertTrue("dialog " + n, d.getInts()[j] >= 0 && d.getInts()[j] <= 25);
		}
	}
}
