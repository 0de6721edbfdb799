/*
 * Sends a list of user permission entries to the device as an ordered broadcast restricted to the
 * tracking command permission. The list goes into the intent with its size as a separate count
 * extra. The broadcast's final receiver reads the result flag from the result extras and reports
 * the yes/no answer to an optional result receiver.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.tracking.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.Subject;
import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants;
import jp.co.velralio.ssdk.wrapper.common.SsdkCommand;

/**
 * 利用者ごとの権限を設定するコマンド(SET_USER_PERMISSIONS)。<br>
 * 結果は順序付きブロードキャストの結果エクストラ(RESULT)で受け取る。
 */
public class SetUserPermissionsCommand implements SsdkCommand {

    /** 実行権限 */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_TRACKING_CMD_PERMISSION";

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    /** 設定する利用者の権限 */
    private final ArrayList<Subject> mSubjects;

    /** 結果の受信オブジェクト */
    private final ResultReceiver mResultReceiver;

    /**
     * 設定結果を受け取るIF。
     */
    public interface ResultReceiver {

        /**
         * 設定結果を受け取る。
         *
         * @param result 設定できた場合true
         */
        void onReceiveResult(boolean result);
    }

    /**
     * コンストラクタ
     *
     * @param subjects 設定する利用者の権限
     * @param resultReceiver 結果の受信オブジェクト
     */
    public SetUserPermissionsCommand(ArrayList<Subject> subjects, ResultReceiver resultReceiver) {
        mSubjects = subjects;
        mResultReceiver = resultReceiver;
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(Constants.ACTION_SET_USER_PERMISSIONS);
        intent.putExtra(Constants.EXTRA_PACKAGE_NAME, context.getPackageName());
        // mSubjects must not be null: size() is called on it just below, so a null list throws
        // before anything is sent.
        intent.putExtra(Constants.EXTRA_SUBJECT_LIST, mSubjects);
        intent.putExtra(Constants.EXTRA_SUBJECT_COUNT, mSubjects.size());
        Log.i(TAG, "send(" + intent.getAction() + ") subjects:" + mSubjects.size());
        context.sendOrderedBroadcast(intent, CMD_PERMISSION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaults to false when the device did not set RESULT, so a missing answer is
                // reported as failure.
                boolean result = getResultExtras(true).getBoolean(Constants.EXTRA_RESULT, false);
                // The result receiver may be null; the answer is then dropped.
                if (mResultReceiver != null) {
                    mResultReceiver.onReceiveResult(result);
                }
            }
        }, null, 0, null, new Bundle());
    }
}
