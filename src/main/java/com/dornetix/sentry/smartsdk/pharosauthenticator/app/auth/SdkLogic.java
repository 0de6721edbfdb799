/*
 * Sends lock and unlock commands for power mode, offline mode and panel sleep to the device's SDK
 * service as broadcasts, plus an HDD availability query. Lock calls are synchronous: each sends an
 * ordered broadcast whose final result receiver runs on a private HandlerThread. Meanwhile the
 * caller blocks, polling for the result for about 5 seconds, then returns the RESULT flag or
 * false. Unlock calls and the HDD query are plain broadcasts whose outcome is never read. Start
 * must run before any lock call, and finish releases the thread afterwards.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class SdkLogic {

    public static final String TAG = SdkLogic.class.getSimpleName();
    private HandlerThread mBroadcastResultReceiveThread = null;
    private Handler mBroadcastResultReceiveHandler = null;

    /**
     * Creates the thread whose Looper runs the result receivers, so they are not held up while a
     * caller blocks waiting for them.
     */
    public void Start() {
        mBroadcastResultReceiveThread = new HandlerThread("SdkServiceApiResultReceiveThread");
        mBroadcastResultReceiveThread.start();
        mBroadcastResultReceiveHandler = new Handler(mBroadcastResultReceiveThread.getLooper());
    }

    /**
     * Expects Start to have run; the handler reference is dropped before the looper quits.
     */
    public void finish() {
        mBroadcastResultReceiveHandler = null;
        mBroadcastResultReceiveThread.quit();
        mBroadcastResultReceiveThread = null;
    }

    /**
     * Lock power mode
     */
    protected boolean lockPowerMode(Context context) {
        // Bundle.getBoolean yields false when the key is absent, so a reply without RESULT counts
        // as failure. So does no reply at all (null extras).
        Boolean ret = null;

        String myPackageName = context.getPackageName();
        Intent intent = new Intent(SdkConstants.ACTION_LOCK_POWER_MODE);
        intent.putExtra(SdkConstants.EXTRA_KEY_PACKAGE_NAME, myPackageName);
        // Requests POWER_MODE_OFF_MODE; unlockPowerMode sends the same mode, so the pair matches.
        intent.putExtra(SdkConstants.EXTRA_KEY_POWER_MODE, SdkConstants.POWER_MODE_OFF_MODE);
        Log.d(TAG, "send LOCK_POWER_MODE, POWER_MODE=" + SdkConstants.POWER_MODE_OFF_MODE);
        Bundle extras = syncExecSendOrderedBroadCast(intent, context);

        if (extras != null) {
            ret = extras.getBoolean(SdkConstants.EXTRA_KEY_RESULT);
        }

        return ret != null ? ret : false;
    }

    /**
     * Unlock power mode
     */
    protected void unlockPowerMode(Context context) {
        String myPackageName = context.getPackageName();
        Intent intent = new Intent(SdkConstants.ACTION_UNLOCK_POWER_MODE);
        intent.putExtra(SdkConstants.EXTRA_KEY_PACKAGE_NAME, myPackageName);
        intent.putExtra(SdkConstants.EXTRA_KEY_POWER_MODE, SdkConstants.POWER_MODE_OFF_MODE);
        Log.d(TAG, "send UNLOCK_POWER_MODE, POWER_MODE=" + SdkConstants.POWER_MODE_OFF_MODE);
        // Fire-and-forget: there is no result receiver, so the caller cannot tell whether the
        // unlock took.
        context.sendBroadcast(intent, SdkConstants.APP_CMD_PERMISSION);
    }


    /**
     * Lock from offline mode.
     */
    protected boolean lockOffline(Context context) {
        Boolean ret = null;

        String myPackageName = context.getPackageName();
        Intent intent = new Intent(SdkConstants.ACTION_LOCK_OFFLINE);
        intent.putExtra(SdkConstants.EXTRA_KEY_PACKAGE_NAME, myPackageName);
        Log.d(TAG, "send LOCK_OFFLINE");
        // Blocks for up to about 5 seconds; the result is false if no reply arrives by then.
        Bundle extras = syncExecSendOrderedBroadCast(intent, context);

        if (extras != null) {
            ret = extras.getBoolean(SdkConstants.EXTRA_KEY_RESULT);
        }

        return ret != null ? ret : false;
    }

    /**
     * Unlock from offline mode.
     */
    protected void unlockOffline(Context context) {
        String myPackageName = context.getPackageName();
        Intent intent = new Intent(SdkConstants.ACTION_UNLOCK_OFFLINE);
        intent.putExtra(SdkConstants.EXTRA_KEY_PACKAGE_NAME, myPackageName);
        Log.d(TAG, "send UNLOCK_OFFLINE");
        context.sendBroadcast(intent, SdkConstants.APP_CMD_PERMISSION);
    }

    /**
     * Lock panel sleep.
     */
    protected boolean lockPanelSleep(Context context) {
        Log.d(TAG, "Locking panel sleep");
        Boolean ret = null;

        String myPackageName = context.getPackageName();
        Intent intent = new Intent(SdkConstants.ACTION_LOCK_PANEL_STATE);
        intent.putExtra(SdkConstants.EXTRA_KEY_PACKAGE_NAME, myPackageName);
        intent.putExtra(SdkConstants.EXTRA_KEY_PANEL_STATE, SdkConstants.PANEL_STATE_SLEEP);
        Log.d(TAG, "send LOCK_PANEL_STATE, PANEL_STATE=" + SdkConstants.PANEL_STATE_SLEEP);
        // The app's startup task calls this repeatedly until it returns true.
        Bundle extras = syncExecSendOrderedBroadCast(intent, context);

        if (extras != null) {
            ret = extras.getBoolean(SdkConstants.EXTRA_KEY_RESULT);
        }

        return ret != null ? ret : false;
    }

    /**
     * Unlock panel sleep.
     */
    protected void unlockPanelSleep(Context context) {
        String myPackageName = context.getPackageName();
        Intent intent = new Intent(SdkConstants.ACTION_UNLOCK_PANEL_STATE);
        intent.putExtra(SdkConstants.EXTRA_KEY_PACKAGE_NAME, myPackageName);
        intent.putExtra(SdkConstants.EXTRA_KEY_PANEL_STATE, SdkConstants.PANEL_STATE_SLEEP);
        Log.d(TAG, "send UNLOCK_PANEL_STATE, PANEL_STATE=" + SdkConstants.PANEL_STATE_SLEEP);
        context.sendBroadcast(intent, SdkConstants.APP_CMD_PERMISSION);
    }


    /**
     * HDD の有効無効チェック
     */
    protected void getHddAvailability(Context context) {
        // Sent without the package name extra that the other commands carry, and no receiver for
        // the answer is set up here.
        Intent intent = new Intent();
        intent.setAction(SdkConstants.ACTION_GET_CTL_HDD_AVAILABILITY);
        Log.d(TAG, "send GET_CTL_HDD_AVAILABILITY");
        context.sendBroadcast(intent, SdkConstants.APP_CMD_PERMISSION);
    }


    /**
     * A simple implementation of ordered broadcast to receive the result returned by the SDKS
     * @param intent
     * @param context
     * @return A extras (Bundle) of result or null for fault.
     */
    private Bundle syncExecSendOrderedBroadCast(Intent intent, Context context) {
        // A new receiver for each call keeps each call's result separate.
        OrderedResultReceiver resultReceiver = new OrderedResultReceiver();
        // Sent with initial code 0, no initial data and an empty Bundle as initial extras.
        // Receivers along the chain may add to it, and the final receiver sees the result on
        // mBroadcastResultReceiveHandler's thread.
        context.sendOrderedBroadcast(intent, SdkConstants.APP_CMD_PERMISSION, resultReceiver, mBroadcastResultReceiveHandler, 0, null, new Bundle());
        // Blocks the calling thread until the reply arrives or the poll gives up.
        return resultReceiver.getResultExtras();
    }

    /**
     * A simple implementation of ordered broadcast
     */
    private static class OrderedResultReceiver extends BroadcastReceiver {
        private Bundle mResultExtras = null;
        private final Object lockObj = new Object();
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (lockObj) {
                // getResultExtras(true) creates the Bundle if none exists, so mResultExtras is
                // non-null after onReceive, which ends the poll.
                mResultExtras = getResultExtras(true);
                lockObj.notifyAll();
            }
        }

        public Bundle getResultExtras() {
            synchronized (lockObj) {
                // Runs at most 50 rounds of wait(100), about 5 seconds in total. wait releases
                // lockObj so onReceive can store the result, and notifyAll wakes the loop early.
                // An interrupt ends one round early and counts toward the 50.
                for (int i = 0; i < 50; i++) {
                    if (mResultExtras != null)
                        return mResultExtras;
                    try {
                        lockObj.wait(100);  // polling every 100ms
                    } catch (InterruptedException e) {
                    }
                }
                // Timed out: the caller gets null, and the lock methods turn that into false.
                Log.w(TAG, "cannot receive ordered broadcast result");
                return null;
            }
        }
    }
}
