package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event;

/**
 * Receives the scanner's state as the SDK service reports it.
 */
public interface ScanServiceAttributeListener {

    void attributeUpdate(ScanServiceAttributeEvent event);
}
