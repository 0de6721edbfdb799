/*
 * Turns two kinds of input into screen actions: broadcasts from the app, taken by a receiver
 * registered in the constructor, and device events passed to switchScreen as a
 * SystemScreenRequest. Each input ends in one of two actions: closing every authentication screen
 * through AuthScreen, or starting the screen for a ScreenKind with its parameter map. Screens are
 * built on first request and kept in an EnumMap, so a later request for the same kind calls start
 * again on that object with the new parameters. A new-auth-session broadcast builds login
 * parameters from the stored user and falls back to the login page when there is none.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.SppCredentials;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.AbstractScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.CardRegisterCompletedScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.CardRegisterRootScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginFailedScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginOperatingScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LogoutConfirmScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LogoutFailedScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.WaitingScreen;

import org.json.JSONException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.framework.auth.custom.AuthScreen;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.LoginRequestInput;

/**
 * Shows the screens in the authentication window: on the app's own screen requests
 * (ACTION_REQ_SHOW_SCREEN with SCREEN_KIND and PARAMS, ACTION_REQ_CLOSE_SCREEN,
 * ACTION_REQ_NEW_AUTH_SESSION) and on the device's events (switchScreen).
 * Each kind of screen has one instance, so the login page keeps its WebView.
 */
public class AuthScreenSwitcher {

    private static final String TAG = DornetixAuthenticator.TAG + ":ScrSwitcher";

    private static final String ACTION_REQ_SHOW_SCREEN = "jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_SHOW_SCREEN";
    private static final String ACTION_REQ_CLOSE_SCREEN = "jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_CLOSE_SCREEN";
    private static final String ACTION_REQ_NEW_AUTH_SESSION = "ACTION_REQ_NEW_AUTH_SESSION";
    /** held by this app alone (signature): other apps cannot send the screen requests */
    private static final String SCREEN_REQUEST_PERMISSION = "com.dornetix.sentry.smartsdk.pharosauthenticator.permission.SCREEN_REQUEST";
    private static final String EXTRA_SCREEN_KIND = "SCREEN_KIND";
    private static final String EXTRA_PARAMS = "PARAMS";

    /**
     * The application context, given to every screen this switcher builds.
     */
    private final Context mContext;
    /**
     * Filled only by getScreen. Closing the screens does not clear it, so later requests reuse the
     * same objects.
     */
    private final Map<ScreenKind, AbstractScreen> mScreens = new EnumMap<ScreenKind, AbstractScreen>(ScreenKind.class);

    private final BroadcastReceiver mScreenRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onRcv(" + action + ")");
            if (ACTION_REQ_SHOW_SCREEN.equals(action)) {
                // Both extras are read as Serializable. A missing extra gives null, and params may
                // stay null all the way to start.
                ScreenKind kind = (ScreenKind) intent.getSerializableExtra(EXTRA_SCREEN_KIND);
                @SuppressWarnings("unchecked")
                HashMap<String, Object> params = (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_PARAMS);
                // showScreen reads kind.name(), so a request without a kind must stop here.
                if (kind == null) {
                    Log.e(TAG, "no screen kind in the request. ignore");
                    return;
                }
                showScreen(kind, params);
            } else if (ACTION_REQ_CLOSE_SCREEN.equals(action)) {
                closeScreens();
            } else if (ACTION_REQ_NEW_AUTH_SESSION.equals(action)) {
                loginStoredUser();
            }
        }
    };

    public AuthScreenSwitcher(Context context) {
        // Taken from the application, so the receiver and the screens are bound to the app rather
        // than to the caller's context.
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REQ_SHOW_SCREEN);
        filter.addAction(ACTION_REQ_CLOSE_SCREEN);
        filter.addAction(ACTION_REQ_NEW_AUTH_SESSION);
        // Only senders holding the permission reach the receiver. With a null handler, onReceive
        // runs on the main thread.
        mContext.registerReceiver(mScreenRequestReceiver, filter, SCREEN_REQUEST_PERMISSION, null);
    }

    /**
     * Does what a device event asks of the screens.
     *
     * @param req the request (null: nothing to do)
     * @param state the device's auth-service state that caused it (null for a button press)
     */
    public void switchScreen(SystemScreenRequest req, AuthServiceState state) {
        if (req == null) {
            Log.d(TAG, "no screen request. ignore");
            return;
        }
        Log.d(TAG, "switchScreen " + req + " state:" + state);
        // A request with no screen kind means close, for example LOGIN after LOGIN_SUCCEEDED when
        // isAuthtoHome is set.
        if (req.isClose()) {
            closeScreens();
        } else {
            showScreen(req.getScreenKind(), req.getParams());
        }
    }

    private void showScreen(ScreenKind kind, HashMap<String, Object> params) {
        Log.d(TAG, "show " + kind.name());
        // The first call for a kind builds the screen. Each call passes the parameters to start
        // unchanged, null included.
        getScreen(kind).start(params);
    }

    private void closeScreens() {
        Log.d(TAG, "close all screens");
        // Goes through AuthScreen rather than the cached screens, so the cache stays filled for
        // the next show.
        AuthScreen.closeAll();
    }

    /**
     * The app is authenticated but the device is not logged in (a card was swiped):
     * logs the stored user into the device through the login operating screen.
     */
    private void loginStoredUser() {
        SppCredentials creds = null;
        try {
            // A stored record that cannot be parsed throws JSONException. creds then stays null
            // and the login page is shown below.
            creds = TokenStorage.getUserInfo();
        } catch (JSONException e) {
            Log.e(TAG, "no stored user: " + e.getMessage());
        }
        // With no usable stored user, the user must sign in again on the web login page.
        if (creds == null || creds.Username == null) {
            showScreen(ScreenKind.LOGIN_ROOT, null);
            return;
        }
        LoginRequestInput input = new LoginRequestInput();
        // Spaces are removed from the user id, so "jo smith" becomes "josmith". Password and email
        // are passed as stored, which may be null.
        input.setUserId(creds.Username.replace(" ", ""));
        input.setPassword(creds.Password);
        input.setEmail(creds.EmailAddress);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // LoginOperatingScreen reads its input under the "USER" key.
        params.put("USER", input);
        showScreen(ScreenKind.LOGIN_OPERATING, params);
    }

    private AbstractScreen getScreen(ScreenKind kind) {
        AbstractScreen screen = mScreens.get(kind);
        // The screen is built only when the map has none for this kind.
        if (screen == null) {
            screen = createScreen(kind);
            mScreens.put(kind, screen);
        }
        return screen;
    }

    private AbstractScreen createScreen(ScreenKind kind) {
        // WAITING and any kind not listed here both produce a WaitingScreen.
        switch (kind) {
            case LOGIN_ROOT:
                return new LoginRootScreen(mContext);
            case LOGIN_OPERATING:
                return new LoginOperatingScreen(mContext);
            case LOGIN_FAILED:
                return new LoginFailedScreen(mContext);
            case LOGOUT_CONFIRM:
                return new LogoutConfirmScreen(mContext);
            case LOGOUT_FAILED:
                return new LogoutFailedScreen(mContext);
            case CARD_REGISTER_ROOT:
                return new CardRegisterRootScreen(mContext);
            case CARD_REGISTER_COMPLETED:
                return new CardRegisterCompletedScreen(mContext);
            case WAITING:
            default:
                return new WaitingScreen(mContext);
        }
    }
}
