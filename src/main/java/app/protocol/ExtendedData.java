package app.protocol;

/**
 * Marks protocol beans that carry content lists (resources, sources) beyond their own fields.
 */
public interface ExtendedData {
}
