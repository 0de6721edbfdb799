package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.cac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking.JobTrackingManager;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.ScreenStateListenerImpl;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.SystemEventHandler;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.UIEventHandler;

import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.event.AuthServiceStateChangedEvent;

/**
 * CacEventHandler for CAC auth.
 *
 */
public class CacEventHandler {
    private static final String TAG = DornetixAuthenticator.TAG + ":CacEventHandler";
    private Context mContext;
    /**
     * The instance is created eagerly, but init must run before any broadcast arrives, because
     * closeAppScreen sends through mContext.
     */
    private static CacEventHandler mInstance = new CacEventHandler();

    private AuthServiceState.STATE mCurrentState;
    private static final String tokenPrefsFile = "TokenPrefs";

    // Keeps track of the current auth service state
    private AuthServiceStateChangedEvent.EventListener mAuthServiceStateChangedEventListener = new AuthServiceStateChangedEvent.EventListener() {
        @Override
        public void onReceiveEvent(AuthServiceStateChangedEvent event) {
            // The lock is on the handler instance, so this update is serialized with any other
            // code synchronized on it.
            synchronized (CacEventHandler.this) {
                mCurrentState = event.getAuthServiceState().getState();
            }
        }
    };

    /**
     * Init CacEventHandler.
     *
     * @param context The application's context
     */
    public void init(Context context) {
        // The context is kept for closeAppScreen, so it has to stay valid as long as the receivers
        // registered here are active.
        this.mContext = context;
        // Set and registers the card detach receiver
        IntentFilter resultCardDetachFilter = new IntentFilter(CacConstants.ACTION_CARD_DETACH);
        mContext.registerReceiver(mOnCardDetachReceived, resultCardDetachFilter);

        // Set and registers the logout receiver to handle change of state - if cac is unplugged
        IntentFilter resultLogoutFilter = new IntentFilter(CacConstants.ACTION_AUTH_STATE_CHANGE);
        mContext.registerReceiver(mOnLogoutReceived, resultLogoutFilter);

        //Register event handling for UI event
        UIEventHandler uiEventHandler = new UIEventHandler(mContext);
        uiEventHandler.register();

        // Initialize the token storage
        TokenStorage.init(mContext);

        // Register listeners for system state change
        new ScreenStateListenerImpl().register(mContext);
        new SystemEventHandler().register(mContext);
        Log.d(TAG, "Registered Card Detach Receiver");
        Log.d(TAG, "Registered Logout Receiver");
    }

    /**
     * Returns the shared CacEventHandler instance.
     */
    public static CacEventHandler getInstance() {
        return mInstance;
    }

    // Logs the user out when the auth state changes to logged out
    public BroadcastReceiver mOnLogoutReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "#onRcv() : " + action);
            // If LOGIN_STATUS is missing it reads as false, so a state-change broadcast without it
            // is treated as a logout.
            boolean result = intent.getBooleanExtra("LOGIN_STATUS", false);
            if (CacConstants.ACTION_AUTH_STATE_CHANGE.equals(intent.getAction()) && !result) {
                Log.i(TAG, "received logout event");
                logoutUser(context);
            }
        }
    };

    // Logs the user out when the card is detached
    public BroadcastReceiver mOnCardDetachReceived = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "#onRcv() : " + action);
            if (CacConstants.ACTION_CARD_DETACH.equals(intent.getAction())) {
                Log.i(TAG, "Received card detach event");
                logoutUser(context);
            }
 
        }
    };


    // Clears stored tokens and sets the state to unauthenticated
    private void logoutUser(Context context) {
    	
    	// The static flags are cleared first, so they already show the user as logged out even if
    	// a later step throws.
    	DornetixAuthenticator.isCACauthenticated = false;
        DornetixAuthenticator.isDeviceUnlock = false;
        
        // This wipes the whole TokenPrefs file, including the user id that ICCardInfoReceiver
        // stores there. apply writes in the background.
        SharedPreferences prefs = context.getSharedPreferences(tokenPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear().apply();
        
        AuthenticationState.setToUnauthenticated();
        TokenStorage.purge();
        JobTrackingManager.GetInstance().UserLogOutTrigger(context);
        // Closing the screen uses the context saved in init, not the one passed in here.
        closeAppScreen();
        return;
    }

    // used to initiate system closure of the logged in card page
    private void closeAppScreen() {
        // ACTION_REQ_CLOSE_SCREEN
        final String action_close_screen = "jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_CLOSE_SCREEN";
        // The broadcast is implicit with no target package, so every receiver registered for this
        // action gets it.
        Intent closeAppIntent = new Intent(action_close_screen);
        mContext.sendBroadcast(closeAppIntent);
    }
}
