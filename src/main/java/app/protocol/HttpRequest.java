package app.protocol;

/**
 * A request that a RequestExecutor runs, typed by the result it yields.
 */
public interface HttpRequest<T> {
}
