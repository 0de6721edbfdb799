package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl;

/**
 * The state of the connection to the print function of the device. It shares STATE and ERROR_CODE
 * with the scan function's connection state.
 */
public class AsyncConnectState extends com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common.impl.AsyncConnectState {

    public AsyncConnectState(STATE state, ERROR_CODE errorCode) {
        super(state, errorCode);
    }
}
