/*
 * Reads a sprite sheet from a stream: a name string, a table of rectangular regions, then a
 * length-prefixed block of image bytes that becomes a MIDP Image. The encrypted loader does the
 * same but passes the bytes through ByteCodec.transform first. draw and drawClipped render one
 * region by narrowing the Graphics clip to it, then drawing either the whole sheet offset so the
 * region lands at x, y, or the region itself through a MIDP transform.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet {

    /**
     * Region table, indexed by frame number, filled by readRegions.
     */
    private short[] regionX;
    private short[] regionY;
    short[] regionWidth;
    short[] regionHeight;
    private Image image;

    /**
     * Returns null when an IOException occurs, so callers must handle a null sheet.
     */
    static SpriteSheet loadSprite(ResourceManager resourceManager, InputStream inputStream) {
        try {
            SpriteSheet spriteSheet = new SpriteSheet();
            BitReader bitReader = new BitReader(inputStream);
            String readString = bitReader.readString();
            if (resourceManager.getPanel() != null) {
                new StringBuffer().append("load ").append(readString).toString();
            }
            readRegions(bitReader, spriteSheet);
            // The image data is preceded by its length. The buffer is sized from it, and readBlock
            // fills it.
            byte[] data = new byte[bitReader.readInt()];
            bitReader.readBlock(data);
            bitReader.close();
            // Image.createImage throws IllegalArgumentException when the bytes are not a decodable
            // image. That exception is not caught here.
            spriteSheet.image = Image.createImage(data, 0, data.length);
            if (resourceManager.getPanel() != null) {
                new StringBuffer().append("load ").append(readString).append(" success").toString();
            }
            return spriteSheet;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static SpriteSheet loadEncryptedSprite(ResourceManager resourceManager, InputStream inputStream, ByteCodec byteCodec) {
        try {
            SpriteSheet spriteSheet = new SpriteSheet();
            BitReader bitReader = new BitReader(inputStream);
            String readString = bitReader.readString();
            if (resourceManager.getPanel() != null) {
                new StringBuffer().append("load ").append(readString).toString();
            }
            readRegions(bitReader, spriteSheet);
            byte[] data = new byte[bitReader.readInt()];
            bitReader.readBlock(data);
            bitReader.close();
            // The decoded bytes, not the raw ones, must form the image file.
            byte[] decoded = byteCodec.transform(data);
            spriteSheet.image = Image.createImage(decoded, 0, decoded.length);
            if (resourceManager.getPanel() != null) {
                new StringBuffer().append("load ").append(readString).append(" success").toString();
            }
            return spriteSheet;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a region count, then four values per region in the order x, y, width, height.
     */
    private static void readRegions(BitReader bitReader, SpriteSheet spriteSheet) throws IOException {
        short count = bitReader.readSigned12();
        spriteSheet.regionX = new short[count];
        spriteSheet.regionY = new short[count];
        spriteSheet.regionWidth = new short[count];
        spriteSheet.regionHeight = new short[count];
        for (int i = 0; i < count; i++) {
            spriteSheet.regionX[i] = bitReader.readSigned12();
            spriteSheet.regionY[i] = bitReader.readSigned12();
            spriteSheet.regionWidth[i] = bitReader.readSigned12();
            spriteSheet.regionHeight[i] = bitReader.readSigned12();
        }
    }

    private SpriteSheet() {
    }

    final void draw(Graphics graphics, int frame, int x, int y, int transform) {
        // Odd transforms rotate the region, so width and height swap.
        if (transform == 1 || transform == 3 || transform == 5 || transform == 7) {
            // The clip starts at the draw point, so nothing outside the rotated region's box is
            // drawn.
            drawClipped(graphics, frame, x, y, transform, x, y, this.regionHeight[frame], this.regionWidth[frame]);
        } else {
            drawClipped(graphics, frame, x, y, transform, x, y, this.regionWidth[frame], this.regionHeight[frame]);
        }
    }

    /**
     * Draws region frame at x, y, cropped to the intersection of its own box with the clip
     * rectangle. Codes 1, 3, 5 and 7 swap the box's width and height to match the rotated region.
     */
    final void drawClipped(Graphics graphics, int frame, int x, int y, int transform, int clipX, int clipY, int clipWidth, int clipHeight) {
        int drawTransform = Sprite.TRANS_NONE;
        int frameWidth = this.regionWidth[frame];
        int frameHeight = this.regionHeight[frame];
        int frameX = this.regionX[frame];
        int frameY = this.regionY[frame];
        if (this.image != null) {
            // Maps codes 1 to 7 to the MIDP Sprite transforms. Code 0, or any other value, keeps
            // TRANS_NONE.
            switch (transform) {
                case 1:
                    drawTransform = Sprite.TRANS_ROT90;
                    frameWidth = this.regionHeight[frame];
                    frameHeight = this.regionWidth[frame];
                    break;
                case 2:
                    drawTransform = Sprite.TRANS_ROT180;
                    break;
                case 3:
                    drawTransform = Sprite.TRANS_ROT270;
                    frameWidth = this.regionHeight[frame];
                    frameHeight = this.regionWidth[frame];
                    break;
                case 4:
                    drawTransform = Sprite.TRANS_MIRROR;
                    break;
                case 5:
                    drawTransform = Sprite.TRANS_MIRROR_ROT90;
                    frameWidth = this.regionHeight[frame];
                    frameHeight = this.regionWidth[frame];
                    break;
                case 6:
                    drawTransform = Sprite.TRANS_MIRROR_ROT180;
                    break;
                case 7:
                    drawTransform = Sprite.TRANS_MIRROR_ROT270;
                    frameWidth = this.regionHeight[frame];
                    frameHeight = this.regionWidth[frame];
                    break;
            }
            int left = x;
            int top = y;
            int visibleWidth = frameWidth;
            int visibleHeight = frameHeight;
            // Trims the region box to the clip rectangle. A 20-wide box at x 5 with clipX 10 and
            // clipWidth 8 starts at 10 with width 15, then is cut to 8 so it ends at 18.
            if (x < clipX) {
                left = clipX;
                visibleWidth -= clipX - x;
            }
            if (y < clipY) {
                top = clipY;
                visibleHeight -= clipY - y;
            }
            if (left + visibleWidth > clipX + clipWidth) {
                visibleWidth = (clipX + clipWidth) - left;
            }
            if (top + visibleHeight > clipY + clipHeight) {
                visibleHeight = (clipY + clipHeight) - top;
            }
            // The clip stays set after return, so later drawing on the same Graphics is cropped
            // until it is reset.
            graphics.setClip(left, top, visibleWidth, visibleHeight);
            if (transform != 0) {
                // drawRegion draws only this region, transformed, with its top-left corner at x,
                // y.
                graphics.drawRegion(this.image, this.regionX[frame], this.regionY[frame], this.regionWidth[frame], this.regionHeight[frame], drawTransform, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            } else {
                // Offsets the whole sheet so the region's corner lands at x, y. A region at 32, 16
                // drawn at 100, 50 puts the image at 68, 34, and the clip hides the rest of the
                // sheet.
                graphics.drawImage(this.image, x - frameX, y - frameY, Graphics.TOP | Graphics.LEFT);
                return;
            }
        }
        // Reached only when image is null. Nothing is drawn, though the clip has not been changed.
        System.out.println("image  is null");
    }
}
