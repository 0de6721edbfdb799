/*
 * Checks what a card swipe on the USB reader leads to, depending on the device's auth state.
 * Logged out, it opens card registration; logged in, it logs the user out and asks to confirm.
 * When only the app is authenticated, it logs the stored user in; while the device is busy, it
 * only wakes the panel and plays a tone. Tests feed cards through console commands or raw HID
 * keyboard reports. They read the outcome from the current screen, the device's user, the command
 * output and the app's broadcasts.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.framework.auth.custom.ScreenState;
import standin.Host;
import standin.Harness;
import standin.SdkService;
import standin.UsbPart;
import standin.UsbRequestShadow;

/** The card swipe on the USB reader, read by HidKsrDriver through UsbDeviceService. */
@RunWith(Host.class)
@Config(shadows = UsbRequestShadow.class)
public class CardReaderTest {

    @Before
    public void boot() throws Exception {
        Harness.boot();
    }

    private static String screen() {
        return ScreenState.isScreenOpening() && ScreenState.getCurrentScreen() != null
                ? ScreenState.getCurrentScreen().getClass().getSimpleName() : "closed";
    }

    /** The card id the app last asked the card register screen to show, decoded. */
    private static String registeredCard() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walks the broadcasts from newest to oldest so the latest card wins; returns null when no
        // broadcast in the test carried a CARD_ID.
        for (int i = sent.size() - 1; i >= 0; i--) {
            Map<?, ?> params = (Map<?, ?>) sent.get(i).getSerializableExtra("PARAMS");
            if (params != null && params.get("CARD_ID") != null) {
                return new String(Base64.decode((String) params.get("CARD_ID"), Base64.URL_SAFE));
            }
        }
        return null;
    }

    /**
     * Builds an 8-byte keyboard report: modifier byte, a zero byte, then one key usage code and
     * five empty key slots.
     */
    private static byte[] key(int modifier, int usage) {
        return new byte[] {(byte) modifier, 0, (byte) usage, 0, 0, 0, 0, 0};
    }

    @Test
    public void aSwipeWhileLoggedOutOpensCardRegistration() {
        Harness.run("swipe 12ab34");
        assertEquals("CardRegisterRootScreen", screen());
        assertEquals("12ab34", registeredCard());
        Harness.run("type edit_userid alice");
        Harness.run("type edit_password alice-pw");
        Harness.run("press btn_register");
        assertEquals("CardRegisterCompletedScreen", screen());
        Harness.run("press btn_ok");
        assertEquals("LoginRootScreen", screen());
        // A second swipe reopens registration for card 9; cancelling it returns to the login page.
        Harness.run("swipe 9");
        Harness.run("press btn_cancel");
        assertEquals("LoginRootScreen", screen());
    }

    @Test
    public void aSwipeWhileLoggedInLogsOutAndAsksToConfirm() {
        Harness.run("open");
        Harness.run("web-logon alice alice-pw");
        // The swipe's own REQ_LOGOUT logs alice out at once; the confirm screen then appears with
        // nobody logged in.
        String out = Harness.run("swipe 5678");
        assertTrue(out, out.contains("REQ_LOGOUT"));
        assertNull(SdkService.loggedInUser());
        assertEquals("LogoutConfirmScreen", screen());
        // The device is already in LOGOUT, so AuthPart.logout answers this second request with
        // RESULT=true without undoing anything.
        out = Harness.run("press btn_ok");
        assertTrue(out, out.contains("SYS_RES_LOGOUT {REQUEST_ID=3, RESULT=true}"));
        assertEquals("LoginRootScreen", screen());

        Harness.run("web-logon bob bob-pw");
        Harness.run("swipe 5678");
        Harness.run("press btn_cancel");
        // Cancelling the confirm screen closes the window.
        assertEquals("closed", screen());
    }

    @Test
    public void aSwipeWhenOnlyTheAppIsAuthenticatedLogsTheStoredUserIn() {
        Harness.run("open");
        // With the device in LOGIN, AuthPart.login refuses the app's REQ_LOGIN, so the page's
        // sign-in authenticates only the app and leaves the device with no user.
        Harness.run("auth-state LOGIN");
        Harness.run("web-logon alice alice-pw");
        Harness.run("auth-state LOGOUT");
        assertTrue(AuthenticationState.isAuthenticated());
        String out = Harness.run("swipe 4321");
        // The swipe starts a new auth session for the stored user instead of opening card
        // registration.
        assertTrue(out, out.contains("ACTION_REQ_NEW_AUTH_SESSION"));
        assertNull(registeredCard());
        assertEquals("alice", SdkService.loggedInUser());
    }

    @Test
    public void aSwipeWhileTheDeviceIsBusyIsRefused() {
        Harness.run("auth-state LOGIN_OPERATING");
        String out = Harness.run("swipe 4321");
        // The busy device gets only a panel wake-up and a sleep-timer restart: no screen request
        // and no logout.
        assertTrue(out, out.contains("REQ_PANEL_STATE_REQUEST") && out.contains("REQ_RESET_SLEEP_TIMER"));
        // the refusal tone: Buzzer tone 1 is the machine's tone type 108
        assertEquals(108, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertFalse(out, out.contains("ACTION_REQ_SHOW_SCREEN") || out.contains("REQ_LOGOUT"));
    }

    @Test
    public void theDriverDecodesShiftedKeysSkipsUnknownCodesAndEndsAtEnter() throws Exception {
        // By the HID usage table, left shift (0x02) with 0x04 gives A, right shift (0x20) with
        // 0x1F gives @, 0x1E gives 1 and 0x58 is keypad Enter. The empty report and 0x3A add no
        // character, so the card reads A@1.
        assertNull(UsbPart.send(key(0x02, 0x04), key(0, 0), key(0, 0x3A), key(0x20, 0x1F), key(0, 0x1E), key(0, 0x58)));
        Harness.settle();
        assertEquals("A@1", registeredCard());
    }
}
