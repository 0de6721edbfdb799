/*
 * Starts the authenticator when the app process is created, and shuts its device-command helper
 * down when the process terminates. onCreate starts SdkLogic's result thread and launches a
 * background task that retries locking the panel's sleep state through it. It then loads the
 * packaged settings into ServerSettings and picks the sign-in path from the configured workflow:
 * the CAC event handler and initializer for "CAC", otherwise the custom auth initializer. Tracking
 * and the keep-alive service are started for every workflow. The public static fields are
 * process-wide state; MainActivity, for one, reads and sets isCACauthenticated.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.cac.CacEventHandler;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking.TrackingInitializerImpl;

import java.security.cert.X509Certificate;
import java.util.List;

import jp.co.velralio.ssdk.framework.auth.custom.CacInitializer;
import jp.co.velralio.ssdk.framework.common.AppKeepAliveService;

/**
 * Launch point for the application
 */
public class DornetixAuthenticator extends SmartSDKApplication {

    public static final String TAG = DornetixAuthenticator.class.getSimpleName();
    /**
     * Created and started in onCreate before the startup task runs, because the task calls
     * lockPanelSleep on it from a background thread; released in onTerminate.
     */
    private SdkLogic mSdkLogic = null;

    /**Indicates whether the device is unlocked */
    public static boolean isDeviceUnlock = false;

    /**Indicates whether the login sends the user to the home screen */
    public static boolean isAuthtoHome = false;

    /**
     * Indicates whether the job cost tracking is enabled.
     */
    public static boolean jobCostEnabled = false;

    /**
     * Indicates whether the CAC user is authenticated.
     */
    public static boolean isCACauthenticated = false;

    /**
     * Forces users to be logged out if User Balance is insufficient. Acts as a policy setting.
     */
    public static boolean forceLogoutIfUserBalanceInsufficientEnabled = false;

    /**
     * Indicates the application version of the Authenticator
     */
    public static String applicationVersion = null;

    Context appContext;

    /**
     * Both this and printManagerApplication are set in onCreate to the same application object,
     * cast to SmartSDKApplication.
     */
    public static SmartSDKApplication scanManagerApplication;
    public static SmartSDKApplication printManagerApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        scanManagerApplication = (SmartSDKApplication) getApplicationContext();
        printManagerApplication = (SmartSDKApplication) getApplicationContext();

        // Start must come before the task executes, because the panel lock waits on broadcast
        // results delivered on the thread Start creates.
        mSdkLogic = new SdkLogic();
        mSdkLogic.Start();

        DornetixAuthenticatorStartupTask task = new DornetixAuthenticatorStartupTask();
        task.execute();
        // Runs on the main thread right after the task is queued. It must finish before the
        // ServerSettings workflow check below, which reads what it stores.
        initializeAppSettings();

        appContext = getApplicationContext();

        // Workflow "CAC" registers the CAC event listener and initializer; any other workflow
        // registers the custom authentication initializer instead.
        if (ServerSettings.getInstance().isConfiguredWithWorkflow
                ("CAC")) {
            Log.i(TAG, "App is configured for CAC workflow. Listening for events from Ricoh's CAC Application");
            CacEventHandler eventHandler = CacEventHandler.getInstance();
            eventHandler.init(appContext);
            CacInitializer cacInitializer = CacInitializer.getInstance();
            cacInitializer.init(appContext);
        } else {
            CustomAuthInitializerImpl customAuthInitializer = new CustomAuthInitializerImpl();
            customAuthInitializer.register();
        }

        TrackingInitializerImpl trackingInitializer = new TrackingInitializerImpl();
        trackingInitializer.register();

        AppKeepAliveService.start(appContext);
    }

    @Override
    public void onTerminate() {
        Log.i(TAG, "DornetixAuthenticator Application terminate");
        // Stops the handler thread that mSdkLogic.Start created in onCreate.
        mSdkLogic.finish();
        super.onTerminate();
    }

    /**
     * Load the DALP settings and cache them
     */
    private void initializeAppSettings() {
        // Reads the packaged settings once, copies each value out and hands them all to
        // ServerSettings.create. onCreate and MainActivity then read the workflow through
        // ServerSettings.getInstance().
        DalpReader reader = new DalpReader(getPackageName());
        reader.getDalpSettings();

        String serverUrlString = reader.getServerUrlString();
        String deviceId = reader.getDeviceId();
        String customerId = reader.getCustomerId();
        String workflow = reader.getWorkflow();
        String secret = reader.getSecret();
        Integer textZoom = reader.getTextZoom();
        boolean nonExistingUserLoginEnabled = reader.isNonExistingUserLoginEnabled();
        List<X509Certificate> trustCerts = reader.getTrustCerts();

        ServerSettings.create(serverUrlString, deviceId, customerId, workflow, textZoom, trustCerts, secret, nonExistingUserLoginEnabled);
    }



    /**
     * Background task that tries to lock the panel in its sleep state and always reports true,
     * whether or not the lock took.
     */
    private class DornetixAuthenticatorStartupTask extends AsyncTask<Void, Void, Boolean> {
        private static final int RETRY_LOCK_MAX_NUM = 10;
        private static final int RETRY_LOCK_INTARVAL = 100;
        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d(TAG, "Application startup task start");
            Context context = DornetixAuthenticator.this.getApplicationContext();

            // All we do here is to lock the panel in "sleep" state.
            for (int i = 0; i <= RETRY_LOCK_MAX_NUM ; i++) {
                // Lock panel "sleep" state.
                Log.d(TAG, "Locking panel sleep (retry num " + i + ")");
                // The loop runs i from 0 to RETRY_LOCK_MAX_NUM inclusive, so it makes up to 11
                // attempts. Each attempt may block for up to about 5 seconds waiting for the reply
                // before it counts as a failure.
                boolean ret = mSdkLogic.lockPanelSleep(context);
                Log.d(TAG, "****lockPanelSleep returned: [" + ret + "]");
                if (ret) {
                    break;
                }
                // After each failed attempt, including the last, it pauses for RETRY_LOCK_INTARVAL
                // (100 ms). An interrupt just cuts that pause short, and the loop carries on.
                try {
                    Thread.sleep(RETRY_LOCK_INTARVAL);
                } catch (InterruptedException e) {
                    // No action
                }
            }
            Log.d(TAG, "Application startup task finish");
            return true;
        }
    }
}
