/*
 * Turns activity events into either a ready callback or a record of unresolved error messages.
 * procEvent is the single entry point. A completed boot notifies the listener. Each failure or
 * limit event stores a string resource id under a fixed key, and the matching success or online
 * event removes that key, so the map holds only conditions not yet resolved.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.activity;

import android.os.Handler;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;

import java.util.HashMap;
import java.util.Map;

public class ActivityStateMachine {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Static, so all instances share it, and each new construction replaces the value for all of
     * them.
     */
    private static SmartSDKApplication mApplication;
    private StateMachineListener mListener = null;
    private Handler mHandler;
    public enum ActivityEvent {
        ACTIVITY_CREATED,
        ACTIVITY_DESTROYED,
        ACTIVITY_BOOT_COMPLETED,
        ACTIVITY_BOOT_FAILED,
        ACTIVITY_FUNCTION_ACCESS_FAILED,
        ACTIVITY_APP_ACCESS_FAILED,
        ACTIVITY_FUNCTION_LIMITED,
        ACTIVITY_FUNCTION_ACCESS_SUCCESS,
        ACTIVITY_APP_ACCESS_SUCCESS,
        ACTIVITY_ONLINE

    };
    /**
     * Maps a condition name to a string resource id; put overwrites, so there are at most three
     * entries however often a failure repeats.
     */
    private Map<String,Integer> errorMessage = new HashMap<String,Integer>();


    public ActivityStateMachine(SmartSDKApplication app, StateMachineListener lstnr, Handler handler) {
        mApplication = app;
        mListener = lstnr;
        mHandler = handler;
    }

    /**
     * A null event throws NullPointerException at the switch. For example, FUNCTION_ACCESS_FAILED
     * then FUNCTION_LIMITED leaves two entries, and ACTIVITY_ONLINE then leaves only
     * FunctionAccessFailed.
     */
    public void procEvent(ActivityEvent event){
        switch(event){
            case ACTIVITY_CREATED:
                Log.d(TAG,"data4 : showDialog called   ---->");


                break;

            case ACTIVITY_DESTROYED:
                Log.d(TAG,"data4 : showDialog called   ---->");

                break;

            case ACTIVITY_BOOT_COMPLETED:
                Log.d(TAG,"data4 : showDialog called   ---->");

                // This is the only event that reaches the listener, so a null listener fails here.
                mListener.onReady();
                break;

            case ACTIVITY_BOOT_FAILED:
                Log.d(TAG,"data4 : showDialog called   ---->");

                break;

            case ACTIVITY_FUNCTION_ACCESS_FAILED:
                Log.d(TAG,"data4 : showDialog called   ---->");

                errorMessage.put("FunctionAccessFailed", R.string.txid_cmn_d_function_unauthorized);

                break;
            case ACTIVITY_FUNCTION_LIMITED:
                Log.d(TAG,"data4 : showDialog called   ---->");
                errorMessage.put("FunctionLimited", R.string.txid_cmn_d_function_limited);
                break;

            case ACTIVITY_APP_ACCESS_FAILED:
                Log.d(TAG,"data4 : showDialog called   ---->");

                errorMessage.put("AppAccessFailed", R.string.txid_cmn_d_app_unauthorized);
                break;
            case ACTIVITY_FUNCTION_ACCESS_SUCCESS:
                Log.d(TAG,"data4 : showDialog called   ---->");

                // Clears only the entry set by ACTIVITY_FUNCTION_ACCESS_FAILED; other pending
                // conditions stay.
                if(errorMessage.isEmpty() == false) {
                    errorMessage.remove("FunctionAccessFailed");
                }
                break;
            case ACTIVITY_APP_ACCESS_SUCCESS:

                if(errorMessage.isEmpty() == false) {
                    errorMessage.remove("AppAccessFailed");
                }
                break;
            case ACTIVITY_ONLINE:
                // Going online resolves the limit recorded by ACTIVITY_FUNCTION_LIMITED, not
                // access failures.
                if(errorMessage.isEmpty() == false) {
                    errorMessage.remove("FunctionLimited");
                }
                break;
        }

    }

}
