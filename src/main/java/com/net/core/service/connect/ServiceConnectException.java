package com.net.core.service.connect;

/**
 * Thrown when a request cannot be made at all (no URL, no context).
 */
public class ServiceConnectException extends Exception {
    public ServiceConnectException(String message) {
        super(message);
    }
}
