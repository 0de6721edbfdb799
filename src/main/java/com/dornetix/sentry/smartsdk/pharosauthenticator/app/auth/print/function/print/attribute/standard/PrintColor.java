package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard;

/**
 * Color mode of a print job; the value is the printer web API's name.
 */
public enum PrintColor {
    COLOR("color"),
    MONOCHROME("monochrome");

    private final String value;

    PrintColor(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
