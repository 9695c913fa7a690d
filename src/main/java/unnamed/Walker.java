/*
 * Game object that, while hidden, cycles through timed phases stored in its health field and draws
 * an animation in phases 0 and 1. While visible, it counts ticks until it hides again at its home
 * spot. tick runs the phases: 0 loops the idle animation and moves to 2 after frameLimit ticks, 2
 * waits the same number of ticks and returns to 0, and 1 loops the attack animation. render draws
 * only while hidden in phase 0 or 1, mirrored when facing left, and on its first call it sizes the
 * object and may flip its facing. handleEvent adds -100 gold and -10 time to the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Walker extends GameObject
{
    /**
     * Created in init; render and tick dereference both animations, so init must come first.
     */
    private SpriteAnimation idleAnim;
    private SpriteAnimation attackAnim;
    private int offsetY;
    private int frameLimit;
    private int frameCounter;
    private int attackDuration;
    private int attackTimer;
    private boolean facingLeft;
    private boolean initialized;
    private int homeX;
    private int homeY;
    
    public Walker(final int kind, final int homeX, final int homeY) {
        super(kind, homeX, homeY);
        this.idleAnim = null;
        this.attackAnim = null;
        this.homeX = homeX;
        this.homeY = homeY;
        // speed and offsetY double as the penalties handleEvent applies: -100 to gold and -10 to
        // time left.
        this.speed = -100;
        this.frame = 20;
        this.offsetY = -10;
        // Number of ticks spent in phase 0 and in phase 2 before switching.
        this.frameLimit = 40;
        this.frameCounter = 0;
        // Number of ticks while visible before resetting to home.
        this.attackDuration = 300;
        this.attackTimer = 0;
        this.initialized = false;
        // A result of 0 starts the walker facing right, and any other result faces it left.
        if (RandomUtil.nextInt(2, true) == 0) {
            this.facingLeft = false;
        }
        else {
            this.facingLeft = true;
        }
    }
    
    @Override
    public final void init() {
        this.idleAnim = new SpriteAnimation(7);
        this.attackAnim = new SpriteAnimation(39);
        this.idleAnim.request();
        this.attackAnim.request();
    }
    
    @Override
    public final void update() {
    }
    
    @Override
    public final void handleEvent(final GameScreen gameScreen) {
        // A null screen is ignored.
        if (gameScreen != null) {
            gameScreen.addGold(this.speed);
            gameScreen.addTimeLeft(this.offsetY);
        }
    }
    
    @Override
    public final void render(final Graphics graphics) {
        // On the first render, turn around if the sprite would start off screen
        if (!this.initialized) {
            // The size is taken from the idle animation on this first render, because the
            // animations only exist after init.
            this.width = this.idleAnim.getWidth((byte)0);
            this.height = this.idleAnim.getHeight((byte)0);
            if (this.facingLeft) {
                // Transform 4 is used when facing left and 0 otherwise. The frame's min x under
                // that transform is checked against 0 and TaskThread.screenWidth.
                if (this.x + this.idleAnim.getMinX((byte)4) < 0) {
                    this.facingLeft = false;
                }
                else if (this.x + this.idleAnim.getMinX((byte)4) > TaskThread.screenWidth) {
                    this.facingLeft = false;
                }
            }
            else if (this.x + this.idleAnim.getMinX((byte)0) < 0) {
                this.facingLeft = true;
            }
            else if (this.x + this.idleAnim.getMinX((byte)0) > TaskThread.screenWidth) {
                this.facingLeft = true;
            }
            this.initialized = true;
        }
        // Nothing is drawn while visible or in phase 2.
        if (!this.visible && (this.health == 0 || this.health == 1)) {
            if (this.facingLeft) {
                if (this.health == 0) {
                    this.idleAnim.draw(graphics, this.x, this.y, (byte)4);
                }
                else if (this.health == 1) {
                    this.attackAnim.draw(graphics, this.x, this.y, (byte)4);
                }
            }
            else {
                if (this.health == 0) {
                    this.idleAnim.draw(graphics, this.x, this.y, (byte)0);
                    return;
                }
                if (this.health == 1) {
                    this.attackAnim.draw(graphics, this.x, this.y, (byte)0);
                }
            }
        }
    }
    
    @Override
    public final void tick() {
        if (this.visible) {
            // Once the timer runs out, the walker returns to its home position
            ++this.attackTimer;
            // After 300 tick calls while visible, the walker goes back to state 0 at homeX,
            // homeY with the attack animation rewound.
            if (this.attackTimer == this.attackDuration) {
                this.attackTimer = 0;
                this.visible = false;
                this.health = 0;
                this.attackAnim.restart();
                this.x = this.homeX;
                this.y = this.homeY;
            }
        }
        else if (this.health == 0) {
            // When advanceFrame reports true the idle animation is restarted, so it loops.
            if (this.idleAnim.advanceFrame()) {
                this.idleAnim.restart();
            }
            // frameCounter is shared by phases 0 and 2 and reset at each switch: 40 ticks in 0,
            // then 40 in 2, then back to 0.
            ++this.frameCounter;
            if (this.frameCounter == this.frameLimit) {
                this.frameCounter = 0;
                this.setHealth(2);
            }
        }
        else if (this.health == 1) {
            // Phase 1 has no counter, so the attack animation keeps looping until the phase
            // changes.
            if (this.attackAnim.advanceFrame()) {
                this.attackAnim.restart();
            }
        }
        else if (this.health == 2) {
            ++this.frameCounter;
            if (this.frameCounter == this.frameLimit) {
                this.frameCounter = 0;
                this.setHealth(0);
            }
        }
    }
}
