/*
 * Wraps the updated attribute set that ScanJobAttributeListener.updateAttributes receives; the set
 * is stored as given, not copied.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttributeSet;

/**
 * An attribute update of a scan job.
 */
public class ScanJobAttributeEvent {

    private final ScanJobAttributeSet updateAttributes;

    public ScanJobAttributeEvent(ScanJobAttributeSet updateAttributes) {
        this.updateAttributes = updateAttributes;
    }

    public ScanJobAttributeSet getUpdateAttributes() {
        return updateAttributes;
    }
}
