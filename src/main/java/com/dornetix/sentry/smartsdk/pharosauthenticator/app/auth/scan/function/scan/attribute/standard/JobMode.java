package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * What the printer does with the scanned data.
 */
public enum JobMode implements ScanRequestAttribute {
    SCAN_AND_STORE_TEMPORARY("scan_and_store_temporary");

    private final String value;

    JobMode(String value) {
        this.value = value;
    }

    @Override
    public String getCategory() {
        return "jobMode";
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * @param wireValues values as the printer's web API names them
     * @return the constants for the known values, in their order
     */
    public static List<JobMode> getSupportedValue(List<String> wireValues) {
        List<JobMode> list = new ArrayList<JobMode>();
        for (String v : wireValues) {
            for (JobMode c : values()) {
                if (c.value.equals(v)) {
                    list.add(c);
                }
            }
        }
        return list;
    }
}
