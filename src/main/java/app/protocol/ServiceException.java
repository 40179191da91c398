package app.protocol;

/**
 * Extends Exception directly, so a catch of AppException does not catch it.
 */
public class ServiceException extends Exception {
    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }
}
