/*
 * Sends two broadcasts, one to turn the device's operation panel on and one to restart its sleep
 * timer. Each carries this app's package name.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SdkConstants;

import jp.co.velralio.isdk.sdkservice.panel.intent.Constants;

/**
 * Requests of the device's operation panel.
 */
public class DevicePanelStateManager {

    private static final String TAG = DornetixAuthenticator.TAG + ":PanelState";

    /**
     * Turns the panel on and restarts the device's sleep timer (someone is at the device).
     *
     * @param context a context
     */
    public static void wakePanel(Context context) {
        // The application context's package name identifies the sender in both intents.
        String packageName = context.getApplicationContext().getPackageName();

        Intent panelOn = new Intent(Constants.ACTION_REQ_PANEL_STATE_REQUEST);
        panelOn.putExtra(Constants.EXTRA_PACKAGE_NAME, packageName);
        panelOn.putExtra(Constants.EXTRA_PANEL_STATE, SdkConstants.PANEL_STATE_ON);
        // Only receivers holding APP_CMD_PERMISSION get the panel-on request; the timer reset is
        // sent after it.
        context.sendBroadcast(panelOn, SdkConstants.APP_CMD_PERMISSION);

        // The system intent constants are in a different Constants class from the panel ones, so
        // this line uses the fully qualified name.
        Intent resetTimer = new Intent(jp.co.velralio.isdk.sdkservice.system.intent.Constants.ACTION_REQ_RESET_SLEEP_TIMER);
        resetTimer.putExtra(jp.co.velralio.isdk.sdkservice.system.intent.Constants.EXTRA_PACKAGE_NAME, packageName);
        context.sendBroadcast(resetTimer, SdkConstants.APP_CMD_PERMISSION);
        Log.d(TAG, "panel wake requested");
    }
}
