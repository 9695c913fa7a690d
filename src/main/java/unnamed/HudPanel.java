/*
 * A panel runs in a fixed order: the constructor fixes its screen origin and creates its arm, and
 * loadIcons builds every sprite and picks the left or right icon set. After that, update and paint
 * run each frame. Other code steers the panel through setters: setSubState picks the looping icon,
 * setCommandState starts a one-shot command icon, and startFlash and startScroll trigger the flash
 * and the gold amount. setAltFlag swaps the state-3 icon. handleKeyInput's only transition moves
 * subState from 1 to 2 and starts the arm's attack.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-player HUD panel. It draws a background chosen by level number, an animated state icon,
 * one-shot command and flash icons, a scrolling gold amount and the arm. loadIcons must run
 * before paint or update, which use the icons it creates.
 */
public final class HudPanel {

	private GameScreen game;
	
	/**
	 * Looping icon for sub-states 1, 2 and 4, while secondIcon and thirdIcon serve state 3. All
	 * three point to icons created in loadIcons.
	 */
	private SpriteAnimation selectedIcon;
	private SpriteAnimation secondIcon;
	private SpriteAnimation thirdIcon;
	
	private SpriteAnimation firstIcon;
	private SpriteAnimation fourthIcon;
	private SpriteAnimation fifthIcon;
	private SpriteAnimation sixthIcon;
	private SpriteAnimation seventhIcon;
	private SpriteAnimation eighthIcon;
	
	private SpriteAnimation bonusIcon2;
	private SpriteAnimation bonusIcon3;
	
	
	private Sprite cloudsBase;
	private Sprite seaBase;
	private Sprite undergroundBase;
	private Sprite scoreTile;
	
	private Sprite goldIcon;
	private Sprite negativeGoldIcon;
	
	private Image goldDigitsImage;
	private DigitRenderer numberDrawer;
	
	private ActorController arm;
	
	/**
	 * Values 1 to 4 pick which icon paint draws and update advances; any other value draws and
	 * advances none.
	 */
	private int subState;
	/**
	 * 1 is idle; 2 and 3 each play one command icon once, and update then sets this back to 1.
	 */
	private int commandState;
	private int originX;
	private int originY;
	private boolean rightAligned;
	private boolean dualLayout;
	private boolean altFlag;
	private boolean flashing;
	private SpriteAnimation flashIcon;
	
	/**
	 * scrollY is where the gold amount is drawn. It drifts away from originY for scrollMax updates
	 * and then snaps back.
	 */
	private boolean scrolling;
	private int scrollAmount;
	private int scrollY;
	private int scrollMax;
	private int scrollTicks;
	
	public HudPanel(GameScreen parent, LevelManager level, boolean dualLayout, boolean rightAligned) {
		
		this.game = parent;
		this.dualLayout = dualLayout;
		this.rightAligned = rightAligned;
		
		// In dual layout the right-aligned panel sits at one quarter of the screen width and the
		// other at three quarters; a single panel is centered. A 240-pixel-wide screen gives 60,
		// 180 or 120.
		if(dualLayout) {
			if(rightAligned) {
				this.originX = TaskThread.screenWidth/4;
			}
			else {
				this.originX = (TaskThread.screenWidth*3)/4;
			}
		}
		else {
			this.originX = TaskThread.screenWidth/2;
		}
		
		// 55 pixels above the vertical center, so a 320-pixel-high screen gives 105.
		this.originY = (TaskThread.screenHeight/2)-65+10;
		
		subState = 1;
		commandState = 1;
		
		altFlag = false;
		flashing = false;
		scrolling = false;
		
		scrollMax = 15;
		scrollTicks = 0;
		scrollY = this.originY;
		
		this.arm = new ActorController(this, level);
	}

	public final void setAltFlag(boolean flag) {
		this.altFlag = flag;
	}
	
	public final boolean isDualLayout() {
		return this.dualLayout;
	}
	
	public final boolean isRightAligned() {
		return this.rightAligned;
	}
	
	/**
	 * The argument is not read: any call starts the flash, and update clears it after one full
	 * play.
	 */
	public final void startFlash(boolean flag) {
		this.flashing = true;
	}
	
	public final int getOriginX() {
		return this.originX;
	}
	
	public final int getOriginY() {
		return this.originY;
	}
	
	public final GameScreen getGame() {
		return this.game;
	}
	
	public final void setSubState(int state) {
		this.subState = state;
	}
	
	public final void forwardEvent(GameObject obj) {
		this.game.setHeldItem(obj);
	}
	
	public final ActorController getArm() {
		return this.arm;
	}
	
	public final void queuePowerUp(PowerUp powerUp) {
		this.arm.setQueuedAction(powerUp);
	}
	
	public final void setCommandState(int state) {
		this.commandState = state;
	}
	
	/**
	 * scrollTicks and scrollY are not reset here. A call while a scroll is running swaps the
	 * amount but keeps the current position and the remaining ticks.
	 */
	public final void startScroll(int amount) {
		this.scrollAmount = amount;
		this.scrolling = true;
	}
	
	/**
	 * Every sprite is created and then requested; paint and update use these objects. The arm's
	 * own sprites are loaded last.
	 */
	public final void loadIcons() {
		this.firstIcon = new SpriteAnimation(12);
		this.fourthIcon = new SpriteAnimation(57);
		this.fifthIcon = new SpriteAnimation(48);
		this.sixthIcon = new SpriteAnimation(51);
		this.seventhIcon = new SpriteAnimation(3);
		this.eighthIcon = new SpriteAnimation(20);
		this.bonusIcon2 = new SpriteAnimation(56);
		this.bonusIcon3 = new SpriteAnimation(6);
		
		this.firstIcon.request();
		this.fourthIcon.request();
		this.fifthIcon.request();
		this.sixthIcon.request();
		this.seventhIcon.request();
		this.eighthIcon.request();
		this.bonusIcon2.request();
		this.bonusIcon3.request();
		
		this.goldIcon = new Sprite(111);
		this.negativeGoldIcon = new Sprite(112);
		this.goldIcon.request();
		this.negativeGoldIcon.request();
		
		// If the digit image cannot be read, the error is printed and the DigitRenderer is built
		// with a null image.
		try {
			this.goldDigitsImage = Image.createImage(ResourcePaths.basePath+"/resources/image/num_gold.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.numberDrawer = new DigitRenderer(this.goldDigitsImage);

		this.cloudsBase = new Sprite(78);
		this.seaBase = new Sprite(106);
		this.undergroundBase = new Sprite(15);
		this.scoreTile = new Sprite(16);

		this.cloudsBase.request();
		this.seaBase.request();
		this.undergroundBase.request();
		this.scoreTile.request();
		
		this.flashIcon = new SpriteAnimation(49);
		this.flashIcon.request();
		
		// pick the icon set for this side of the screen
		if(this.dualLayout) {
			if(this.rightAligned) {
				this.selectedIcon = this.sixthIcon;
				this.secondIcon = this.seventhIcon;
				this.thirdIcon = this.eighthIcon;
			}
			else {
				this.selectedIcon = this.firstIcon;
				this.secondIcon = this.fourthIcon;
				this.thirdIcon = this.fifthIcon;
			}
		}
		else {
			this.selectedIcon = this.firstIcon;
			this.secondIcon = this.fourthIcon;
			this.thirdIcon = this.fifthIcon;
		}

		this.arm.loadSprites();
	}
	
	public final void paint(Graphics g) {
		
		// The level number picks the background: 1 to 4, 5 to 8, or 17 to 20. Any other level draws
		// none. Transform 4 is used for the right-aligned panel in dual layout and 0 otherwise.
		if(game.getLevel().getLevelNumber() == 1 || game.getLevel().getLevelNumber() == 2 || game.getLevel().getLevelNumber() == 3 || game.getLevel().getLevelNumber() == 4) {
			
			if(this.dualLayout) {
				if(this.rightAligned) {
					this.cloudsBase.draw(g, originX, originY, 4);
				}
				else {
					this.cloudsBase.draw(g, originX, originY, 0);
				}
			}
			else {
				this.cloudsBase.draw(g, originX, originY, 0);
			}
		}
		else if(game.getLevel().getLevelNumber() == 5 || game.getLevel().getLevelNumber() == 6 || game.getLevel().getLevelNumber() == 7 || game.getLevel().getLevelNumber() == 8) {
			
			if(this.dualLayout) {
				if(this.rightAligned) {
					this.seaBase.draw(g, originX, originY, 4);
				}
				else {
					this.seaBase.draw(g, originX, originY, 0);
				}
			}
			else {
				this.seaBase.draw(g, originX, originY, 0);
			}

		}
		else if(game.getLevel().getLevelNumber() == 17 || game.getLevel().getLevelNumber() == 18 || game.getLevel().getLevelNumber() == 19 || game.getLevel().getLevelNumber() == 20) {
			// tile the columns above the panel up to the top of the screen
			for(int i = 0; i < (originY % this.scoreTile.getHeight() == 0 ? originY / this.scoreTile.getHeight() : (originY / this.scoreTile.getHeight())+1); i++) {
				// Three columns sit over the base: one tile width right of its left edge, one
				// centered in its width, and one two tile widths left of its right edge.
				this.scoreTile.draw(g, (originX + this.undergroundBase.getAnchorX()) - this.scoreTile.getAnchorX() + this.scoreTile.getWidth(), (i * this.scoreTile.getHeight()) - this.scoreTile.getAnchorY(), 20);
				this.scoreTile.draw(g, (originX + this.undergroundBase.getAnchorX()) + (this.undergroundBase.getWidth() - this.scoreTile.getWidth())/2 - this.scoreTile.getAnchorX(), (i * this.scoreTile.getHeight()) - this.scoreTile.getAnchorY(), 20);
				this.scoreTile.draw(g, (originX + this.undergroundBase.getAnchorX()) + (this.undergroundBase.getWidth() - this.scoreTile.getWidth()) - this.scoreTile.getAnchorX() - this.scoreTile.getWidth(), (i * this.scoreTile.getHeight())-this.scoreTile.getAnchorY(), 20);
			}
			if(this.dualLayout) {
				if(this.rightAligned) {
					this.undergroundBase.draw(g, originX, originY, 4);
				}
				else {
					this.undergroundBase.draw(g, originX, originY, 0);
				}
			}
			else {
				this.undergroundBase.draw(g, originX, originY, 0);
			}

		}
		
		// States 1, 2 and 4 all draw selectedIcon. State 3 draws thirdIcon when altFlag is set and
		// secondIcon otherwise. Transform 4 again marks the right-aligned dual panel.
		if(subState == 1) {
			if(this.dualLayout) {
				if(this.rightAligned) {
					this.selectedIcon.draw(g, originX, originY, (byte) 4);
				}
				else {
					this.selectedIcon.draw(g, originX, originY, (byte) 0);
				}
			}
			else {
				this.selectedIcon.draw(g, originX, originY, (byte) 0);
			}
		}
		else if(subState == 2) {
			if(this.dualLayout) {
				if(this.rightAligned) {
					this.selectedIcon.draw(g, originX, originY, (byte) 4);
				}
				else {
					this.selectedIcon.draw(g, originX, originY, (byte) 0);
				}
			}
			else {
				this.selectedIcon.draw(g, originX, originY, (byte) 0);
			}
		}
		else if(subState == 3) {
			if(this.altFlag) {
				if(this.dualLayout) {
					if(this.rightAligned) {
						this.thirdIcon.draw(g, originX, originY, (byte) 4);
					}
					else {
						this.thirdIcon.draw(g, originX, originY, (byte) 0);
					}
				}
				else {
					this.thirdIcon.draw(g, originX, originY, (byte) 0);
				}
			}
			else {
				if(this.dualLayout) {
					if(this.rightAligned) {
						this.secondIcon.draw(g, originX, originY, (byte) 4);
					}
					else {
						this.secondIcon.draw(g, originX, originY, (byte) 0);
					}
				}
				else {
					this.secondIcon.draw(g, originX, originY, (byte) 0);
				}
			}
		}
		else if(subState == 4) {
			if(this.dualLayout) {
				if(this.rightAligned) {
					this.selectedIcon.draw(g, originX, originY, (byte) 4);
				}
				else {
					this.selectedIcon.draw(g, originX, originY, (byte) 0);
				}
			}
			else {
				this.selectedIcon.draw(g, originX, originY, (byte) 0);
			}
		}
		
		// Command icons sit just past secondIcon's right edge (its min x plus its width) and one
		// secondIcon height above originY. Both are measured untransformed on either side.
		if(commandState == 2) {
			this.bonusIcon2.draw(g, originX+(this.secondIcon.getWidth((byte) 0)+this.secondIcon.getMinX((byte) 0)), originY-this.secondIcon.getHeight((byte) 0), (byte) 0);
		}
		else if(commandState == 3) {
			this.bonusIcon3.draw(g, originX+(this.secondIcon.getWidth((byte) 0)+this.secondIcon.getMinX((byte) 0)), originY-this.secondIcon.getHeight((byte) 0), (byte) 0);
		}
		
		if(this.flashing) {
			this.flashIcon.draw(g, originX, originY, (byte) 0);
		}
		
		// Only the magnitude is drawn as digits; the sign picks goldIcon or negativeGoldIcon.
		// Either icon sits left of the digits by goldIcon's width and is centered on the digit
		// height, so 10-pixel digits and a 6-pixel icon put it 2 pixels lower.
		if(this.scrolling) {
			if(this.scrollAmount >= 0) {
				this.numberDrawer.drawNumber(g, originX+this.selectedIcon.getMinX((byte) 0), this.scrollY+this.selectedIcon.getMinY((byte) 0), this.scrollAmount, Graphics.TOP | Graphics.LEFT);
				this.goldIcon.draw(g, (originX+this.selectedIcon.getMinX((byte) 0))-this.goldIcon.getWidth(), this.scrollY+this.selectedIcon.getMinY((byte) 0)+((this.numberDrawer.getDigitHeight()-this.goldIcon.getHeight())/2), 0);
			}
			else {
				this.numberDrawer.drawNumber(g, originX+this.selectedIcon.getMinX((byte) 0), this.scrollY+this.selectedIcon.getMinY((byte) 0), -this.scrollAmount, Graphics.TOP | Graphics.LEFT);
				this.negativeGoldIcon.draw(g, (originX+this.selectedIcon.getMinX((byte) 0))-this.goldIcon.getWidth(), this.scrollY+this.selectedIcon.getMinY((byte) 0)+((this.numberDrawer.getDigitHeight()-this.goldIcon.getHeight())/2), 0);
			}
		}
		
		// The arm renders last, on top of the panel.
		this.arm.render(g);
	}
	
	/**
	 * Only sub-state 1 reacts. The right-aligned dual panel listens for ALT_UP, the other dual
	 * panel for ALT_DOWN, and a single panel for FIRE or CONFIRM. A press moves to state 2 and
	 * starts the arm's attack; further presses do nothing until something sets state 1 again.
	 */
	public final void handleKeyInput(int keyBits) {
		if(dualLayout) {
			if(this.rightAligned) {
				if( (keyBits & KeyCodes.ALT_UP) != 0 ) {
					if(subState == 1) {
						this.subState = 2;
						this.arm.beginAttack(2);
					}
				}
			}
			else {
				if( (keyBits & KeyCodes.ALT_DOWN) != 0 ) {
					if(subState == 1) {
						this.subState = 2;
						this.arm.beginAttack(2);
					}
				}
			}
		}
		else {
			if(( (keyBits & KeyCodes.FIRE) != 0) || ( (keyBits & KeyCodes.CONFIRM) != 0)) {
				if(subState == 1) {
					this.subState = 2;
					this.arm.beginAttack(2);
				}
			}
		}
	}
	
	public final void update() {
		// State icons loop: when advanceFrame reports the end, the animation restarts.
		if(subState == 1) {
			if(this.selectedIcon.advanceFrame() == true) {
				this.selectedIcon.restart();
			}
		}
		else if(subState == 2) {
			if(this.selectedIcon.advanceFrame() == true) {
				this.selectedIcon.restart();
			}
		}
		else if(subState == 3) {
			if(this.altFlag) {
				if(this.thirdIcon.advanceFrame() == true) {
					this.thirdIcon.restart();
				}
			}
			else {
				if(this.secondIcon.advanceFrame() == true) {
					this.secondIcon.restart();
				}
			}
		}
		else if(subState == 4) {
			if(this.selectedIcon.advanceFrame() == true) {
				this.selectedIcon.restart();
			}
		}
		
		// command icons play once, then return to the idle state
		if(commandState == 2) {
			if(this.bonusIcon2.advanceFrame() == true) {
				this.bonusIcon2.restart();
				this.commandState = 1;
			}
		}
		else if(commandState == 3) {
			if(this.bonusIcon3.advanceFrame() == true) {
				this.bonusIcon3.restart();
				this.commandState = 1;
			}
		}
		
		if(this.flashing == true) {
			if(this.flashIcon.advanceFrame()) {
				this.flashIcon.restart();
				this.flashing = false;
			}
		}
		
		this.arm.update();
		
		// The amount moves one pixel per update, up for a gain and down for a loss. When
		// scrollTicks reaches scrollMax (15), scrolling stops and scrollY is set back to originY
		// without a move on that tick.
		if(this.scrolling) {
			// For a gain, the amount is drawn at originY - 1 through originY - 15 over fifteen
			// updates, and the sixteenth update puts it back.
			if(this.scrollTicks == this.scrollMax) {
				this.scrollTicks = 0;
				this.scrollY = this.originY;
				this.scrolling = false;
				return;
			}
			
			if(this.scrollAmount >= 0) {
				this.scrollY--;
			}
			else {
				this.scrollY++;
			}
			
			this.scrollTicks++;
		}
	}
}
