package jp.co.velralio.ssdk.wrapper.auth.event;

import android.content.Context;

import jp.co.velralio.ssdk.framework.auth.AuthEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * AuthEventReceiverのラッパー
 * 本体側からの認証状態のブロードキャストを待ち受け、各イベントのリスナーに通知する。
 * リスナーが追加された際に待ち受けアクションを登録する(アプリケーションコンテキストごとに１回)。
 */
class AuthEventReceiverWrapper extends AuthEventReceiver {

    /** 待ち受け対象の本体発行アクション */
    private static final String[] TARGET_ACTIONS = new String[] {
            AuthStateChangedEvent.ACTION
    };

    private static AuthEventReceiverWrapper mInstance;

    /** 登録先のアプリケーションコンテキスト */
    private final Context mContext;

    private AuthEventReceiverWrapper(Context appContext) {
        mContext = appContext;
        register(appContext, TARGET_ACTIONS);
    }

    /**
     * リスナーが追加された際の処理
     * @param appContext アプリケーションコンテキスト
     */
    static synchronized void notifyListenerAdded(Context appContext) {
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new AuthEventReceiverWrapper(appContext);
        }
    }

    @Override
    protected void onReceiveEvent(SsdkEvent event) {
        if (AuthStateChangedEvent.ACTION.equals(event.getAction())) {
            AuthStateChangedEvent.notifyEventReceived(event);
        }
    }
}
