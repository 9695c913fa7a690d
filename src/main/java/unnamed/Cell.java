/*
 * Moves one sprite horizontally across the screen at a random height and restarts it from a screen
 * edge once it has gone past. The constructor sets speed and move delay by kind and places the
 * item, and createSprites loads the one sprite that matches kind. The first paint reads that
 * sprite's width and places the item again, so its start point allows for the width. Each update
 * steps posX and sets finished, and the next update places the item again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 动画项--水平移动 
public final class Cell {
	private int posX;
	private int posY;
	private int kind;
	private int lane;
	private int spacing;
	private int baseY;
	private int jitterRange;
	// 0，从右至左；1，从左至右
	private int orientation;

	private boolean initialized;
	private int spriteSize;
	// 移出屏幕→true，下次更新时重新定位
	private boolean finished;

	private Sprite bodySprite;
	private Sprite tailSprite;
	private Sprite headSprite;
	// 每移动一次之间等待的更新次数
	private int frameLimit;
	private int tick;
	private int speed;

	/**
	 * Only kinds 38, 35 and 33 set speed and frameLimit; any other kind leaves both at 0, so
	 * update moves it 0 pixels.
	 */
	public Cell(int kind, int lane) {
		this.kind = kind;
		this.lane = lane;
		baseY = 136;
		jitterRange = 164;
		spacing = 50;
		initialized = false;

		bodySprite = null;
		tailSprite = null;
		headSprite = null;

		finished = false;

		if (kind == 38) {
			speed = 1;
			frameLimit = 1;
		} else if (kind == 35) {
			speed = 1;
			frameLimit = 1;
		} else if (kind == 33) {
			speed = 1;
			frameLimit = 0;
		}

		tick = 0;

		// spriteSize is still 0 here, so an item entering from the left starts only spacing*lane
		// off-screen until the first paint places it again.
		resetPosition();
	}

	private void resetPosition() {
		switch (RandomUtil.nextInt(2, true)) {
		case 0:
			this.getClass();
			orientation = 0;
			break;
		case 1:
			this.getClass();
			orientation = 1;
			break;
		}

		// lane staggers the start points: with spacing 50, lane 2 starts 100 pixels past the edge.
		if (orientation == 0) // 0，从右至左 
			posX = TaskThread.screenWidth + spacing * lane;
		else if (orientation == 1) // 1，从左至右 
			posX = -(spriteSize + spacing * lane);
		
		posY = baseY + RandomUtil.nextInt(jitterRange, true);

		finished = false;
		
	}

	public final void createSprites() {
		if (kind == 33) {
			bodySprite = new Sprite(38);
			bodySprite.request();
			return;
		}
		if (kind == 35) {
			tailSprite = new Sprite(7);
			tailSprite.request();
			return;
		}
		if (kind == 38) {
			headSprite = new Sprite(34);
			headSprite.request();
			return;
		}
	}

	public final void paint(Graphics g) {
		// The width is known only once a sprite exists, so the first paint sets spriteSize and
		// picks a new position and orientation.
		if (!initialized) {
			if (bodySprite != null)
				spriteSize = bodySprite.getWidth();
			else if (tailSprite != null)
				spriteSize = tailSprite.getWidth();
			else if (headSprite != null)
				spriteSize = headSprite.getWidth();
			resetPosition();
			initialized = true;
		}

		if (bodySprite != null) {
			if (orientation == 0) {
				bodySprite.draw(g, posX, posY, 4);
				return;
			}
			if (orientation == 1)
				bodySprite.draw(g, posX, posY, 0);
			
				
			return;
		}
		if (tailSprite != null) {
			if (orientation == 0) {
				tailSprite.draw(g, posX, posY, 4);
				return;
			}
			if (orientation == 1)
				tailSprite.draw(g, posX, posY, 0);
			
			
			return;
		}
		if (headSprite != null) {
			if (orientation == 0) {
				headSprite.draw(g, posX, posY, 4);
				return;
			}
			if (orientation == 1)
				headSprite.draw(g, posX, posY, 0);
			
		}

	}

	public final void update() {
		// Placing the item again uses up this update, so it does not move on this call.
		if (finished)
			resetPosition();
		else {
			// With frameLimit 1, the first call only raises tick to 1; after that, tick is reset
			// to 0 and raised back to 1 on every call, so the item moves on every update after the
			// first.
			if (tick >= frameLimit) {
				tick = 0;

				if (orientation == 0)
					posX = posX - speed;
				else if (orientation == 1)
					posX = posX + speed;
				

				// A right-to-left item is finished once its right edge, posX + spriteSize, has
				// passed x = 0.
				if (orientation == 0 && posX + spriteSize < 0) {
					finished = true;
				}
				if (orientation == 1 && posX > TaskThread.screenHeight) {
					finished = true;
				}
			}
			tick++;
		}
	}
}
