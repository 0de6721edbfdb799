/*
 * Receives the permission-set request broadcast and starts the framework side of tracking
 * readiness by calling prepare on the SysTrackingInitializer singleton.
 */
package jp.co.velralio.ssdk.framework.auth.custom.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * UserPermissionのリクエストを受け取るオブジェクト。リクエストを検知した後SysTrackingInitializerを呼び出す
 */
public class UserPermissionSetReqIntentReceiver extends BroadcastReceiver {
    private static final String TAG = "AuthFW";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onRcv: " + intent.getAction());
        // Other actions are only logged; each matching broadcast calls prepare again, which reruns
        // any registered initializer.
        if ("jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_PERMISSIONS_REQUEST".equals(intent.getAction())) {
            SysTrackingInitializer initializer = SysTrackingInitializer.getInstance();
            initializer.prepare(context);
        }
    }
}
