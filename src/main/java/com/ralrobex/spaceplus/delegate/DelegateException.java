package com.ralrobex.spaceplus.delegate;

/**
 * Thrown when a module request can't be answered: no module is registered under the name, or the
 * module can't serve the code.
 */
public class DelegateException extends Exception {

    public DelegateException(String message) {
        super(message);
    }
}
