package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.attribute;

/**
 * Paper sizes, named as the printer's web API names them.
 */
public enum MediaSizeName {
    A3_PORTRAIT("a3_portrait"),
    A4_PORTRAIT("a4_portrait"),
    A4_LANDSCAPE("a4_landscape"),
    A5_PORTRAIT("a5_portrait"),
    B4_PORTRAIT("b4_portrait"),
    B5_PORTRAIT("b5_portrait"),
    LETTER_PORTRAIT("letter_portrait"),
    LEGAL_PORTRAIT("legal_portrait");

    private final String value;

    MediaSizeName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the size of the given web API name, or null if unknown
     */
    public static MediaSizeName FindMediaSizeByValue(String value) {
        for (MediaSizeName m : values()) {
            if (m.value.equals(value)) {
                return m;
            }
        }
        return null;
    }
}
