package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttribute;

/**
 * The sending part of a scan job, read from the web API's "sendingInfo" object.
 */
public class ScanJobSendingInfo implements ScanJobAttribute {

    private final ScanJobState sendingState;

    public ScanJobSendingInfo(ScanJobState sendingState) {
        this.sendingState = sendingState;
    }

    public ScanJobState getSendingState() {
        return sendingState;
    }
}
