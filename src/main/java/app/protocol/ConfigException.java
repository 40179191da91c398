package app.protocol;

/**
 * A checked AppException, so a catch of AppException also catches it.
 */
public class ConfigException extends AppException {
    public ConfigException() {
        super();
    }

    public ConfigException(String message) {
        super(message);
    }
}
