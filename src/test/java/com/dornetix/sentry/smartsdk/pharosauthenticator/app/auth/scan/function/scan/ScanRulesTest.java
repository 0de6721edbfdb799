package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.attribute.MediaSizeName;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common.WebAPIRetry;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttributeSet;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanResponseException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OriginalSize;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanColor;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobScanningInfo;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobStateReason;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobStateReasons;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service.ScanStateMachine.ScanEvent;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service.ScanStateMachine.State;
import com.google.gson.JsonParser;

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
 * The rules the scan jobs rest on: the mapping of the page's and the printer's values,
 * the retry decision and the state transitions the jobs go through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanRulesTest {

    @Test
    public void wireValuesMapToSettingsAndUnknownOnesAreLeftOut() {
        assertEquals(Collections.singletonList(ScanColor.GRAYSCALE),
                ScanColor.getSupportedValue(Arrays.asList("purple", "grayscale")));
        // an empty list makes the state machine take its default (AUTO_COLOR, AUTO size, ...)
        assertTrue(ScanColor.getSupportedValue(Collections.singletonList("purple")).isEmpty());
        assertEquals("a4_portrait", new OriginalSize(MediaSizeName.FindMediaSizeByValue("a4_portrait")).getValue());
        assertNull(MediaSizeName.FindMediaSizeByValue("a9"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownPaperSizeIsRefused() {
        new OriginalSize(MediaSizeName.FindMediaSizeByValue("a9"));
    }

    @Test
    public void aJobEventGivesItsReasonsAndCounts() {
        ScanJobAttributeSet set = ScanJob.toAttributeSet(JsonParser.parseString("{\"jobId\":\"1\",\"jobStatus\":"
                + "\"processing_stopped\",\"jobStatusReasons\":[\"wait_for_next_original_and_continue\",\"new_reason\"],"
                + "\"scanningInfo\":{\"jobStatus\":\"processing_stopped\",\"scannedCount\":2,"
                + "\"remainingTimeOfWaitingNextOriginal\":60}}").getAsJsonObject());
        assertEquals(Collections.singleton(ScanJobStateReason.WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE),
                ((ScanJobStateReasons) set.get(ScanJobStateReasons.class)).getReasons());
        ScanJobScanningInfo info = (ScanJobScanningInfo) set.get(ScanJobScanningInfo.class);
        assertEquals(ScanJobState.PROCESSING_STOPPED, info.getScanningState());
        assertEquals(2, info.getScannedCount());
        assertEquals(60, info.getRemainingTimeOfWaitingNextOriginal());
    }

    @Test
    public void onlyBusyOrSlowRequestsAreTriedAgainAtMostThreeTimes() {
        WebAPIRetry retry = new WebAPIRetry();
        assertFalse(retry.isNeedRetry(new ScanResponseException("bad request", 400, null)));
        assertFalse(retry.isNeedRetry(new ScanException("refused", new ConnectException())));
        assertTrue(retry.isNeedRetry(new ScanException("slow", new SocketTimeoutException())));
        ScanResponseException busy = new ScanResponseException("busy", 503, null);
        assertTrue(retry.isNeedRetry(busy));
        assertTrue(retry.isNeedRetry(busy));
        assertFalse(retry.isNeedRetry(busy));
    }

    @Test
    public void theTransitionsOfTheScanJobs() {
        assertEquals(State.JOB_PROCESSING, State.WAITING_JOB_START.getNextState(null, ScanEvent.CHANGE_JOB_STATE_PROCESSING, null));
        assertEquals(State.JOB_STOPPED_COUNTDOWN, State.JOB_PROCESSING.getNextState(null, ScanEvent.CHANGE_JOB_STATE_STOPPED_COUNTDOWN, null));
        assertEquals(State.WAITING_JOB_CONTINUE, State.JOB_STOPPED_COUNTDOWN.getNextState(null, ScanEvent.REQUEST_JOB_CONTINUE, null));
        assertEquals(State.WAITING_JOB_END, State.JOB_STOPPED_COUNTDOWN.getNextState(null, ScanEvent.REQUEST_JOB_END, null));
        assertEquals(State.WAITING_JOB_CANCEL, State.JOB_STOPPED_COUNTDOWN.getNextState(null, ScanEvent.REQUEST_JOB_CANCEL, null));
        assertEquals(State.JOB_CANCELED, State.WAITING_JOB_CANCEL.getNextState(null, ScanEvent.CHANGE_JOB_STATE_CANCELED, null));
        assertEquals(State.JOB_COMPLETED, State.WAITING_JOB_END.getNextState(null, ScanEvent.CHANGE_JOB_STATE_COMPLETED, null));
        // an answer to "next page?" without a waiting job changes nothing
        assertNull(State.IDLE.getNextState(null, ScanEvent.REQUEST_JOB_CONTINUE, null));
    }
}
