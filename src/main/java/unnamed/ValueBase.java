package unnamed;

/**
 * Adds no members. Subclasses inherit everything from CoroutineUtils.
 */
public abstract class ValueBase extends CoroutineUtils {}
