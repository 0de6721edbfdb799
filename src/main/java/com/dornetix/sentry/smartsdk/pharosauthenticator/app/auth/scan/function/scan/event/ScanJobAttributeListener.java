package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event;

/**
 * Receives the attribute updates of a scan job (page counts, scanning and sending state).
 */
public interface ScanJobAttributeListener {

    void updateAttributes(ScanJobAttributeEvent event);
}
