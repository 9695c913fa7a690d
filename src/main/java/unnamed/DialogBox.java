/*
 * Animated message box. open() starts a grow animation from a point at screen center, update()
 * halves the distance to the target size each frame, and paint() shows word-wrapped text only once
 * the box is fully open. Layout is lazy: the first paint after dirty is set wraps the text with
 * TextWrapper and computes the text area, so setText and the expand calls belong before open().
 * Long text is shown one page at a time through scrollUp and scrollDown. close() runs the shrink
 * animation until isClosed() reports true.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DialogBox
{
    /**
     * States run OPENING, OPEN, CLOSING, CLOSED in a cycle. open() and close() start the animated
     * states, and update() moves on to OPEN or CLOSED once the size reaches its target or zero.
     */
    private static final int STATE_OPENING = 1;
    private static final int STATE_OPEN = 2;
    private static final int STATE_CLOSING = 3;
    private static final int STATE_CLOSED = 4;

    private Sprite leftItem;
    private Sprite rightItem;
    private SpriteAnimation arrow;
    private String[] lines;
    private String text;
    private Font font;
    /**
     * Index of the first wrapped line shown. It moves by whole pages of textAreaHeight / font
     * height lines and is reset to 0 on each relayout.
     */
    private int scrollOffset;
    private int borderColor;
    private int textColor;
    private int fillColor;
    /**
     * Top-left corner of the box, shifted by update() as the box grows or shrinks so that it stays
     * centered on its starting point.
     */
    private int x;
    private int y;
    /**
     * Final size of the box. width and height hold the current animated size, which paint uses for
     * drawing.
     */
    private int targetWidth;
    private int targetHeight;
    private int width;
    private int height;
    private int paddingX;
    private int paddingY;
    private int gap;
    private int innerWidth;
    private int innerHeight;
    private int textX;
    private int textY;
    private int textAreaWidth;
    private int textAreaHeight;
    private int animStep;
    private int borderWidth;
    private int innerMargin;
    private int state;
    /**
     * Set when layout must be recomputed; the next paint rebuilds the wrapped lines and inner
     * sizes and resets the animated size to zero.
     */
    private boolean dirty;
    private boolean showRight;

    public DialogBox(final Sprite leftItem, final Sprite rightItem, final SpriteAnimation arrow) {
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.arrow = arrow;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.borderColor = 7829642;
        this.textColor = 16777215;
        this.fillColor = 2171446;
        this.paddingX = 3;
        this.paddingY = 3;
        this.gap = 3;
        this.borderWidth = 5;
        this.innerMargin = 1;
        this.animStep = 0;
        state = STATE_CLOSED;
        this.targetWidth = 150;
        this.targetHeight = 100;
        this.scrollOffset = 0;
        this.lines = null;
        this.text = "";
        this.dirty = true;
        this.showRight = true;
        // The box grows and shrinks around this point, half of TaskThread.screenWidth and screenHeight.
        this.x = TaskThread.screenWidth / 2;
        this.y = TaskThread.screenHeight / 2;
    }

    /**
     * Sets the final width to 180 pixels. This does not set dirty, so the wrap width changes only
     * after open() or expandTall() sets it.
     */
    public final void expand(final int value) {
        this.targetWidth = 180;
    }

    public final void expandTall(final int value) {
        this.targetHeight = 130;
        this.dirty = true;
    }

    /**
     * Only stores the text. It is wrapped on the next paint that finds dirty set, so call this
     * before open().
     */
    public final void setText(final String text) {
        this.text = text;
    }

    public final void hideRightIcon(final boolean visible) {
        this.showRight = false;
    }

    public final void open() {
        this.dirty = true;
        state = STATE_OPENING;
    }

    public final void close() {
        state = STATE_CLOSING;
    }

    public final boolean isClosed() {
        return state == STATE_CLOSED;
    }

    /**
     * True once a paint has consumed the dirty flag and laid out the text.
     */
    public final boolean isLaidOut() {
        return !this.dirty;
    }

    /**
     * Advances one page only while the new first line still exists. Example: 12 lines at 5 per
     * page step 0, 5, 10 and stop at 10, because 15 is not below 12.
     */
    public final void scrollDown() {
        if (this.lines != null && this.scrollOffset + this.textAreaHeight / this.font.getHeight() < this.lines.length) {
            this.scrollOffset += this.textAreaHeight / this.font.getHeight();
        }
    }

    /**
     * Steps back one page only if the result stays at or above 0; since offsets move in whole
     * pages from 0, this lands back on 0.
     */
    public final void scrollUp() {
        if (this.lines != null && this.scrollOffset - this.textAreaHeight / this.font.getHeight() >= 0) {
            this.scrollOffset -= this.textAreaHeight / this.font.getHeight();
        }
    }

    public final void paint(final Graphics graphics) {
        if (this.dirty) {
            this.dirty = false;
            // Worked layout: targetWidth 150 with padding 3 gives innerWidth 144; textAreaWidth
            // removes two margins and two borders, 144 - 2 - 10 = 132; textX is 3 + 1 + 5 = 9.
            this.innerWidth = this.targetWidth - (this.paddingX << 1);
            if (this.leftItem != null) {
                // Below the panel is room for an icon row plus gap, measured from leftItem, or
                // from rightItem when leftItem is null.
                this.innerHeight = this.targetHeight - this.leftItem.getHeight() - this.gap;
            }
            else if (this.rightItem != null) {
                this.innerHeight = this.targetHeight - this.rightItem.getHeight() - this.gap;
            }
            this.textAreaWidth = this.innerWidth - (this.innerMargin << 1) - (this.borderWidth << 1);
            this.textAreaHeight = this.innerHeight - (this.borderWidth << 1) - (this.innerMargin << 1);
            this.lines = TextWrapper.wrap(this.text, this.textAreaWidth, this.font);
            this.textX = this.paddingX + this.innerMargin + this.borderWidth;
            this.textY = this.paddingY + this.innerMargin + this.borderWidth;
            // Zeroing the animated size makes the opening animation start from a single point.
            this.height = 0;
            this.width = 0;
            this.scrollOffset = 0;
        }
        // While animating, the inner panel is sized from the current width and height, so it
        // scales with the box.
        if (state == STATE_OPENING || state == STATE_CLOSING) {
            innerWidth = width - (paddingX << 1);
            if (leftItem != null) {
                innerHeight = height - leftItem.getHeight() - gap;
            }
            else if (rightItem != null) {
                innerHeight = height - rightItem.getHeight() - gap;
            }
        }
        if (state != STATE_CLOSED) {
            // Three layers: the whole box in borderColor, the panel in fillColor, then borderColor
            // again inset by innerMargin, which leaves a one-pixel fillColor ring. The clip keeps
            // drawing inside the box.
            graphics.setColor(borderColor);
            graphics.setClip(x, y, width, height);
            graphics.fillRect(x, y, width, height);
            graphics.setColor(fillColor);
            graphics.fillRect(x + paddingX, y + paddingY, innerWidth, innerHeight);
            graphics.setColor(borderColor);
            graphics.fillRect(x + paddingX + innerMargin, y + paddingY + innerMargin, innerWidth - (innerMargin << 1), innerHeight - (innerMargin << 1));
        }
        if (state == STATE_OPEN) {
            graphics.setFont(font);
            if (lines != null) {
                // One line is centered both ways in the box. In the else branch lines.length is at
                // least 2, so lines[i - 1] below exists.
                if (lines.length == 1) {
                    OutlinedText.draw(graphics, lines[0], x + (width - font.stringWidth(lines[0])) / 2, y + paddingY + innerMargin + (innerHeight - (innerMargin << 1) - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT, textColor, 0);
                }
                else {
                    int row = 0;
                    for (int i = scrollOffset; i < ((scrollOffset + textAreaHeight / font.getHeight() > lines.length) ? lines.length : (scrollOffset + textAreaHeight / font.getHeight())); ++i) {
                        int offsetX;
                        if (i != lines.length - 1) {
                            offsetX = (textAreaWidth - font.stringWidth(lines[i])) / 2;
                        }
                        else {
                            // the last line uses the smaller of its own and the previous line's centering offset
                            if ((textAreaWidth - font.stringWidth(lines[i])) / 2 > (textAreaWidth - font.stringWidth(lines[i - 1])) / 2) {
                                offsetX = (textAreaWidth - font.stringWidth(lines[i - 1])) / 2;
                            }
                            else {
                                offsetX = (textAreaWidth - font.stringWidth(lines[i])) / 2;
                            }
                        }
                        // Rows start half the leftover pixels down: textAreaHeight 64 with font
                        // height 12 gives 5 rows and (64 % 12) / 2 = 2 pixels of top offset.
                        OutlinedText.draw(graphics, lines[i], x + textX + offsetX, y + textY + (textAreaHeight % font.getHeight()) / 2 + font.getHeight() * row, Graphics.TOP | Graphics.LEFT, textColor, 0);
                        ++row;
                    }
                }
            }
            if (leftItem != null) {
                leftItem.draw(graphics, x, y + height - leftItem.getHeight(), 0);
            }
            if (rightItem != null && showRight) {
                rightItem.draw(graphics, x + width - rightItem.getWidth(), y + height - rightItem.getHeight(), 0);
            }
            // The up arrow (frame 2) marks earlier pages and the down arrow (frame 0) marks lines
            // still below.
            if (scrollOffset != 0) {
                arrow.draw(graphics, x + (width - arrow.getWidth((byte)0)) / 2 - arrow.getMinX((byte)2), y + paddingY - arrow.getMinY((byte)2), (byte)2);
            }
            if (scrollOffset + textAreaHeight / font.getHeight() < lines.length) {
                arrow.draw(graphics, x + (width - arrow.getWidth((byte)0)) / 2, y + innerHeight - paddingY - arrow.getMinY((byte)0), (byte)0);
            }
        }
    }

    /**
     * Opening halves the remaining gap each call and moves x and y by a quarter of it, so the box
     * grows equally on both sides. From 0 toward 150 the width goes 75, 112, 131, 140, 145, 147,
     * 148, 149, then snaps to 150 with height; the next call sets OPEN.
     */
    public final void update() {
        if (state == STATE_OPENING) {
            if (width == targetWidth) {
                state = STATE_OPEN;
            }
            if ((targetWidth - width) / 2 == 0) {
                width = targetWidth;
                height = targetHeight;
            }
            else {
                x -= (targetWidth - width) / 4;
                y -= (targetHeight - height) / 4;
                width += (targetWidth - width) / 2;
                height += (targetHeight - height) / 2;
            }
        }
        else if (state == STATE_CLOSING) {
            // Closing mirrors opening: 150, 75, 38, 19 and so on until width / 2 is 0, then width
            // is forced to 0 and the next call sets CLOSED.
            if (width == 0) {
                state = STATE_CLOSED;
            }
            if (width / 2 == 0) {
                width = 0;
            }
            else {
                x += width / 4;
                y += height / 4;
                width -= width / 2;
                height -= height / 2;
            }
        }
        else if (state == STATE_OPEN && this.arrow != null && this.arrow.advanceFrame()) {
            this.arrow.restart();
        }
    }
}
