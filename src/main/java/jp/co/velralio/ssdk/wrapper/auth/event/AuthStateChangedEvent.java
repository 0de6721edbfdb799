/*
 * Delivers the device's notice of a login state change to registered listeners. Adding a listener
 * starts AuthEventReceiverWrapper listening for ACTION. Each broadcast it receives comes back
 * through notifyEventReceived, which parses LOGIN_STATUS and USER_ID into one AuthState and passes
 * the same event to every listener.
 */
package jp.co.velralio.ssdk.wrapper.auth.event;

import android.content.Context;

import jp.co.velralio.ssdk.framework.common.SsdkEvent;
import jp.co.velralio.ssdk.wrapper.auth.data.AuthState;
import jp.co.velralio.ssdk.wrapper.common.SsdkEventListenerSet;

/**
 * 本体のログイン状態の変化を通知するイベント(SYS_NOTIFY_AUTH_STATE_CHANGED)。
 */
public class AuthStateChangedEvent extends SsdkEvent {

    /** アクション */
    public static final String ACTION = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_STATE_CHANGED";

    /** リスナーのリスト。 */
    private static SsdkEventListenerSet<EventListener> mListeners =
            new SsdkEventListenerSet<EventListener>() {
                @Override
                protected void onListenerAdded(Context context) {
                    // Runs on each addListener before the listener is stored, so the receiver is
                    // already listening when the listener is added.
                    AuthEventReceiverWrapper.getInstance().notifyListenerAdded(context);
                }
            };

    /** 通知されたログイン状態 */
    private final AuthState mAuthState;

    /**
     * イベントリスナーIF。
     */
    public interface EventListener {

        /**
         * イベント通知を受け取るメソッド。
         *
         * @param event ログイン状態変化イベント
         */
        public void onReceiveEvent(AuthStateChangedEvent event);
    }

    /**
     * コンストラクタ。
     * インテントエクストラのLOGIN_STATUS、USER_IDを取得する。
     *
     * @param event SSDKより受け取ったイベント
     */
    private AuthStateChangedEvent(SsdkEvent event) {
        super(event.getIntent());
        // Never null: missing extras give a LOGOUT state.
        mAuthState = AuthState.fromExtras(getExtras());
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
        // Removing the last listener leaves the receiver registered.
        return mListeners.removeListener(listener);
    }

    /**
     * ログイン状態を取得する。
     *
     * @return 通知されたログイン状態
     */
    public AuthState getAuthState() {
        return mAuthState;
    }

    /**
     * 受け取ったイベントを登録済みのリスナーに通知するstaticメソッド。
     *
     * @param event 通知されたイベント
     */
    static void notifyEventReceived(SsdkEvent event) {
        AuthStateChangedEvent ev = new AuthStateChangedEvent(event);
        // The copy of the listeners is taken under the set's lock, so removals during delivery do
        // not disturb the loop.
        for (EventListener listener : mListeners.getListeners()) {
            listener.onReceiveEvent(ev);
        }
    }
}
