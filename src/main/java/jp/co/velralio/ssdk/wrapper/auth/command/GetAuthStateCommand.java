/*
 * Asks the device for its login state. It sends an ordered broadcast, restricted to the command
 * permission, that carries the caller's application package name. The final receiver of that
 * broadcast builds an AuthState from the result extras and hands it to the receiver given at
 * construction. The result extras start as an empty Bundle.
 */
package jp.co.velralio.ssdk.wrapper.auth.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.co.velralio.ssdk.wrapper.auth.data.AuthState;
import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 本体のログイン状態を取得するコマンド(GET_AUTH_STATE、順序付きブロードキャスト)。
 */
public class GetAuthStateCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION";

    /** アクション */
    private static final String ACTION_GET_AUTH_STATE = "jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_STATE";

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    private final ResultReceiver mReceiver;

    /**
     * 取得結果を受け取るIF。
     */
    public interface ResultReceiver {
        /**
         * @param authState ログイン状態(応答がない場合はログアウト中)
         */
        void onReceiveResult(AuthState authState);
    }

    /**
     * @param receiver 結果の受け取り先
     */
    public GetAuthStateCommand(ResultReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(ACTION_GET_AUTH_STATE);
        intent.putExtra("PACKAGE_NAME", context.getApplicationContext().getPackageName());
        Log.i(TAG, "send(" + intent.getAction() + ")");
        context.sendOrderedBroadcast(intent, CMD_PERMISSION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent resIntent) {
                // Passing true makes getResultExtras create a Bundle when none is set, so
                // fromExtras always gets a non-null Bundle even if a receiver cleared the extras.
                mReceiver.onReceiveResult(AuthState.fromExtras(getResultExtras(true)));
            }
        }, null, 0, null, new Bundle());
    }
}
