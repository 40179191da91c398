package app.protocol;

/**
 * 通用日志接口.
 */
public interface Logger {
    /**
     * Variants taking a LogTag let a caller group errors under that tag.
     */
    void error(Throwable t);

    void error(String formatString, Object... argArray);

    void error(String msg, Throwable t);

    void error(LogTag tag, Throwable t);

    void error(LogTag tag,String formatString, Object... argArray);

    void error(LogTag tag,String msg, Throwable t);

    void warn(String formatString, Object... argArray);

    void warn(String msg, Throwable t);

    void debug(String formatString, Object... argArray);

    void debug(String msg, Throwable t);
}
