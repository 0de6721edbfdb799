/*
 * Carries the original-size value for the scan request under the category "originalSize": either
 * the shared AUTO constant or the wire name of a given media size.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.attribute.MediaSizeName;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

/**
 * The size of the original: detected by the printer (AUTO) or a given paper size.
 */
public class OriginalSize implements ScanRequestAttribute {

    public static final OriginalSize AUTO = new OriginalSize("auto");

    private final String value;

    /**
     * Private, so the value "auto" can only come from the AUTO constant.
     */
    private OriginalSize(String value) {
        this.value = value;
    }

    public OriginalSize(MediaSizeName mediaSizeName) {
        // A null size is rejected here, before any value is stored, so every instance has a value.
        if (mediaSizeName == null) {
            throw new IllegalArgumentException("unknown media size");
        }
        this.value = mediaSizeName.getValue();
    }

    @Override
    public String getCategory() {
        return "originalSize";
    }

    @Override
    public String getValue() {
        return value;
    }
}
