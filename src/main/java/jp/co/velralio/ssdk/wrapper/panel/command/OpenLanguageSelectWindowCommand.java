/*
 * Asks the SDK service to open its language selection screen by broadcasting an Intent with a
 * fixed action and no extras.
 */
package jp.co.velralio.ssdk.wrapper.panel.command;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 言語設定画面を開くコマンド 。
 */
public class OpenLanguageSelectWindowCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION";

    /**
     * ログ出力用タグ
     */
    private static String TAG = "AuthWrap";

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(
                "jp.co.velralio.isdk.sdkservice.panel.Language.OPEN_SELECT_WINDOW");
        Log.i(TAG, "send(" + intent.getAction() + ")");
        // Passing CMD_PERMISSION means the broadcast reaches only receivers that hold that
        // permission.
        context.sendBroadcast(intent, CMD_PERMISSION);
    }
}
