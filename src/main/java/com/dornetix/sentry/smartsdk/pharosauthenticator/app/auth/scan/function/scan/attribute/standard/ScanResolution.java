package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * The resolution of a scan in dpi.
 */
public enum ScanResolution implements ScanRequestAttribute {
    DPI_100("100"),
    DPI_150("150"),
    DPI_200("200"),
    DPI_300("300"),
    DPI_400("400"),
    DPI_600("600");

    private final String value;

    ScanResolution(String value) {
        this.value = value;
    }

    @Override
    public String getCategory() {
        return "scanResolution";
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * @param wireValues values as the printer's web API names them
     * @return the constants for the known values, in their order
     */
    public static List<ScanResolution> getSupportedValue(List<String> wireValues) {
        List<ScanResolution> list = new ArrayList<ScanResolution>();
        for (String v : wireValues) {
            for (ScanResolution c : values()) {
                if (c.value.equals(v)) {
                    list.add(c);
                }
            }
        }
        return list;
    }
}
