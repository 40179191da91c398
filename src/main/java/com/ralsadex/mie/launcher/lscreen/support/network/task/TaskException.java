package com.ralsadex.mie.launcher.lscreen.support.network.task;

import android.text.TextUtils;

import com.ralsadex.framework.network.http.NetworkError;

/**
 * Failure of a WorkTask, carrying a code (a number as text, or a TaskError name) and an optional
 * message. Without a message, getMessage asks the configured IExceptionDeclare for the code's
 * text.
 */
public class TaskException extends Exception {

    private static final long serialVersionUID = 1L;

    public enum TaskError {
        failIOError, timeout, socketTimeout, noneNetwork, resultIllegal, cancelled, unknown
    }

    private static IExceptionDeclare exceptionDeclare;

    private final String code;
    private final String msg;

    public TaskException(String code) {
        this(code, null);
    }

    public TaskException(String code, String msg) {
        super(code);
        this.code = code;
        this.msg = msg;
    }

    public static void config(IExceptionDeclare declare) {
        exceptionDeclare = declare;
    }

    /** The TaskError matching a NetworkError code. */
    public static TaskError fromNetworkError(int error) {
        switch (error) {
            case NetworkError.NO_AVAILABLE_NETWORK:
                return TaskError.noneNetwork;
            case NetworkError.SOCKET_TIMEOUT:
                return TaskError.socketTimeout;
            case NetworkError.FAIL_CONNECT_TIMEOUT:
                return TaskError.timeout;
            case NetworkError.FAIL_IO_ERROR:
                return TaskError.failIOError;
            case NetworkError.CANCEL:
                return TaskError.cancelled;
            default:
                return TaskError.unknown;
        }
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        if (exceptionDeclare != null && code != null) {
            String declared = exceptionDeclare.declareMessage(code);
            if (!TextUtils.isEmpty(declared)) {
                return declared;
            }
        }
        return code;
    }
}
