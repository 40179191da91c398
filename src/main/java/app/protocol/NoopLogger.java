/*
 * Logger whose every method does nothing. It can be used wherever a Logger is required but output
 * should be dropped. Unlike AbstractLogger, it does no message formatting or stack walking.
 */
package app.protocol;

class NoopLogger implements Logger {

	@Override
	public void error(String message, Throwable throwable) {
	}

	@Override
	public void error(String message, Object... objects) {
	}

	@Override
	public void error(Throwable throwable) {
	}

	@Override
	public void warn(String message, Throwable throwable) {
	}

	@Override
	public void warn(String message, Object... objects) {
	}

	@Override
	public void error(LogTag logTag, String message, Throwable throwable) {
	}

	@Override
	public void error(LogTag logTag, String message, Object... objects) {
	}

	@Override
	public void error(LogTag logTag, Throwable throwable) {
	}

	@Override
	public void debug(String message, Throwable throwable) {
	}

	@Override
	public void debug(String message, Object... objects) {
	}
}
