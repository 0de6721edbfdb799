/*
 * Runs the CAC workflow from start to end through Harness commands: a card result, the page's
 * logon, the device login, some jobs, and the card taken out. The "workflow" system property
 * selects the workflow. @BeforeClass sets it and @AfterClass clears it, so other test classes boot
 * with the default. cacUser reads the user id the app keeps in the "TokenPrefs" shared
 * preferences. screen names the open screen, or returns "closed". The tests check both after each
 * command.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.cac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.velralio.ssdk.framework.auth.custom.ScreenState;
import standin.Harness;
import standin.Host;
import standin.PrintPart;
import standin.SdkService;

/** The CAC workflow: the CAC app's card result, the page's logon, the CAC app's device login, the card taken out. */
@RunWith(Host.class)
public class CacWorkflowTest {

    @BeforeClass
    public static void cacWorkflow() {
        System.setProperty("workflow", "CAC");
    }

    @AfterClass
    public static void defaultWorkflow() {
        System.clearProperty("workflow");
    }

    /**
     * Returns null when no card user is stored, which tells a failed or removed card apart from a
     * card that was read.
     */
    private static String cacUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TokenPrefs", Context.MODE_PRIVATE)
                .getString(CacConstants.EXTRA_KEY_USER_ID, null);
    }

    private static String screen() {
        // getCurrentScreen is read only while isScreenOpening is true; otherwise the result is the
        // word "closed".
        return ScreenState.isScreenOpening() ? ScreenState.getCurrentScreen().getClass().getSimpleName() : "closed";
    }

    @Test
    public void pageSignInStoresTheTokenThenTheCacLoginTracksJobsUntilTheCardIsTakenOut() throws Exception {
        Harness.boot();
        assertTrue(ServerSettings.getInstance().isConfiguredWithWorkflow("CAC"));

        // A failed card result stores no user and leaves no screen open.
        Harness.run("cac alice@example.com fail");
        assertNull(cacUser());
        assertEquals("closed", screen());

        // A card that is read stores its user id but does not log the device in. The screen's URL
        // carries the id form-encoded, so "@" appears as %40.
        String out = Harness.run("cac alice@example.com");
        assertNull(SdkService.loggedInUser());
        assertEquals("alice@example.com", cacUser());
        assertFalse(out, out.contains("RESTRICT"));
        assertTrue(Harness.run("screen").contains("username=alice%40example.com"));

        // the device is still logged out: the app's CAC branch stores the server's answer and the page stays
        out = Harness.run("web-logon alice alice-pw");
        assertFalse(out, out.contains("REQ_LOGIN"));
        // TokenStorage holds JSON whose Token field must later show up as the copy job's
        // AccessToken, which ties the page logon to the tracked jobs.
        String token = new JSONObject(TokenStorage.get()).getString("Token");
        assertEquals("LoginRootScreen", screen());

        // The device's logged-in user changes to the page's user only after cac-login.
        Harness.run("cac-login");
        assertEquals("alice", SdkService.loggedInUser());

        out = Harness.run("copy 2 mono");
        assertTrue(out, out.contains("\"AccessToken\":\"" + token + "\""));
        assertTrue(out, out.contains("recorded alice job copy-1 completed, 2 pages, charged 0.20"));
        Harness.run("web-print doc1");
        assertTrue(PrintPart.queue("alice").get("doc1").released);
        out = Harness.run("web-scan pdf color");
        assertTrue(out, out.contains("stored [scan_0.pdf"));

        // Taking the card out logs the device out, clears the stored card user and the token, and
        // closes the screen. It also records a job line with no job id that covers 2 pages.
        out = Harness.run("cac-detach");
        assertNull(SdkService.loggedInUser());
        assertNull(cacUser());
        assertEquals("closed", screen());
        assertEquals("", TokenStorage.get());
        assertTrue(out, out.contains("recorded alice job - -, 2 pages"));
        // Once the card is gone, another cac-login finds nobody to log in and leaves the device
        // logged out.
        assertTrue(Harness.run("cac-login").contains("nobody logged in"));
        assertNull(SdkService.loggedInUser());
    }

    @Test
    public void theCacLoginBeforeThePageSignInLeavesTheAppsAlreadyAuthenticatedBranch() throws Exception {
        Harness.boot();
        Harness.run("cac bob@example.com");
        Harness.run("cac-login");
        // Here the device login comes before the page logon, so the logon takes the
        // already-authenticated branch: it sends no REQ_LOGIN, sets isDeviceUnlock and closes the
        // screen.
        String out = Harness.run("web-logon bob bob-pw");
        assertFalse(out, out.contains("REQ_LOGIN"));
        assertTrue(DornetixAuthenticator.isDeviceUnlock);
        assertEquals("closed", screen());
    }
}
