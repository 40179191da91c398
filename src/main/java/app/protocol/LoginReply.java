package app.protocol;

/**
 * The server's answer to a password login: whether the account is enabled.
 */
public class LoginReply {
    private final boolean enabled;

    public LoginReply(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
