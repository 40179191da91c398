package app.protocol;

/**
 * Looks up a message by key and converts what a response reader holds into an object.
 */
public interface TypeResolver {
    MessageBase lookup(String key);

    Object convert(ResponseReader reader);
}
