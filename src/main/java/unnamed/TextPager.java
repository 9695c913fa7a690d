/*
 * Wraps text to a box and draws one page of lines starting at firstLine. Each scroll call counts
 * toward scrollDelay; once reached, it moves down one line, or back to the top after the last
 * page. Scrolling happens only when the text is longer than a page.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager
{
	private Font font;
	private int color;
	private String[] lines;
	private int linesPerPage;
	private int scrollTick;
	private int scrollDelay;
	private int firstLine;
	private int clipWidth;
	private int clipHeight;
	private int spacing = 1;

	public TextPager(Font font, int color)
	{
		this.font = font;
		this.color = color;
		scrollDelay = 60;
		scrollTick = 0;
		firstLine = 0;
	}

	public final void setText(String text, int width, int height)
	{
		lines = TextWrapper.wrap(text, width, font);
		clipWidth = width;
		clipHeight = height;
		// Integer division drops a partial line; for example height 50 with a 12-pixel font gives
		// 4 lines.
		linesPerPage = height / font.getHeight();
		firstLine = 0;
	}

	public final void drawText(Graphics g, int x, int y)
	{
		if (lines == null || lines.length == 0)
			return;
		// Clamps the page end to the line count, so the last page may be short.
		int pageEnd = firstLine + linesPerPage > lines.length ? lines.length : firstLine + linesPerPage;
		g.setClip(x, y, clipWidth, clipHeight);
		g.setFont(font);
		g.setColor(color);
		int i = firstLine;
		int row = 0;
		while (i < pageEnd) {
			g.drawString(lines[i], x, y + font.getHeight() * row, Graphics.TOP | Graphics.LEFT);
			++i;
			++row;
		}
	}

	public final void scroll()
	{
		if (lines == null)
			return;
		if (lines.length <= linesPerPage) {
			return;
		}
		++scrollTick;
		if (scrollTick >= scrollDelay) {
			scrollTick = 0;
			if (firstLine + linesPerPage < lines.length) {
				++firstLine;
			} else {
				firstLine = 0;
			}
		}
	}
};
