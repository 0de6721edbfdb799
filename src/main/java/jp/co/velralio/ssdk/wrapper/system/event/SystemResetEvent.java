/*
 * Defines the event passed to listeners when a system reset broadcast arrives, and holds the
 * static set of those listeners. Callers add listeners through addListener. When the receiver gets
 * the reset action it calls notifySystemReset, which wraps the incoming event's Intent once and
 * hands that object to each listener in turn. All three static methods synchronize on the class,
 * so adding or removing a listener cannot run during a notification.
 */
package jp.co.velralio.ssdk.wrapper.system.event;

import android.content.Context;

import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * リセット実行時に通知されるイベント
 */
public class SystemResetEvent extends SsdkEvent {

    /**
     * Must match the entry in the receiver's TARGET_ACTIONS, or the registered broadcast would
     * never pass the receiver's action check.
     */
    public static final String ACTION = "jp.co.velralio.isdk.sdkservice.system.SystemManager.SYSTEM_RESET_INFO";
    /** イベントリスナー */
    private static SystemEventListenerSet<EventListener> mListeners = new SystemEventListenerSet<>();

    public interface EventListener {
        /**
         * ブロードキャストレシーバーからの通知を処理するためのインターフェイス。
         * @param event 通知されたリセットイベント。
         */
        void onReceiveEvent(SystemResetEvent event);
    }

    /**
     * リスナーを登録する
     * @param context コンテキスト
     * @param listener  リスナー
     */
    public static synchronized boolean addListener(Context context, EventListener listener) {
        return mListeners.addListener(context, listener);
    }

    /**
     *
     * リスナーを削除する
     * @param listener  追加時に使用したリスナー
     */
    public static synchronized boolean removeListener(EventListener listener) {
        return mListeners.removeListener(listener);
    }

    /**
     * コンストラクタ
     * @param event ブロードキャストレシーバーから通知されたイベント。
     */
    public SystemResetEvent(SsdkEvent event) {
        super(event.getIntent());
    }

    /**
     * イベント発生通知
     * ブロードキャストレシーバーからの通知を受けて、全リスナーのメソッドを実行する
     * @param event ブロードキャストレシーバーから通知されたイベント
     */
    static synchronized void notifySystemReset(SsdkEvent event) {
        // A single wrapped event is built per broadcast and shared by every listener.
        SystemResetEvent ev = new SystemResetEvent(event);
        for (EventListener listener : mListeners.getListeners()) {
            listener.onReceiveEvent(ev);
        }
    }

}
