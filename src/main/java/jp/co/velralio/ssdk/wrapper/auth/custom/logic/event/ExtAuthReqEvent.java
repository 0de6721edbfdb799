/*
 * Delivers the device's external authentication requests to listeners that the app registers.
 * Adding a listener through the static set makes LogicEventReceiverWrapper register for the
 * request action. That receiver then calls notifyEventReceived, which wraps the incoming event,
 * parses its extras into an ExtLoginRequest and passes the same instance to each listener in turn.
 * The listener set is static, so it is shared by the whole process.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.logic.event;

import android.content.Context;

import jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;
import jp.co.velralio.ssdk.wrapper.auth.custom.logic.data.ExtLoginRequest;
import jp.co.velralio.ssdk.wrapper.common.SsdkEventListenerSet;

/**
 * 本体からの外部認証要求を通知するイベント(SYS_REQ_EXT_AUTH)。
 * 受け取ったアプリはExternalAuthResponseCommandで結果を返す。
 */
public class ExtAuthReqEvent extends SsdkEvent {

    /** アクション */
    public static final String ACTION = Constants.ACTION_SYS_REQ_EXT_AUTH;

    /** リスナーのリスト。 */
    private static SsdkEventListenerSet<EventListener> mListeners =
            new SsdkEventListenerSet<EventListener>() {
                // Runs whenever a listener is added. The wrapper registers the broadcast action
                // only on its first call, so repeated adds do not register again.
                @Override
                protected void onListenerAdded(Context context) {
                    LogicEventReceiverWrapper.getInstance().notifyListenerAdded(context);
                }
            };

    /** 要求内容 */
    private final ExtLoginRequest mRequest;

    /**
     * イベントリスナーIF。
     */
    public interface EventListener {

        /**
         * イベント通知を受け取るメソッド。
         *
         * @param event 外部認証要求イベント
         */
        public void onReceiveEvent(ExtAuthReqEvent event);
    }

    private ExtAuthReqEvent(SsdkEvent event) {
        super(event.getIntent());
        // The request is parsed once here, so all listeners read the same ExtLoginRequest object.
        mRequest = new ExtLoginRequest(getExtras());
    }

    /**
     * イベントリスナーの登録.
     *
     * @param context Context。
     * @param listener 登録するリスナーインスタンス
     * @return 登録結果
     */
    public static boolean addListener(Context context, EventListener listener) {
        return mListeners.addListener(context, listener);
    }

    /**
     * イベントリスナーの登録解除.
     *
     * @param listener 登録解除するリスナーインスタンス
     * @return 登録解除結果
     */
    public static boolean removeListener(EventListener listener) {
        return mListeners.removeListener(listener);
    }

    /**
     * 外部認証要求の内容を取得する。
     *
     * @return 要求内容
     */
    public ExtLoginRequest getExtLoginRequest() {
        return mRequest;
    }

    /**
     * 受け取ったイベントを登録済みのリスナーに通知するstaticメソッド。
     *
     * @param event 通知されたイベント
     */
    static void notifyEventReceived(SsdkEvent event) {
        ExtAuthReqEvent ev = new ExtAuthReqEvent(event);
        for (EventListener listener : mListeners.getListeners()) {
            listener.onReceiveEvent(ev);
        }
    }
}
