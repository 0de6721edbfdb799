/*
 * Sends the outcome of an external authentication back to the device as an unordered broadcast,
 * restricted to the command permission. The constructor stores an ExtLoginResponse. execute copies
 * its request ID, result flag, user fields, password and email into extras, along with the
 * caller's application package name. It then adds per-function permissions when the response
 * carries them. Nothing comes back to the caller.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.logic.command;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants;
import jp.co.velralio.ssdk.wrapper.auth.custom.logic.data.ExtLoginResponse;
import jp.co.velralio.ssdk.wrapper.auth.permission.MfpFunctionPermissions;
import jp.co.velralio.ssdk.wrapper.auth.permission.SsdkPermission;
import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 外部認証要求の結果を本体に返すコマンド(RES_EXT_AUTH)。
 */
public class ExternalAuthResponseCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION";

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    private final ExtLoginResponse mResponse;

    /**
     * @param response 応答内容
     */
    public ExternalAuthResponseCommand(ExtLoginResponse response) {
        mResponse = response;
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(Constants.ACTION_RES_EXT_AUTH);
        intent.putExtra(Constants.EXTRA_PACKAGE_NAME, context.getApplicationContext().getPackageName());
        intent.putExtra(Constants.EXTRA_REQUEST_ID, mResponse.getRequestId());
        intent.putExtra(Constants.EXTRA_RESULT, mResponse.getResult());
        intent.putExtra(Constants.EXTRA_USER_ID, mResponse.getUserId());
        intent.putExtra(Constants.EXTRA_USER_NAME, mResponse.getUserName());
        intent.putExtra(Constants.EXTRA_DISPLAY_NAME, mResponse.getDisplayName());
        intent.putExtra(Constants.EXTRA_PASSWORD, mResponse.getPassword());
        intent.putExtra(Constants.EXTRA_EMAIL, mResponse.getEmail());
        // When the response has no permissions object, none of the permission extras are put at
        // all. A present object instead gets an entry for each function key.
        MfpFunctionPermissions p = mResponse.getPermissions();
        if (p != null) {
            putPermission(intent, Constants.EXTRA_COPIER_PERMISSION, p.getCopierPermission());
            putPermission(intent, Constants.EXTRA_DOCUMENT_SERVER_PERMISSION, p.getDocServerPermission());
            putPermission(intent, Constants.EXTRA_FAX_PERMISSION, p.getFaxPermission());
            putPermission(intent, Constants.EXTRA_SCANNER_PERMISSION, p.getScannerPermission());
            putPermission(intent, Constants.EXTRA_PRINTER_PERMISSION, p.getPrinterPermission());
            putPermission(intent, Constants.EXTRA_BROWSER_PERMISSION, p.getBrowserPermission());
            // The app permission list is only added when it is non-null; an absent list leaves the
            // extra unset rather than empty.
            if (p.getSdkjAppPermissions() != null) {
                intent.putStringArrayListExtra(Constants.EXTRA_SDKJ_APPLICATION_PERMISSIONS, p.getSdkjAppPermissions());
            }
        }
        Log.i(TAG, "send(" + intent.getAction() + ")");
        context.sendBroadcast(intent, CMD_PERMISSION);
    }

    /** 設定されていない権限は「なし」として送る */
    private static void putPermission(Intent intent, String key, SsdkPermission permission) {
        // Called for each of the six function keys. So whenever a permissions object exists, each
        // of those keys holds a string and never null.
        intent.putExtra(key, permission == null ? "none" : permission.getName());
    }
}
