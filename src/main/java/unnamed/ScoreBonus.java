package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScoreBonus extends Entity {

    /** Bonus seconds: 10, 15 or 30 by kind. */
    private int x;

    public ScoreBonus(int i) {
        super(i);
        update();
    }

    /**
     * Kind 4, 5 or 6 sets x to 10, 15 or 30; other kinds keep x. handleEvent adds x to the time
     * left.
     */
    public final void update() {
        active = false;
        if (this.kind == 4) {
            x = 10;
        } else if (this.kind == 5) {
            x = 15;
        } else if (this.kind == 6) {
            x = 30;
        }
    }

    public final void onHit() {
    }

    public final void onFinish() {
    }

    public final void handleEvent(GameScreen mIDlet) {
        mIDlet.setTimeLeft(mIDlet.getTimeLeft() + x);
    }

    public final void render(Graphics graphics) {
    }

    public final void dispose() {
    }
}
