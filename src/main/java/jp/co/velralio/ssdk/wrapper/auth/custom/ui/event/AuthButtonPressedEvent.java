/*
 * Delivers the device's notice of an authentication button press to registered listeners. Adding a
 * listener makes the shared UIEventReceiverWrapper start listening. When a broadcast arrives, the
 * wrapper calls notifyEventReceived, which wraps the incoming event once (reading BUTTON_TYPE and
 * LOGOUT_CONFIRM) and passes that same object to each listener.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.event;

import android.content.Context;
import android.os.Bundle;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;
import jp.co.velralio.ssdk.wrapper.common.SsdkEventListenerSet;

/**
 * 認証ボタン(ログイン/ログアウト)の押下を通知するイベント(SYS_NOTIFY_AUTH_BUTTON_PRESSED)。
 */
public class AuthButtonPressedEvent extends SsdkEvent {

    /** アクション */
    public static final String ACTION = Constants.ACTION_SYS_NOTIFY_AUTH_BUTTON_PRESSED;

    /** リスナーのリスト。 */
    private static SsdkEventListenerSet<EventListener> mListeners =
            new SsdkEventListenerSet<EventListener>() {
                // Runs on every addListener call, even for a listener that is already present. The
                // wrapper itself registers only once.
                @Override
                protected void onListenerAdded(Context context) {
                    UIEventReceiverWrapper.getInstance().notifyListenerAdded(context);
                }
            };

    /** 押下されたボタン */
    private final BUTTON_TYPE mButtonType;

    /** ログアウト確認の要否 */
    private final boolean mLogoutConfirm;

    /**
     * イベントリスナーIF。
     */
    public interface EventListener {

        /**
         * イベント通知を受け取るメソッド。
         *
         * @param event 認証ボタン押下イベント
         */
        public void onReceiveEvent(AuthButtonPressedEvent event);
    }

    /**
     * コンストラクタ。
     * インテントエクストラのBUTTON_TYPE、LOGOUT_CONFIRMを取得する。
     *
     * @param event SSDKより受け取ったイベント
     */
    private AuthButtonPressedEvent(SsdkEvent event) {
        super(event.getIntent());
        Bundle extras = getExtras();
        // Missing extras or an unknown BUTTON_TYPE name leave the button type null, so listeners
        // must check it.
        mButtonType = extras == null ? null : BUTTON_TYPE.fromName(extras.getString(Constants.EXTRA_BUTTON_TYPE));
        // False unless the extras exist and LOGOUT_CONFIRM is true.
        mLogoutConfirm = extras != null && extras.getBoolean(Constants.EXTRA_LOGOUT_CONFIRM, false);
    }

    /**
     * イベントリスナーの登録.
     *
     * @param context Context。
     * @param listener 登録するリスナーインスタンス
     * @return 登録結果
     */
    public static boolean addListener(Context context, EventListener listener) {
        // The set passes on getApplicationContext, so registration is tied to the application
        // context rather than the context given here.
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
     * 押下されたボタンを取得する。
     *
     * @return ボタン種別
     */
    public BUTTON_TYPE getButtonType() {
        return mButtonType;
    }

    /**
     * ログアウト確認が必要かを取得する。
     *
     * @return 確認が必要な場合true
     */
    public boolean isLogoutConfirm() {
        return mLogoutConfirm;
    }

    /**
     * 受け取ったイベントを登録済みのリスナーに通知するstaticメソッド。
     *
     * @param event 通知されたイベント
     */
    static void notifyEventReceived(SsdkEvent event) {
        AuthButtonPressedEvent ev = new AuthButtonPressedEvent(event);
        // getListeners returns a copy, so a listener may add or remove listeners while being
        // notified without breaking this loop. Such changes apply from the next event.
        for (EventListener listener : mListeners.getListeners()) {
            listener.onReceiveEvent(ev);
        }
    }

    /**
     * 認証ボタンの種別.
     */
    public enum BUTTON_TYPE {
        /** ログインボタン */
        LOGIN,
        /** ログアウトボタン */
        LOGOUT;

        /**
         * Exact, case-sensitive match on constant names. A null or unknown name gives null instead
         * of the exception valueOf would throw.
         */
        private static BUTTON_TYPE fromName(String name) {
            for (BUTTON_TYPE t : values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }
}
