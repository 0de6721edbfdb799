package jp.co.velralio.ssdk.wrapper.auth.custom.logic.event;

import android.content.Context;

import jp.co.velralio.ssdk.framework.auth.custom.logic.LogicEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * LogicEventReceiverのラッパー
 * 本体側からの外部認証要求のブロードキャストを待ち受け、イベントのリスナーに通知する。
 * リスナーが追加された際に待ち受けアクションを登録する(アプリケーションコンテキストごとに１回)。
 */
class LogicEventReceiverWrapper extends LogicEventReceiver {

    /** 待ち受け対象の本体発行アクション */
    private static final String[] TARGET_ACTIONS = new String[] {
            ExtAuthReqEvent.ACTION
    };

    private static LogicEventReceiverWrapper mInstance;

    /** 登録先のアプリケーションコンテキスト */
    private final Context mContext;

    private LogicEventReceiverWrapper(Context appContext) {
        mContext = appContext;
        register(appContext, TARGET_ACTIONS);
    }

    /**
     * リスナーが追加された際の処理
     * @param appContext アプリケーションコンテキスト
     */
    static synchronized void notifyListenerAdded(Context appContext) {
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new LogicEventReceiverWrapper(appContext);
        }
    }

    @Override
    protected void onReceiveEvent(SsdkEvent event) {
        if (ExtAuthReqEvent.ACTION.equals(event.getAction())) {
            ExtAuthReqEvent.notifyEventReceived(event);
        }
    }
}
