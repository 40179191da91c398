package com.ralsadex.framework.network.http;

/**
 * Result codes of the network layer: 0 for success, negatives for failures.
 */
public interface NetworkError {
    int SUCCESS = 0;
    int FAIL_UNKNOWN = -1;
    int FAIL_CONNECT_TIMEOUT = -2;
    int FAIL_NOT_FOUND = -3;
    int FAIL_IO_ERROR = -4;
    int CANCEL = -5;
    int NO_AVAILABLE_NETWORK = -6;
    int SOCKET_TIMEOUT = -7;
    int AUTH_EXPIRED = -8;
    int RANGE_INVALID = -9;
    int SCHEME_NOT_SUPPORT = -10;
}
