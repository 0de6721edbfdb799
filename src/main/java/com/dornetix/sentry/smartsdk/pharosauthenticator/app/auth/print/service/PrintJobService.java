/*
 * Owns one print state machine per service instance, created in onCreate and handed to bound
 * clients through a local binder.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;

/**
 * The service that holds the print state machine; the login root screen binds to it to start print jobs.
 */
public class PrintJobService extends Service {
    private static final String TAG = DornetixAuthenticator.TAG + ":PrintJobService";

    private PrintStateMachine mStateMachine;
    private final PrintJobServiceBinder mBinder = new PrintJobServiceBinder();

    public class PrintJobServiceBinder extends Binder {
        /**
         * Reads the service's field at call time, so clients get the state machine of the service
         * instance they bound to.
         */
        public PrintStateMachine getStateMachine() {
            return mStateMachine;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Built here rather than in onBind so it already exists when the first client binds; the
        // cast throws ClassCastException unless the application object is a SmartSDKApplication.
        mStateMachine = new PrintStateMachine((SmartSDKApplication) getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
