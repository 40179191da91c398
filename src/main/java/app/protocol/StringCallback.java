package app.protocol;

/**
 * An error status: the key (device model slot) and the code (os version slot), one string each.
 */
public interface StringCallback {
    void setDeviceModel(String pass);

    void setOsVersion(String pass);
}
