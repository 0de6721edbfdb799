/*
 * Delivers the device's notice of an authentication service state change to registered listeners.
 * Adding a listener makes UIEventReceiverWrapper start listening. Each matching broadcast reaches
 * notifyEventReceived, which builds one event whose AuthServiceState is parsed from the STATE and
 * TRIGGER extras and hands it to every listener in registration order.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.event;

import android.content.Context;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState;
import jp.co.velralio.ssdk.wrapper.common.SsdkEventListenerSet;

/**
 * 認証サービスの状態変化を通知するイベント(SYS_NOTIFY_AUTH_SERVICE_STATE_CHANGED)。
 */
public class AuthServiceStateChangedEvent extends SsdkEvent {

    /** アクション */
    public static final String ACTION = Constants.ACTION_SYS_NOTIFY_AUTH_SERVICE_STATE_CHANGED;

    /** リスナーのリスト。 */
    private static SsdkEventListenerSet<EventListener> mListeners =
            new SsdkEventListenerSet<EventListener>() {
                // Called on each add, duplicates included. The wrapper ignores calls after its
                // first registration.
                @Override
                protected void onListenerAdded(Context context) {
                    UIEventReceiverWrapper.getInstance().notifyListenerAdded(context);
                }
            };

    /** 通知された認証サービス状態 */
    private final AuthServiceState mAuthServiceState;

    /**
     * イベントリスナーIF。
     */
    public interface EventListener {

        /**
         * イベント通知を受け取るメソッド。
         *
         * @param event 認証サービス状態変化イベント
         */
        public void onReceiveEvent(AuthServiceStateChangedEvent event);
    }

    /**
     * コンストラクタ。
     * インテントエクストラのSTATE、TRIGGERを取得する。
     *
     * @param event SSDKより受け取ったイベント
     */
    private AuthServiceStateChangedEvent(SsdkEvent event) {
        super(event.getIntent());
        // Null or unrecognised extras still give a non-null AuthServiceState, though its state and
        // trigger may be null.
        mAuthServiceState = AuthServiceState.fromExtras(getExtras());
    }

    /**
     * イベントリスナーの登録.
     *
     * @param context Context。
     * @param listener 登録するリスナーインスタンス
     * @return 登録結果
     */
    public static boolean addListener(Context context, EventListener listener) {
        // Returns false when the listener is already registered; it is not added a second time.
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
     * 認証サービス状態を取得する。
     *
     * @return 通知された認証サービス状態
     */
    public AuthServiceState getAuthServiceState() {
        return mAuthServiceState;
    }

    /**
     * 受け取ったイベントを登録済みのリスナーに通知するstaticメソッド。
     *
     * @param event 通知されたイベント
     */
    static void notifyEventReceived(SsdkEvent event) {
        AuthServiceStateChangedEvent ev = new AuthServiceStateChangedEvent(event);
        // Iterates a copy of the set, so listeners can unregister themselves during the call.
        for (EventListener listener : mListeners.getListeners()) {
            listener.onReceiveEvent(ev);
        }
    }
}
