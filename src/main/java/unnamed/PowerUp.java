/*
 * Effect chosen by a type number: activate requests a sprite for types 13 and 14, and each apply
 * method changes a controller, object or effect only when the type matches.
 */
package unnamed;

public final class PowerUp
{
	private int type;
	private int repeatCount;
	private Sprite bonusSprite;
	private Sprite timeSprite;

	public PowerUp(int type)
	{
		this.type = type;
		repeatCount = 2;
		bonusSprite = null;
		timeSprite = null;
	}

	public final int getType()
	{
		return type;
	}

	public final void activate()
	{
		if (type == 13) {
			timeSprite = new Sprite(96);
			timeSprite.request();
		} else if (type == 14) {
			bonusSprite = new Sprite(48);
			bonusSprite.request();
		}
	}

	public final void applyDouble(ActorController controller)
	{
		if (type == 15 && controller != null) {
			// Shifting left by one doubles the step; for example 3 becomes 6.
			controller.setStepSize(controller.getStepSize() << 1);
		}
	}

	public final void applyStun(GameObject obj)
	{
		if (type == 10) {
			obj.setVisible(true);
		}
	}

	public final void applyBurst(Effect effect)
	{
		if (type == 11) {
			// Type 11 ages the effect repeatCount times, twice as constructed.
			for (int i = 0; i < repeatCount; ++i)
				effect.advanceAge();
		} else if (type == 12) {
			effect.markFinished(true);
		}
	}
};
