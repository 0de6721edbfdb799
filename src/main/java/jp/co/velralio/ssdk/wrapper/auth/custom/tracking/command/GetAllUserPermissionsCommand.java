/*
 * Requests every user's permissions from the device and streams the answer to a caller-supplied
 * receiver. execute first registers a fresh tracking receiver for USER_PERMISSIONS, then sends the
 * request as an ordered broadcast. The broadcast's final receiver acts only on refusal, stopping
 * the stream. Each notification is wrapped as a UserPermissionsEvent and passed on until the one
 * marked last arrives, which unregisters the receiver.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.tracking.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants;
import jp.co.velralio.ssdk.framework.auth.custom.tracking.TrackingEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;
import jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event.UserPermissionsEvent;
import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 全ユーザの権限を問い合わせるコマンド(GET_ALL_USER_PERMISSIONS)。<br>
 * 要求が受け付けられると、本体はUSER_PERMISSIONSを LAST_LIST が true になるまで複数回通知する。
 * 通知ごとに{@link UserPermissionReceiver#onReceive(UserPermissionsEvent)}を呼び出す。
 */
public class GetAllUserPermissionsCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_TRACKING_CMD_PERMISSION";

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    /** 応答の受信オブジェクト */
    private final UserPermissionReceiver mReceiver;

    /**
     * 権限の通知を受け取るIF。
     */
    public interface UserPermissionReceiver {

        /**
         * 権限の通知を受け取る。
         *
         * @param event 権限の通知
         */
        void onReceive(UserPermissionsEvent event);
    }

    /**
     * コンストラクタ
     *
     * @param receiver 権限の通知を受け取るオブジェクト
     */
    public GetAllUserPermissionsCommand(UserPermissionReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void execute(Context context) {
        // A new receiver is made per execute call, so each request has its own finished flag. It
        // is registered before the request is sent so it is already listening when the first
        // notification arrives.
        final PermissionsEventReceiver eventReceiver = new PermissionsEventReceiver();
        eventReceiver.register(context, new String[] { UserPermissionsEvent.ACTION });

        Intent intent = new Intent(Constants.ACTION_GET_ALL_USER_PERMISSIONS);
        intent.putExtra(Constants.EXTRA_PACKAGE_NAME, context.getPackageName());
        Log.i(TAG, "send(" + intent.getAction() + ")");
        context.sendOrderedBroadcast(intent, CMD_PERMISSION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle result = getResultExtras(true);
                // A missing RESULT extra counts as refusal (default false). -1 is logged when no
                // error code is present. finish then tears down the listener so no notifications
                // reach the caller.
                if (!result.getBoolean(Constants.EXTRA_RESULT, false)) {
                    Log.w(TAG, "GET_ALL_USER_PERMISSIONS refused. error:" + result.getInt(Constants.EXTRA_ERROR_CODE, -1));
                    eventReceiver.finish();
                }
            }
        }, null, 0, null, new Bundle());
    }

    /**
     * USER_PERMISSIONS を最後の通知まで受け取る受信オブジェクト
     */
    private class PermissionsEventReceiver extends TrackingEventReceiver {

        private boolean mFinished;

        @Override
        protected void onReceiveEvent(SsdkEvent event) {
            // Drops anything delivered after finish has run.
            if (mFinished) {
                return;
            }
            UserPermissionsEvent permissionsEvent = new UserPermissionsEvent(event);
            // finish runs before the callback, so the last event is still delivered but the
            // receiver is already unregistered when the caller sees it.
            if (permissionsEvent.isLast()) {
                finish();
            }
            mReceiver.onReceive(permissionsEvent);
        }

        void finish() {
            // Makes finish idempotent: refusal and the last notification may both call it, but
            // unregister runs once.
            if (!mFinished) {
                mFinished = true;
                unregister();
            }
        }
    }
}
