/*
 * Draws text with a one-pixel outline: four copies in outlineColor shifted left, right, up and
 * down, then the string in color on top, every copy anchored top-left. The graphics color is left
 * set to color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OutlinedText
{
    public static void draw(final Graphics graphics, final String s, final int x, final int y, final int anchor, final int color, final int outlineColor) {
        graphics.setColor(outlineColor);
        graphics.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(color);
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
