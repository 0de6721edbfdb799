/*
 * Maps the two OCR choices to the boolean that the scan request sends under the category "ocr".
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

/**
 * Text recognition of the scanned pages (PDF).
 */
public enum Ocr implements ScanRequestAttribute {
    ON(true),
    OFF(false);

    private final boolean value;

    Ocr(boolean value) {
        this.value = value;
    }

    @Override
    public String getCategory() {
        return "ocr";
    }

    /**
     * Boxes the constant's boolean, so ON yields Boolean.TRUE and OFF yields Boolean.FALSE.
     */
    @Override
    public Boolean getValue() {
        return value;
    }
}
