package app.protocol;

/**
 * Receives an int parameter under a key.
 */
public interface ResultCallback2 {
    void onResult(String key, int value);
}
