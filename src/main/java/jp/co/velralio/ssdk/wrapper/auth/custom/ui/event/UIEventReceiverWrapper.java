/*
 * Single receiver shared by the two authentication UI events. The first notifyListenerAdded
 * registers it for both device actions. onReceiveEvent then routes each event to the static notify
 * method of the class whose ACTION matches.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.event;

import android.content.Context;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.framework.auth.custom.ui.UIEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * UIEventReceiverのラッパー
 * 本体側からの認証UIのブロードキャストを待ち受け、各イベントのリスナーに通知する。
 * リスナーが追加された際に待ち受けアクションを登録する。
 */
class UIEventReceiverWrapper extends UIEventReceiver {

    /** 待ち受け対象の本体発行アクション */
    private static final String[] TARGET_ACTIONS = new String[] {
            Constants.ACTION_SYS_NOTIFY_AUTH_BUTTON_PRESSED,
            Constants.ACTION_SYS_NOTIFY_AUTH_SERVICE_STATE_CHANGED
    };

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static UIEventReceiverWrapper mInstance = new UIEventReceiverWrapper();

    private boolean isRegistered;

    private UIEventReceiverWrapper() {
    }

    static UIEventReceiverWrapper getInstance() {
        return mInstance;
    }

    /**
     * リスナーが追加された際の処理
     * 呼び出し回数によらず登録は１回だけ行う
     * @param context コンテキスト
     */
    synchronized void notifyListenerAdded(Context context) {
        // Synchronized so that concurrent adds cannot register twice. The flag is never cleared
        // here, so registration outlives removed listeners.
        if (!isRegistered) {
            this.register(context, TARGET_ACTIONS);
        }
        this.isRegistered = true;
    }

    @Override
    protected void onReceiveEvent(SsdkEvent event) {
        if (AuthButtonPressedEvent.ACTION.equals(event.getAction())) {
            AuthButtonPressedEvent.notifyEventReceived(event);
        } else if (AuthServiceStateChangedEvent.ACTION.equals(event.getAction())) {
            AuthServiceStateChangedEvent.notifyEventReceived(event);
        }
    }
}
