/*
 * Handles the card authentication result broadcast. On success it saves the value from the EMAIL
 * extra under the USER_ID key in the "TokenPrefs" preferences, then brings up the main activity.
 * On failure it does nothing.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.cac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.MainActivity;

/**
 * BroadcastReceiver which receives the result of IC card authentication.
 *
 */
public class ICCardInfoReceiver extends BroadcastReceiver {

    private static final String tokenPrefsFile = "TokenPrefs";
    private final String cacUserIdKey = CacConstants.EXTRA_KEY_USER_ID;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(tokenPrefsFile, Context.MODE_PRIVATE);

        //get fetched cac info
        String userId = intent.getStringExtra(CacConstants.EXTRA_KEY_EMAIL);
        // A missing RESULT extra reads as false, so nothing is stored or launched.
        boolean result = intent.getBooleanExtra(CacConstants.EXTRA_KEY_RESULT, false);

        if(result) {
            //store user id in shared prefs
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(cacUserIdKey, userId);
            editor.apply();

            //Launch home screen
            Intent mainActivityIntent = new Intent(context, MainActivity.class);
            // Starting an activity from a receiver context needs NEW_TASK; CLEAR_TOP reuses an
            // existing MainActivity and drops the screens above it.
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainActivityIntent);
        }
    }
}
