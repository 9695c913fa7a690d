package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps one frame id. Size and anchor come from ResourceManager on the first getter call and are
 * cached from then on.
 */
public final class Sprite
{
    private int frameId;
    private int width;
    private int height;
    private int anchorY;
    private int anchorX;
    private boolean loaded = false;

    public Sprite(final int frameId) {
        this.frameId = frameId;
    }

    /**
     * The cached size and anchor survive this call, because loaded stays true.
     */
    public final void release() {
        ResourceManager.getInstance().requestActor(this.frameId, null);
    }

    private void loadValues() {
        this.width = ResourceManager.getInstance().getActorFirst(this.frameId);
        this.height = ResourceManager.getInstance().getActorSecond(this.frameId);
        this.anchorX = ResourceManager.getInstance().getActorThird(this.frameId);
        this.anchorY = ResourceManager.getInstance().getActorFourth(this.frameId);
        // Set only after all four values are read, so every getter afterwards returns cached
        // values.
        this.loaded = true;
    }

    public final void draw(final Graphics graphics, final int drawLeftX, final int drawTopY, final int anchor) {
        ResourceManager.getInstance().drawActor(graphics, this.frameId, drawLeftX, drawTopY, anchor);
    }

    public final void drawClipped(final Graphics graphics, final int drawLeftX, final int drawTopY, final int anchor, final int drawX, final int drawY, final int drawW, final int drawH) {
        ResourceManager.getInstance().drawActorScaled(graphics, this.frameId, drawLeftX, drawTopY, 0, drawX, drawY, drawW, drawH);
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
