/*
 * Delivers the device's job usage detection notifications to listeners that the app registers.
 * Adding a listener makes the shared TrackingEventReceiverWrapper register for the tracking
 * actions. When a DETECTION_EVENT broadcast arrives, the wrapper calls notifyEventReceived, which
 * reads the serialized DetectionEvent from the extras and hands the same event object to every
 * listener. The listener set is static and shared across the process.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event;

import android.content.Context;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.DetectionEvent;
import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;
import jp.co.velralio.ssdk.wrapper.common.SsdkEventListenerSet;

/**
 * ジョブの使用量の検知を通知するイベント(DETECTION_EVENT)。
 */
public class JobEventDetectedEvent extends SsdkEvent {

    /** アクション */
    public static final String ACTION = Constants.ACTION_DETECTION_EVENT;

    /** リスナーのリスト */
    private static SsdkEventListenerSet<EventListener> mListeners =
            new SsdkEventListenerSet<EventListener>() {
                // The wrapper is shared with UserInfoChangedEvent, so the first listener added to
                // either class registers both actions at once.
                @Override
                protected void onListenerAdded(Context context) {
                    TrackingEventReceiverWrapper.getInstance().notifyListenerAdded(context);
                }
            };

    /** 検知イベント */
    private final DetectionEvent mDetectionEvent;

    /**
     * イベントリスナーIF。
     */
    public interface EventListener {

        /**
         * イベント通知を受け取るメソッド。
         *
         * @param event 検知イベント
         */
        void onReceiveEvent(JobEventDetectedEvent event);
    }

    /**
     * コンストラクタ。インテントエクストラのDETECTION_EVENTを取得する。
     *
     * @param event SSDKより受け取ったイベント
     */
    private JobEventDetectedEvent(SsdkEvent event) {
        super(event.getIntent());
        // The cast expects a DetectionEvent; a missing extra leaves the field null.
        mDetectionEvent = (DetectionEvent) getExtras().getSerializable(Constants.EXTRA_DETECTION_EVENT);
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
     * 検知イベントを取得する。
     *
     * @return 検知イベント
     */
    public DetectionEvent getDetectionEvent() {
        return mDetectionEvent;
    }

    /**
     * 受け取ったイベントを登録済みのリスナーに通知する。
     *
     * @param event 通知されたイベント
     */
    static void notifyEventReceived(SsdkEvent event) {
        JobEventDetectedEvent ev = new JobEventDetectedEvent(event);
        // Events without a DetectionEvent are dropped, so listeners never see a null
        // getDetectionEvent().
        if (ev.getDetectionEvent() == null) {
            return;
        }
        for (EventListener listener : mListeners.getListeners()) {
            listener.onReceiveEvent(ev);
        }
    }
}
