package unnamed;

/**
 * Debug panel that ResourceManager.getPanel() would return; the game has none, so callers only
 * test it against null.
 */
public final class Panel {
}
