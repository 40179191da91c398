/*
 * Runs an HttpRequest and returns its result typed as T.
 */
package app.protocol;

public interface RequestExecutor {

	public abstract <T> T execute(HttpRequest<T> request);

}
