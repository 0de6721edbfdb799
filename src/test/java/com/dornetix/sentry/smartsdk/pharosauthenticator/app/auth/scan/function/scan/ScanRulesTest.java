/*
 * Tests the mapping from wire values to scan settings and the WebAPIRetry decision, running on a
 * plain Application rather than the booted app. getSupportedValue keeps only values it knows, and
 * FindMediaSizeByValue returns null for an unknown size. isNeedRetry refuses a 400 answer and a
 * refused connection. It allows a socket timeout and 503 answers until its count runs out.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.attribute.MediaSizeName;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common.WebAPIRetry;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanResponseException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OriginalSize;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanColor;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;

/**
 * The rules the scan jobs rest on: the mapping of the page's and the printer's values
 * and the retry decision.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanRulesTest {

    @Test
    public void wireValuesMapToSettingsAndUnknownOnesAreLeftOut() {
        // "purple" is dropped and "grayscale" kept, so the result holds only the known value.
        assertEquals(Collections.singletonList(ScanColor.GRAYSCALE),
                ScanColor.getSupportedValue(Arrays.asList("purple", "grayscale")));
        // an empty list makes the state machine take its default (AUTO_COLOR, AUTO size, ...)
        assertTrue(ScanColor.getSupportedValue(Collections.singletonList("purple")).isEmpty());
        // A size found by its value round-trips through OriginalSize to the same value.
        assertEquals("a4_portrait", new OriginalSize(MediaSizeName.FindMediaSizeByValue("a4_portrait")).getValue());
        assertNull(MediaSizeName.FindMediaSizeByValue("a9"));
    }

    @Test
    public void onlyBusyOrSlowRequestsAreTriedAgainAtMostThreeTimes() {
        // One instance serves every check because it keeps its retry count across calls.
        WebAPIRetry retry = new WebAPIRetry();
        assertFalse(retry.isNeedRetry(new ScanResponseException("bad request", 400, null)));
        assertFalse(retry.isNeedRetry(new ScanException("refused", new ConnectException())));
        assertTrue(retry.isNeedRetry(new ScanException("slow", new SocketTimeoutException())));
        ScanResponseException busy = new ScanResponseException("busy", 503, null);
        // By this point the instance has answered true once for the timeout and twice for 503. The
        // next 503 gets false, which matches a limit of three retries.
        assertTrue(retry.isNeedRetry(busy));
        assertTrue(retry.isNeedRetry(busy));
        assertFalse(retry.isNeedRetry(busy));
    }
}
