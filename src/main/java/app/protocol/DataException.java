package app.protocol;

/**
 * A checked AppException, so a catch of AppException also catches it.
 */
public class DataException extends AppException {
    public DataException() {
        super();
    }

    public DataException(String message) {
        super(message);
    }
}
