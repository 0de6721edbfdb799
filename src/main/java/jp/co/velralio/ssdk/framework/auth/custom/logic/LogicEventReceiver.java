/*
 * Base for logic-event receivers: it fixes the permission that SsdkEventReceiver.register passes
 * to registerReceiver, and because that method is final, subclasses implement only onReceiveEvent.
 */
package jp.co.velralio.ssdk.framework.auth.custom.logic;

import jp.co.velralio.ssdk.framework.common.SsdkEventReceiver;

/**
 * 認証・ジョブの制御を行うロジックのイベントを受け取る受信オブジェクトの基底クラス。
 */
public abstract class LogicEventReceiver extends SsdkEventReceiver {

    /**
     * このクラスを使用する場合に必要な権限
     */
    private static final String EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_LOGIC_EVENT_PERMISSION";

    @Override
    protected final String getEventPermission() {
        return EVENT_PERMISSION;
    }
}
