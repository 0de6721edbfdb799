/*
 * Tracks whether one named function and one named app are currently authorized, reading a Bundle
 * from the application's getAuthState and reporting the results to one listener of each kind. The
 * single lazily created instance registers a broadcast receiver for the auth-state-changed action
 * in its constructor. Callers register their listeners with names first and then call init, which
 * takes a snapshot and notifies every registered listener. Later broadcasts re-read the state and
 * notify only on a change. The two volatile flags are shared between init and the receiver's
 * onReceive.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;

import java.util.ArrayList;

public class AuthorizationState {
    private final static String TAG = DornetixAuthenticator.TAG + ":PrintAuthState";
    private static AuthorizationState instance = null;

    private static final String INTENT_ACTION_SYS_NOTIFY_AUTH_STATE_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_STATE_CHANGED";
    private SmartSDKApplication mApplication;
    private BroadcastReceiver mAuthStateChangeReceiver;
    private volatile boolean mFunctionAuthorized;
    private volatile boolean mAppAuthorized;
    private String mFunctionName;
    private String mAppName;
    private FuncAuthorizationChangeListener mFuncAuthorizationChangeListener;
    private AppAuthorizationChangeListener mAppAuthorizationChangeListener;

    private AuthorizationState(SmartSDKApplication application){
        mApplication = application;
        registerBroadcastReceiver();
    }

    /**
     * The application argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static synchronized AuthorizationState getInstance(SmartSDKApplication application){
        if (instance == null){
            instance = new AuthorizationState(application);
        }
        return instance;
    }

    public interface FuncAuthorizationChangeListener{
        void onFuncAuthorizationChange(boolean authorized);
    }

    public interface AppAuthorizationChangeListener{
        void onAppAuthorizationChange(boolean authorized);
    }

    /**
     * Only one function listener is held, so a second call replaces both the name and the
     * listener. The name is used as a boolean key in the auth-state Bundle.
     */
    public void registerFuncAuthorizationChangeListener(String functionName,
                                                        FuncAuthorizationChangeListener listener){
        mFunctionName = functionName;
        mFuncAuthorizationChangeListener = listener;
    }

    /**
     * As with the function listener, a later call replaces the earlier one. The app name is
     * matched against the Bundle's DISABLE_APP_LIST.
     */
    public void registerAppAuthorizationChangeListener(String appName,
                                                       AppAuthorizationChangeListener listener){
        mAppName = appName;
        mAppAuthorizationChangeListener = listener;
    }

    /**
     * Both flags reset to true first, so a null Bundle, a false RESULT or an unregistered listener
     * leaves that side authorized. Example: DISABLE_APP_LIST ["a","b"] with app name "b" sets
     * mAppAuthorized to false, the listener receives false, and init returns false.
     */
    public boolean init(){
        mFunctionAuthorized = true;
        mAppAuthorized = true;

        Bundle result = mApplication.getAuthState();
        if (result != null && result.getBoolean("RESULT")) {
            if (mFunctionName != null && mFuncAuthorizationChangeListener != null) {
                // Bundle.getBoolean yields false for an absent key, so a function name missing
                // from the Bundle counts as unauthorized.
                mFunctionAuthorized = result.getBoolean(mFunctionName);
                mFuncAuthorizationChangeListener.onFuncAuthorizationChange(mFunctionAuthorized);
            }
            if (mAppName != null && mAppAuthorizationChangeListener != null) {
                ArrayList<String> disabledAppList = result.getStringArrayList("DISABLE_APP_LIST");
                // A null or empty list means no app is disabled.
                if (disabledAppList != null && !disabledAppList.isEmpty()) {
                    mAppAuthorized = !disabledAppList.contains(mAppName);
                } else {
                    mAppAuthorized = true;
                }
                mAppAuthorizationChangeListener.onAppAuthorizationChange(mAppAuthorized);
            }
            return mFunctionAuthorized && mAppAuthorized;
        }
        // A failed or unsuccessful state query is treated as authorized.
        return true;
    }
    public void unregisterReceiver() {
        mApplication.unregisterReceiver(mAuthStateChangeReceiver);
    }
    public void registerBroadcastReceiver() {
        // Dropping any earlier receiver first keeps repeated calls from leaving duplicate
        // registrations behind.
        unregisterBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION_SYS_NOTIFY_AUTH_STATE_CHANGED);

        Log.d(TAG, "Print AuthState change event broadcast registering...");
        mAuthStateChangeReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (INTENT_ACTION_SYS_NOTIFY_AUTH_STATE_CHANGED.equals(action)) {
                    Bundle result = mApplication.getAuthState();
                    if (result != null && result.getBoolean("RESULT")){
                        if (mFunctionName != null && mFuncAuthorizationChangeListener != null) {
                            Boolean authorized = result.getBoolean(mFunctionName);
                            // The new value is compared with the one stored by init or by the
                            // previous broadcast, so a broadcast that repeats the same state
                            // produces no callback.
                            if (mFunctionAuthorized != authorized){
                                mFunctionAuthorized = authorized;
                                mFuncAuthorizationChangeListener.onFuncAuthorizationChange(authorized);
                            }
                        }
                        if (mAppName != null && mAppAuthorizationChangeListener != null){
                            ArrayList<String> disabledAppList = result.getStringArrayList("DISABLE_APP_LIST");
                            // The default is true, matching init's handling of a null or empty
                            // disabled list.
                            Boolean authorized = true;
                            if (disabledAppList != null && !disabledAppList.isEmpty()){
                                authorized = !(disabledAppList.contains(mAppName));
                            }
                            if (mAppAuthorized != authorized){
                                mAppAuthorized = authorized;
                                mAppAuthorizationChangeListener.onAppAuthorizationChange(authorized);
                            }
                        }
                    }
                }
            }
        };
        Log.d(TAG, "Registering Print mAuthStateChangeReceiver");
        mApplication.registerReceiver(mAuthStateChangeReceiver, filter);
    }
    /**
     * Any exception from unregistering is logged and swallowed, so registerBroadcastReceiver still
     * goes on to register the new receiver.
     */
    private void unregisterBroadcastReceiver() {
        try {
            Log.d(TAG, "Executing unregisterBroadcastReceiver");
            if (mAuthStateChangeReceiver != null) {
                Log.d(TAG, "Print AuthState change event broadcast, unregistering Print mAuthStateChangeReceiver...");
                mApplication.unregisterReceiver(mAuthStateChangeReceiver);
                Log.d(TAG, "Print AuthState change event broadcast unregistered");
            }
        } catch (Exception e) {
            Log.w(TAG, "Print AuthState change event broadcast unregister exception: " + e.toString());
        }
    }
}
