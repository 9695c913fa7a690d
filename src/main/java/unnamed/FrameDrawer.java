package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FrameDrawer {

	/**
	 * The border is four strips that leave the t-by-t corner squares unpainted. For w=10, h=8,
	 * t=2: the sides are 2x4, top and bottom 6x2, and the fill 6x4. Needs w and h at least
	 * 2*thickness. The clip stays set after return.
	 */
	public static void drawFrame( Graphics g, int x, int y, int w, int h, int thickness, int borderColor, int fillColor )
	{
		g.setClip( x, y, w, h ); // clip to the frame area

		// draw border color
		g.setColor( borderColor );

		// close the frame with the given border color and thickness
		g.fillRect( x, y + thickness, thickness, h - ( thickness << 1 ) ); // left vertical frame segment
		g.fillRect( x + thickness, y, w - ( thickness << 1 ), thickness ); // top horizontal frame segment
		g.fillRect( x + w - thickness, y + thickness, thickness, h - ( thickness << 1 ) ); // right vertical frame segment
		g.fillRect( x + thickness, y + h - thickness, w - ( thickness << 1 ), thickness ); // bottom horizontal frame segment

		// draw fill color
		g.setColor( fillColor );

		// fill the bounded area with the given color
		g.fillRect( x + thickness, y + thickness, w - ( thickness << 1), h - ( thickness << 1 ) );
	}
}
