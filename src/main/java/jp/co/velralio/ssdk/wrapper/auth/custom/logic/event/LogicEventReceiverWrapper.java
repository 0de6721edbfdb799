/*
 * Keeps a single process-wide receiver that registers for the external authentication request
 * action the first time any ExtAuthReqEvent listener is added. It forwards matching events to that
 * class.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.logic.event;

import android.content.Context;

import jp.co.velralio.ssdk.framework.auth.custom.logic.LogicEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * LogicEventReceiverのラッパー
 * 本体側からの外部認証要求のブロードキャストを待ち受け、イベントのリスナーに通知する。
 * リスナーが追加された際に待ち受けアクションを登録する。
 */
class LogicEventReceiverWrapper extends LogicEventReceiver {

    /** 待ち受け対象の本体発行アクション */
    private static final String[] TARGET_ACTIONS = new String[] {
            ExtAuthReqEvent.ACTION
    };

    private static LogicEventReceiverWrapper mInstance = new LogicEventReceiverWrapper();

    /**
     * Set only inside the synchronized notifyListenerAdded and never set back to false in this
     * class, so removing all listeners does not unregister.
     */
    private boolean isRegistered;

    private LogicEventReceiverWrapper() {
    }

    static LogicEventReceiverWrapper getInstance() {
        return mInstance;
    }

    /**
     * リスナーが追加された際の処理
     * 呼び出し回数によらず登録は１回だけ行う
     * @param context コンテキスト
     */
    synchronized void notifyListenerAdded(Context context) {
        if (!isRegistered) {
            this.register(context, TARGET_ACTIONS);
        }
        this.isRegistered = true;
    }

    @Override
    protected void onReceiveEvent(SsdkEvent event) {
        // Any other action is ignored; only this one action is registered.
        if (ExtAuthReqEvent.ACTION.equals(event.getAction())) {
            ExtAuthReqEvent.notifyEventReceived(event);
        }
    }
}
