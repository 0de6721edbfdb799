/*
 * Keeps a single process-wide tracking receiver that registers for both the detection and
 * user-info-changed actions. It does so the first time a listener of either event class is added,
 * then routes each incoming event to the matching class by its action.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event;

import android.content.Context;

import jp.co.velralio.ssdk.framework.auth.custom.tracking.TrackingEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * TrackingEventReceiverのラッパー
 * 本体側からのトラッキングイベントを待ち受け、各イベントのリスナーに振り分ける。
 * ・リスナーが追加された際に待ち受けアクションを登録する
 */
class TrackingEventReceiverWrapper extends TrackingEventReceiver {

    /** 待ち受け対象の本体発行アクション */
    private static final String[] TARGET_ACTIONS = new String[] {
            JobEventDetectedEvent.ACTION,
            UserInfoChangedEvent.ACTION
    };

    private static TrackingEventReceiverWrapper mInstance = new TrackingEventReceiverWrapper();

    /**
     * Set under the synchronized notifyListenerAdded and never cleared here, so registration
     * happens once per process regardless of later listener removals.
     */
    private boolean isRegistered;

    private TrackingEventReceiverWrapper() {
    }

    static TrackingEventReceiverWrapper getInstance() {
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
        // Unknown actions fall through both checks and are ignored.
        if (JobEventDetectedEvent.ACTION.equals(event.getAction())) {
            JobEventDetectedEvent.notifyEventReceived(event);
        } else if (UserInfoChangedEvent.ACTION.equals(event.getAction())) {
            UserInfoChangedEvent.notifyEventReceived(event);
        }
    }
}
