package app.protocol;

/**
 * Accessors for a login account's token, credentials and details listener.
 */
public interface Account2 {
    String getToken();

    String getPassword();

    String getUsername();

    ResponseListener getDetails();
}
