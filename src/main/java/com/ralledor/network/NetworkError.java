/*
 * Defines integer result codes, zero for success and negatives for failures, and maps an HTTP
 * status onto them.
 */
package com.ralledor.network;

public class NetworkError {
    public static final int SUCCESS = 0;
    // client consuming problems
    public static final int FAIL_UNKNOWN = -1;
    public static final int FAIL_CONNECT_TIMEOUT = -2;
    public static final int FAIL_NOT_FOUND = -3;
    public static final int FAIL_IO_ERROR = -4;
    public static final int CANCEL = -5;
    public static final int NO_AVAILABLE_NETWORK = -6;
    public static final int SOCKET_TIMEOUT = -7;
    public static final int AUTH_EXPIRED = -8;
    public static final int RANGE_INVALID = -9;
    public static final int SCHEME_NOT_SUPPORT = -10;

    public NetworkError() {

    }

    public static int toNetworkErrorWithHttpStatus(int status) {
        int networkStatus;
        // Only 200, 202 and 206 count as success; 201 or 204, for example, fall through to
        // FAIL_UNKNOWN.
        if (status == 202
                || status == 200
                || status == 206) {
            networkStatus = SUCCESS;
        } else if (status >= 400 && status < 500) {
            if (status == 404) {
                networkStatus = FAIL_NOT_FOUND;
            } else if (status == 403 || status == 400
                    || status == 401 || status == 405
                    || status == 410) {
                // 400, 401, 403, 405 and 410 are all reported as AUTH_EXPIRED.
                networkStatus = AUTH_EXPIRED;
            } else if (status == 416) {
                networkStatus = RANGE_INVALID;
            } else {
                // Any other 4xx, e.g. 429, is reported as FAIL_NOT_FOUND, the same code as 404.
                networkStatus = FAIL_NOT_FOUND;
            }
        } else if (status >= 500) {
            // Every status from 500 upward, e.g. 503, becomes SOCKET_TIMEOUT.
            networkStatus = SOCKET_TIMEOUT;
        } else {
            // Also reached by 1xx and 3xx codes and by zero or negative input.
            networkStatus = FAIL_UNKNOWN;
        }
        return networkStatus;
    }
}
