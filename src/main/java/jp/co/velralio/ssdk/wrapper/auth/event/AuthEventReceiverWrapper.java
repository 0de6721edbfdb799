/*
 * Single receiver for login state change broadcasts. AuthStateChangedEvent asks it to register
 * when listeners are added. Each received event with that ACTION is passed to
 * AuthStateChangedEvent.notifyEventReceived.
 */
package jp.co.velralio.ssdk.wrapper.auth.event;

import android.content.Context;

import jp.co.velralio.ssdk.framework.auth.AuthEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * AuthEventReceiverのラッパー
 * 本体側からの認証状態のブロードキャストを待ち受け、各イベントのリスナーに通知する。
 * リスナーが追加された際に待ち受けアクションを登録する。
 */
class AuthEventReceiverWrapper extends AuthEventReceiver {

    /** 待ち受け対象の本体発行アクション */
    private static final String[] TARGET_ACTIONS = new String[] {
            AuthStateChangedEvent.ACTION
    };

    private static AuthEventReceiverWrapper mInstance = new AuthEventReceiverWrapper();

    private boolean isRegistered;

    private AuthEventReceiverWrapper() {
    }

    static AuthEventReceiverWrapper getInstance() {
        return mInstance;
    }

    /**
     * リスナーが追加された際の処理
     * 呼び出し回数によらず登録は１回だけ行う
     * @param context コンテキスト
     */
    synchronized void notifyListenerAdded(Context context) {
        // Synchronized, with a flag that is never reset, so register runs at most once however
        // many listeners are added.
        if (!isRegistered) {
            this.register(context, TARGET_ACTIONS);
        }
        this.isRegistered = true;
    }

    @Override
    protected void onReceiveEvent(SsdkEvent event) {
        // Events with other actions are dropped.
        if (AuthStateChangedEvent.ACTION.equals(event.getAction())) {
            AuthStateChangedEvent.notifyEventReceived(event);
        }
    }
}
