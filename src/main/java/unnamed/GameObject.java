package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * New objects start invisible, with health 0 and state 0, which isActive reports as inactive.
 */
public abstract class GameObject {
	protected int kind;
	protected int state;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	/**
	 * Fixed at 20 with no setter; it is the divisor in computeDamage, so it must not become zero.
	 */
	private int tolerance = 20;
	protected int speed;
	protected int health;
	protected int frame;
	protected boolean visible;

	// ** Constructor
	public GameObject(int kind, int x, int y) 
	{
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.health = 0;
		this.visible = false;
		this.state = 0;
	}

	// ** Methods
	public abstract void tick();

	public abstract void render(Graphics g);

	public abstract void init();

	public abstract void update();

	public abstract void handleEvent(GameScreen engine);

	/**
	 * Sets the x-coordinate of the game object
	 * 
	 * @param x
	 *            : New x-coordinate
	 */
	public final void setX(int x) 
	{
		this.x = x;
	}

	/**
	 * Returns the x-coordinate of the game object
	 */
	public final int getX() 
	{
		return this.x;
	}

	/**
	 * Sets the y-coordinate of the game object
	 * 
	 * @param y
	 *            : New y-coordinate
	 */
	public final void setY(int y) 
	{
		this.y = y;
	}

	/**
	 * Returns the y-coordinate of the game object
	 */
	public final int getY() 
	{
		return this.y;
	}

	/**
	 * Returns the width of the game object
	 */
	public final int getWidth() 
	{
		return this.width;
	}

	/**
	 * Returns the height of the game object
	 */
	public final int getHeight() 
	{
		return this.height;
	}

	/**
	 * Sets the visibility of the game object
	 * 
	 * @param visible
	 */
	public final void setVisible(boolean visible) 
	{
		this.visible = visible;
	}

	/**
	 * Returns true if the game object is visible
	 */
	public final boolean isVisible() 
	{
		return this.visible;
	}

	/**
	 * Allocate custom speed value
	 * 
	 * @param speed
	 */
	public final void setSpeed(int speed) 
	{
		this.speed = speed;
	}

	/**
	 * Returns the speed of the game object
	 */
	public final int getSpeed() 
	{
		return this.speed;
	}

	/**
	 * Returns the object kind identifier
	 */
	public final int getKind() {
		return this.kind;
	}

	/**
	 * Computes healthDiff minus frame/tolerance in fixed point, then rounds. Note it uses frame,
	 * not health. For example, frame 30 and healthDiff 10 give 10 - 1.5 = 8.5 before rounding.
	 */
	public final int computeDamage(int healthDiff) {
		int lvlFixed = FixedMath.toFixed(frame);
		int tolerFixed = FixedMath.toFixed(tolerance);
		int divResult = FixedMath.divide(lvlFixed, tolerFixed);
		int diffFixed = FixedMath.toFixed(healthDiff);
		int result = FixedMath.subtract(diffFixed, divResult);
		return FixedMath.roundToInt(result);
	}

	public final void setHealth(int health) {
		this.health = health;
	}

	public final int getHealth() {
		return this.health;
	}
	
	/**
	 * Returns the actor state identifier
	 */
	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * Any nonzero state counts as active.
	 */
	public final boolean isActive() {
		return state != 0;
	}
}
