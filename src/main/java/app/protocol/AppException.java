package app.protocol;

/**
 * 应用异常.
 *
 */
public class AppException extends Exception {
    /**
     * Base checked exception for DataException, ParseException and ConfigException.
     */
    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

}
