/*
 * Listens for copy-job event broadcasts, parses the JOB_EVENT extra as JSON and hands it to
 * JobTrackingManager. Before tracking, it may force a logout when job costing reports that the
 * user's balance has run out. The event is tracked even after such a logout has started.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

import jp.co.velralio.ssdk.wrapper.auth.custom.ui.command.LogoutRequestCommand;

/**
 * A BroadcastReceiver to track engine copy job events
 */
public class EngineJobLevelTrackingReceiver extends BroadcastReceiver {

    private static final String TAG = "EngineJobReceiver";
    private static final String jobEndpoint = ServerSettings.getInstance().getBaseUrl() + ServerSettings.jobPostEndpoint;

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getAction();
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "Got an engine job event : " + msg);
        if("jp.co.velralio.isdk.sdkservice.function.copy.AsyncJobEvent.JOB_EVENT".equals(msg)){
            Log.d(TAG, "Success in binding to job event");
            try {
                // A payload that is not JSON raises JsonParseException, and the event is dropped
                // with neither a logout nor tracking.
                JsonObject jobEvent = new JsonParser().parse(bundle.get("JOB_EVENT").toString()).getAsJsonObject();
                Log.d(TAG, "Job Event JSON: " + jobEvent.toString());
                if (checkForceLogoutForJobCosting()) {
                    // The local state is marked unauthenticated first, then the device logout
                    // command runs with the application context; its result is only logged.
                    AuthenticationState.setToUnauthenticated();
                    new LogoutRequestCommand(new LogoutRequestCommand.ResultReceiver() {
                        @Override
                        public void onReceiveResult(boolean result) {
                            Log.d(TAG, " Logout request result: " + result);
                        }
                    }).execute(context.getApplicationContext());

                }
                JobTrackingManager.GetInstance().TrackJobEvent(jobEvent, context);
            }
            catch (JsonParseException jex) {
                Log.d(TAG, "Didn't get the job event as usable json");
            }
        }
    }

    /**
     * True only when job costing and the insufficient-balance logout setting are both on and
     * JobTrackingManager's hasZeroAttributeCopyCount check also holds.
     */
    public boolean checkForceLogoutForJobCosting() {
        return DornetixAuthenticator.jobCostEnabled && DornetixAuthenticator.forceLogoutIfUserBalanceInsufficientEnabled
                && JobTrackingManager.GetInstance().hasZeroAttributeCopyCount();
    }
}
