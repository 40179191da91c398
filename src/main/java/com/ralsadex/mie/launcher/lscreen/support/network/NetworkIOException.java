/*
 * Checked exception that carries an integer error code in the public error field. Its three
 * constructors differ only in passing a message, a cause, or both to Exception.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

public class NetworkIOException extends Exception {

    public int error;

    public NetworkIOException(String detailMessage, int error) {
        super(detailMessage);
        this.error = error;
    }

    public NetworkIOException(String detailMessage, int error, Throwable throwable) {
        super(detailMessage, throwable);
        this.error = error;
    }

    public NetworkIOException(Throwable throwable, int error) {
        super(throwable);
        this.error = error;
    }

}
