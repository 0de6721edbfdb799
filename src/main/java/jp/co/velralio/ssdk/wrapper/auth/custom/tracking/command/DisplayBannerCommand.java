/*
 * Tells the device to show a usage banner. It sends an unordered broadcast, restricted to the
 * tracking command permission, with the caller's package name and the used and maximum counts as
 * extras. Nothing is returned, and the counts are passed as given with no range check.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.tracking.command;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants;
import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 使用量のバナーを表示するコマンド(DISPLAY_BANNER)。
 */
public class DisplayBannerCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_TRACKING_CMD_PERMISSION";

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    /** 使用数 */
    private final int mUsed;

    /** 上限数 */
    private final int mMax;

    /**
     * コンストラクタ
     *
     * @param used 使用数
     * @param max 上限数
     */
    public DisplayBannerCommand(int used, int max) {
        mUsed = used;
        mMax = max;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void execute(Context context) {
        Intent intent = new Intent(Constants.ACTION_DISPLAY_BANNER);
        // Uses context.getPackageName() directly rather than through the application context; both
        // yield the same package name.
        intent.putExtra(Constants.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(Constants.EXTRA_USED, mUsed);
        intent.putExtra(Constants.EXTRA_MAX, mMax);
        Log.i(TAG, "send(" + intent.getAction() + ") used:" + mUsed + " max:" + mMax);
        context.sendBroadcast(intent, CMD_PERMISSION);
    }
}
