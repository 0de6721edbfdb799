package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

/**
 * How originals are fed: BATCH asks for further originals after each one.
 */
public enum ScanMethod implements ScanRequestAttribute {
    BATCH("batch");

    private final String value;

    ScanMethod(String value) {
        this.value = value;
    }

    @Override
    public String getCategory() {
        return "scanMethod";
    }

    @Override
    public String getValue() {
        return value;
    }
}
