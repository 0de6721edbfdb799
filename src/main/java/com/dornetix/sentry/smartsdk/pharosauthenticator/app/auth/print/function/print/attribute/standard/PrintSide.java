package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard;

/**
 * Sides of a print job; the value is the printer web API's name.
 */
public enum PrintSide {
    ONE_SIDED("one_sided"),
    DUPLEX("duplex");

    private final String value;

    PrintSide(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
