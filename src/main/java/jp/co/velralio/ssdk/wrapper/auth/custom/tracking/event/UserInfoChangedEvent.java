/*
 * Delivers notifications that a user entry in the device's address book was added, deleted or
 * modified. Adding a listener makes the shared TrackingEventReceiverWrapper register for the
 * action. On each broadcast the wrapper calls notifyEventReceived, which parses the numeric kind
 * and the target user ID from the extras. If the kind is recognised, it passes the same event
 * object to every listener in the static set.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event;

import android.content.Context;
import android.os.Bundle;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;
import jp.co.velralio.ssdk.wrapper.common.SsdkEventListenerSet;

/**
 * 本体の利用者情報(アドレス帳)の変更を通知するイベント。
 */
public class UserInfoChangedEvent extends SsdkEvent {

    /** アクション */
    public static final String ACTION = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.USER_INFO_CHANGED";

    /** リスナーのリスト */
    private static SsdkEventListenerSet<EventListener> mListeners =
            new SsdkEventListenerSet<EventListener>() {
                @Override
                protected void onListenerAdded(Context context) {
                    TrackingEventReceiverWrapper.getInstance().notifyListenerAdded(context);
                }
            };

    /** 変更種別 */
    private final KIND mKind;

    /** 変更された利用者のユーザID */
    private final String mTargetUserId;

    /**
     * イベントリスナーIF。
     */
    public interface EventListener {

        /**
         * イベント通知を受け取るメソッド。
         *
         * @param event 利用者情報変更イベント
         */
        void onReceiveEvent(UserInfoChangedEvent event);
    }

    /**
     * コンストラクタ。インテントエクストラのKIND、TARGET_USER_IDを取得する。
     *
     * @param event SSDKより受け取ったイベント
     */
    private UserInfoChangedEvent(SsdkEvent event) {
        super(event.getIntent());
        Bundle extras = getExtras();
        // A missing KIND extra yields -1, which matches no constant, so the kind becomes null and
        // the event is later dropped. By contrast, 0x02 maps to MODIFIED.
        mKind = KIND.valueOf(extras.getInt(Constants.EXTRA_KIND, -1));
        // May be null if the extra is absent; nothing checks it.
        mTargetUserId = extras.getString(Constants.EXTRA_TARGET_USER_ID);
    }

    /**
     * イベントリスナーの登録.
     *
     * @param context Context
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
     * 変更種別を取得する。
     *
     * @return 変更種別
     */
    public KIND getKind() {
        return mKind;
    }

    /**
     * 変更された利用者のユーザIDを取得する。
     *
     * @return ユーザID
     */
    public String getTargetUserId() {
        return mTargetUserId;
    }

    /**
     * 受け取ったイベントを登録済みのリスナーに通知する。
     *
     * @param event 通知されたイベント
     */
    static void notifyEventReceived(SsdkEvent event) {
        UserInfoChangedEvent ev = new UserInfoChangedEvent(event);
        // Only the kind is validated; an event with a known kind but no user ID still reaches
        // listeners.
        if (ev.getKind() == null) {
            return;
        }
        for (EventListener listener : mListeners.getListeners()) {
            listener.onReceiveEvent(ev);
        }
    }

    /**
     * 変更種別.
     */
    public enum KIND {
        ADDED(0x00),
        DELETED(0x01),
        MODIFIED(0x02);

        /**
         * Numeric code carried in the KIND extra; it is matched by valueOf(int).
         */
        int value;

        private KIND(int value) {
            this.value = value;
        }

        /**
         * 数値より、KINDを返す。存在しない値の場合はnullを返す。
         *
         * @return 変更種別
         */
        private static KIND valueOf(int value) {
            // A linear scan over the three constants. This int overload is separate from the
            // enum's built-in valueOf(String) and, being private, is reachable only within
            // UserInfoChangedEvent.
            for (KIND kind : values()) {
                if (kind.value == value) {
                    return kind;
                }
            }
            return null;
        }
    }
}
