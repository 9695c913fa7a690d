/*
 * Constructor takes a sprite sheet, an int and a flag, and keeps none of them.
 */
package unnamed;

public final class Tuning {

	public Tuning(SpriteSheet spriteSheet, int dx, boolean compress) {
	}
}
