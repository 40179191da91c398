/*
 * Base for loggers that carries one fixed tag and turns each public debug, warn and error call
 * into one of four abstract emit hooks, passing the tag, the raw message, its arguments and any
 * throwable. Subclasses do the actual output and supply the caller's stack frame. formatMessage is
 * the shared helper that fills "{}" placeholders.
 */
package app.protocol;

abstract class AbstractLogger implements Logger {

    /**
     * Set once at construction and passed as the tag argument of every emit hook call.
     */
    private final String tag;

    AbstractLogger(String tag) {
        this.tag = tag;
    }

    /**
     * 格式化message中的内容，将"{}"替换成args的内容
     */
    String formatMessage(String message, Object[] args) {

        // Placeholders are filled left to right, one argument each: "a {} b {}" with args [1]
        // gives "a 1 b {}". Arguments beyond the last placeholder are dropped.
        if (message == null) {
            return null;
        }
        try {
            // The capacity is a guess of the message length plus 50 characters; the builder grows
            // if the arguments are longer.
            StringBuilder builder = new StringBuilder(message.length() + 50);
            int index = 0;
            int indexTmp = 0;
            int len = args.length;
            String tag = "{}";
            for (int j = 0; j < len; j++) {
                indexTmp = message.indexOf(tag, index);
                if (indexTmp == -1) {
                    break;
                }
                builder.append(message.substring(index, indexTmp));
                // A null argument is appended as the text "null".
                builder.append(args[j]);
                index = indexTmp + tag.length();
            }
            return builder.append(message.substring(index, message.length())).toString();
        } catch (Exception e) {
            return message;
        }
    }

    @Override
    public final void debug(String message, Object... args) {
        emitInfo(tag, message, args, null);
    }

    @Override
    public void debug(String message, Throwable throwable) {
        emitDebug(tag, message, null, throwable);
    }

    @Override
    public final void warn(String message, Object... args) {
        emitDebug(tag, message, args, null);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        emitWarn(tag, message, null, throwable);
    }

    @Override
    public void error(Throwable throwable) {
        emitError(null, tag, null, null, throwable);
    }

    @Override
    public void error(String message, Throwable throwable) {
        emitError(null, tag, message, null, throwable);
    }

    @Override
    public final void error(String message, Object... args) {
        emitWarn(tag, message, args, null);
    }

    @Override
    public final void error(LogTag userTag, Throwable throwable) {
        // Delegates to the three-argument overload with a null message.
        error(userTag, null, throwable);
    }

    @Override
    public final void error(LogTag userTag, String message, Throwable throwable) {
        emitError(userTag, tag, message, null, throwable);
    }

    @Override
    public final void error(LogTag userTag, String message, Object... args) {
        emitError(userTag, tag, message, args, null);
    }

    protected abstract void emitDebug(String tag, String message, Object[] args, Throwable throwable);

    protected abstract void emitInfo(String tag, String message, Object[] args, Throwable throwable);

    protected abstract void emitWarn(String tag, String message, Object[] args, Throwable throwable);

    protected abstract void emitError(LogTag userTag, String tag, String message, Object[] args,
            Throwable throwable);

    /**
     * Expected to return the frame of the code that called the public logging method, or null when
     * none is found.
     */
    protected abstract StackTraceElement callerStackTrace();
}
