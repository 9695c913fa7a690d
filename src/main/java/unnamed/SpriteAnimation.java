/*
 * Plays a sequence of frames for one animation id. The frame list and per-frame tick counts come
 * lazily from ResourceManager the first time any method needs them. advanceFrame steps frameIndex
 * and frameTick forward, and draw renders the frame at frameIndex. The bounding box over all
 * frames is computed on demand and kept until a different transform is asked for. restart rewinds
 * playback to the first frame without reloading data.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteAnimation {

    private int spriteId;
    private short[] frames;
    /**
     * Per-frame tick counts, parallel to frames.
     */
    private byte[] frameDurations;
    private int frameIndex;
    private int frameTick;
    /**
     * The -1 values mark bounds as not yet computed, and cachedFlag records which transform they
     * belong to.
     */
    private int minX = -1;
    private int minY = -1;
    private int width = -1;
    private int height = -1;
    private int cachedFlag = -1;

    public SpriteAnimation(int spriteId) {
        this.spriteId = spriteId;
        this.frameIndex = 0;
        this.frameTick = 0;
    }

    /**
     * Asks ResourceManager to load the animation data. The frame arrays are fetched later by
     * ensureLoaded.
     */
    public final void request() {
        ResourceManager.getInstance().requestAnim(this.spriteId, null);
    }

    /**
     * Fetches each array only while it is still null, so it is read once per object and kept.
     */
    private void ensureLoaded() {
        if (frames == null) {
            frames = ResourceManager.getInstance().getAnimFrames(spriteId);
        }
        if (this.frameDurations == null) {
            frameDurations = ResourceManager.getInstance().getAnimDurations(spriteId);
        }
    }

    // Bounding box over all frames, cached per transform.
    private void computeBounds(byte transform) {
        // Recomputes only when transform differs from the cached one, so repeated calls with the
        // same transform cost nothing.
        if (this.cachedFlag != transform) {
            int highX = 0;
            int highY = 0;
            int lowX = 0;
            int lowY = 0;
            // Takes the union of every frame's rectangle. The first frame seeds it, and later
            // frames widen it. A frame with minX -4 and width 10, followed by one with minX 2 and
            // width 12, gives minX -4 and width 18. With no frames at all, the result is 0, 0 with
            // size 0.
            for (int n = 0; n < frames.length; n++) {
                if (n == 0) {
                    lowX = ResourceManager.getInstance().getAnimMinX(spriteId, frames[n], transform);
                    highX = lowX + ResourceManager.getInstance().getAnimWidth(spriteId, frames[n], transform);
                    lowY = ResourceManager.getInstance().getAnimMinY(spriteId, frames[n], transform);
                    highY = lowY + ResourceManager.getInstance().getAnimHeight(spriteId, frames[n], transform);
                } else {
                    int animMinX = ResourceManager.getInstance().getAnimMinX(spriteId, frames[n], transform);
                    int animWidth = ResourceManager.getInstance().getAnimWidth(spriteId, frames[n], transform);
                    if (lowX > animMinX) {
                        lowX = animMinX;
                    }
                    if (highX < animMinX + animWidth) {
                        highX = animMinX + animWidth;
                    }
                    int animMinY = ResourceManager.getInstance().getAnimMinY(spriteId, frames[n], transform);
                    int animHeight = ResourceManager.getInstance().getAnimHeight(spriteId, frames[n], transform);
                    if (lowY > animMinY) {
                        lowY = animMinY;
                    }
                    if (highY < animMinY + animHeight) {
                        highY = animMinY + animHeight;
                    }
                }
            }
            this.minX = lowX;
            this.width = highX - lowX;
            this.minY = lowY;
            this.height = highY - lowY;
            this.cachedFlag = transform;
        }
    }

    public final int getWidth(byte transform) {
        ensureLoaded();
        computeBounds((byte) 0);
        return width;
    }

    public final int getMinX(byte transform) {
        ensureLoaded();
        computeBounds(transform);
        return minX;
    }

    public final int getMinY(byte transform) {
        ensureLoaded();
        computeBounds(transform);
        return minY;
    }

    public final int getHeight(byte transform) {
        ensureLoaded();
        computeBounds((byte) 0);
        return height;
    }

    public final void restart() {
        this.frameIndex = 0;
        this.frameTick = 0;
    }

    /** Returns true once the last frame has finished. */
    public final boolean advanceFrame() {
        ensureLoaded();
        // A frame stays current until frameTick reaches its duration, so it lasts duration + 1
        // calls. A duration of 2 moves on at the third call.
        if (frameTick < frameDurations[frameIndex]) {
            frameTick++;
            return false;
        }
        // On the last frame, this returns true on every call and frameIndex stays put until
        // restart.
        if (frameIndex >= frames.length - 1) {
            return true;
        }
        frameTick = 0;
        frameIndex++;
        return false;
    }

    public final void draw(Graphics graphics, int x, int y, byte transform) {
        ensureLoaded();
        ResourceManager.getInstance().drawAnim(graphics, spriteId, frames[this.frameIndex], x, y, transform);
    }
}
