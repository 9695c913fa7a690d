/*
 * Moves one animated sprite horizontally across the screen and restarts it in a random direction
 * once it has fully left. The constructor picks a vertical band from type and calls reset to
 * choose a direction. load must run before drawing to create the animation, because the first draw
 * reads its width to choose the start position. update advances the frame and the position each
 * tick. After the sprite leaves the far edge, update marks it finished, and the following update
 * resets it at a new start position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Mover {
    public Mover(int type, int index) {
        this.type = type;
        this.index = index;
        
        // the type picks the vertical band the mover appears in
        if(this.type == 39) {
            baseY = 15;
            jitter = 60;
        } else if(type == 40) {
            baseY = 140;
            jitter = 140;
        }
        
        // The position is not set here; it waits until the first draw, when the animation's width
        // is known.
        this.placed = false;
        this.finished = false;
        this.speed = 1;
        this.spacing = 100;
        
        // placed is still false here, so this reset only picks a direction.
        reset();
    }

    public final void load() {
        if(type == 39) {
            // request queues the animation's data; it is drawn through the resource manager only
            // after a flush.
            animation = new SpriteAnimation(36);
            animation.request();
        } else {
            if(type == 40) {
                altAnimation = new SpriteAnimation(14);
                altAnimation.request();
            }
            return;
        }
    }

    public final void draw(Graphics g) {
        // Width stays 0 if load was never called, so a DIR_LEFT mover would then start at exactly
        // -(spacing * index).
        if(!placed) {
            if(animation != null)
                width = animation.getWidth((byte)0);
            else
                if(altAnimation != null)
                    width = altAnimation.getWidth((byte)0);
    	    // Higher indices start farther off screen. Example: spacing 100, index 2 and screenWidth
    	    // 240 start DIR_RIGHT at x = 440; with width 30, DIR_LEFT starts at x = -230.
    	    if(this.direction == Mover.DIR_RIGHT)
    	        posX = spacing * index + TaskThread.screenWidth;
    	        else
    	    if(this.direction == Mover.DIR_LEFT)
    	        posX = -(width + spacing * index);
    	    // jitter is the argument for the random offset added to baseY.
    	    posY = baseY + RandomUtil.nextInt(jitter, true);
    	    placed = true;
        }
        // Only the primary animation is drawn when both exist. Each direction passes its own
        // transform code, 0 or 4.
        if(animation != null) {
            if(direction == Mover.DIR_RIGHT)
                animation.draw(g, posX, posY, (byte)0);
            else
                if(direction == Mover.DIR_LEFT)
                {
                	animation.draw(g, posX, posY, (byte)4);

                }
        } else if(altAnimation != null) {
            if(direction == Mover.DIR_RIGHT)
                altAnimation.draw(g, posX, posY, (byte)0);
            else
                if(this.direction == Mover.DIR_LEFT)
                {                    
                	altAnimation.draw(g, posX, posY, (byte)4);

                }
        }
    }

    public final void update() {
        if(!finished) {
            if(animation != null) {
                // advanceFrame returning true makes the animation restart, so it loops for as long
                // as the mover travels.
                if(animation.advanceFrame())
                    animation.restart();
            } else 
            if(altAnimation != null && altAnimation.advanceFrame())
                altAnimation.restart();
            // A DIR_RIGHT mover starts beyond the right edge and moves left by speed each tick,
            // and DIR_LEFT does the opposite. Example: screenWidth 240, index 0, width 30 and
            // speed 1 finishes after 271 updates, when posX reaches -31.
            if(direction == DIR_RIGHT)
                posX -= speed;
            else
                if(direction == DIR_LEFT)
                    posX += speed;
            // The mover is finished only when fully past the far edge: its right edge below 0, or
            // its left edge beyond screenWidth.
            if(this.direction == Mover.DIR_RIGHT && posX + width < 0 || this.direction == Mover.DIR_LEFT && posX > TaskThread.screenWidth)
            finished = true;
        } else
        {
            // A finished mover does not move on this tick; it is only repositioned, and travel
            // resumes on the next update.
            reset();         
        }
    }

    /**
     * Chooses a direction from a random value of 0 or 1; any other value would leave the previous
     * direction in place.
     */
    private void reset() {
        switch(RandomUtil.nextInt(2, true)) {
        case 0:
            direction = Mover.DIR_RIGHT;
            break;

        case 1:
            direction = Mover.DIR_LEFT;
            break;
        }
        // Before the first draw the width is unknown, so repositioning is skipped and left to
        // draw.
        if(placed) {
	    if(this.direction == Mover.DIR_RIGHT)
    	        posX = spacing * index + TaskThread.screenWidth;
	    else
	        if (this.direction == Mover.DIR_LEFT)
	            posX = -(width + spacing * index);
    	    
            posY = baseY + RandomUtil.nextInt(jitter, true);
        }
        // Clearing finished lets the next update move the sprite again.
        finished = false;
    }

    private int posX;
    private int posY;
    private int width;
    private boolean finished;
    private boolean placed;
    private int baseY;
    private int jitter;
    private SpriteAnimation animation;
    private SpriteAnimation altAnimation;
    private int speed;
    private int direction;
    private int type;

    private static final int DIR_RIGHT = 0;
    private static final int DIR_LEFT = 1;

    /**
     * index staggers start positions, so movers that share a type enter one spacing apart.
     */
    private int index;
    private int spacing;

}
