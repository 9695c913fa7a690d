/*
 * Parses a packed stream of animations, part groups, parts, sprite entries, image ids and hit
 * boxes, then requests, measures and draws part groups under eight transforms numbered 0 to 7. The
 * tables chain by index: an animFrames entry selects a group in partSlots, and each group entry
 * selects a part. A part's partSpriteIndex then selects a sprite entry (spriteSetIndex plus
 * spriteFrame) when partIsSprite is set, or an imageIds entry otherwise. Images are requested and
 * read through the ResourceManager passed to load, while getMinX and getMinY read actor anchors
 * through ResourceManager.getInstance().
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Frame and part data read from a stream.
 */

public final class LevelData
{
	/**
	 * Indexed by animation: each row lists group indices into partSlots, one per frame, and
	 * animDurations holds the matching per-frame byte from the stream.
	 */
	short[][] animFrames;
	byte[][] animDurations;
	/**
	 * Indexed by group: each row lists part indices into the per-part arrays partIsSprite through
	 * partType.
	 */
	private short[][] partSlots;
	private boolean[] partIsSprite;
	private short[] partSpriteIndex;
	private short[] partLeft;
	private short[] partTop;
	private byte[] partType;
	private short[] spriteSetIndex;
	private byte[] spriteFrame;
	private int[] imageIds;
	private short[][] hitSlots;
	private byte[] hitType;
	private short[] hitLeft;
	private short[] hitTop;
	private short[] hitRight;
	private short[] hitBottom;
	private ResourceManager imageBank;

	/**
	 * Sections must be read in exactly this order, because each count and size is taken from where
	 * the previous section stopped: animations, part groups, hit groups, parts, sprite entries,
	 * image ids, hit boxes. Row sizes are signed bytes, so a row holds at most 127 entries, and a
	 * negative size makes the array allocation throw.
	 */
	static LevelData load(ResourceManager bank, InputStream stream) throws IOException {
		LevelData data = new LevelData(bank);
		BitReader reader;
		int count = (reader = new BitReader(stream)).readInt();
		data.animFrames = new short[count][];
		data.animDurations = new byte[count][];
		for(int i = 0; i < count; ++i) {
			byte size = reader.readByte();
			data.animFrames[i] = new short[size];
			data.animDurations[i] = new byte[size];

			for(int k = 0; k < size; ++k) {
				data.animFrames[i][k] = reader.readSigned12();
				data.animDurations[i][k] = reader.readByte();
			}
		}

		// slotCount sizes both partSlots and hitSlots, so the stream carries one hit group for
		// each part group.
		int slotCount = reader.readInt();
		data.partSlots = new short[slotCount][];

		for(int i = 0; i < slotCount; ++i) {
			byte size = reader.readByte();
			data.partSlots[i] = new short[size];

			for(int k = 0; k < size; ++k) {
				data.partSlots[i][k] = reader.readShort();
			}
		}

		data.hitSlots = new short[slotCount][];

		for(int i = 0; i < slotCount; ++i) {
			byte size = reader.readByte();
			data.hitSlots[i] = new short[size];

			for(int k = 0; k < size; ++k) {
				data.hitSlots[i][k] = reader.readSigned12();
			}
		}

		int partCount = reader.readInt();
		data.partIsSprite = new boolean[partCount];
		data.partSpriteIndex = new short[partCount];
		data.partLeft = new short[partCount];
		data.partTop = new short[partCount];
		data.partType = new byte[partCount];

		for(int i = 0; i < partCount; ++i) {
			data.partIsSprite[i] = reader.readBoolean();
			data.partSpriteIndex[i] = reader.readSigned12();
			data.partLeft[i] = reader.readSigned12();
			data.partTop[i] = reader.readSigned12();
			data.partType[i] = reader.readByte();
		}

		int spriteCount = reader.readInt();
		data.spriteSetIndex = new short[spriteCount];
		data.spriteFrame = new byte[spriteCount];

		for(int i = 0; i < spriteCount; ++i) {
			data.spriteSetIndex[i] = reader.readSigned12();
			data.spriteFrame[i] = reader.readByte();
		}

		int imageCount = reader.readInt();
		data.imageIds = new int[imageCount];

		for(int i = 0; i < imageCount; ++i) {
			data.imageIds[i] = reader.readInt();
		}

		int hitCount = reader.readInt();
		data.hitType = new byte[hitCount];
		data.hitLeft = new short[hitCount];
		data.hitTop = new short[hitCount];
		data.hitRight = new short[hitCount];
		data.hitBottom = new short[hitCount];

		for(int i = 0; i < hitCount; ++i) {
			data.hitType[i] = reader.readByte();
			data.hitLeft[i] = reader.readSigned12();
			data.hitTop[i] = reader.readSigned12();
			data.hitRight[i] = reader.readSigned12();
			data.hitBottom[i] = reader.readSigned12();
		}

		reader.close();
		return data;
	}

	private LevelData(final ResourceManager imageBank) {
		this.imageBank = imageBank;
	}

	/**
	 * Walks every frame of animation part and every part in that frame's group, asking imageBank
	 * for a sprite set or an actor image. A part that appears in several frames is requested once
	 * per appearance.
	 */
	final void requestAnimParts(final int part, final ByteCodec callback) {
		for(int k = 0; k < this.animFrames[part].length; ++k) {
			short slotIndex = this.animFrames[part][k];
			for(int n = 0; n < this.partSlots[slotIndex].length; ++n) {
				short slot = this.partSlots[slotIndex][n];
				if (this.partIsSprite[slot]) {
					this.imageBank.requestImage(this.spriteSetIndex[this.partSpriteIndex[slot]], callback);
				} else {
					this.imageBank.requestActor(this.imageIds[this.partSpriteIndex[slot]], callback);
				}
			}
		}

	}

	// direction is one of the eight transforms 0..7
	final int getMinX(int i, int direction) {
		// Only transforms 0 and 6 are measured directly; the others are derived from the
		// untransformed box. Example: with left edges -10 and 4 and width 30, transform 2 gives
		// -(-10) - 30 = -20, the mirrored left edge.
		switch(direction) {
		case 0:
		case 6: {
			int min = 0;
			for(int k = 0; k < this.partSlots[i].length; ++k) {
				short slot = this.partSlots[i][k];
				// Actor parts are measured from partLeft plus the actor's anchor X, while sprite
				// parts use partLeft as it is.
				int left = this.partIsSprite[slot] ? this.partLeft[slot] : this.partLeft[slot] + ResourceManager.getInstance().getActorAnchorX(this.imageIds[this.partSpriteIndex[slot]]);
				// The first part seeds the minimum, so parts at -3 and 8 yield -3; an empty group
				// returns 0.
				if (k == 0) {
					min = left;
				} else if (min > left) {
					min = left;
				}
			}
			return min;
		}
		case 1:
		case 5:
			return -getMinY(i, 0) - getHeight(i, 0);
		case 2:
		case 4:
			return -getMinX(i, 0) - getWidth(i, 0);
		case 3:
		case 7:
			return getMinY(i, 0);
		default:
			return 0;
		}
	}

	final int getMinY(int i, int direction) {
		// Example for transform 6: a group whose top is -8 and whose height is 20 gives -(-8) - 20
		// = -12, so the flipped span runs from -12 to 8.
		switch(direction) {
		case 0:
		case 4: {
			int min = 0;
			for(int k = 0; k < this.partSlots[i].length; ++k) {
				short slot = this.partSlots[i][k];
				int top = this.partIsSprite[slot] ? this.partTop[slot] : this.partTop[slot] + ResourceManager.getInstance().getActorAnchorY(this.imageIds[this.partSpriteIndex[slot]]);
				if (k == 0) {
					min = top;
				} else if (min > top) {
					min = top;
				}
			}
			return min;
		}
		case 1:
		case 7:
			return getMinX(i, 0);
		case 2:
		case 6:
			return -getMinY(i, 0) - getHeight(i, 0);
		case 3:
		case 5:
			return -getMinX(i, 0) - getWidth(i, 0);
		default:
			return 0;
		}
	}

	final int getWidth(final int partIndex, final int direction) {
		// Even transforms, and any value other than 1, 3, 5 and 7, measure along partLeft, with no
		// actor anchor added as getMinX does. Odd transforms swap axes and return the
		// untransformed height. Example: parts at left 0 with width 10 and at left 5 with width 20
		// give a left of 0, a right of 25 and a width of 25.
		if (direction != 1 && direction != 3 && direction != 5 && direction != 7) {
			short partLeft = 0;
			int right = 0;

			for(int slot = 0; slot < this.partSlots[partIndex].length; ++slot) {
				short last = this.partSlots[partIndex][slot];
				int part = this.getPartWidth(last);
				if (slot == 0 || partLeft > this.partLeft[last]) {
					partLeft = this.partLeft[last];
				}

				if (slot == 0 || right < this.partLeft[last] + part) {
					right = this.partLeft[last] + part;
				}
			}

			return right - partLeft;
		} else {
			return this.getHeight(partIndex, 0);
		}
	}

	/**
	 * Mirror of getWidth on the vertical axis, using partTop and getPartHeight.
	 */
	final int getHeight(final int i, final int direction) {
		if (direction != 1 && direction != 3 && direction != 5 && direction != 7) {
			short partTop = 0;
			int maxPartHeight = 0;
			for(int k = 0; k < this.partSlots[i].length; ++k) {
				short slot = this.partSlots[i][k];
				int partHeight = this.getPartHeight(slot);
				if (k == 0 || partTop > this.partTop[slot]) {
					partTop = this.partTop[slot];
				}

				if (k == 0 || maxPartHeight < this.partTop[slot] + partHeight) {
					maxPartHeight = this.partTop[slot] + partHeight;
				}
			}

			return maxPartHeight - partTop;
		} else {
			return getWidth(i, 0);
		}
	}

	/**
	 * Returns the extent getWidth adds to a part's left edge. Part types 1, 3, 5, 7 swap axes, so
	 * they return the other bound (regionHeight or getActorHeight).
	 */
	private int getPartWidth(final int slot) {
		byte part = this.partType[slot];
		if (part == 1 || part == 3 || part == 5 || part == 7) {
			// Sprite parts take the region size at their frame from the sprite set that getImage
			// returns; actor parts ask imageBank for the actor's size.
			return this.partIsSprite[slot] ? this.imageBank.getImage(this.spriteSetIndex[this.partSpriteIndex[slot]]).regionHeight[this.spriteFrame[this.partSpriteIndex[slot]]] : this.imageBank.getActorHeight(this.imageIds[this.partSpriteIndex[slot]]);
		} else {
			return this.partIsSprite[slot] ? this.imageBank.getImage(this.spriteSetIndex[this.partSpriteIndex[slot]]).regionWidth[this.spriteFrame[this.partSpriteIndex[slot]]] : this.imageBank.getActorWidth(this.imageIds[this.partSpriteIndex[slot]]);
		}
	}

	/**
	 * Counterpart of getPartWidth for getHeight, with the choice between the two bounds reversed.
	 */
	private int getPartHeight(final int part) {
		byte type;
		if ((type = this.partType[part]) != 1 && type != 3 && type != 5 && type != 7) {
			return this.partIsSprite[part] ? this.imageBank.getImage(this.spriteSetIndex[this.partSpriteIndex[part]]).regionHeight[this.spriteFrame[this.partSpriteIndex[part]]] : this.imageBank.getActorHeight(this.imageIds[this.partSpriteIndex[part]]);
		} else {
			return this.partIsSprite[part] ? this.imageBank.getImage(this.spriteSetIndex[this.partSpriteIndex[part]]).regionWidth[this.spriteFrame[this.partSpriteIndex[part]]] : this.imageBank.getActorWidth(this.imageIds[this.partSpriteIndex[part]]);
		}
	}

	/**
	 * Draws each part of group partIndex relative to (x, y). For each part it computes an offset
	 * on each axis from the frame transform, and it draws with a transform that
	 * ResourceManager.rotateDirection builds from direction and the part's own partType. Parts are
	 * drawn in group order, so later parts paint over earlier ones.
	 */
	final void drawPart(final Graphics g, final int partIndex, final int x, final int y, final int direction) {
		for(int slotIndex = 0; slotIndex < this.partSlots[partIndex].length; ++slotIndex) {
			short slot = this.partSlots[partIndex][slotIndex];
			boolean isSprite = this.partIsSprite[slot];
			int offsetX;
			// Sprite offsets mirror the box into the transformed space. Example for transform 2: a
			// sprite at left 4 with width 10 spans 4 to 14, is placed at x - 14 and so covers x -
			// 14 to x - 4.
			switch(direction) {
			case 0:
			case 6:
				// With transform 0, both sprite and actor parts sit at (partLeft, partTop) with no
				// anchor adjustment.
				offsetX = this.partLeft[slot];
				break;
			case 1:
			case 5:
				// Actor parts add the anchor on the source axis (here Y) to find the edge, then
				// subtract the anchor on the drawing axis (here X).
				offsetX = this.partIsSprite[slot] ? -this.partTop[slot] - this.getPartHeight(slot) : -(this.partTop[slot] + this.imageBank.getActorAnchorY(this.imageIds[this.partSpriteIndex[slot]])) - this.getPartHeight(slot) - this.imageBank.getActorAnchorX(this.imageIds[this.partSpriteIndex[slot]]);
				break;
			case 2:
			case 4:
				offsetX = this.partIsSprite[slot] ? -this.partLeft[slot] - this.getPartWidth(slot) : -(this.partLeft[slot] + this.imageBank.getActorAnchorX(this.imageIds[this.partSpriteIndex[slot]])) - this.getPartWidth(slot) - this.imageBank.getActorAnchorX(this.imageIds[this.partSpriteIndex[slot]]);
				break;
			case 3:
			case 7:
				offsetX = this.partIsSprite[slot] ? this.partTop[slot] : this.partTop[slot] + this.imageBank.getActorAnchorY(this.imageIds[this.partSpriteIndex[slot]]) - this.imageBank.getActorAnchorX(this.imageIds[this.partSpriteIndex[slot]]);
				break;
			default:
				offsetX = 0;
			}

			int drawX = x + offsetX;
			int offsetY;
			switch(direction) {
			case 0:
			case 4:
				offsetY = this.partTop[slot];
				break;
			case 1:
			case 7:
				offsetY = this.partIsSprite[slot] ? this.partLeft[slot] : this.partLeft[slot] + this.imageBank.getActorAnchorX(this.imageIds[this.partSpriteIndex[slot]]) - this.imageBank.getActorAnchorY(this.imageIds[this.partSpriteIndex[slot]]);
				break;
			case 2:
			case 6:
				offsetY = this.partIsSprite[slot] ? -this.partTop[slot] - this.getPartHeight(slot) : -(this.partTop[slot] + this.imageBank.getActorAnchorY(this.imageIds[this.partSpriteIndex[slot]])) - this.getPartHeight(slot) - this.imageBank.getActorAnchorY(this.imageIds[this.partSpriteIndex[slot]]);
				break;
			case 3:
			case 5:
				offsetY = this.partIsSprite[slot] ? -this.partLeft[slot] - this.getPartWidth(slot) : -(this.partLeft[slot] + this.imageBank.getActorAnchorX(this.imageIds[this.partSpriteIndex[slot]])) - this.getPartWidth(slot) - this.imageBank.getActorAnchorY(this.imageIds[this.partSpriteIndex[slot]]);
				break;
			default:
				offsetY = 0;
			}

			int drawY = y + offsetY;
			int spriteDirection = ResourceManager.rotateDirection(direction, this.partType[slot]);
			short spriteIndex = this.partSpriteIndex[slot];
			if (isSprite) {
				// A sprite set that getImage does not return is logged and skipped, and the loop
				// goes on with the remaining parts.
				if (this.imageBank.getImage(this.spriteSetIndex[spriteIndex]) != null) {
					this.imageBank.getImage(this.spriteSetIndex[spriteIndex]).draw(g, this.spriteFrame[spriteIndex], drawX, drawY, spriteDirection);
				} else {
					System.out.println(new StringBuffer().append("pic ").append(this.spriteSetIndex[spriteIndex]).append(" is null").toString());
				}
			} else {
				this.imageBank.drawActor(g, this.imageIds[spriteIndex], drawX, drawY, spriteDirection);
			}
		}
	}

}
