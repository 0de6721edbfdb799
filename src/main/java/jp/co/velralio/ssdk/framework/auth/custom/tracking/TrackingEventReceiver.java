/*
 * Base for tracking-event receivers: it fixes the permission that SsdkEventReceiver.register
 * passes to registerReceiver, and because that method is final, subclasses implement only
 * onReceiveEvent.
 */
package jp.co.velralio.ssdk.framework.auth.custom.tracking;

import jp.co.velralio.ssdk.framework.common.SsdkEventReceiver;

/**
 * ジョブの追跡を行うロジックのイベントを受け取る受信オブジェクトの基底クラス。 <br>
 *
 * {@link TrackingInitializer 初期化クラス} とこのクラスを組み合わせて、トラッキングの実装を行う。
 */
public abstract class TrackingEventReceiver extends SsdkEventReceiver {

    /**
     * このクラスを使用する場合に必要な権限
     */
    private static final String EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_TRACKING_EVENT_PERMISSION";

    @Override
    protected final String getEventPermission() {
        return EVENT_PERMISSION;
    }
}
