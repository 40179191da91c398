package app.protocol;

/**
 * Sets an int parameter under a key.
 */
public interface IntParamSetter {
    void setIntParameter(String key, int value);
}
