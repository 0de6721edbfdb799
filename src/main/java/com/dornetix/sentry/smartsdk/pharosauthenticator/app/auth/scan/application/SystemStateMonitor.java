package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service.ScanStateMachine;

/**
 * Passes the scan's requests to lock and unlock the system reset
 * (the app's own LOCK_SYSTEM_RESET / UNLOCK_SYSTEM_RESET broadcasts) on to the printer,
 * so that the printer does not reset while a scan job runs.
 */
public class SystemStateMonitor {

    private final SmartSDKApplication mApplication;
    private BroadcastReceiver mReceiver;

    public SystemStateMonitor(SmartSDKApplication application) {
        mApplication = application;
    }

    public void start() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ScanStateMachine.INTENT_ACTION_LOCK_SYSTEM_RESET.equals(intent.getAction())) {
                    mApplication.lockSystemReset();
                } else {
                    mApplication.unlockSystemReset();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ScanStateMachine.INTENT_ACTION_LOCK_SYSTEM_RESET);
        filter.addAction(ScanStateMachine.INTENT_ACTION_UNLOCK_SYSTEM_RESET);
        mApplication.registerReceiver(mReceiver, filter);
    }

    public void stop() {
        if (mReceiver != null) {
            mApplication.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
