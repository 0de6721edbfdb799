package jp.co.velralio.ssdk.wrapper.panel.event;

import jp.co.velralio.ssdk.wrapper.common.SsdkEventListenerSet;

/**
 * 操作パネルイベントのリスナーの集合。
 * リスナーが追加されても待ち受けの登録は行わない。
 *
 * @param <L> リスナーの型
 */
class PanelEventListenerSet<L> extends SsdkEventListenerSet<L> {
}
