package app.protocol;

/**
 * Every callback takes isRetry first. The variants differ only in how many strings follow it.
 */
public abstract interface ResultCallback {
    void onResult(boolean isRetry);

    void onResultMessage(boolean isRetry, String message);

    void onResultDetails(boolean isRetry, String message, String id, String info);

    void onResultFull(boolean isRetry, String message, String primary, String secondary, String extra);

    void onStatus(boolean isRetry, String status);
}
