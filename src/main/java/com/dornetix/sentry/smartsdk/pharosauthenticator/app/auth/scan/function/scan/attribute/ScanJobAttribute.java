package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute;

/**
 * An attribute of a scan job, reported by the printer.
 */
public interface ScanJobAttribute {
}
