/*
 * Drives the login path end to end through console commands and checks its effects on the device,
 * the app and the page. After boot the device is in LOGOUT; "open" shows LoginRootScreen on the
 * server's /login page. web-logon posts the credentials to /api/login and hands the answer to the
 * app's JavaScript interface, which leads the device through LOGIN_OPERATING to LOGIN and stores a
 * token. Each test reads the outcome from SdkService's user and state, TokenStorage,
 * AuthenticationState, the current screen's class name and the WebView's last loaded URL.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.PullPrintStartData;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.velralio.ssdk.framework.auth.custom.ScreenState;
import standin.Host;
import standin.AuthPart;
import standin.Harness;
import standin.SdkService;

/** The login flow: boot, open, the panel's buttons, logon and logout from the page, the token, the reset. */
@RunWith(Host.class)
public class LoginFlowTest {

    @Before
    public void boot() throws Exception {
        Harness.boot();
    }

    @After
    public void serverDefaults() {
        // authToHome is a static field that AuthPart.serverLogin reads on every logon, so a true
        // value set by one test would carry into later tests unless it is put back to false here.
        AuthPart.authToHome = false;
    }

    /**
     * Gives the asserts a plain string: the current screen's simple class name, or "closed" when
     * no screen is opening or none is current.
     */
    private static String screen() {
        return ScreenState.isScreenOpening() && ScreenState.getCurrentScreen() != null
                ? ScreenState.getCurrentScreen().getClass().getSimpleName() : "closed";
    }

    private static String pageUrl() {
        SmartSDKApplication app = (SmartSDKApplication) RuntimeEnvironment.getApplication();
        return shadowOf(app.webViewReference).getLastLoadedUrl();
    }

    @Test
    public void bootReadiesTheDeviceAndOpenShowsTheLoginPage() {
        assertEquals("LOGOUT", SdkService.authServiceState());
        String out = Harness.run("open");
        assertTrue(out, out.contains("GET_AUTH_STATE"));
        assertEquals("LoginRootScreen", screen());
        assertEquals(ServerSettings.getInstance().getBaseUrl() + "/login", pageUrl());
    }

    @Test
    public void webLogonLogsTheUserInOnlyWithTheRightPassword() throws Exception {
        Harness.run("open");
        // A wrong password makes /api/login answer 401, so webLogon returns "sign-in refused"
        // without calling processLogon; no user is logged in and the stored token stays empty.
        String out = Harness.run("web-logon alice nope");
        assertTrue(out, out.contains("sign-in refused"));
        assertNull(SdkService.loggedInUser());
        assertEquals("", TokenStorage.get());

        // Because the app declares login_logic, the device answers the app's REQ_LOGIN with an
        // external-auth request (SYS_REQ_EXT_AUTH) and logs alice in only after the app grants it.
        out = Harness.run("web-logon alice alice-pw");
        assertEquals(out, "alice", SdkService.loggedInUser());
        assertEquals("LOGIN", SdkService.authServiceState());
        assertTrue(out, out.contains("LOGIN_OPERATING") && out.contains("SYS_REQ_EXT_AUTH"));
        assertTrue(AuthenticationState.isAuthenticated());
        assertEquals("alice", new JSONObject(TokenStorage.get()).getJSONObject("UserData").getString("userId"));
        assertEquals("LoginRootScreen", screen());
        assertEquals(ServerSettings.getInstance().getHomeUrl(), pageUrl());
        // The page shown after reopening is still the home page, so the sign-in outlasts the
        // system reset.
        Harness.run("reset");
        assertEquals("closed", screen());
        Harness.run("open");
        assertEquals(ServerSettings.getInstance().getHomeUrl(), pageUrl());

        // The output is "token: " (7 characters) followed by the JSON the app returns to
        // GET_TOKEN_REQ; its Token must equal the one in the stored token.
        out = Harness.run("token");
        assertEquals(new PullPrintStartData(new JSONObject(TokenStorage.get())).Token,
                new PullPrintStartData(new JSONObject(out.substring(out.indexOf("token: ") + 7))).Token);
    }

    @Test
    public void logonClosesTheWindowWhenTheServerSendsTheUserHome() {
        // The server's answer then carries isAuthToHome true, and the app closes the window after
        // logon instead of loading the home page.
        AuthPart.authToHome = true;
        Harness.run("open");
        Harness.run("web-logon bob bob-pw");
        assertEquals("bob", SdkService.loggedInUser());
        assertEquals("closed", screen());
    }

    @Test
    public void logoutFromThePagePurgesTheToken() {
        Harness.run("open");
        Harness.run("web-logon alice alice-pw");
        // web-logout revokes the page's token at /api/logout, then the script's logOut makes the
        // app send REQ_LOGOUT, which moves the device through LOGOUT_OPERATING.
        String out = Harness.run("web-logout");
        assertTrue(out, out.contains("REQ_LOGOUT") && out.contains("LOGOUT_OPERATING"));
        assertNull(SdkService.loggedInUser());
        assertEquals("", TokenStorage.get());
        assertFalse(AuthenticationState.isAuthenticated());
        assertTrue(Harness.run("token").contains("token: (empty)"));
        assertEquals("LoginRootScreen", screen());
    }

    @Test
    public void panelButtonsOpenTheLoginPageAndLogOut() {
        // Nobody is logged in yet, so the device is in LOGOUT and AuthPart.button refuses the
        // logout button without sending anything.
        assertTrue(Harness.run("button logout").contains("does nothing"));
        Harness.run("button login");
        assertEquals("LoginRootScreen", screen());
        Harness.run("web-logon carol carol-pw");
        // The confirm argument sets the button's logout-confirm extra to true.
        Harness.run("button logout confirm");
        assertNull(SdkService.loggedInUser());
        assertEquals("", TokenStorage.get());
    }
}
