package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttributeSet;

/**
 * A state change of a scan job, with the job's attributes at that moment.
 */
public class ScanJobEvent {

    private final ScanJobAttributeSet attributeSet;

    public ScanJobEvent(ScanJobAttributeSet attributeSet) {
        this.attributeSet = attributeSet;
    }

    public ScanJobAttributeSet getAttributeSet() {
        return attributeSet;
    }
}
