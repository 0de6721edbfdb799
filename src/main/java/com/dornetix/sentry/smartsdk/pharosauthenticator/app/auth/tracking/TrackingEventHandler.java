/*
 * Tracks which user is logged in and forwards only that user's job-detection events to
 * JobTrackingManager, logging the job details first. The login listener writes mLoginUserID and
 * the job handler reads it, so this one field decides which events are tracked. When a user logs
 * in, that user gets copy and print permissions enabled and a banner is shown. When a user is
 * added, that user gets the same permissions through the shared UserPermissionManager. No listener
 * is attached until register() is called.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import android.content.Context;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.DetectionEvent;
import jp.co.velralio.ssdk.wrapper.auth.custom.tracking.command.DisplayBannerCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event.JobEventDetectedEvent;
import jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event.UserInfoChangedEvent;
import jp.co.velralio.ssdk.wrapper.auth.data.AuthState;
import jp.co.velralio.ssdk.wrapper.auth.event.AuthStateChangedEvent;

/**
 * Receives tracking events and passes them to the job tracking manager.
 */
public class TrackingEventHandler {

    private static final String TAG = DornetixAuthenticator.TAG + ":TracEvH";
    /**
     * Single instance, created lazily inside the synchronized getInstance.
     */
    private static TrackingEventHandler mInstance;

    private final EventHandler mEventHandler;
    private final LoginEventListener mLoginEventListener;

    private final Context mContext;
    private final UserPermissionManager mManager;

    /**
     * Built once in the constructor by joining the ServerSettings base URL and the impression
     * path.
     */
    private String impressionEndpoint;

    /**
     * Upper bound passed with mCount to DisplayBannerCommand when a new login shows the banner.
     */
    private static final int MAX_COUNT = 10;
    private int mCount;

    /**
     * Logged-in user's ID, or null before any login and after a logout. Because job events call
     * ev.getUserId().equals(mLoginUserID), a null here means no job event passes the check.
     */
    private String mLoginUserID;


    /**
     * Creates the two listener objects but attaches neither; register() does the attaching.
     */
    public TrackingEventHandler(Context context, UserPermissionManager manager) {
        impressionEndpoint = ServerSettings.getInstance().getBaseUrl() +
                ServerSettings.impressionPostEndpoint;

        mEventHandler = new EventHandler();
        mLoginEventListener = new LoginEventListener();

        mContext = context;
        mManager = manager;
    }

    /**
     * Keeps the context and manager from the first call only. Later calls return the same instance
     * and ignore their arguments.
     */
    public static synchronized TrackingEventHandler getInstance(Context context,
                                                                UserPermissionManager manager) {
        if (mInstance == null) {
            mInstance = new TrackingEventHandler(context, manager);
        }
        return mInstance;
    }

    /**
     * Attaches the job and user-info listener, then the auth-state listener, all on the same
     * stored context.
     */
    public void register() {
        mEventHandler.register();
        AuthStateChangedEvent.addListener(mContext, mLoginEventListener);
    }

    /*
     * Listen for job and user info events; job events of the logged-in user are logged and tracked.
     */
    private class EventHandler implements
            JobEventDetectedEvent.EventListener,
            UserInfoChangedEvent.EventListener {

        @Override
        public void onReceiveEvent(JobEventDetectedEvent event) {

            DetectionEvent ev = event.getDetectionEvent();

            Log.d(TAG, "Job detected [userID: "+ ev.getUserId()
                            +" countType:" + ev.getCountType()
                            +  " count:" + ev.getCount()
                            +  " type:" + ev.getCountType() + "]"
                    );

            // Only events for the current login with a positive count go further. Other users'
            // events, zero-count events and any event while logged out are dropped after the debug
            // log above.
            if (ev.getUserId().equals(mLoginUserID) && ev.getCount() > 0) {
                Log.d(TAG, "Tracking a detection event!");

                // countType picks which fields are logged: 0 copy, 1 scan, 2 print, 3 fax send, 4
                // fax receive, 5 staple (header only). Any other value logs nothing here but is
                // still tracked below.
                if (ev.getCountType() == 0) {
                    Log.i(TAG, "CopyEvent:");
                    Log.i(TAG, "User: " + ev.getUserId());
                    Log.i(TAG, "Count: "+ ev.getCount());
                    Log.i(TAG, "ColorMode: "+ ev.getColorMode());
                    Log.i(TAG, "DuplexMode: "+ ev.getDuplexMode());
                    Log.i(TAG, "PaperSize: "+ev.getPaperSize());
                    Log.i(TAG, "PaperKind: "+ev.getPaperKind());
                    Log.i(TAG, "PaperWidth: "+ev.getPaperWidth());
                    Log.i(TAG, "PaperLength: "+ev.getPaperLength());
                } else if (1 == ev.getCountType()) {
                    Log.i(TAG, "ScanEvent:");
                    Log.i(TAG, "User: " + ev.getUserId());
                    Log.i(TAG, "Count: "+ev.getCount());
                    Log.i(TAG, "ColorMode: "+ev.getColorMode());
                    Log.i(TAG, "ScanSize: "+ev.getScanSize());
                } else if (2 == ev.getCountType()) {
                    Log.i(TAG, "PrinterEvent:");
                    Log.i(TAG, "User: " + ev.getUserId());
                    Log.i(TAG, "Count: "+ev.getCount());
                    Log.i(TAG, "ColorMode: "+ev.getColorMode());
                    Log.i(TAG, "DuplexMode: "+ev.getDuplexMode());
                    Log.i(TAG, "PaperSize: "+ev.getPaperSize());
                    Log.i(TAG, "PaperKind: "+ev.getPaperKind());
                    Log.i(TAG, "PaperWidth: "+ev.getPaperWidth());
                    Log.i(TAG, "PaperLength: "+ev.getPaperLength());
                } else if (3 == ev.getCountType()) {
                    Log.i(TAG, "FaxSendEvent:");
                    Log.i(TAG, "User: " + ev.getUserId());
                    Log.i(TAG, "SendCount: "+ev.getSendCount());
                    Log.i(TAG, "Count: "+ev.getCount());
                    Log.i(TAG, "LineType: "+ev.getLineType());
                    Log.i(TAG, "SendTime: "+ev.getSendTime());
                } else if (4 == ev.getCountType()) {
                    Log.i(TAG, "FaxReceiveEvent:");
                    Log.i(TAG, "User: " + ev.getUserId());
                    Log.i(TAG, "Count: "+ev.getCount());
                    Log.i(TAG, "ColorMode: "+ev.getColorMode());
                    Log.i(TAG, "DuplexMode: "+ev.getDuplexMode());
                    Log.i(TAG, "PaperSize: "+ev.getPaperSize());
                    Log.i(TAG, "PaperKind: "+ev.getPaperKind());
                    Log.i(TAG, "LineType: "+ev.getLineType());
                    Log.i(TAG, "PaperWidth: "+ev.getPaperWidth());
                    Log.i(TAG, "PaperLength: "+ev.getPaperLength());
                } else if (5 == ev.getCountType()) {
                    Log.i(TAG, "StapleEvent:");
                }

                // Reached for every count type once the user and count checks pass, so the
                // branches above affect logging only.
                JobTrackingManager.GetInstance().TrackImpressionEvent(ev, mContext);
            }
        }

        @Override
        public void onReceiveEvent(UserInfoChangedEvent event) {
            Log.d(TAG, event.getClass().getSimpleName() + " received. type:" + event.getKind());

            // ADDED gives the target user fully enabled copy and print permissions; every other
            // kind is ignored.
            switch (event.getKind()) {
                case ADDED:
                    mManager.initUserPermission(event.getTargetUserId());
                    break;
                default:
                    break;
            }
        }

        public void register() {
            JobEventDetectedEvent.addListener(mContext, this);
            UserInfoChangedEvent.addListener(mContext, this);
        }
    }

    /**
     * Tracks login state changes and enables permissions for a newly logged-in user.
     */
    private class LoginEventListener implements AuthStateChangedEvent.EventListener {

        @Override
        public void onReceiveEvent(AuthStateChangedEvent event) {
            AuthState authState = event.getAuthState();

            Log.d(TAG,
                    authState.getLoginStatus() + ": " + authState.getUserId()
            );

            // Any status other than LOGIN counts as logged out.
            if (authState.getLoginStatus().equals(AuthState.LOGIN_STATUS.LOGIN)) {
                // A repeated LOGIN for the same ID does nothing, so permissions are not re-sent
                // and the banner is not shown again. A new ID enables permissions, resets the
                // counter and shows the banner.
                if (!authState.getUserId().equals(mLoginUserID)) {
                    mLoginUserID = authState.getUserId();
                    mManager.enableUserPermission(mLoginUserID);
                    // Reset before the banner command, so it is built with 0 and MAX_COUNT, e.g.
                    // (0, 10).
                    mCount = 0;

                    // Display an initial strip banner.
                    new DisplayBannerCommand(mCount, MAX_COUNT).execute(mContext);
                }
            } else {
                // Clearing the ID stops job tracking until the next login. A later login by the
                // same user then counts as new again.
                mLoginUserID = null;
            }
        }
    }
}
