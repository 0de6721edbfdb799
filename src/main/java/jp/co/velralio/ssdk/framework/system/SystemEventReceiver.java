/*
 * getEventPermission is final, so every subclass of this SsdkEventReceiver reports the same fixed
 * SDK service event permission.
 */
package jp.co.velralio.ssdk.framework.system;

import jp.co.velralio.ssdk.framework.common.SsdkEventReceiver;

/**
 * 本体のシステムイベント(リセット等)を受け取る受信オブジェクトの基底クラス。
 */
public abstract class SystemEventReceiver extends SsdkEventReceiver {

    /**
     * このクラスを使用する場合に必要な権限
     */
    private static final String EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_EVENT_PERMISSION";

    @Override
    protected final String getEventPermission() {
        return EVENT_PERMISSION;
    }
}
