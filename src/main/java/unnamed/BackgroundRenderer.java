/*
 * Draws the backdrop for the current level, with the look chosen from the level number that
 * MapData reports. loadSprites creates and requests only the sprites that the level's group needs,
 * and paint draws those same sprites, so loadSprites must run first for the same level number. If
 * paint runs for a group whose sprites were never loaded, the field is still null and the draw
 * call throws NullPointerException. Both methods test the groups in the same order and stop at the
 * first match. The groups do not overlap, so the order does not change the result.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one of five backgrounds chosen by state.getLevelNumber() in groups of four (1-4, 5-8, 9-12,
 * 13-16, 17-20); other values draw nothing.
 */
public final class BackgroundRenderer {

    private Sprite centerLogo;
    private Sprite centerPanel;
    private Sprite topTrim;
    private Sprite bottomTrim;
    private Sprite groundTile;
    private Sprite bottomLeft;
    private Sprite bottomRight;
    private Sprite decoration;
    private Sprite sideTile;
    private Sprite topCap;
    private int[][] decorPositions;
    /**
     * Supplies the level number that both loadSprites and paint read. Changing the level after
     * loadSprites, without calling it again, leaves paint using fields for a group that was never
     * loaded.
     */
    private MapData state;

    public BackgroundRenderer(MapData mapData) {
        this.state = mapData;
    }

    /**
     * Each branch builds Sprite objects and calls request on them, then returns, so sprites for
     * other groups stay null. A level number outside 1 to 20 matches no branch and loads nothing.
     */
    public final void loadSprites() {
        if (this.state.getLevelNumber() == 9 || this.state.getLevelNumber() == 10 || this.state.getLevelNumber() == 11 || this.state.getLevelNumber() == 12) {
            centerLogo = new Sprite(20);
            centerLogo.request();
            return;
        }
        if (this.state.getLevelNumber() == 13 || this.state.getLevelNumber() == 14 || this.state.getLevelNumber() == 15 || this.state.getLevelNumber() == 16) {
            centerPanel = new Sprite(32);
            centerPanel.request();
            return;
        }
        if (this.state.getLevelNumber() == 1 || this.state.getLevelNumber() == 2 || this.state.getLevelNumber() == 3 || this.state.getLevelNumber() == 4) {
            bottomLeft = new Sprite(68);
            bottomRight = new Sprite(135);
            bottomLeft.request();
            bottomRight.request();
            return;
        }
        if (this.state.getLevelNumber() == 17 || this.state.getLevelNumber() == 18 || this.state.getLevelNumber() == 19 || this.state.getLevelNumber() == 20) {
            // Fixed pixel positions that do not scale with screenWidth or screenHeight.
            decorPositions = new int[][]{new int[]{179, 52}, new int[]{50, 83}, new int[]{85, 118}, new int[]{140, 107}, new int[]{123, 168}, new int[]{67, 223}, new int[]{45, 280}, new int[]{141, 267}, new int[]{177, 237}};
            this.decoration = new Sprite(54);
            this.sideTile = new Sprite(62);
            this.decoration.request();
            this.sideTile.request();
            return;
        }
        // This last group sets four sprites: topTrim, topCap, bottomTrim and groundTile. It ends
        // without a return because no later branch exists.
        if (this.state.getLevelNumber() == 5 || this.state.getLevelNumber() == 6 || this.state.getLevelNumber() == 7 || this.state.getLevelNumber() == 8) {
            topTrim = new Sprite(104);
            topCap = new Sprite(71);
            topTrim.request();
            topCap.request();
            bottomTrim = new Sprite(11);
            groundTile = new Sprite(114);
            bottomTrim.request();
            groundTile.request();
        }
    }

    public final void paint(Graphics graphics) {
        if (this.state.getLevelNumber() == 9 || this.state.getLevelNumber() == 10 || this.state.getLevelNumber() == 11 || this.state.getLevelNumber() == 12) {
            // Centered in the screenWidth by screenHeight area; odd leftovers round toward the top-left.
            centerLogo.draw(graphics, (TaskThread.screenWidth - centerLogo.getWidth()) / 2, (TaskThread.screenHeight - centerLogo.getHeight()) / 2, 0);
            return;
        }
        if (this.state.getLevelNumber() == 13 || this.state.getLevelNumber() == 14 || this.state.getLevelNumber() == 15 || this.state.getLevelNumber() == 16) {
            centerPanel.draw(graphics, (TaskThread.screenWidth - centerPanel.getWidth()) / 2, (TaskThread.screenHeight - centerPanel.getHeight()) / 2, 0);
            return;
        }
        // Clears the screen to black, then draws bottomRight at the top-left corner and again
        // against the bottom edge with transform code 6. bottomLeft is drawn in the bottom-left
        // corner and again flush with the bottom-right corner with code 4, where the x value
        // screenWidth minus width keeps its right edge on the screen edge.
        if (this.state.getLevelNumber() == 1 || this.state.getLevelNumber() == 2 || this.state.getLevelNumber() == 3 || this.state.getLevelNumber() == 4) {
            // The clip is reset to the whole screen first, so a clip left by an earlier draw call
            // cannot crop the fill.
            graphics.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
            bottomRight.draw(graphics, 0, 0, 0);
            bottomRight.draw(graphics, 0, TaskThread.screenHeight - bottomRight.getHeight(), 6);
            bottomLeft.draw(graphics, 0, TaskThread.screenHeight - bottomLeft.getHeight(), 0);
            bottomLeft.draw(graphics, TaskThread.screenWidth - bottomLeft.getWidth(), TaskThread.screenHeight - bottomLeft.getHeight(), 4);
            return;
        }
        if (this.state.getLevelNumber() == 17 || this.state.getLevelNumber() == 18 || this.state.getLevelNumber() == 19 || this.state.getLevelNumber() == 20) {
            graphics.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
            // Ceiling division so a partial tile covers the remainder; screenHeight 320 with tile
            // height 48 gives 7 rows.
            int height = TaskThread.screenHeight % this.sideTile.getHeight() == 0 ? TaskThread.screenHeight / this.sideTile.getHeight() : (TaskThread.screenHeight / this.sideTile.getHeight()) + 1;
            // Each row draws one tile at the left edge and one flush with the right edge, at y =
            // row times tile height. The last row may run past the screen bottom and is cut off by
            // the clip.
            for (int i = 0; i < height; i++) {
                this.sideTile.draw(graphics, 0, this.sideTile.getHeight() * i, 0);
                this.sideTile.draw(graphics, TaskThread.screenWidth - this.sideTile.getWidth(), this.sideTile.getHeight() * i, 4);
            }
            // Draws with decorPositions, which loadSprites builds only for this group.
            for (int i2 = 0; i2 < this.decorPositions.length; i2++) {
                this.decoration.draw(graphics, this.decorPositions[i2][0], this.decorPositions[i2][1], 0);
            }
            return;
        }
        // Fills with a fixed colour, then lays a row of ground tiles along the top edge. A row of
        // top trim is drawn with its bottom edge on the ground tile's bottom edge. One cap goes at
        // each end directly above the trim, and a single bottom trim sits in the bottom-left
        // corner.
        if (this.state.getLevelNumber() == 5 || this.state.getLevelNumber() == 6 || this.state.getLevelNumber() == 7 || this.state.getLevelNumber() == 8) {
            graphics.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
            graphics.setColor(8302820);
            graphics.fillRect(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
            // Ceiling counts of tiles across the width. With screenWidth 240 and a tile width of
            // 50, 240 % 50 is 40, so 240 / 50 + 1 gives 5 tiles, and the last one hangs past the
            // right edge.
            int width = TaskThread.screenWidth % this.groundTile.getWidth() == 0 ? TaskThread.screenWidth / this.groundTile.getWidth() : (TaskThread.screenWidth / this.groundTile.getWidth()) + 1;
            int width2 = TaskThread.screenWidth % this.topTrim.getWidth() == 0 ? TaskThread.screenWidth / this.topTrim.getWidth() : (TaskThread.screenWidth / this.topTrim.getWidth()) + 1;
            for (int i3 = 0; i3 < width; i3++) {
                this.groundTile.draw(graphics, this.groundTile.getWidth() * i3, 0, 0);
            }
            for (int i4 = 0; i4 < width2; i4++) {
                // y = groundTile height minus topTrim height. With a ground tile 40 high and a
                // trim 8 high, the trim is drawn from y 32, so it covers the ground tile's lowest
                // 8 pixels.
                this.topTrim.draw(graphics, this.topTrim.getWidth() * i4, this.groundTile.getHeight() - this.topTrim.getHeight(), 0);
            }
            this.topCap.draw(graphics, 0, (this.groundTile.getHeight() - this.topTrim.getHeight()) - this.topCap.getHeight(), 0);
            // The right cap sits flush with the right edge, using the same y as the left cap, so
            // both rest directly on top of the trim row.
            this.topCap.draw(graphics, TaskThread.screenWidth - this.topCap.getWidth(), (this.groundTile.getHeight() - this.topTrim.getHeight()) - this.topCap.getHeight(), 4);
            this.bottomTrim.draw(graphics, 0, TaskThread.screenHeight - this.bottomTrim.getHeight(), 0);
        }
    }
}
