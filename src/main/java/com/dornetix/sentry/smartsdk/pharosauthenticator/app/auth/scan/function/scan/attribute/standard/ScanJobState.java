package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import java.util.Locale;

/**
 * The state of a scan job (or of its scanning or sending part).
 * The printer's web API names each state in lower case.
 */
public enum ScanJobState {
    PENDING,
    PROCESSING,
    PROCESSING_STOPPED,
    COMPLETED,
    ABORTED,
    CANCELED;

    /**
     * @return the state of the given web API name, or null if unknown
     */
    public static ScanJobState fromValue(String value) {
        for (ScanJobState s : values()) {
            if (s.name().toLowerCase(Locale.US).equals(value)) {
                return s;
            }
        }
        return null;
    }
}
