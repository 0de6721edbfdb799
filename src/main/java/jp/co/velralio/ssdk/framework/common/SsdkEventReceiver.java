/*
 * Wraps a dynamically registered BroadcastReceiver so that subclasses get each matching broadcast
 * as an SsdkEvent through onReceiveEvent. register builds an inner receiver for the given actions,
 * guarded by the permission that each subclass supplies, and unregister removes it. Calls must
 * alternate, because registering twice, or unregistering while not registered, throws. The inner
 * receiver forwards broadcasts only while it still holds a context.
 */
package jp.co.velralio.ssdk.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * SDKからのイベントを受け取る受信オブジェクトの基底クラス。
 *
 * このクラスを継承し、{@link #register}で登録、{@link #unregister}で解除を行う。
 */
public abstract class SsdkEventReceiver {

    /**
     * ブロードキャストレシーバ
     */
    private BroadcastReceiverImpl mBroadcastReceiver;

    /**
     * 受信するアクション
     */
    private String[] mActions;

    /**
     * 指定されたアクションを待ち受けるブロードキャストレシーバを登録する。
     *
     * @param context
     *            コンテキスト
     * @param targetActions
     *            待ち受けるアクション
     * @throws IllegalStateException
     *             既に登録済みの場合
     * @see #unregister()
     */
    public final void register(final Context context, final String[] targetActions) {

        // One registration per instance; call unregister before registering other actions.
        if (mBroadcastReceiver != null) {
            throw new IllegalStateException("actions already registered");
        }

        // The caller's array is stored as passed, so later edits to that array also show up in the
        // copies that getTargetActions returns.
        mActions = targetActions;
        mBroadcastReceiver = new BroadcastReceiverImpl();

        // The application context is used for registration, so the receiver is not tied to the
        // lifetime of the caller's context.
        mBroadcastReceiver.register(context.getApplicationContext(), mActions, getEventPermission());
    }

    /**
     * 登録したブロードキャストレシーバを解除する。
     * @throws IllegalStateException 未登録の場合
     * @see #register(Context, String[])
     */
    public final void unregister() {
        if (mBroadcastReceiver == null) {
            throw new IllegalStateException("actions not registered");
        }
        mBroadcastReceiver.unregister();
        // Clearing both fields returns the object to its unregistered state, so register may be
        // called again.
        mBroadcastReceiver = null;
        mActions = null;
    }

    /**
     * {@link #register(Context, String[])}メソッドで指定されたアクション群を取得する。
     * @return 登録されたアクション群<br>未登録の場合は{@code null}
     */
    public final String[] getTargetActions() {
        // Returns a copy, so callers cannot change the stored actions.
        return mActions == null ? null : mActions.clone();
    }

    /**
     * このクラスを使用する場合に必要な権限を取得する。
     * @return 権限
     */
    protected abstract String getEventPermission();

    /**
     * 指定したアクションが送信された場合に呼び出される。<br>
     * @param event イベント
     */
    protected abstract void onReceiveEvent(SsdkEvent event);

   /**
     * 内部クラス BroadcastReceiverの実装
     */
    private class BroadcastReceiverImpl extends BroadcastReceiver {

        /**
         * コンテキスト
         */
        private Context mContext;

        /**
         * レシーバーを登録する。
         *
         * @param context
         *            コンテキスト
         * @param actions
         *            待ち受けを行うアクション配列
         * @param eventPermission
         *            イベントに対する権限
         */
        void register(final Context context, final String[] actions, final String eventPermission) {

            this.mContext = context;

            final IntentFilter filter = new IntentFilter();
            // An empty array yields a filter with no actions, which matches no broadcast.
            for (final String action : actions) {
                filter.addAction(action);
            }

            // Only broadcasters holding eventPermission can deliver to this receiver; the null
            // handler means onReceive runs on the main thread.
            mContext.registerReceiver(this, filter, eventPermission, null);
        }

        /**
         * レシーバーを解除する。
         */
        void unregister() {
            this.mContext.unregisterReceiver(this);
            this.mContext = null;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // unregister sets mContext to null, so a delivery that arrives after it is dropped and
            // never reaches onReceiveEvent.
            if (this.mContext != null) {
                // 処理させる
                final SsdkEvent event = new SsdkEvent(intent);
                onReceiveEvent(event);
            }
        }
    }
}
