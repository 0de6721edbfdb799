/*
 * Keeps the authentication window in step with restriction notices: prepare sets up the window
 * manager singleton and then registers a UI listener for one action, and each matching event
 * records the restricted flag and closes an open window or opens a closed one.
 */
package jp.co.velralio.ssdk.framework.auth.custom;

import android.content.Context;

import jp.co.velralio.ssdk.framework.auth.custom.ui.UIEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * 画面操作のファサードクラス。
 */
class UIFacade {
	/** 認証画面の表示/非表示を指示するインテントアクション */
	private static String ACTION_SYS_NOTIFY_RESTRICT_DISP_AUTH_SCREEN = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_NOTIFY_RESTRICT_DISP_AUTH_SCREEN";

	/** UI イベントリスナ */
	private UIEventReceiver mUIEventListener = new UIEventReceiver() {
		@Override
		protected void onReceiveEvent(SsdkEvent event) {
			if(ACTION_SYS_NOTIFY_RESTRICT_DISP_AUTH_SCREEN.equals(event.getAction())) {
				// A missing RESTRICT extra counts as false, so a closed window is opened.
				boolean restrict = event.getExtras().getBoolean("RESTRICT", false);
				mWinManager.setDispAuthScreenRestrictedState(restrict);
				if(restrict && mWinManager.isWindowOpened()) {
					mWinManager.close();
				} else if(!restrict && !mWinManager.isWindowOpened()){
					mWinManager.open();
				}
			}
		}
	};

	/** 画面表示を司るウィンドウマネージャ */
	private AuthWindowManager mWinManager;

	/**
	 * 画面表示制御の準備を行い、UI イベントリスナを登録する。 <br>
	 * @param context アプリケーションコンテキスト
	 */
	void prepare(Context context) {
		AuthWindowManager.init(context);
		mWinManager = AuthWindowManager.getInstance();

		String[] targetActions = { ACTION_SYS_NOTIFY_RESTRICT_DISP_AUTH_SCREEN };
		// Registration comes after mWinManager is assigned, so the listener cannot run with a null
		// manager.
		mUIEventListener.register(context, targetActions);
	}

}
