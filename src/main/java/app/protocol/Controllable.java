/*
 * Lifecycle contract: start, stop, and ask whether the implementer is currently running.
 */
package app.protocol;

public interface Controllable {

	void start();

	void stop();

	boolean isRunning();
}
