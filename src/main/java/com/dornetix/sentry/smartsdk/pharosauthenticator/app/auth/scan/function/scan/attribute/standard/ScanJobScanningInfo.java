/*
 * Reads a scanning-info JSON object once, in the constructor, and keeps final copies of its state
 * and counts. Absent fields don't fail: the state becomes null and each count becomes 0.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.google.gson.JsonObject;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttribute;

/**
 * The scanning part of a scan job: its state and its page counts,
 * read from the web API's "scanningInfo" object.
 */
public class ScanJobScanningInfo implements ScanJobAttribute {

    private final ScanJobState scanningState;
    private final int scannedCount;
    private final int blankPageCount;
    private final int validPageCount;
    private final int scannedDataSize;
    private final int remainingTimeOfWaitingNextOriginal;

    public ScanJobScanningInfo(JsonObject info) {
        // An unknown status name also gives null, since fromValue finds no match; for example
        // "processing" yields PROCESSING.
        scanningState = info.has("jobStatus") ? ScanJobState.fromValue(info.get("jobStatus").getAsString()) : null;
        scannedCount = intOf(info, "scannedCount");
        blankPageCount = intOf(info, "blankPageCount");
        validPageCount = intOf(info, "validPageCount");
        scannedDataSize = intOf(info, "scannedDataSize");
        remainingTimeOfWaitingNextOriginal = intOf(info, "remainingTimeOfWaitingNextOriginal");
    }

    /**
     * Returns 0 for a missing key, so {"jobStatus":"processing","scannedCount":3} gives
     * scannedCount 3 and 0 for blankPageCount, validPageCount, scannedDataSize and
     * remainingTimeOfWaitingNextOriginal.
     */
    private static int intOf(JsonObject info, String name) {
        return info.has(name) ? info.get(name).getAsInt() : 0;
    }

    /**
     * Null when the object had no jobStatus or an unrecognised one, so callers must check it
     * before switching on it.
     */
    public ScanJobState getScanningState() {
        return scanningState;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public int getBlankPageCount() {
        return blankPageCount;
    }

    public int getValidPageCount() {
        return validPageCount;
    }

    public int getScannedDataSize() {
        return scannedDataSize;
    }

    public int getRemainingTimeOfWaitingNextOriginal() {
        return remainingTimeOfWaitingNextOriginal;
    }
}
