/*
 * Receives system broadcasts and does nothing with them, because onReceive has an empty body.
 */
package jp.co.velralio.ssdk.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>システムから送られるブロードキャストを受け取る受信オブジェクト。受信時は何も行わない。</p>
 */
public final class ReleaseStoppedStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
