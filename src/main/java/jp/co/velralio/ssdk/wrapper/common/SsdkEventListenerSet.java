package jp.co.velralio.ssdk.wrapper.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * SSDKイベントのリスナーの集合。
 * リスナーが追加されると、生成時に指定された処理(各パッケージのレシーバーラッパーの待ち受け開始)を行う。
 *
 * @param <L> リスナーの型
 */
public class SsdkEventListenerSet<L> {

    /** 登録済みのリスナー */
    private final Set<L> mListeners = new LinkedHashSet<L>();

    /** リスナーが追加された際の処理(アプリケーションコンテキストを受け取る) */
    private final Consumer<Context> mOnListenerAdded;

    /** リスナーを登録したアプリケーションコンテキスト */
    private Context mContext;

    /**
     * コンストラクタ。
     *
     * @param onListenerAdded リスナーが追加された際の処理
     */
    public SsdkEventListenerSet(Consumer<Context> onListenerAdded) {
        mOnListenerAdded = onListenerAdded;
    }

    /**
     * リスナーを追加する。
     * 別のアプリケーションコンテキストで追加された場合、以前のリスナーは破棄する。
     *
     * @param context コンテキスト
     * @param listener リスナー
     * @return 追加された場合true、既に登録済みの場合false
     */
    public synchronized boolean addListener(Context context, L listener) {
        Context appContext = context.getApplicationContext();
        if (mContext != appContext) {
            mListeners.clear();
            mContext = appContext;
        }
        mOnListenerAdded.accept(appContext);
        return mListeners.add(listener);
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
