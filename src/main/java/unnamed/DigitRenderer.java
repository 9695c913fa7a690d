/*
 * Draws integers using images cut from a horizontal strip that holds ten digit glyphs of equal
 * width. The constructor works out the glyph size from the strip. drawNumberSpaced places the
 * number's box from the Graphics anchor bits, then takes each decimal digit from least to most
 * significant. It paints each digit by clipping to one glyph cell and shifting the whole strip
 * under it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer
{
    private Image digitImage;
    private int digitWidth;
    private int digitHeight;
    
    public DigitRenderer(final Image digitImage) {
        this.digitImage = digitImage;
        // Glyph width is the strip width divided by ten, so a 100-pixel strip gives 10-pixel
        // glyphs and digit d's glyph starts at d * 10 in the strip.
        this.digitWidth = digitImage.getWidth() / 10;
        this.digitHeight = digitImage.getHeight();
    }
    
    public final int getDigitWidth() {
        return this.digitWidth;
    }
    
    public final int getDigitHeight() {
        return this.digitHeight;
    }
    
    public final void drawNumberSpaced(final Graphics graphics, final int x, final int y, final int value, final int anchor, final int spacing) {
        final int digits = countDigits(value);
        // The anchoring box is digits * digitWidth wide; spacing does not enter this width.
        final int totalWidth = this.digitWidth * digits;
        int left;
        if ((anchor & Graphics.LEFT) != 0) {
            left = x;
        }
        else if ((anchor & Graphics.RIGHT) != 0) {
            left = x - totalWidth;
        }
        else {
            left = x - totalWidth / 2;
        }
        int top;
        if ((anchor & Graphics.TOP) != 0) {
            top = y;
        }
        else if ((anchor & Graphics.BOTTOM) != 0) {
            top = y - this.digitHeight;
        }
        else {
            top = y - this.digitHeight / 2;
        }
        // Digits are drawn right to left, each clipped out of a strip of ten
        int divisor = 1;
        for (int i = 0; i < digits; ++i) {
            final int digit = value / divisor % 10;
            divisor *= 10;
            // Digit i lands at left + totalWidth - (i + 1) * (digitWidth + spacing); with 10-pixel
            // glyphs, spacing 0, three digits and left 0, the ones, tens and hundreds start at 20,
            // 10 and 0.
            final int digitX = left + totalWidth - (i + 1) * (this.digitWidth + spacing);
            graphics.setClip(digitX, top, this.digitWidth, this.digitHeight);
            // Moving the strip left by digit * digitWidth lines the wanted glyph up with the clip
            // cell, so only that glyph shows.
            graphics.drawImage(this.digitImage, digitX - digit * this.digitWidth, top, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    public final void drawNumber(final Graphics graphics, final int x, final int y, final int value, final int anchor) {
        this.drawNumberSpaced(graphics, x, y, value, anchor, 0);
    }
    
    /**
     * Raises a limit through 10, 100, 1000 until it passes value, so 0 to 9 give 1, 10 gives 2 and
     * 999 gives 3. Any value below 10, negatives included, gives 1.
     */
    public static int countDigits(int value) {
        int count = 1;
        int limit = 10;
        while (value >= limit) {
            limit *= 10;
            ++count;
        }
        return count;
    }
}
