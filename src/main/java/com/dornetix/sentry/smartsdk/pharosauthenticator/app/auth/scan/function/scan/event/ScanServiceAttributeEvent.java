package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OccuredErrorLevel;

import java.util.List;

/**
 * The scanner's state: its name ("idle", "processing", "stopped", ...), the reasons
 * for it and the level of an error that occurred (null if none).
 */
public class ScanServiceAttributeEvent {

    private final String scannerState;
    private final List<String> stateReasons;
    private final OccuredErrorLevel occuredErrorLevel;

    public ScanServiceAttributeEvent(String scannerState, List<String> stateReasons, OccuredErrorLevel occuredErrorLevel) {
        this.scannerState = scannerState;
        this.stateReasons = stateReasons;
        this.occuredErrorLevel = occuredErrorLevel;
    }

    public String getScannerState() {
        return scannerState;
    }

    public List<String> getStateReasons() {
        return stateReasons;
    }

    public OccuredErrorLevel getOccuredErrorLevel() {
        return occuredErrorLevel;
    }
}
