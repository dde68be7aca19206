package unnamed;

/**
 * Adds no members. Subclasses inherit everything from CommonModifiers.
 */
public abstract class ValueBase extends CommonModifiers {}
