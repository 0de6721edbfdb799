/*
 * Answers the token request broadcast by returning the stored token blob as the broadcast result;
 * any other action is only logged.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This is our interface for external programs to ask us for their token
 */
public class TokenRequestReceiver extends BroadcastReceiver {
    private static final String TAG = "TokenRequestReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getAction();
        Log.d(TAG, "Got a token request : " + msg);

        if(msg.equals("com.dornetix.sentry.smartsdk.pharosauthenticator.GET_TOKEN_REQ")) {
            // The result reaches only a sender that used an ordered broadcast, and it is an empty
            // string when no token is stored.
            setResultData(TokenStorage.get());
        }
    }
}
