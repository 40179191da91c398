/*
 * Checked exception that getControler throws when the controller has not been initialised; each
 * constructor passes its arguments unchanged to Exception's matching constructor.
 */
package com.ralrobex.spaceplus.ad.communicate;

public class TclException extends Exception {
    public TclException() {
        super();
    }

    public TclException(String message) {
        super(message);
    }

    public TclException(String message, Throwable cause) {
        super(message, cause);
    }

    public TclException(Throwable cause) {
        super(cause);
    }

    public TclException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
