package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard;

/**
 * Level of an error that occurred at the printer.
 */
public enum PrinterOccuredErrorLevel {
    /** the printer stopped; it resumes when the cause is removed */
    ERROR("error"),
    /** the printer stopped and needs service */
    FATAL_ERROR("fatal_error");

    private final String value;

    PrinterOccuredErrorLevel(String value) {
        this.value = value;
    }

    /**
     * @return the level named by the printer web API, or null for none
     */
    public static PrinterOccuredErrorLevel fromValue(String value) {
        for (PrinterOccuredErrorLevel level : values()) {
            if (level.value.equals(value)) {
                return level;
            }
        }
        return null;
    }
}
