package app.protocol;

/**
 * Abstract subclass of AnnotatedData that adds no members of its own.
 */
public abstract class BaseData extends AnnotatedData {
}
