/*
 * Base for a TaskThread that keeps a parent screen, which GameLoop sets on every screen change.
 */
package unnamed;

public abstract class Scene extends TaskThread {

	private TaskThread parent;

	public Scene(GameLoop game) {
		super(game);
	}

	protected final TaskThread getParent() {
		return parent;
	}
	public final void setParent(TaskThread parent) {
		this.parent = parent;
	}
}
