/*
 * Draws the in-game status bar. It shows gold, target gold and time left read from a GameScreen, a
 * row of five item slots in single mode, a small numbered box and a footer icon. loadResources
 * must run before paint because it creates every Sprite, the four digit-strip images and their
 * DigitRenderers. The constructor fixes margins and gaps, and the first paint turns them into
 * screen positions in one of two layouts chosen by isSingleMode. Setters supply slot counts, two
 * timed items and the box's panel, and paint reads them every frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatusBar
{
    /**
     * Supplies gold, target gold, time left, the mode flags and the game whose story mode places
     * the numbered box.
     */
    private GameScreen screen;
    private Sprite goldIcon;
    private Sprite timerIcon;
    private Sprite slotFrame;
    private Sprite ownIcon;
    private Sprite footerIcon;
    /**
     * Indexed by slot from 0 to 4. The plain icons are drawn in every slot, and the lit ones only
     * when a slot's count is positive or its timed item is active.
     */
    private Sprite[] slotIcons;
    private Sprite[] slotIconsLit;
    private Sprite prevIcon;
    private Sprite progressBar;
    private Image goldImage;
    private Image goalGoldImage;
    private Image timeImage;
    private Image ownQuantityImage;
    /**
     * Each renderer is built from the matching strip image in loadResources.
     */
    private DigitRenderer goldDigits;
    private DigitRenderer goalDigits;
    private DigitRenderer timeDigits;
    private DigitRenderer ownDigits;
    private int goldX;
    private int goldY;
    private int goldDigitsX;
    private int goldDigitsY;
    private int goldXInitial;
    private int goldYInitial;
    private int goldDigitsXGap;
    private int goldDigitsYGap;
    private int timerX;
    private int timerY;
    private int goalX;
    private int goalY;
    private int timerXVisible;
    private int spareCount;
    private int goalXPad;
    private int timerYPad;
    private int ownIconX;
    private int ownIconY;
    private int ownIconXBase;
    private int ownIconYGap;
    private int timeDigitsX;
    private int timeDigitsY;
    private int timeDigitsXInset;
    private int timeDigitsYGap;
    private int slotRowX;
    private int slotRowY;
    private int slotRowRightMargin;
    private int slotRowYMargin;
    private int slotSpacing;
    private int footerX;
    private int footerY;
    private int footerLeft;
    private int footerBottomGap;
    private int ownIconHiddenX;
    private int ownIconHiddenY;
    private int goldHiddenOffset;
    private int goalHiddenOffset;
    private int timeDigitsSpacing;
    private int slotCount;
    private int overlayX;
    private int overlayY;
    private int overlayW;
    private int overlayH;
    private int borderWidth;
    private int prevGap;
    /**
     * Set by the first paint once all positions have been computed.
     */
    private boolean laidOut;
    /**
     * Only whether each entry is above zero is read, and that lights the slot.
     */
    private int[] slotCounts;
    /**
     * Drives the lit icon and timer bar of slot 4 while active.
     */
    private Entity secondaryItem;
    /**
     * Drives the lit icon and timer bar of slot 3 while active.
     */
    private Entity primaryItem;
    /**
     * While active, its getState value is shown centered in the bordered box.
     */
    private GameObject overlayPanel;
    
    public StatusBar(final GameScreen screen) {
        this.screen = screen;
        this.laidOut = false;
        this.secondaryItem = null;
        this.primaryItem = null;
        this.overlayPanel = null;
        // borderWidth is the white frame width around the box; prevGap separates the box from the
        // screen edge and from prevIcon.
        this.borderWidth = 1;
        this.prevGap = 2;
        // In side layout the 20-pixel panel sits prevGap pixels from the right edge. With
        // TaskThread.screenWidth at 240 it starts at 240 - 2 - 20 = 218, and prevIcon goes another
        // prevGap further left.
        this.overlayX = TaskThread.screenWidth - this.prevGap - (this.overlayW = 20);
        this.overlayY = 36;
        // Outside story mode the box moves to the top edge and starts at the horizontal middle,
        // which is 120 for a 240-pixel screen.
        if (!screen.getGame().isStoryMode()) {
        	this.overlayX = TaskThread.screenWidth / 2;
            this.overlayY = 2;
        }
        // Five slots, matching the five icon id pairs in loadResources and the five slot setters.
        this.slotCount = 5;
        this.slotCounts = new int[this.slotCount];
        this.overlayH = 20;
        this.goldXInitial = 2;
        this.goldYInitial = 1;
        this.goldDigitsXGap = 1;
        this.goldDigitsYGap = 1;
        this.timerXVisible = 4;
        this.spareCount = 0;
        this.goalXPad = 1;
        this.timerYPad = 2;
        this.ownIconXBase = 1;
        this.ownIconYGap = 1;
        this.timeDigitsXInset = 5;
        this.slotSpacing = 1;
        this.timeDigitsSpacing = 2;
        this.timeDigitsYGap = 2;
        this.slotRowRightMargin = 1;
        this.slotRowYMargin = 1;
        this.footerLeft = 2;
        this.footerBottomGap = 2;
        this.slotCounts = new int[this.slotCount];
        for (int i = 0; i < this.slotCounts.length; ++i) {
            this.slotCounts[i] = 0;
        }
        this.ownIconHiddenX = 4;
        this.ownIconHiddenY = 2;
        // Outside single mode, gold and goal positions are measured back from TaskThread.screenWidth
        // by these offsets.
        this.goldHiddenOffset = 87;
        this.goalHiddenOffset = 84;
    }
    
    /**
     * paint only checks whether this count is positive, and a positive count lights slot 0; the
     * other setters work the same way for their slots.
     */
    public final void setSlot0(final int count) {
        this.slotCounts[0] = count;
    }
    
    public final void setSlot1(final int count) {
        this.slotCounts[1] = count;
    }
    
    public final void setSlot2(final int count) {
        this.slotCounts[2] = count;
    }
    
    public final void setSlot3(final int count) {
        this.slotCounts[3] = count;
    }
    
    public final void setSlot4(final int count) {
        this.slotCounts[4] = count;
    }
    
    public final void setSecondaryItem(final Entity secondaryItem) {
        this.secondaryItem = secondaryItem;
    }
    
    public final void setPrimaryItem(final Entity primaryItem) {
        this.primaryItem = primaryItem;
    }
    
    public final void setOverlayPanel(final GameObject overlayPanel) {
        this.overlayPanel = overlayPanel;
    }
    
    /**
     * Every sprite is requested here, and paint reads each one's size, so this must run before the
     * first paint.
     */
    public final void loadResources() {
        this.goldIcon = new Sprite(24);
        this.timerIcon = new Sprite(17);
        this.ownIcon = new Sprite(148);
        this.footerIcon = new Sprite(10);
        (this.slotFrame = new Sprite(161)).request();
        (this.progressBar = new Sprite(65)).request();
        (this.prevIcon = new Sprite(29)).request();
        this.goldIcon.request();
        this.timerIcon.request();
        this.ownIcon.request();
        this.footerIcon.request();
        // The two id arrays pair up by index with slot 0 first, and each needs at least slotCount
        // entries.
        final short[] iconIds = { 28, 46, 73, 42, 45 };
        final short[] litIconIds = { 149, 150, 97, 136, 133 };
        this.slotIcons = new Sprite[this.slotCount];
        this.slotIconsLit = new Sprite[this.slotCount];
        for (int i = 0; i < this.slotIcons.length; ++i) {
            this.slotIcons[i] = new Sprite(iconIds[i]);
            this.slotIconsLit[i] = new Sprite(litIconIds[i]);
            this.slotIcons[i].request();
            this.slotIconsLit[i].request();
        }
        try {
            // All four digit strips load from ResourcePaths.basePath plus a fixed relative path.
            this.goldImage = Image.createImage(new StringBuffer().append(ResourcePaths.basePath).append("/resources/image/num_gold.png").toString());
            this.goalGoldImage = Image.createImage(new StringBuffer().append(ResourcePaths.basePath).append("/resources/image/num_goalGold.png").toString());
            this.ownQuantityImage = Image.createImage(new StringBuffer().append(ResourcePaths.basePath).append("/resources/image/num_own_quantity.png").toString());
            this.timeImage = Image.createImage(new StringBuffer().append(ResourcePaths.basePath).append("/resources/image/num_time.png").toString());
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        this.goldDigits = new DigitRenderer(this.goldImage);
        this.goalDigits = new DigitRenderer(this.goalGoldImage);
        this.timeDigits = new DigitRenderer(this.timeImage);
        this.ownDigits = new DigitRenderer(this.ownQuantityImage);
    }
    
    public final void paint(final Graphics graphics) {
        // Positions are computed once, on the first paint
        if (!this.laidOut) {
            // laidOut is never cleared in this class. A change to isSingleMode or
            // TaskThread.screenWidth after the first paint moves nothing.
            if (this.screen.isSingleMode()) {
                this.goldX = this.goldXInitial;
                this.goldY = this.goldYInitial;
                this.timerX = this.timerXVisible;
                // The timer icon sits directly under the gold icon.
                this.timerY = this.goldY + this.goldIcon.getHeight();
                this.ownIconX = this.ownIconXBase;
                // The own icon sits under the timer icon with a one-pixel gap.
                this.ownIconY = this.timerY + this.timerIcon.getHeight() + this.ownIconYGap;
                // Slot 0 is the rightmost, with its right edge one pixel from TaskThread.screenWidth.
                // With screenWidth at 240 and a 20-pixel frame it starts at 219.
                this.slotRowX = TaskThread.screenWidth - this.slotRowRightMargin - this.slotFrame.getWidth();
                this.slotRowY = this.slotRowYMargin;
            }
            else {
                // In the other layout, gold and timer sit near the right edge: at width 240, gold
                // starts at 153 and the timer at 156. The slot row is not placed because it is
                // drawn only in single mode.
                this.goldX = TaskThread.screenWidth - this.goldHiddenOffset;
                this.goldY = this.goldYInitial;
                this.timerX = TaskThread.screenWidth - this.goalHiddenOffset;
                this.timerY = this.goldY + this.goldIcon.getHeight();
                this.ownIconX = this.ownIconHiddenX;
                this.ownIconY = this.ownIconHiddenY;
            }
            // Gold digits start one pixel right of the gold icon and one pixel below its top.
            this.goldDigitsX = this.goldX + this.goldIcon.getWidth() + this.goldDigitsXGap;
            this.goldDigitsY = this.goldY + this.goldDigitsYGap;
            // Target gold is drawn just right of the timer icon and two pixels below its top.
            this.goalX = this.timerX + this.timerIcon.getWidth() + this.goalXPad;
            this.goalY = this.timerY + this.timerYPad;
            // This point lies 5 pixels inside the own icon's right edge, and the time number ends
            // there.
            this.timeDigitsX = this.ownIconX + this.ownIcon.getWidth() - this.timeDigitsXInset;
            this.timeDigitsY = this.ownIconY + this.timeDigitsYGap;
            this.footerX = this.footerLeft;
            // The footer is measured up from TaskThread.screenHeight so that its bottom sits
            // footerBottomGap pixels above it.
            this.footerY = TaskThread.screenHeight - this.footerBottomGap - this.footerIcon.getHeight();
            this.laidOut = true;
        }
        this.goldIcon.draw(graphics, this.goldX, this.goldY, 0);
        this.goldDigits.drawNumber(graphics, this.goldDigitsX, this.goldDigitsY, this.screen.getGold(), Graphics.TOP | Graphics.LEFT);
        this.timerIcon.draw(graphics, this.timerX, this.timerY, 0);
        this.goalDigits.drawNumber(graphics, this.goalX, this.goalY, this.screen.getTargetGold(), Graphics.TOP | Graphics.LEFT);
        this.ownIcon.draw(graphics, this.ownIconX, this.ownIconY, 0);
        // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the time value grows leftward from
        // timeDigitsX with 2 extra pixels per digit.
        this.timeDigits.drawNumberSpaced(graphics, this.timeDigitsX, this.timeDigitsY, this.screen.getTimeLeft(), 24, this.timeDigitsSpacing);
        if (this.screen.isSingleMode()) {
            // Slots are laid out from right to left
            for (int i = 0; i < this.slotCount; ++i) {
                // Slot i's frame starts at slotRowX - (frameWidth + 1) * i: with a 20-pixel frame
                // and slotRowX 219, slots 0 to 4 start at 219, 198, 177, 156 and 135.
                this.slotFrame.draw(graphics, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i, this.slotRowY, 0);
                if (this.slotCounts[i] > 0) {
                    // The lit icon is centered in its frame by halving the size difference on each
                    // axis.
                    this.slotIconsLit[i].draw(graphics, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i + (this.slotFrame.getWidth() - this.slotIconsLit[i].getWidth()) / 2, this.slotRowY + (this.slotFrame.getHeight() - this.slotIconsLit[i].getHeight()) / 2, 0);
                }
                // Slots 3 and 4 also light while their timed item is active, and a progress bar is
                // drawn over the lit icon.
                if (i == 3) {
                    if (this.primaryItem != null && this.primaryItem.isActive()) {
                        this.slotIconsLit[i].draw(graphics, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i + (this.slotFrame.getWidth() - this.slotIconsLit[i].getWidth()) / 2, this.slotRowY + (this.slotFrame.getHeight() - this.slotIconsLit[i].getHeight()) / 2, 0);
                        // The second rectangle's top moves down by barHeight * (getWidth -
                        // getLayer) / getWidth of the item: with getWidth 100, getLayer 25 and a
                        // 20-pixel bar, that offset is 15.
                        this.progressBar.drawClipped(graphics, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i + (this.slotFrame.getWidth() - this.progressBar.getWidth()) / 2, this.slotRowY + (this.slotFrame.getHeight() - this.progressBar.getHeight()) / 2, 0, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i + (this.slotFrame.getWidth() - this.progressBar.getWidth()) / 2, this.slotRowY + (this.slotFrame.getHeight() - this.progressBar.getHeight()) / 2 + this.progressBar.getHeight() * (this.primaryItem.getWidth() - this.primaryItem.getLayer()) / this.primaryItem.getWidth(), this.progressBar.getWidth(), this.progressBar.getHeight());
                    }
                }
                else if (i == 4 && this.secondaryItem != null && this.secondaryItem.isActive()) {
                    this.slotIconsLit[i].draw(graphics, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i + (this.slotFrame.getWidth() - this.slotIconsLit[i].getWidth()) / 2, this.slotRowY + (this.slotFrame.getHeight() - this.slotIconsLit[i].getHeight()) / 2, 0);
                    this.progressBar.drawClipped(graphics, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i + (this.slotFrame.getWidth() - this.progressBar.getWidth()) / 2, this.slotRowY + (this.slotFrame.getHeight() - this.progressBar.getHeight()) / 2, 0, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i + (this.slotFrame.getWidth() - this.progressBar.getWidth()) / 2, this.slotRowY + (this.slotFrame.getHeight() - this.progressBar.getHeight()) / 2 + this.progressBar.getHeight() * (this.secondaryItem.getWidth() - this.secondaryItem.getLayer()) / this.secondaryItem.getWidth(), this.progressBar.getWidth(), this.progressBar.getHeight());
                }
                // The plain icon is pinned to the frame's bottom-right corner and drawn last, so
                // it sits on top of the lit icon and bar.
                this.slotIcons[i].draw(graphics, this.slotRowX - (this.slotFrame.getWidth() + this.slotSpacing) * i + this.slotFrame.getWidth() - this.slotIcons[i].getWidth(), this.slotRowY + this.slotFrame.getHeight() - this.slotIcons[i].getHeight(), 0);
            }
        }
        if (this.overlayPanel != null && this.overlayPanel.isActive()) {
            // The box is filled white (16777215 is 0xFFFFFF) and then black inside, inset by
            // borderWidth on every side, which leaves a one-pixel white frame.
            graphics.setClip(this.overlayX, this.overlayY, this.overlayW, this.overlayH);
            graphics.setColor(16777215);
            graphics.fillRect(this.overlayX, this.overlayY, this.overlayW, this.overlayH);
            graphics.setColor(0);
            graphics.fillRect(this.overlayX + this.borderWidth, this.overlayY + this.borderWidth, this.overlayW - (this.borderWidth << 1), this.overlayH - (this.borderWidth << 1));
            // The value is centered by its digit count: two 6-pixel digits in the 20-pixel box
            // start (20 - 12) / 2 = 4 pixels from overlayX.
            this.ownDigits.drawNumber(graphics, this.overlayX + (this.overlayW - this.ownDigits.getDigitWidth() * DigitRenderer.countDigits(this.overlayPanel.getState())) / 2, this.overlayY + (this.overlayH - this.ownDigits.getDigitHeight()) / 2, this.overlayPanel.getState(), Graphics.TOP | Graphics.LEFT);
            // prevIcon sits prevGap pixels left of the box and is centered on it vertically.
            this.prevIcon.draw(graphics, this.overlayX - this.prevGap - this.prevIcon.getWidth(), this.overlayY + (this.overlayH - this.prevIcon.getHeight()) / 2, 0);
        }
        this.footerIcon.draw(graphics, this.footerX, this.footerY, 0);
    }
}
