package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking.JobTrackingManager;

/**
 * A BroadcastReceiver to receive notifications when the user logs out
 */
public class LogoutReceiver extends BroadcastReceiver {
    private static final String TAG = "LogoutReceiver";

    /**
     * On receiving a logout notification wipe out the user token
     *
     * The message carries a LOGIN_STATUS flag; false means the user has logged out.
     *
     * @param context The client's context
     * @param intent The user intent object
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getAction();
        Log.d(TAG, "#onRcv() : " + msg);
        // Only the auth-state-changed action is handled; any other action is just logged.
        if ("jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_STATE_CHANGED".equals(msg))
        {
            // A missing LOGIN_STATUS extra defaults to false, so an event without it is treated as
            // a logout.
            boolean loginStatus = intent.getBooleanExtra("LOGIN_STATUS",false);
            if(!loginStatus) {
                // With the CAC workflow configured, a logout leaves the authentication state,
                // stored token and job tracking untouched.
                if (!ServerSettings.getInstance().isConfiguredWithWorkflow("CAC")) {
                    // The state is marked unauthenticated before the stored token and user info
                    // are wiped and job tracking is told.
                    AuthenticationState.setToUnauthenticated();
                    TokenStorage.purge();
                    JobTrackingManager.GetInstance().UserLogOutTrigger(context);
                }
            }

        }
    }
}
