package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * The sides of an original that are scanned.
 */
public enum OriginalSide implements ScanRequestAttribute {
    ONE_SIDE("one_sided"),
    TOP_TO_TOP("top_to_top"),
    TOP_TO_BOTTOM("top_to_bottom");

    private final String value;

    OriginalSide(String value) {
        this.value = value;
    }

    @Override
    public String getCategory() {
        return "originalSide";
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * @param wireValues values as the printer's web API names them
     * @return the constants for the known values, in their order
     */
    public static List<OriginalSide> getSupportedValue(List<String> wireValues) {
        List<OriginalSide> list = new ArrayList<OriginalSide>();
        for (String v : wireValues) {
            for (OriginalSide c : values()) {
                if (c.value.equals(v)) {
                    list.add(c);
                }
            }
        }
        return list;
    }
}
