package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;

/**
 * The service that owns the scan flow ({@link ScanStateMachine}) while the app runs scan jobs.
 * The state machine runs on the main looper.
 */
public class JobService extends Service {

    private static final String TAG = "JobService";

    public static ScanStateMachine mStateMachine;

    private final JobServiceBinder mBinder = new JobServiceBinder();

    /**
     * Gives the bound screen the state machine.
     */
    public class JobServiceBinder extends Binder {
        public ScanStateMachine getStateMachine() {
            return mStateMachine;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        mStateMachine = new ScanStateMachine((SmartSDKApplication) getApplication(), new Handler(Looper.getMainLooper()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        mStateMachine = null;
        super.onDestroy();
    }
}
