package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute;

/**
 * The printer's web API could not be reached or refused a request.
 */
public class PrintResponseException extends Exception {

    public PrintResponseException(String message) {
        super(message);
    }

    public PrintResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
