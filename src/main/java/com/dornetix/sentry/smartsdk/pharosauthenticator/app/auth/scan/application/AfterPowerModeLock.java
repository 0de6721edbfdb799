/*
 * Runs a single retry thread: start() launches it, and finish() sets a volatile flag and
 * interrupts it, so the loop stops at its next check or wakes from its sleep.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.application;

import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;

/**
 * Locks the power mode after the first try failed: tries again every second on its own thread
 * until the printer grants the lock or {@link #finish()} is called.
 */
public class AfterPowerModeLock {

    private static final String PREFIX = "application:AfterPwrLock:";
    private static final long RETRY_INTERVAL_MS = 1000;

    private final SmartSDKApplication mApplication;
    private Thread mThread;
    /**
     * Volatile so the retry thread sees the write from finish() without locking.
     */
    private volatile boolean mFinished = false;

    public AfterPowerModeLock(SmartSDKApplication application) {
        mApplication = application;
    }

    public void start() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mFinished) {
                    // Boolean.TRUE.equals treats a null result like a refused lock, so the loop
                    // tries again a second later.
                    if (Boolean.TRUE.equals(mApplication.lockPowerMode())) {
                        Log.i(SmartSDKApplication.TAG, PREFIX + "power mode locked");
                        return;
                    }
                    try {
                        Thread.sleep(RETRY_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // An interrupt from finish() ends the thread at once instead of waiting
                        // out the second.
                        return;
                    }
                }
            }
        }, "AfterPowerModeLock");
        mThread.start();
    }

    public void finish() {
        mFinished = true;
        if (mThread != null) {
            mThread.interrupt();
        }
    }
}
