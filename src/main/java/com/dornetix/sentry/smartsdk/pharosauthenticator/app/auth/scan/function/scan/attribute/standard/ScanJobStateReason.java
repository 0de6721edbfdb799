package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import java.util.Locale;

/**
 * Why a scan job is in its state.
 * The printer's web API names each reason in lower case.
 */
public enum ScanJobStateReason {
    MEMORY_OVER,
    EXCEEDED_MAX_EMAIL_SIZE,
    EXCEEDED_MAX_PAGE_COUNT,
    RESOURCES_ARE_NOT_READY,
    BROADCAST_NUMBER_OVER,
    BLANK_PAGES_ONLY,
    CERTIFICATE_INVALID,
    JOB_FULL,
    CHARGE_UNIT_LIMIT,
    SCANNER_JAM,
    WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE;

    /**
     * @return the reason of the given web API name, or null if unknown
     */
    public static ScanJobStateReason fromValue(String value) {
        for (ScanJobStateReason r : values()) {
            if (r.name().toLowerCase(Locale.US).equals(value)) {
                return r;
            }
        }
        return null;
    }
}
