/*
 * Base for UI-event receivers such as the UIFacade listener: it fixes the permission passed at
 * registration, and because that method is final, subclasses implement only onReceiveEvent.
 */
package jp.co.velralio.ssdk.framework.auth.custom.ui;

import jp.co.velralio.ssdk.framework.common.SsdkEventReceiver;

/**
 * UIのイベントを受け取る受信オブジェクトの基底クラス。 <br>
 *
 * このクラスを継承し、{@link SsdkEventReceiver SsdkEventReceiver}のように利用して、UIの表示制御を行う。
 */
public abstract class UIEventReceiver extends SsdkEventReceiver {

    /**
     * このクラスを使用する場合に必要な権限
     */
    private static final String EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_UI_EVENT_PERMISSION";

    @Override
    protected final String getEventPermission() {
        return EVENT_PERMISSION;
    }
}
