/*
 * Sets up tracking when the framework calls prepare. It builds one UserPermissionManager on the
 * application context, then a background thread registers the TrackingEventHandler singleton and
 * asks for every user's permissions. Each batch of subjects that comes back is rewritten as fully
 * enabled. The callback is told that tracking is ready only after the batch marked last.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import android.content.Context;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import jp.co.velralio.ssdk.framework.auth.custom.tracking.TrackingInitializer;
import jp.co.velralio.ssdk.wrapper.auth.custom.tracking.command.GetAllUserPermissionsCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event.UserPermissionsEvent;

/**
 * Initialize tracking engine and register user permissions.
 */
public class TrackingInitializerImpl extends TrackingInitializer {

    private static final String TAG = DornetixAuthenticator.TAG + ":TracInit";
    private UserPermissionManager mManager;

    @Override
    public void prepare(final Context context, final PreparationCallback callback) {
        // Both listeners of TrackingEventHandler share the application context
        // and this UserPermissionManager
        final Context appContext = context.getApplicationContext();
        // Assigned before the thread starts so the Runnable and the receiver both see this
        // manager.
        mManager = new UserPermissionManager(appContext);

        Thread init = new Thread(new Runnable() {

            @Override
            public void run() {
                TrackingEventHandler.getInstance(appContext, mManager).register();

                new GetAllUserPermissionsCommand(new GetAllUserPermissionsCommand.UserPermissionReceiver() {

                    @Override
                    public void onReceive(UserPermissionsEvent event) {
                        // Logs this batch's size against the total subject count, e.g. "received
                        // 20/45 subjects".
                        Log.i(TAG, "received " + event.getSubjects().size() + "/" + event.getSubjectCount() + " subjects");
                        mManager.initUserPermissions(event.getSubjects());

                        // Subjects can arrive over several calls, so readiness is reported once,
                        // on the last batch.
                        if (event.isLast()) {
                            callback.notifyTrackingReady();
                        }
                    }

                }).execute(appContext);
            }
        });

        // prepare returns at once; readiness reaches the framework only through the callback.
        init.start();
    }
}
