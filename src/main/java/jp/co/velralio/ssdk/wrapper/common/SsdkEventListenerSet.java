package jp.co.velralio.ssdk.wrapper.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * SSDKイベントのリスナーの集合。
 * リスナーが追加されると{@link #onListenerAdded}(各パッケージのレシーバーラッパーの待ち受け開始)を呼び出す。
 *
 * @param <L> リスナーの型
 */
public class SsdkEventListenerSet<L> {

    /** 登録済みのリスナー */
    private final Set<L> mListeners = new LinkedHashSet<L>();

    /**
     * リスナーを追加する。
     *
     * @param context コンテキスト
     * @param listener リスナー
     * @return 追加された場合true、既に登録済みの場合false
     */
    public synchronized boolean addListener(Context context, L listener) {
        onListenerAdded(context.getApplicationContext());
        return mListeners.add(listener);
    }

    /**
     * リスナーが追加された際の処理。既定では何もしない。
     * @param context アプリケーションコンテキスト
     */
    protected void onListenerAdded(Context context) {
    }

    /**
     * リスナーを削除する。
     * @param listener 追加時に使用したリスナー
     * @return 削除された場合true
     */
    public synchronized boolean removeListener(L listener) {
        return mListeners.remove(listener);
    }

    /**
     * 通知時点のリスナーの一覧を取得する。
     * @return リスナーの複製
     */
    public synchronized List<L> getListeners() {
        return new ArrayList<L>(mListeners);
    }
}
