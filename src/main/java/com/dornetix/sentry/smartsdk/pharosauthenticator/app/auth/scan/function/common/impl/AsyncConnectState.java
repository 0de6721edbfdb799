package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common.impl;

/**
 * The state of the connection to the scan function's events of the SDK service.
 */
public class AsyncConnectState {

    public enum STATE {
        CONNECTED,
        NOT_CONNECTED
    }

    public enum ERROR_CODE {
        NO_ERROR,
        BUSY,
        TIMEOUT,
        INVALID
    }

    private final STATE state;
    private final ERROR_CODE errorCode;

    public AsyncConnectState(STATE state, ERROR_CODE errorCode) {
        this.state = state;
        this.errorCode = errorCode;
    }

    public STATE getState() {
        return state;
    }

    public ERROR_CODE getErrorCode() {
        return errorCode;
    }
}
