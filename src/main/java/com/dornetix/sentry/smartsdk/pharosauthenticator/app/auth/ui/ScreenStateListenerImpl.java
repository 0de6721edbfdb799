/*
 * Listens to the framework's auth-screen events and broadcasts whether the auth window is shown:
 * opening sends true and closing sends false. The other callbacks only log. register must run
 * first, because it stores the context that every broadcast uses.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.framework.auth.custom.AuthScreen;
import jp.co.velralio.ssdk.framework.auth.custom.ScreenState;

/**
 * Follows the authentication window and tells the device whether the auth screen is displayed
 * (NOTIFY_AUTH_SCREEN_DISP_STATE).
 */
public class ScreenStateListenerImpl implements ScreenState.ScreenStateListener {

    private static final String TAG = DornetixAuthenticator.TAG + ":ScrStateLis";
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_UI_CMD_PERMISSION";

    /**
     * Application context set by register; it is null before that, so a callback that came before
     * register would fail in notifyDispState.
     */
    private Context mContext;

    public void register(Context context) {
        // Keeping the application context rather than the given one avoids holding on to an
        // activity after it is destroyed.
        mContext = context.getApplicationContext();
        ScreenState.addListener(this);
    }

    @Override
    public void onScreenOpen() {
        Log.d(TAG, "auth window opened");
        notifyDispState(true);
    }

    @Override
    public void onScreenClose() {
        Log.d(TAG, "auth window closed");
        notifyDispState(false);
    }

    @Override
    public void onScreenOpenEnabled() {
        Log.d(TAG, "auth screen may be shown");
    }

    @Override
    public void onScreenOpenDisabled() {
        Log.d(TAG, "auth screen display restricted");
    }

    @Override
    public void onScreenStart(AuthScreen screen) {
        Log.d(TAG, "screen started: " + screen.getClass().getSimpleName());
    }

    @Override
    public void onScreenStop(AuthScreen screen) {
        Log.d(TAG, "screen stopped: " + screen.getClass().getSimpleName());
    }

    private void notifyDispState(boolean displayed) {
        Intent intent = new Intent(Constants.ACTION_NOTIFY_AUTH_SCREEN_DISP_STATE);
        intent.putExtra(Constants.EXTRA_PACKAGE_NAME, mContext.getPackageName());
        intent.putExtra(Constants.EXTRA_DISP_STATE, displayed);
        // Only receivers holding CMD_PERMISSION get the notice, which carries this app's package
        // name and the displayed flag.
        mContext.sendBroadcast(intent, CMD_PERMISSION);
    }
}
