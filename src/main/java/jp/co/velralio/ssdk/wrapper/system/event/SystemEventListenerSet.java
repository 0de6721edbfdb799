/*
 * Listener set for system events. Every add, whether a duplicate or not, asks
 * SystemEventReceiverWrapper to start listening.
 */
package jp.co.velralio.ssdk.wrapper.system.event;

import android.content.Context;

import jp.co.velralio.ssdk.wrapper.common.SsdkEventListenerSet;

/**
 * システムイベントのリスナーの集合。
 * リスナーが追加されると{@link SystemEventReceiverWrapper}に待ち受けを開始させる。
 *
 * @param <L> リスナーの型
 */
class SystemEventListenerSet<L> extends SsdkEventListenerSet<L> {

    @Override
    protected void onListenerAdded(Context context) {
        SystemEventReceiverWrapper.getInstance().notifyListenerAdded(context);
    }
}
