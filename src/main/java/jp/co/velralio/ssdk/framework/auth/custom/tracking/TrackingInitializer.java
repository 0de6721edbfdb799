package jp.co.velralio.ssdk.framework.auth.custom.tracking;

import android.content.Context;

/**
 * アプリ用のトラッキング初期化クラス。トラッキングの準備を行い、準備完了を通知する。
 */
public abstract class TrackingInitializer {

    /**
     * このインスタンスをシステムに登録する。
     */
    public void register() {
        // Throws IllegalStateException if any initializer is already registered.
        SysTrackingInitializer.getInstance().registerInitializer(this);
    }

    /**
     * 準備を行う{@linkplain #prepare(Context, jp.co.velralio.ssdk.framework.auth.custom.tracking.TrackingInitializer.PreparationCallback) メソッドを呼び出す}
     *
     * @param context Context
     */
    void prepare(Context context) {
        // Called by SysTrackingInitializer with a new callback on each prepare.
        prepare(context, new PreparationCallback());
    }

    /**
     * トラッキングに必要な準備を行う。<BR>
     * 処理完了後に{@code callback}を介してトラッキングの準備完了を通知する。
     *
     * @param context Context
     * @param callback コールバック
     */
    public abstract void prepare(Context context, PreparationCallback callback);

    /**
     * 準備完了を通知するコールバックオブジェクト
     */
    public class PreparationCallback {


        /**
         * トラッキングの準備が完了した時に呼び出す。<br>
         * アプリ({@code ReadyKind.APP})の準備完了を通知する<br>
         * 冗長的に2回以上呼び出してもかまわない
         */
        public void notifyTrackingReady() {
            // Goes through the synchronized notifyReady(). APP is kept in the set once added.
            SysTrackingInitializer.getInstance().notifyReady(SysTrackingInitializer.ReadyKind.APP);
        }
    }
}
