/*
 * Registers one broadcast receiver on the application for the controller-reboot action; on each
 * broadcast it blanks the application's print status and, when a print service exists, asks it on
 * a pool thread to read the printer state again. start and stop pair up: start does nothing while
 * a receiver is registered, and stop unregisters it and clears the field so a later start can
 * register again.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.PrintResponseException;

import jp.co.velralio.isdk.sdkservice.system.intent.Constants;

/**
 * Watches the device's controller: when it has rebooted, the printer's state known to the app is
 * void, so it is cleared (no print job starts) and read again from the printer.
 */
public class SystemStateMonitor {
    private static final String TAG = DornetixAuthenticator.TAG + ":PrintSysStateMonitor";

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
                Log.i(TAG, "controller rebooted: reading the printer state again");
                // The status is blanked before the service check, so even without a print service
                // the old state no longer shows.
                mApplication.setCurrentStatusPrint("");
                final PrintService service = mApplication.getPrintService();
                if (service == null) {
                    return;
                }
                // onReceive runs on the main thread, so the blocking request to the printer is
                // moved to AsyncTask's shared thread pool.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            service.refreshPrinterStatus();
                        } catch (PrintResponseException e) {
                            // A failed refresh is only logged, so the status stays blank until
                            // another update sets it.
                            Log.w(TAG, "printer state not readable: " + e.getMessage());
                        }
                    }
                });
            }
        };
        mApplication.registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_CONTROLLER_REBOOTED));
    }

    public void stop() {
        if (mReceiver != null) {
            mApplication.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
