/*
 * Holds a job's state reasons as an EnumSet copied from the caller's set.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttribute;

import java.util.EnumSet;
import java.util.Set;

/**
 * The reasons of a scan job's state.
 */
public class ScanJobStateReasons implements ScanJobAttribute {

    private final Set<ScanJobStateReason> reasons;

    public ScanJobStateReasons(Set<ScanJobStateReason> reasons) {
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so the empty case
        // builds an empty set instead.
        this.reasons = reasons.isEmpty() ? EnumSet.noneOf(ScanJobStateReason.class) : EnumSet.copyOf(reasons);
    }

    public Set<ScanJobStateReason> getReasons() {
        return reasons;
    }
}
