package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.cac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.velralio.ssdk.framework.auth.custom.ScreenState;
import standin.Harness;
import standin.Host;
import standin.SdkService;

/** Issue 9: the CAC app's card login and result, the page's logon, the card taken out. */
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

    private static String cacUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TokenPrefs", Context.MODE_PRIVATE)
                .getString(CacConstants.EXTRA_KEY_USER_ID, null);
    }

    private static String screen() {
        return ScreenState.isScreenOpening() ? ScreenState.getCurrentScreen().getClass().getSimpleName() : "closed";
    }

    @Test
    public void cardLogsItsUserInAndOpensTheLoginPageThenDetachLogsOut() throws Exception {
        Harness.boot();
        assertTrue(ServerSettings.getInstance().isConfiguredWithWorkflow("CAC"));

        Harness.run("cac alice@example.com fail");
        assertNull(cacUser());
        assertNull(SdkService.loggedInUser());
        assertEquals("closed", screen());

        String out = Harness.run("cac alice@example.com");
        assertEquals("alice", SdkService.loggedInUser());
        assertEquals("alice@example.com", cacUser());
        assertTrue(out, out.contains("CAC_CARD_USERNAME=alice@example.com"));
        assertFalse(out, out.contains("RESTRICT"));
        assertEquals("LoginRootScreen", screen());

        // the CAC app has logged the device in: the page's logon sends no REQ_LOGIN and closes the app
        out = Harness.run("web-logon alice alice-pw");
        assertFalse(out, out.contains("REQ_LOGIN"));
        assertTrue(DornetixAuthenticator.isDeviceUnlock);
        assertEquals("closed", screen());

        Harness.run("cac-detach");
        assertNull(SdkService.loggedInUser());
        assertNull(cacUser());
        assertEquals("", TokenStorage.get());
        assertFalse(AuthenticationState.isAuthenticated());
        assertFalse(DornetixAuthenticator.isDeviceUnlock);
        assertEquals("closed", screen());
    }
}
