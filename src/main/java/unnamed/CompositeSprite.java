/*
 * Builds a drawable figure from groups of parts read from a stream, where each part is either a
 * frame of an image held by the ResourceManager or a plain rectangle with a color and a fill flag.
 * read fills parallel per-part tables, notifyParts requests the images a group's external parts
 * use, and the size methods measure a group's bounding box. paint and paintClipped place every
 * part of a group at a screen point under one transform, using partX and partY. Those call
 * minXOffset, minYOffset, width and height, so each placement rescans the whole group.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class CompositeSprite {

	/**
	 * Each row is one group: a list of part indices into the parallel per-part arrays below.
	 */
	private short[][] groups;
	private boolean[] external;
	/**
	 * For an external part this is an index into externalIds and externalFrames; otherwise it
	 * indexes the box tables widths, heights, colors and filled.
	 */
	private short[] spriteIndex;
	private short[] xOffsets;
	private short[] yOffsets;
	/**
	 * Per-part transform, combined with the caller's transform through
	 * ResourceManager.rotateDirection when painting.
	 */
	private byte[] transforms;
	private short[] widths;
	private short[] heights;
	private int[] colors;
	private boolean[] filled;
	private short[] externalIds;
	private byte[] externalFrames;
	
	private ResourceManager resourceManager;
	
	/**
	 * The stream holds four sections in order: groups, parts, boxes and external image references.
	 * Each section starts with a readInt count. Every group entry is a readByte length followed by
	 * readSigned12 part indices. The last three sections leave their arrays null when their count
	 * is zero or less.
	 */
	static CompositeSprite read(ResourceManager resourceManager, InputStream inputStream) throws IOException {
		int length;
		CompositeSprite sprite = new CompositeSprite();
		sprite.resourceManager = resourceManager;
		BitReader r = new BitReader(inputStream);
		length = r.readInt();
		sprite.groups = new short[length][];
		for (int i = 0; i < length; i++) {
			int len = r.readByte();
			sprite.groups[i] = new short[len];
			for (int j = 0; j < len; j++) {
				sprite.groups[i][j] = r.readSigned12();
			}
		}
		if ((length = r.readInt()) > 0) {
			sprite.external = new boolean[length];
			sprite.spriteIndex = new short[length];
			sprite.xOffsets = new short[length];
			sprite.yOffsets = new short[length];
			sprite.transforms = new byte[length];
			for (int i = 0; i < length; i++) {
				sprite.external[i] = r.readBoolean();
				sprite.spriteIndex[i] = r.readSigned12();
				sprite.xOffsets[i] = r.readSigned12();
				sprite.yOffsets[i] = r.readSigned12();
				sprite.transforms[i] = r.readByte();
			}
		}
		if ((length = r.readInt()) > 0) {
			sprite.widths = new short[length];
			sprite.heights = new short[length];
			sprite.colors = new int[length];
			sprite.filled = new boolean[length];
			for (int i = 0; i < length; i++) {
				sprite.widths[i] = r.readSigned12();
				sprite.heights[i] = r.readSigned12();
				sprite.colors[i] = r.readInt();
				sprite.filled[i] = r.readBoolean();
			}
		}
		if ((length = r.readInt()) > 0) {
			sprite.externalIds = new short[length];
			sprite.externalFrames = new byte[length];
			for (int i = 0; i < length; i++) {
				sprite.externalIds[i] = r.readSigned12();
				sprite.externalFrames[i] = r.readByte();
			}
		}
		r.close();
		return sprite;
	}
	
	private CompositeSprite () {
		
	}
	
	/**
	 * Box parts need no loading. Each external part asks the resource manager for its image id,
	 * the same id that partWidth, partHeight and paint later pass to getImage. A part listed twice
	 * is requested twice.
	 */
	final void notifyParts(int group, ByteCodec callback) {
		int length = this.groups[group].length;
		int spriteIndex;
		for (int i = 0; i < length; i++) {
			spriteIndex = this.groups[group][i];
			if (this.external[spriteIndex]) {
				resourceManager.requestImage(this.externalIds[this.spriteIndex[spriteIndex]], callback);
			}
		}
	}
	
	/**
	 * The first argument is a part index, as width passes it, not a group index. An external part
	 * takes the width of its frame region in the loaded image; a box part takes its stored width.
	 */
	private int partWidth(int group, int spritePart) {
		if (this.external[group]) {
			return resourceManager.getImage(this.externalIds[this.spriteIndex[group]]).regionWidth[this.externalFrames[this.spriteIndex[group]]];
		}
		return this.widths[this.spriteIndex[group]];
	}
	
	private int partHeight(int group, int spritePart) {
		if (this.external[group]) {
			return resourceManager.getImage(this.externalIds[this.spriteIndex[group]]).regionHeight[this.externalFrames[this.spriteIndex[group]]];
		}
		return this.heights[this.spriteIndex[group]];
	}
	
	/**
	 * Smallest xOffset among the group's parts; an empty group gives 0.
	 */
	final int minXOffset(int group, int spritePart) {
		int length = this.groups[group].length;
		short p = 0;
		int spriteIndex;
		for (int i = 0; i < length; i++) {
			spriteIndex = this.groups[group][i];
			if (i == 0 || p > this.xOffsets[spriteIndex]) {
				p = this.xOffsets[spriteIndex];
			}
		}
		return p;
	}
	
	final int minYOffset(int group, int spritePart) {
		int length = this.groups[group].length;
		short p = 0;
		int spriteIndex;
		for (int i = 0; i < length; i++) {
			spriteIndex = this.groups[group][i];
			if (i == 0 || p > this.yOffsets[spriteIndex]) {
				p = this.yOffsets[spriteIndex];
			}
		}
		return p;
	}
	
	/**
	 * Bounding width from the leftmost part offset to the farthest right edge. Example: parts at x
	 * -3 width 5 and x 4 width 6 give min -3 and max 10, so 13. An empty group gives 0.
	 */
	final int width(int group, int spritePart) {
		int length = this.groups[group].length;
		short minPos = 0;
		int maxPos = 0;
		int spriteIndex;
		int partWidth;
		for (int i = 0; i < length; i++) {
			spriteIndex = this.groups[group][i];
			partWidth = this.partWidth(spriteIndex, 0);
			if (i == 0 || minPos > this.xOffsets[spriteIndex]) {
				minPos = this.xOffsets[spriteIndex];
			}
			if (i == 0 || maxPos < this.xOffsets[spriteIndex] + partWidth) {
				maxPos = this.xOffsets[spriteIndex] + partWidth;
			}
		}
		return maxPos - minPos;
	}
	
	final int height(int group, int spritePart) {
		int length = this.groups[group].length;
		short minPos = 0;
		int maxPos = 0;
		int spriteIndex;
		int partHeight;
		for (int i = 0; i < length; i++) {
			spriteIndex = this.groups[group][i];
			partHeight = this.partHeight(spriteIndex, 0);
			if (i == 0 || minPos > this.yOffsets[spriteIndex]) {
				minPos = this.yOffsets[spriteIndex];
			}
			if (i == 0 || maxPos < this.yOffsets[spriteIndex] + partHeight) {
				maxPos = this.yOffsets[spriteIndex] + partHeight;
			}
		}
		return maxPos - minPos;
	}

	// x position of a part inside its group under the given transform
	private int partX(int transform, int group, int spriteIndex) {
		// Codes 1, 5 and 3, 7 take the x position from the part's y offset; 2 and 4 mirror the x
		// offset within the group width; 0, 6 and unknown codes keep it. Example for 2: min x 0,
		// width 20, part at 4 with width 6 gives 0 + (20 - 4 - 6) = 10, so the part spans 10 to
		// 16.
		switch (transform) {
			case 1:
			case 5:
				return this.minXOffset(group, 0) + (this.height(group, 0) - (this.yOffsets[spriteIndex] - this.minYOffset(group, 0)) - this.partHeight(spriteIndex, 0));
			case 2:
			case 4:
				return this.minXOffset(group, 0) + (this.width(group, 0) - (this.xOffsets[spriteIndex] - this.minXOffset(group, 0)) - this.partWidth(spriteIndex, 0));
			case 3:
			case 7:
				return this.minXOffset(group, 0) + (this.yOffsets[spriteIndex] - this.minYOffset(group, 0));
			case 6:
			default:
				return this.xOffsets[spriteIndex];
		}
	}
	
	// y position of a part inside its group under the given transform
	private int partY(int transform, int group, int spriteIndex) {
		// Counterpart of partX: codes 1 and 7 take y from the x offset, 3 and 5 mirror that within
		// the group width, and 2 and 6 mirror the y offset within the group height. Other codes
		// keep the stored y offset.
		switch (transform) {
			case 1:
			case 7:
				return this.minYOffset(group, 0) + (this.xOffsets[spriteIndex] - this.minXOffset(group, 0));
			case 2:
			case 6:
				return this.minYOffset(group, 0) + (this.height(group, 0) - (this.yOffsets[spriteIndex] - this.minYOffset(group, 0)) - this.partHeight(spriteIndex, 0));
			case 3:
			case 5:
				return this.minYOffset(group, 0) + (this.width(group, 0) - (this.xOffsets[spriteIndex] - this.minXOffset(group, 0)) - this.partWidth(spriteIndex, 0));
			default:
				return this.yOffsets[spriteIndex];
		}
	}
	
	/**
	 * For box parts the clip handed to drawBox is the box's own extent, with width and height
	 * swapped for odd combined codes. drawBox therefore sets a clip reaching one pixel left of and
	 * above the box and never trims it.
	 */
	final void paint(Graphics g, int group, int x, int y, int transform) {
		int length = this.groups[group].length;
		short spriteIndex;
		int px, py;
		boolean flag;
		short p;
		int c;
		for (int i = 0; i < length; i++) {
			spriteIndex = this.groups[group][i];
			px = x + this.partX(transform, group, spriteIndex);
			py = y + this.partY(transform, group, spriteIndex);
			flag = this.external[spriteIndex];
			p = this.spriteIndex[spriteIndex];
			c = ResourceManager.rotateDirection(transform, this.transforms[spriteIndex]);
			if (flag) {
				this.resourceManager.getImage(this.externalIds[p]).draw(g, this.externalFrames[p], px, py, c);
			} else if (c == 1 || c == 3 || c == 5 || c == 7) {
				this.drawBox(g, p, px, py, c, px, py, this.heights[p] + 1, this.widths[p] + 1);
			} else {
				this.drawBox(g, p, px, py, c, px, py, this.widths[p] + 1, this.heights[p] + 1);
			}
		}
	}
	
	/**
	 * Same placement as paint, but external frames go through drawClipped and boxes are cut to the
	 * caller's rectangle instead of their own extent.
	 */
	final void paintClipped(Graphics g, int group, int x, int y, int transform, int clipx, int clipy, int clipw, int cliph) {
		int length = this.groups[group].length;
		short spriteIndex;
		int px, py;
		boolean flag;
		short p;
		int c;
		for (int i = 0; i < length; i++) {
			spriteIndex = this.groups[group][i];
			px = x + this.partX(transform, group, spriteIndex);
			py = y + this.partY(transform, group, spriteIndex);
			flag = this.external[spriteIndex];
			p = this.spriteIndex[spriteIndex];
			c = ResourceManager.rotateDirection(transform, this.transforms[spriteIndex]);
			if (flag) {
				this.resourceManager.getImage(this.externalIds[p]).drawClipped(g, this.externalFrames[p], px, py, c, clipx, clipy, clipw, cliph);
			} else {
				this.drawBox(g, p, px, py, c, clipx, clipy, clipw, cliph);
			}
		}
	}
	
	/**
	 * The box outline or fill is drawn at x, y, with w and h swapped for odd transform codes. The
	 * clip starts one pixel outside the box on the left and top, is cut to the given rectangle,
	 * and stays set on g afterwards.
	 */
	private void drawBox(Graphics g, int spriteIndex, int x, int y, int transform, int clipx, int clipy, int clipw, int cliph) {
		int w = this.widths[spriteIndex];
		int h = this.heights[spriteIndex];
		int c = this.colors[spriteIndex];
		boolean f = this.filled[spriteIndex];
		
		if (transform == 1 || transform == 3 || transform == 5 || transform == 7) {
			w = this.heights[spriteIndex];
			h = this.widths[spriteIndex];
		}
		int boxX = x - 1;
		int boxY = y - 1;
		int width = w + 2;
		int height = h + 2;
		if (x < clipx) {
			// clipped on the left side
			boxX = clipx;
			width -= clipx - x;
		}
		if (y < clipy) {
			// clipped on the top side
			boxY = clipy;
			height -= clipy - y;
		}
		if (boxX + width > clipx + clipw) {
			// clipped on the right side
			width = clipx + clipw - boxX;
		}
		if (boxY + height > clipy + cliph) {
			// clipped on the bottom side
			height = clipy + cliph - boxY;
		}
		g.setClip(boxX, boxY, width, height);
		g.setColor(c);
		if (f) {
			g.fillRect(x, y, w, h);
		} else {
			g.drawRect(x, y, w, h);
		}
	}
	
}
