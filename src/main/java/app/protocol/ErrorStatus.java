package app.protocol;

/**
 * An error status: the key and the code, one string each.
 */
public interface ErrorStatus {
    void setKey(String pass);

    void setCode(String pass);
}
