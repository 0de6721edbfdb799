package jp.co.velralio.ssdk.wrapper.common;

import android.content.Context;

/**
 * SSDKに対して行う実行処理のインターフェース
 */
public interface SsdkCommand {

    /**
     * コマンドを実行する。
     *
     * @param context コンテキスト
     */
    public void execute(Context context);
}
