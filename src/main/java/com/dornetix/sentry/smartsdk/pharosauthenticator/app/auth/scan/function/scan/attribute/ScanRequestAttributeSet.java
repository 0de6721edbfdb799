package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute;

import java.util.Collection;

/**
 * The settings of a scan request, one per category.
 */
public interface ScanRequestAttributeSet {

    /**
     * Adds the attribute, replacing one of the same category.
     * @return true if the set changed
     */
    boolean add(ScanRequestAttribute attribute);

    Collection<ScanRequestAttribute> getCollection();
}
