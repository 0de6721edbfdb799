package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The printer's web API answered a scan request with an error.
 * The errors map holds each error's message id and message.
 * A status code of -1 means that no answer came.
 */
public class ScanResponseException extends ScanException {

    private final int statusCode;
    private final Map<String, String> errors;

    public ScanResponseException(String message, int statusCode, Map<String, String> errors) {
        super(message);
        this.statusCode = statusCode;
        this.errors = errors == null ? new LinkedHashMap<String, String>() : errors;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public Map<String, String> getErrors() {
        return errors;
    }
}
