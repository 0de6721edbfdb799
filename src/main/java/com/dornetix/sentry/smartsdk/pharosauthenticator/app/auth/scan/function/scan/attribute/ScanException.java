package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute;

/**
 * A scan request to the printer could not be done.
 */
public class ScanException extends Exception {

    public ScanException(String message) {
        super(message);
    }

    public ScanException(String message, Throwable cause) {
        super(message, cause);
    }
}
