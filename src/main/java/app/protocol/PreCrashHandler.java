/*
 * Pre-handler registered by CrashHandler through reflection. It only logs at debug level and holds
 * a reference to the CrashHandler that created it.
 */
package app.protocol;

class PreCrashHandler implements Thread.UncaughtExceptionHandler {
    final CrashHandler owner;

    PreCrashHandler(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashHandler.logger.debug("preCrashHandler uncaughtException");
    }
}
