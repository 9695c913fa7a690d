/*
 * Entity whose kind sets the gold bonus handed to GameScreen by handleEvent: 15 for kind 7, 30 for
 * kind 8 and 100 for kind 9. For kinds 7 and 8, update() deactivates the item and resets its layer
 * to the width, 30 or 20; the constructor calls it, so they start that way.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TimerItem extends Entity {

	private int bonusValue;

	/* 每次减少前的帧数 */
	private int tickLimit;

	/* 类型7的帧计数 */
	private int tickCount;

	/* 类型8的帧计数 */
	private int tickCountAlt;

	public TimerItem(int number) {
		super(number);

		tickLimit = 25;
		tickCount = 0;
		tickCountAlt = 0;

		if (this.kind == 7) {
			bonusValue = 15;
			width = 30;
		} else if (this.kind == 8) {
			bonusValue = 30;
			width = 20;
		} else if (this.kind == 9) {
			bonusValue = 100;
		}
		update();
	}

	public final void update() {
		if (this.kind == 7) {
			this.active = false;
			this.layer = this.width;
		} else if (this.kind == 8) {
			this.active = false;
			this.layer = this.width;
		}
	}

	public final void onFinish() {
	}

	/**
	 * While isActive() holds, every 25th call lowers the layer by one, and a 25th call at layer 0
	 * resets the item through update(): kind 7 starting at 30 reaches 0 after 750 calls and resets
	 * at call 775.
	 */
	public final void onHit() {
		if (this.kind == 7 && isActive()) {
			tickCount++;
			if (tickCount == tickLimit) {
				tickCount = 0;
				if (getLayer() > 0)
					setLayer(getLayer() - 1);
				else
					update();
			}
		}

		if (this.kind == 8 && isActive()) {
			tickCountAlt++;
			if (tickCountAlt == tickLimit) {
				tickCountAlt = 0;
				if (getLayer() > 0)
					setLayer(getLayer() - 1);
				else
					update();
			}
		}
	}

	public final void handleEvent(GameScreen screen) {
		/* 把奖励值交给游戏画面 */
		screen.addGold(bonusValue);
	}

	public final void render(Graphics g) {
	}

	public final void dispose() {
	}
}
