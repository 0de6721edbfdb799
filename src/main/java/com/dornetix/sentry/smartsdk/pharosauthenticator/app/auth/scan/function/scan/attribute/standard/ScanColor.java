package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * The color mode of a scan.
 */
public enum ScanColor implements ScanRequestAttribute {
    MONOCHROME_TEXT("monochrome_text"),
    MONOCHROME_TEXT_PHOTO("monochrome_text_photo"),
    GRAYSCALE("grayscale"),
    FULL_COLOR_TEXT_PHOTO("full_color_text_photo"),
    FULL_COLOR_PHOTO("full_color_photo"),
    AUTO_COLOR("auto_color");

    private final String value;

    ScanColor(String value) {
        this.value = value;
    }

    @Override
    public String getCategory() {
        return "scanColor";
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * @param wireValues values as the printer's web API names them
     * @return the constants for the known values, in their order
     */
    public static List<ScanColor> getSupportedValue(List<String> wireValues) {
        List<ScanColor> list = new ArrayList<ScanColor>();
        for (String v : wireValues) {
            for (ScanColor c : values()) {
                if (c.value.equals(v)) {
                    list.add(c);
                }
            }
        }
        return list;
    }
}
