package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common;

import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanResponseException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.common.Utils;

import java.net.SocketTimeoutException;

/**
 * Decides whether a failed request to the printer's web API is tried again:
 * only when the printer is busy (HTTP 503) or did not answer in time,
 * at most {@link #MAX_RETRY} times, after a pause.
 */
public class WebAPIRetry {

    private static final String PREFIX = "common:WebAPIRetry:";
    static final int MAX_RETRY = 3;
    static final long RETRY_INTERVAL_MS = 500;

    private String tagName = "";
    private int retryCount = 0;

    public void setTagName(String name) {
        tagName = name;
    }

    public boolean isNeedRetry(ScanException e) {
        boolean temporary;
        if (e instanceof ScanResponseException) {
            temporary = ((ScanResponseException) e).getStatusCode() == 503;
        } else {
            temporary = e.getCause() instanceof SocketTimeoutException;
        }
        if (!temporary || retryCount >= MAX_RETRY) {
            return false;
        }
        retryCount++;
        Log.i(Utils.getTagName(), PREFIX + tagName + " retry " + retryCount + ": " + e.getMessage());
        try {
            Thread.sleep(RETRY_INTERVAL_MS);
        } catch (InterruptedException ex) {
            return false;
        }
        return true;
    }
}
