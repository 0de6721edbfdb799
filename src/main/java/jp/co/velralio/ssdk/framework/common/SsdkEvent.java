package jp.co.velralio.ssdk.framework.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * iSDK SSDKにより送信されるイベント
 *
 */
public class SsdkEvent {

	/**
	 * このイベントを生成させたインテント
	 */
	private final Intent mIntent;

	public SsdkEvent(final Intent intent) {
		// No null check. A null intent fails on the first getAction() or getExtras() call.
		mIntent = intent;
	}

	public final Intent getIntent() {
		return this.mIntent;
	}

	/**
	 * このイベントのアクションを取得する。<br>
	 * {@code getIntent().getAction()}と同等
	 * @return アクション
	 */
	public final String getAction() {
		return getIntent().getAction();
	}

	/**
	 * このイベントのエクストラを取得する。<br>
	 * {@code getIntent().getExtras()}と同等
	 * @return エクストラ
	 */
	public final Bundle getExtras() {
		// Intent.getExtras() returns null when the intent carries no extras.
		return getIntent().getExtras();
	}

}
