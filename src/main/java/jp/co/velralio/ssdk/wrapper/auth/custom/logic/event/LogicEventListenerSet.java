package jp.co.velralio.ssdk.wrapper.auth.custom.logic.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 認証ロジックイベントのリスナーの集合。
 * リスナーが追加されると{@link LogicEventReceiverWrapper}に待ち受けを開始させる。
 *
 * @param <L> リスナーの型
 */
class LogicEventListenerSet<L> {

    /** 登録済みのリスナー */
    private final Set<L> mListeners = new LinkedHashSet<L>();

    /** リスナーを登録したアプリケーションコンテキスト */
    private Context mContext;

    /**
     * リスナーを追加する。
     * 別のアプリケーションコンテキストで追加された場合、以前のリスナーは破棄する。
     *
     * @param context コンテキスト
     * @param listener リスナー
     * @return 追加された場合true
     */
    synchronized boolean addListener(Context context, L listener) {
        Context appContext = context.getApplicationContext();
        if (mContext != appContext) {
            mListeners.clear();
            mContext = appContext;
        }
        LogicEventReceiverWrapper.notifyListenerAdded(appContext);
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
