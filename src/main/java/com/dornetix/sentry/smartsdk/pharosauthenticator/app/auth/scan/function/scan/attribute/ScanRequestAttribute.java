package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute;

/**
 * A setting of a scan request. Its category is the key of the setting
 * in the job settings sent to the printer, its value the setting's value there.
 */
public interface ScanRequestAttribute {

    String getCategory();

    Object getValue();
}
