package unnamed;

/**
 * One queued pointer event: its queue, the screen position and the kind (0 press, 1 drag, 2
 * release).
 */
final class PointerEvent
{
    private EventQueue queue;
    private int x;
    private int y;
    private int kind;

    PointerEvent(EventQueue queue, int x, int y, int kind) {
        this.queue = queue;
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
