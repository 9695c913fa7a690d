package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScoreBonus extends Entity {

    /** Bonus seconds: 10, 15 or 30 by kind. */
    private int bonusSeconds;

    public ScoreBonus(int kind) {
        super(kind);
        update();
    }

    /**
     * Kind 4, 5 or 6 sets bonusSeconds to 10, 15 or 30; other kinds keep it. handleEvent adds it to
     * the time left.
     */
    public final void update() {
        active = false;
        if (this.kind == 4) {
            bonusSeconds = 10;
        } else if (this.kind == 5) {
            bonusSeconds = 15;
        } else if (this.kind == 6) {
            bonusSeconds = 30;
        }
    }

    public final void onHit() {
    }

    public final void onFinish() {
    }

    public final void handleEvent(GameScreen screen) {
        screen.setTimeLeft(screen.getTimeLeft() + bonusSeconds);
    }

    public final void render(Graphics graphics) {
    }

    public final void dispose() {
    }
}
