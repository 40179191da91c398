package app.protocol;

/**
 * The uid and password the server gives a newly registered device.
 */
public class Credentials {
    private final String uid;
    private final String password;

    public Credentials(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getPassword() {
        return password;
    }
}
