/*
 * Sends a login request for the given user as a plain broadcast to receivers holding
 * CMD_PERMISSION. Each execute draws a new request id. When a ResultReceiver was given, it starts
 * a ResultEventReceiver for SYS_RES_LOGIN before sending, so the response that carries this id
 * reaches that receiver even if other requests are answered meanwhile.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.command;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.LoginRequestInput;
import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 本体にログインを要求するコマンド(REQ_LOGIN)。
 * 要求の結果はSYS_RES_LOGINで、状態の変化はAuthServiceStateChangedEventで通知される。
 */
public class LoginRequestCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_UI_CMD_PERMISSION";

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    private final LoginRequestInput mInput;
    private final ResultReceiver mReceiver;

    /**
     * 要求結果を受け取るIF。
     */
    public interface ResultReceiver {
        /**
         * @param result 本体がログイン要求を受け付けた場合true
         */
        void onReceiveResult(boolean result);
    }

    /**
     * @param input ログインするユーザ
     * @param receiver 結果の受け取り先(nullも可)
     */
    public LoginRequestCommand(LoginRequestInput input, ResultReceiver receiver) {
        mInput = input;
        mReceiver = receiver;
    }

    @Override
    public void execute(Context context) {
        String requestId = ResultEventReceiver.newRequestId();
        Intent intent = new Intent(Constants.ACTION_REQ_LOGIN);
        intent.putExtra(Constants.EXTRA_PACKAGE_NAME, context.getApplicationContext().getPackageName());
        intent.putExtra(Constants.EXTRA_REQUEST_ID, requestId);
        // With no input, only the package name and the request id are sent. A null field in the
        // input is put as a null extra.
        if (mInput != null) {
            intent.putExtra(Constants.EXTRA_USER_ID, mInput.getUserId());
            intent.putExtra(Constants.EXTRA_PASSWORD, mInput.getPassword());
            intent.putExtra(Constants.EXTRA_CARD_ID, mInput.getCardId());
            intent.putExtra(Constants.EXTRA_EMAIL, mInput.getEmail());
        }
        // Listening starts before sendBroadcast so that a quick response cannot arrive before the
        // receiver is registered. Without a receiver nothing waits for the response, although the
        // request id is still sent.
        if (mReceiver != null) {
            new ResultEventReceiver(requestId, new ResultEventReceiver.Callback() {
                @Override
                public void onResult(boolean result) {
                    mReceiver.onReceiveResult(result);
                }
            }).start(context, Constants.ACTION_SYS_RES_LOGIN);
        }
        Log.i(TAG, "send(" + intent.getAction() + ")");
        context.sendBroadcast(intent, CMD_PERMISSION);
    }
}
