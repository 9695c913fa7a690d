/*
 * Handle for one frame held by the ResourceManager singleton. Drawing is passed through by frame
 * id, while width, height and anchor offsets are fetched from the manager on the first getter call
 * and then cached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite
{
    private int frameId;
    private int width;
    private int height;
    private int anchorY;
    private int anchorX;
    /**
     * Set by loadValues. Once it is true, the getters never ask the manager again, so later
     * changes there are not seen.
     */
    private boolean loaded = false;

    public Sprite(final int frameId) {
        this.frameId = frameId;
    }

    /**
     * Marks this sprite for the next ResourceManager.flushPending. The cached size and anchor are
     * kept.
     */
    public final void request() {
        ResourceManager.getInstance().requestActor(this.frameId, null);
    }

    /**
     * Fetches all four values at once, so the first call to any getter fills the others too.
     */
    private void loadValues() {
        this.width = ResourceManager.getInstance().getActorWidth(this.frameId);
        this.height = ResourceManager.getInstance().getActorHeight(this.frameId);
        this.anchorX = ResourceManager.getInstance().getActorAnchorX(this.frameId);
        this.anchorY = ResourceManager.getInstance().getActorAnchorY(this.frameId);
        this.loaded = true;
    }

    public final void draw(final Graphics graphics, final int x, final int y, final int transform) {
        ResourceManager.getInstance().drawActor(graphics, this.frameId, x, y, transform);
    }

    /**
     * Passes the clip rectangle to drawActorClipped with transform 0.
     */
    public final void drawClipped(final Graphics graphics, final int x, final int y, final int transform, final int clipX, final int clipY, final int clipWidth, final int clipHeight) {
        ResourceManager.getInstance().drawActorClipped(graphics, this.frameId, x, y, 0, clipX, clipY, clipWidth, clipHeight);
    }

    public final int getWidth() {
        if (!this.loaded) {
            this.loadValues();
        }
        return this.width;
    }

    public final int getHeight() {
        if (!this.loaded) {
            this.loadValues();
        }
        return this.height;
    }

    public final int getAnchorX() {
        if (!this.loaded) {
            this.loadValues();
        }
        return this.anchorX;
    }

    public final int getAnchorY() {
        if (!this.loaded) {
            this.loadValues();
        }
        return this.anchorY;
    }
}
