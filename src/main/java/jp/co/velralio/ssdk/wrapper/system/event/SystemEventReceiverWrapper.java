/*
 * Keeps one shared receiver that registers for the system reset broadcast action the first time a
 * listener is added. It passes each received event with that action on to SystemResetEvent, which
 * delivers it to the registered listeners.
 */
package jp.co.velralio.ssdk.wrapper.system.event;

import android.content.Context;

import jp.co.velralio.ssdk.framework.common.SsdkEvent;
import jp.co.velralio.ssdk.framework.system.SystemEventReceiver;

/**
 * SystemEventReceiverのラッパー
 * 本体側からのブロードキャストを待ち受けるSystemEventReceiverを薄くラップするためのクラス
 * 以下の機能を持つ
 * ・リスナーが追加された際に待ち受けアクションを登録する
 *
 */
class SystemEventReceiverWrapper extends SystemEventReceiver {

    /** 待ち受け対象の本体発行アクション */
    private static final String[] TARGET_ACTIONS = new String[] {
            "jp.co.velralio.isdk.sdkservice.system.SystemManager.SYSTEM_RESET_INFO"
    };

    /**
     * Created eagerly when the class loads. The private constructor makes getInstance the only way
     * to reach it.
     */
    private static SystemEventReceiverWrapper mInstance = new SystemEventReceiverWrapper();

    private boolean isRegistered;

    private SystemEventReceiverWrapper() {
    }

    static SystemEventReceiverWrapper getInstance() {
        return mInstance;
    }

    /**
     * リスナーが追加された際の処理
     * 呼び出し回数によらず登録は１回だけ行う
     * @param context コンテキスト
     */
    void notifyListenerAdded(Context context) {
        // Repeated calls skip register, so the action is registered at most once for the life of
        // the singleton.
        if (!isRegistered) {
            this.register(context, TARGET_ACTIONS);
        }
        this.isRegistered = true;
    }

    @Override
    protected void onReceiveEvent(SsdkEvent event) {
        // Calling equals on the constant means an event with a null action is simply ignored. Any
        // action other than the reset action is dropped.
        if (SystemResetEvent.ACTION.equals(event.getAction())) {
            SystemResetEvent.notifySystemReset(event);
        }
    }

}
