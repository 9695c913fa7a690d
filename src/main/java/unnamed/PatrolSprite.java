/*
 * A vertically patrolling sprite with a timed commit. update() moves it back and forth, and
 * handleEvent() randomly creates an item or commits items to slots and arms the countdown. tick()
 * then decrements state every 25 calls, and calls commitItemsToChecked on the stored GameScreen
 * when state reaches zero. init() must run before render(), because render() draws through the
 * sprite it creates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PatrolSprite extends GameObject
{
	private Sprite sprite;
	private int maxCountdown;
	/**
	 * Calls to tick() counted toward the next state decrement, reset on reaching maxCountdown.
	 */
	private int countdown;
	private GameScreen listener;
	private boolean active;
	private int maxSteps;
	/**
	 * Position within the sweep, kept between 0 and maxSteps by update().
	 */
	private int step;
	private int direction;
	private int stepSize;
	private int frameCounter;
	private int frameDelay;
	private boolean initialized;
	private boolean flipped;
	private SaveStore2 storyStore;

	public PatrolSprite(int id, int xPos, int yPos)
	{
		super(id, xPos, yPos);
		this.listener = null;
		// Starting tick count for the countdown in tick(). At 25 calls per tick, 10 ticks take
		// 250 calls.
		this.state = 10;
		this.storyStore = new SaveStore2();
		this.storyStore.open();
		// A stored value of 1 under key 8 adds 5 ticks, giving 15 ticks or 375 tick() calls.
		if(this.storyStore.getValue(8) == 1)
		{
			this.extendTimer();
		}
		this.speed = 0;
		this.frame = 20;
		this.active = false;
		this.initialized = false;
		this.maxSteps = 6;
		this.step = 0;
		this.stepSize = 1;
		this.maxCountdown = 25;
		this.countdown = 0;
		this.frameDelay = 4;
		this.frameCounter = 0;
		this.direction = 2;
		// A result of 0 leaves the sprite unflipped; any other result flips it.
		if(RandomUtil.nextInt(2, true) == 0)
		{
			this.flipped = false;
		}
		else
		{
			this.flipped = true;
		}
	}

	private void extendTimer()
	{
		this.state += 5;
	}

	public final void init()
	{
		this.sprite = new Sprite(0);
		this.sprite.request();
	}

	public final void update()
	{
		// With frameDelay 4, stepSize 1 and maxSteps 6, it moves one pixel every 4 calls: 24 calls
		// down, then 24 back up.
		this.frameCounter++;
		if(this.frameCounter == this.frameDelay)
		{
			this.frameCounter = 0;
			// direction 1 moves up, direction 2 moves down
			if(this.direction == 1)
			{
				this.step--;
				this.y -= this.stepSize;
			}
			else if(this.direction == 2)
			{
				this.step++;
				this.y += this.stepSize;
				// Undoes the move so the bottom edge stays within TaskThread.screenHeight. step still
				// advances, so the sweep length is unchanged.
				if(this.y + this.height > TaskThread.screenHeight)
				{
					this.y -= this.stepSize;
				}
			}
			// Reverses at either end of the sweep, so step never passes maxSteps or drops below 0.
			if(this.step == this.maxSteps)
			{
				this.direction = 1;
			}
			else if(this.step == 0)
			{
				this.direction = 2;
			}
		}
	}

	public final void handleEvent(GameScreen gameScreen)
	{
		if(gameScreen.getGame().isRecordMode())
		{
			// Record mode adds 5 ticks on every call, so repeated events keep lengthening the
			// countdown.
			this.extendTimer();
		}
		if(gameScreen != null)
		{
			this.listener = gameScreen;
			// Only outcome 2 starts the countdown in tick().
			switch(RandomUtil.nextInt(3, true))
			{
				case 0:
					gameScreen.createFirstItem();
					break;
				case 1:
					gameScreen.createSecondItem();
					break;
				case 2:
					gameScreen.commitItemsToSlots();
					this.active = true;
					break;
			}
		}
	}

	public final void render(Graphics g)
	{
		// Width and height are read only on the first render; if the sprite is still null then,
		// they keep their earlier values.
		if(!initialized)
		{
			if(this.sprite != null)
			{
				this.width = this.sprite.getWidth();
				this.height = this.sprite.getHeight();
			}
			this.initialized = true;
		}
		if(!visible)
		{
			if(this.flipped)
			{
				this.sprite.draw(g, this.x, this.y, 4);
				return;
			}
			this.sprite.draw(g, this.x, this.y, 0);
		}
	}

	public final void tick()
	{
		if(active)
		{
			this.countdown++;
			if(this.countdown == this.maxCountdown)
			{
				this.countdown = 0;
				this.state--;
				if(this.state == 0)
				{
					if(this.listener != null)
					{
						this.listener.commitItemsToChecked();
					}
					this.active = false;
				}
			}
		}
	}
}
