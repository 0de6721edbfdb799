/*
 * Tests user permissions, copy jobs posted to the auth server, and copy cost control, each after a
 * fresh boot. Tests change user balances and the forceLogoutIfBalanceInsufficient flag. boot
 * therefore saves every user's balance, and serverDefaults clears the flag and restores the
 * balances, so the tests can run in any order. logon opens the device and logs a user on with the
 * password "-pw" appended to the name. printedPage and jobEvent send device intents directly: one
 * models a page counted outside any job, the other a copy job's status change.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.DetectionEvent;
import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants;
import standin.Host;
import standin.AuthPart;
import standin.AuthServer;
import standin.Harness;
import standin.SdkService;

/** User permissions, tracked copy jobs posted to the server, and copy cost control. */
@RunWith(Host.class)
public class TrackingJobsTest {

    /**
     * Balances saved per test before boot and keyed by user name.
     */
    private final Map<String, Double> balances = new HashMap<>();

    @Before
    public void boot() throws Exception {
        for (AuthServer.User u : AuthServer.users().values()) {
            balances.put(u.name, u.balance);
        }
        Harness.boot();
    }

    @After
    public void serverDefaults() {
        AuthPart.forceLogoutIfBalanceInsufficient = false;
        for (AuthServer.User u : AuthServer.users().values()) {
            // getOrDefault leaves a user that was not saved before boot at its current balance.
            u.balance = balances.getOrDefault(u.name, u.balance);
        }
    }

    private static String logon(String user) {
        Harness.run("open");
        return Harness.run("web-logon " + user + " " + user + "-pw");
    }

    /** A page that the device counted with no copy job around it (e.g. a print), as the device sends it. */
    private static void printedPage(String user) {
        // Builds one monochrome A4 page for the given user. settle makes the app process the event
        // before the test continues.
        DetectionEvent ev = new DetectionEvent();
        ev.setUserId(user);
        ev.setCountType(2);
        ev.setCount(1);
        ev.setColorMode("monochrome");
        ev.setPaperSize("A4");
        Intent intent = new Intent(Constants.ACTION_DETECTION_EVENT);
        intent.putExtra(Constants.EXTRA_DETECTION_EVENT, ev);
        SdkService.send(intent);
        Harness.settle();
    }

    /** A job event of copy job copy-9 with no page printed, as the device sends it (e.g. when it aborts the job). */
    private static void jobEvent(String status) {
        // The job reports zero printed copies and zero scanned sheets, so it has no pages to post.
        Intent intent = new Intent("jp.co.velralio.isdk.sdkservice.function.copy.AsyncJobEvent.JOB_EVENT");
        intent.putExtra("JOB_EVENT", "{\"data\":{\"jobId\":\"copy-9\",\"jobStatus\":\"" + status + "\",\"copies\":1,"
                + "\"printingInfo\":{\"printedCopies\":0},\"scanningInfo\":{\"scannedSheetCount\":0}}}");
        // No settle here; each caller settles itself or relies on the next Harness command.
        SdkService.send(intent);
    }

    @Test
    public void bootEnablesEveryUserAndTellsTheDeviceTrackingIsReady() {
        String state = Harness.run("state");
        // After boot every user the server knows is enabled, and tracking reports ready.
        assertTrue(state, state.contains("permissions: alice enabled, bob enabled, carol enabled"));
        assertTrue(state, state.contains("tracking: ready true"));
    }

    @Test
    public void loginEnablesTheUserAndShowsTheBannerAndNewUsersAreEnabled() {
        String out = logon("carol");
        // Logon enables the user in a subject list and shows the banner. A user added later gets
        // its own SET_USER_PERMISSIONS request and appears as enabled in the state.
        assertTrue(out, out.contains("SUBJECT_LIST=[carol enabled]") && out.contains("banner shown 0/10"));
        out = Harness.run("user-added dave");
        assertTrue(out, out.contains("SET_USER_PERMISSIONS") && out.contains("SUBJECT_LIST=[dave enabled]"));
        assertTrue(Harness.run("state").contains("dave enabled"));
    }

    @Test
    public void aCompletedCopyIsPostedAndCharged() {
        logon("alice");
        String out = Harness.run("copy 3 color");
        // Three color pages are charged 1.50, 0.50 each, and the balance falls from 10.00 to 8.50.
        assertTrue(out, out.contains("recorded alice job copy-1 completed, 3 pages, charged 1.50"));
        assertEquals(8.50, AuthServer.users().get("alice").balance, 0.001);
    }

    @Test
    public void pagesWithNoJobArePostedAtLogoutOrWhenTheirTimerExpires() {
        logon("alice");
        printedPage("alice");
        String out = Harness.run("button logout");
        // The page counted outside any job is posted at logout as a job with no id ("- -") and
        // charged 0.10.
        assertTrue(out, out.contains("recorded alice job - -, 1 pages, charged 0.10"));

        logon("carol");
        printedPage("carol");
        // For the second user the page is posted when JobReminderTask runs, with no logout needed.
        new JobReminderTask().run();
        Harness.settle();
        assertTrue(Harness.run("state").contains("carol job - -, 1 pages"));
    }

    @Test
    public void copiesPastTheAllowanceAreCanceledThroughThePrinter() {
        logon("bob");  // 0.20: two mono pages, no color page
        String out = Harness.run("copy 3 mono");
        // The allowance covers two mono pages, so the app cancels the job with a PUT on the copy
        // job after page 2 of 3. A one-page color job is canceled after its single page.
        assertTrue(out, out.contains("PUT /rws/service/copy/jobs/copy-1") && out.contains("canceled after 2 of 3 pages"));
        out = Harness.run("copy 1 color");
        assertTrue(out, out.contains("copy job copy-2 canceled after 1 of 1 pages"));
    }

    @Test
    public void anAbortedCopyIsNotPosted() {
        logon("alice");
        jobEvent("processing");
        Harness.settle();
        // An aborted event follows a processing one; nothing is posted and the server's job list
        // stays empty.
        jobEvent("aborted");
        String out = Harness.run("state");  // the app handles the event as the command settles
        assertTrue(out, !out.contains("POST /api/jobs") && out.contains("server jobs []"));
    }

    /** Stored copy counts: mono/color allowance for one paper size and for the default. */
    private static String counts(String size, int allowed, int byDefault) {
        // Color and Mono, and simplex and duplex, get the same limit, so only the paper size
        // decides which limit applies.
        String side = "{\"Color\":" + allowed + ",\"Mono\":" + allowed + "}";
        String other = "{\"Color\":" + byDefault + ",\"Mono\":" + byDefault + "}";
        return "{\"copyCount\":{\"" + size + "\":{\"simplex\":" + side + ",\"duplex\":" + side + "},"
                + "\"default paper size\":{\"simplex\":" + other + ",\"duplex\":" + other + "}}}";
    }

    @Test
    public void theAllowanceOfThePagesPaperSizeAppliesElseTheDefault() {
        logon("alice");
        // With A4 listed at 1, the copy is canceled after 1 page. Once only A3 is listed, the
        // pages fall back to the default limit of 2.
        TokenStorage.savePermittedCount(counts("A4", 1, 5));
        String out = Harness.run("copy 3 mono");
        assertTrue(out, out.contains("canceled after 1 of 3 pages"));
        TokenStorage.savePermittedCount(counts("A3", 1, 2));
        out = Harness.run("copy 3 mono");
        assertTrue(out, out.contains("canceled after 2 of 3 pages"));
    }

    @Test
    public void withNoAllowanceTheCopyIsRefusedAndThePolicyLogsTheUserOut() {
        // With a zero balance the copy is canceled before its first page and nothing is posted.
        // The user stays logged in while the flag is off.
        AuthServer.users().get("bob").balance = 0;
        logon("bob");
        String out = Harness.run("copy 2 mono");
        assertTrue(out, out.contains("Insufficient balance!") && out.contains("canceled after 0 of 2 pages")
                && !out.contains("POST /api/jobs"));  // a job canceled before its first page is not posted
        assertEquals("bob", SdkService.loggedInUser());

        // With the flag on, the same refusal sends REQ_LOGOUT and the device ends with nobody
        // logged in.
        AuthPart.forceLogoutIfBalanceInsufficient = true;
        Harness.run("button logout");
        logon("bob");
        out = Harness.run("copy 1 mono");
        assertTrue(out, out.contains("REQ_LOGOUT"));
        assertNull(SdkService.loggedInUser());
    }
}
