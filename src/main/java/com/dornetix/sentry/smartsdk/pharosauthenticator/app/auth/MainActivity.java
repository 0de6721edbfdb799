/*
 * Launcher activity that asks the device for the authentication state and, in the callback,
 * broadcasts a request to show the login root screen, then closes itself at once. The screen
 * parameters depend on the workflow: a stored CAC username on the first pass of a CAC setup, the
 * home URL when the user is already authenticated, or none. finish() runs right after the command
 * starts, so the callback works only with the application context saved in appContext.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.ScreenKind;

import java.util.HashMap;

import jp.co.velralio.ssdk.wrapper.auth.command.GetAuthStateCommand;
import jp.co.velralio.ssdk.wrapper.auth.data.AuthState;

/**
 * This is the initial launch activity for the application.
 * It sends the user to the login root screen, passing either the
 * CAC username or the home URL when available.
 */
public class MainActivity extends Activity {
    
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * SharedPreferences file from which getUsernameFromPrefs reads USER_ID.
     */
    private static final String tokenPrefsFile = "TokenPrefs";

    private Handler mHandler = new Handler();
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        Log.d(TAG, "Auth app launched into MainActivity.");
        Log.d(TAG, "Checking to see if the user is authenticated...");
        GetAuthStateCommand mGetAuthStateCommand = new GetAuthStateCommand(new GetAuthStateCommand.ResultReceiver() {
            @Override
            public void onReceiveResult(AuthState authState) {
                HashMap<String, Object> targetScreenParameters = null;
                ServerSettings serverSettings = ServerSettings.getInstance();
                // Takes the CAC branch only until a username has been passed once. After
                // isCACauthenticated is set, a CAC setup falls through to the ordinary
                // authenticated check below.
                if (serverSettings.isConfiguredWithWorkflow("CAC") && !DornetixAuthenticator.isCACauthenticated) {
                    //Check for the username
                    String username = getUsernameFromPrefs();
                    // With no stored USER_ID, the parameters stay null and the login root screen
                    // opens without a username.
                    if (username != null) {
                        Log.d(TAG, "We have the credentials, proceed to login root screen");
                        targetScreenParameters = new HashMap<>();
                        targetScreenParameters.put("CAC_CARD_USERNAME", username);
                        DornetixAuthenticator.isCACauthenticated = true;
                    }
                }  else if (AuthenticationState.isAuthenticated()) {
                    Log.d(TAG, "User is already authenticated. Sending to home screen...");
                    targetScreenParameters = new HashMap<>();
                    String homeUrl = serverSettings.getHomeUrl();
                    targetScreenParameters.put("APP_START_URL", homeUrl);
                } else {
                    Log.d(TAG, "User is not authenticated. Sending to login screen...");
                }
                // Every path targets LOGIN_ROOT; only the parameters differ.
                ScreenKind targetScreen = ScreenKind.LOGIN_ROOT;
                switchScreen(appContext, targetScreen, targetScreenParameters);
            }
        });
        //Run the command
        mGetAuthStateCommand.execute(appContext);

        // Closes the activity without waiting for the result; the callback uses appContext, not
        // this activity.
        finish();
    }

    protected void switchScreen(Context context, ScreenKind screenKind, HashMap<String, Object> params) {
        // setPackage below restricts this broadcast to receivers in this app's own package.
        Intent intent = new Intent("jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_SHOW_SCREEN");
        intent.putExtra("SCREEN_KIND", screenKind);
        Log.d(TAG, "Switching screen to: " + screenKind.name());
        // PARAMS is left out entirely when null; a HashMap goes in as a Serializable extra.
        if (params != null) {
            intent.putExtra("PARAMS", params);
        }
        intent.setPackage(context.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * Returns the username of the CAC card user
     */
    private String getUsernameFromPrefs() {

        SharedPreferences tokenPrefs = appContext.getSharedPreferences(tokenPrefsFile, Context.MODE_PRIVATE);
        // Returns null when no USER_ID has been stored, which the caller treats as no CAC
        // username.
        return tokenPrefs.getString("USER_ID", null);
    }

}
