/*
 * Adapter subclass whose constructor ignores the manager it is given.
 */
package unnamed;

final class EmptyAdapter extends Adapter {
	EmptyAdapter(ResourceManager manager) {
	}
}
