package unnamed;

/**
 * Base of the resource manager's loader; it has no behaviour of its own.
 */
abstract class Adapter {
}
