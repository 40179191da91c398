package app.protocol;

/**
 * A checked AppException, so a catch of AppException also catches it.
 */
public class ParseException extends AppException {
    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }
}
