/*
 * Sends a logout request as a plain broadcast limited to holders of CMD_PERMISSION, and can wait
 * for its SYS_RES_LOGOUT response. It works like the login command but sends no user data. Each
 * execute takes a fresh request id, and when a receiver is set, a ResultEventReceiver keyed to
 * that id is started before the broadcast.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.command;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 本体にログアウトを要求するコマンド(REQ_LOGOUT)。
 * 要求の結果はSYS_RES_LOGOUTで、状態の変化はAuthServiceStateChangedEventで通知される。
 */
public class LogoutRequestCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_UI_CMD_PERMISSION";

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    private final ResultReceiver mReceiver;

    /**
     * 要求結果を受け取るIF。
     */
    public interface ResultReceiver {
        /**
         * @param result 本体がログアウト要求を受け付けた場合true
         */
        void onReceiveResult(boolean result);
    }

    /**
     * 結果を受け取らないコマンドを生成する。
     */
    public LogoutRequestCommand() {
        // A null receiver makes execute skip waiting for the response.
        this(null);
    }

    /**
     * @param receiver 結果の受け取り先(nullも可)
     */
    public LogoutRequestCommand(ResultReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void execute(Context context) {
        String requestId = ResultEventReceiver.newRequestId();
        Intent intent = new Intent(Constants.ACTION_REQ_LOGOUT);
        intent.putExtra(Constants.EXTRA_PACKAGE_NAME, context.getApplicationContext().getPackageName());
        intent.putExtra(Constants.EXTRA_REQUEST_ID, requestId);
        // Registering first keeps an immediate response from being missed. The request id is sent
        // whether or not anything waits.
        if (mReceiver != null) {
            new ResultEventReceiver(requestId, new ResultEventReceiver.Callback() {
                @Override
                public void onResult(boolean result) {
                    mReceiver.onReceiveResult(result);
                }
            }).start(context, Constants.ACTION_SYS_RES_LOGOUT);
        }
        Log.i(TAG, "send(" + intent.getAction() + ")");
        context.sendBroadcast(intent, CMD_PERMISSION);
    }
}
