package app.protocol;

/**
 * The server's answer to a password login: whether the account is enabled.
 */
public class RequestBuilder3 {
    private final boolean enabled;

    public RequestBuilder3(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
