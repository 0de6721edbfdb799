package jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * トラッキングイベントのリスナーを保持するセット。<br>
 * リスナーが追加された際に{@link TrackingEventReceiverWrapper}に待ち受けの登録を依頼する。
 *
 * @param <L> リスナーの型
 */
class TrackingEventListenerSet<L> {

    /** 登録されたリスナー */
    private final List<L> mListeners = new ArrayList<L>();

    /**
     * リスナーを追加する。
     *
     * @param context コンテキスト
     * @param listener リスナー
     * @return 追加した場合true、既に登録済みの場合false
     */
    synchronized boolean addListener(Context context, L listener) {
        if (listener == null || mListeners.contains(listener)) {
            return false;
        }
        TrackingEventReceiverWrapper.getInstance().notifyListenerAdded(context);
        return mListeners.add(listener);
    }

    /**
     * リスナーを削除する。
     *
     * @param listener 追加時に使用したリスナー
     * @return 削除した場合true
     */
    synchronized boolean removeListener(L listener) {
        return mListeners.remove(listener);
    }

    /**
     * 通知中の追加・削除に影響されないリスナーの一覧を取得する。
     *
     * @return リスナーの一覧
     */
    synchronized List<L> getListeners() {
        return new ArrayList<L>(mListeners);
    }
}
