/*
 * Turns a PANEL_STATE_RESULT broadcast into a typed event that carries the operation panel state,
 * and hands it to registered listeners. notifyEventReceived is callable only from within the
 * package. It builds one event from the incoming SsdkEvent and passes that same instance to each
 * listener in the static mListeners set. Because the set is static, every event shares it.
 * Listeners join through addListener and leave through removeListener.
 */
package jp.co.velralio.ssdk.wrapper.panel.event;

import android.content.Context;
import android.os.Bundle;

import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * 操作パネル状態変更を通知するイベント(PANEL_STATE_RESULT)。
 */
public class PanelStateResultEvent extends SsdkEvent {

    /**
     * リスナーのリスト。
     */
    private static PanelEventListenerSet<EventListener> mListeners = new PanelEventListenerSet<EventListener>();

    /** アクション */
    public static final String ACTION = "jp.co.velralio.isdk.sdkservice.panel.PANEL_STATE_RESULT";

    /** 操作パネル状態 */
    private final PANEL_STATE panelState;


    /**
     * イベントリスナーIF。
     */
    public interface EventListener {

        /**
         * イベント通知を受け取るメソッド。
         *
         * @param event 操作パネル状態を受け取るイベント情報
         *
         */
        public void onReceiveEvent(PanelStateResultEvent event);

    }

    /**
     * コンストラクタ。
     * インテントより、インテントエクストラに含まれる
     * PANEL_STATEを取得する。
     *
     * @param event SSDKより受け取ったインテント
     */
    private PanelStateResultEvent(SsdkEvent event) {
        super(event.getIntent());

        // Any other action throws IllegalArgumentException before any extras are read.
        if (!ACTION.equals(getAction())) {
            throw new IllegalArgumentException("unsupported action");
        }

        Bundle extras = getExtras();
        // A missing PANEL_STATE extra yields -1, which matches no constant, so panelState becomes
        // null; a value of 1 maps to OFF.
        panelState = PANEL_STATE.valueOf(extras.getInt("PANEL_STATE", -1));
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
     * 操作パネルの状態を取得する。
     *
     * @return 通知された操作パネルの状態
     */
    public PANEL_STATE getPanelState() {
        return panelState;
    }

    /**
     * 受け取ったイベントを登録済みのリスナーに通知するstaticメソッド。
     *
     * @param event 通知されたイベント
     */
    static void notifyEventReceived(SsdkEvent event) {
        PanelStateResultEvent psrEvent = new PanelStateResultEvent(event);
        // Every listener gets the same event object, and an exception from one listener stops
        // delivery to the rest.
        for (EventListener listener : mListeners.getListeners()) {
            listener.onReceiveEvent(psrEvent);
        }
    }

    /**
     * 操作パネル状態.
     */
    public enum PANEL_STATE {
        ON(0x00),
        OFF(0x01),
        SLEEP(0x02);

        int value;

        private PANEL_STATE(int value) {
            this.value = value;
        }

        /**
         * 数値より、PANEL_STATEを返す。
         * PANEL_STATEに存在する値を入力すること。
         * PANEL_STATEに存在しない値の場合はnullを返す。
         *
         * @return panelState
         */
        private static PANEL_STATE valueOf(int value) {
            // Scans the three constants in order, so any value outside 0 to 2 returns null instead
            // of throwing.
            for (PANEL_STATE panelState : values()) {
                if (panelState.value == value) {
                    return panelState;
                }
            }
            return null;
        }
    }

}
