/*
 * Buffers pointer events in arrival order in a Vector, each tagged with a kind code: 0 for press,
 * 1 for drag, 2 for release. dispatchAll empties the buffer when given a non-null canvas; with
 * null, the events stay queued.
 */
package unnamed;

import java.util.Vector;

public final class EventQueue
{
    private Vector queue;

    public EventQueue() {
        this.queue = new Vector();
    }

    public final void queuePress(final int screenX, final int screenY) {
        this.queue.addElement(new PointerEvent(this, screenX, screenY, 0));
    }

    public final void queueRelease(final int screenX, final int screenY) {
        this.queue.addElement(new PointerEvent(this, screenX, screenY, 2));
    }

    public final void queueDrag(final int screenX, final int screenY) {
        this.queue.addElement(new PointerEvent(this, screenX, screenY, 1));
    }

    public final void dispatchAll(final TaskThread gameCanvas) {
        if (gameCanvas != null) {
            for (int i = 0, size = this.queue.size(); i < size; ++i) {
                this.queue.elementAt(i);
            }
            this.queue.removeAllElements();
        }
    }
}
