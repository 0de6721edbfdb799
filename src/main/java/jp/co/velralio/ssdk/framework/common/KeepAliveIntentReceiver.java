/*
 * Receives the repeating alarm set by AppKeepAliveService.start and starts that service on each
 * tick while restarts are wanted.
 */
package jp.co.velralio.ssdk.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>{@link AppKeepAliveService AppKeepAliveService}による監視処理の周期を受け取る。<br>
 * アラームによる通知を受け、必要であればサービスを起動する。</p>
 */
public final class KeepAliveIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once stop has cleared the flag, a tick that is already on its way starts nothing.
        if (AppKeepAliveService.isNeedRestartService()) {
            Intent pollingIntent = new Intent(context, AppKeepAliveService.class);
            context.startService(pollingIntent);
        }
    }
}
