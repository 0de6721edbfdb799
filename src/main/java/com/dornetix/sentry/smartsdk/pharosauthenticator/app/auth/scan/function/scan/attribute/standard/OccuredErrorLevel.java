package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

/**
 * The level of an error that occurred at the scanner.
 */
public enum OccuredErrorLevel {
    ERROR("error"),
    FATAL_ERROR("fatal_error");

    private final String value;

    OccuredErrorLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the level of the given web API name, or null if there is no error
     */
    public static OccuredErrorLevel fromValue(String value) {
        for (OccuredErrorLevel l : values()) {
            if (l.value.equals(value)) {
                return l;
            }
        }
        return null;
    }
}
