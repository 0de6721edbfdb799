/*
 * Asks the device side for its authentication service state with an ordered broadcast and hands
 * the answer to a ResultReceiver. execute tags the intent with this app's package name and limits
 * delivery to receivers holding CMD_PERMISSION. It then reads RESULT, STATE and TRIGGER from the
 * final result extras, which the anonymous BroadcastReceiver gets once the broadcast has finished.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState;
import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 本体の認証サービス状態を取得するコマンド(GET_AUTH_SERVICE_STATE、順序付きブロードキャスト)。
 */
public class GetAuthServiceStateCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_UI_CMD_PERMISSION";

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    /**
     * Called without a null check from the result callback, so it must not be null.
     */
    private final ResultReceiver mReceiver;

    /**
     * 取得結果を受け取るIF。
     */
    public interface ResultReceiver {
        /**
         * @param result 取得できた場合true
         * @param state 認証サービス状態(取得できない場合、状態はnull)
         */
        void onReceiveResult(boolean result, AuthServiceState state);
    }

    /**
     * @param receiver 結果の受け取り先
     */
    public GetAuthServiceStateCommand(ResultReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(Constants.ACTION_GET_AUTH_SERVICE_STATE);
        intent.putExtra(Constants.EXTRA_PACKAGE_NAME, context.getApplicationContext().getPackageName());
        Log.i(TAG, "send(" + intent.getAction() + ")");
        context.sendOrderedBroadcast(intent, CMD_PERMISSION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent resIntent) {
                // The broadcast starts with an empty Bundle. If no receiver sets extras, RESULT
                // therefore reads false and fromExtras yields a null state and a null trigger.
                Bundle extras = getResultExtras(true);
                boolean result = extras.getBoolean(Constants.EXTRA_RESULT, false);
                mReceiver.onReceiveResult(result, AuthServiceState.fromExtras(extras));
            }
        }, null, 0, null, new Bundle());
    }
}
