package jp.co.velralio.ssdk.wrapper.panel.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 操作パネルイベントのリスナーの集合。
 *
 * @param <L> リスナーの型
 */
class PanelEventListenerSet<L> {

    /** 登録済みのリスナー */
    private final Set<L> mListeners = new LinkedHashSet<L>();

    /**
     * リスナーを追加する。
     * @param context コンテキスト
     * @param listener リスナー
     * @return 追加された場合true
     */
    synchronized boolean addListener(Context context, L listener) {
        return mListeners.add(listener);
    }

    /**
     * リスナーを削除する。
     * @param listener 追加時に使用したリスナー
     * @return 削除された場合true
     */
    synchronized boolean removeListener(L listener) {
        return mListeners.remove(listener);
    }

    /**
     * 通知時点のリスナーの一覧を取得する。
     * @return リスナーの複製
     */
    synchronized List<L> getListeners() {
        return new ArrayList<L>(mListeners);
    }
}
