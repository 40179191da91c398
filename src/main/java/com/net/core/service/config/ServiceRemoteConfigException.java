/*
 * Checked exception carrying an optional message and cause; each constructor passes its arguments
 * straight to Exception.
 */
package com.net.core.service.config;

public class ServiceRemoteConfigException extends Exception {
    /**
     * Leaves both message and cause null.
     */
    public ServiceRemoteConfigException() {
    }

    public ServiceRemoteConfigException(String message) {
        super(message);
    }

    public ServiceRemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceRemoteConfigException(Throwable cause) {
        super(cause);
    }
}
