/*
 * Waits for two readiness signals before announcing that tracking is ready. The framework side
 * starts when UserPermissionSetReqIntentReceiver calls prepare, and the app side is reported by
 * the app's TrackingInitializer through notifyReady(APP). prepare and registerInitializer may
 * arrive in either order, and whichever comes second calls the initializer's prepare. The kinds
 * collect in a set on the synchronized singleton, and once both are present an ordered broadcast
 * carrying the app label is sent under CMD_PERMISSION.
 */
package jp.co.velralio.ssdk.framework.auth.custom.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * システム用のトラッキング初期化クラス<br>
 * Extension Limitのリクエストを受けとり、{@link TrackingInitializer}を呼び出し、準備完了を通知する。
 */
class SysTrackingInitializer {

    /**
     * SET_PERMISSIONS_READY送信用の権限
     */
    private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_TRACKING_CMD_PERMISSION";

    private static final String TAG = "AuthFW";

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static SysTrackingInitializer mInstance;

    /**
     * コンテキスト
     */
    private Context mContext;

    /**
     * TrackingInitializer(アプリで実装されたもの)を呼び出すためのオブジェクト
     */
    private TrackingInitializer mInitializer;

    /**
     * TrackingのAPP側, FW側の準備完了を示すEnumListを管理するSet
     */
    private Set<ReadyKind> mReadyKindList = new HashSet<>();

    /**
     * コンストラクタはシングルトンのため、privateで定義
     */
    private SysTrackingInitializer() {
    }

    public static synchronized SysTrackingInitializer getInstance() {

        if (mInstance == null) {
            mInstance = new SysTrackingInitializer();
        }

        return mInstance;
    }


    /**
     * UserPermissionSetReqIntentReceiverからの通知で呼び出される。
     * <ul>
     * <li>FWの準備完了通知を行う{@linkplain #notifyReady(ReadyKind) とともに ReadyKind#FRAMEWORK}をセットする。</li>
     * </ul>
     *
     * @param context Context
     * @see #notifyReady(ReadyKind)
     */
    synchronized void prepare(Context context) {
        // The application context is kept because this singleton outlives the receiver call that
        // supplies the context; sendIntentTrackingReady uses it later.
        mContext = context.getApplicationContext();

        // registerInitializerが先に呼び出された場合、ここでinitializerを呼び出す。
        if (mInitializer != null) {
            mInitializer.prepare(mContext);
        }

        // Within this class FRAMEWORK is recorded only here, after mContext is set, so the
        // broadcast, which needs FRAMEWORK, has a context from a prepare call.
        notifyReady(ReadyKind.FRAMEWORK);
    }

    /**
     * TrackingInitializerの実装を登録するときに呼び出される。
     * <ul>
     * <li>既に他のトラッキングの実装が登録されている場合は例外をスローする このメソッドは最大１アプリで１度のみ行う</li>
     * <li>既にFWの準備完了通知を受けている場合はこのタイミングで初期化処理を呼び出す</li>
     * </ul>
     *
     * @param initializer TrackingInitializer実装
     */
    synchronized void registerInitializer(TrackingInitializer initializer) {

        if (mInitializer != null) {
            // Any second registration throws, even of the same instance.
            throw new IllegalStateException("cannot instanciate initializer twice");
        }

        this.mInitializer = initializer;

        // prepare()が先に呼び出された場合、ここでinitializerを呼び出す。
        if (this.mReadyKindList.contains(ReadyKind.FRAMEWORK)) {
            mInitializer.prepare(mContext);
        }
    }

    /**
     * TrackingInitializerの実装において、追跡準備完了時に呼び出される。
     * <ul>
     * <li>アプリの準備完了通知を行う{@linkplain #notifyReady(ReadyKind) とともに ReadyKind#APP}をセットする。</li>
     * </ul>
     *
     * @see #notifyReady(ReadyKind)
     */
    public void notifyTrackingReady() {
        notifyReady(ReadyKind.APP);
    }

    /**
     * APPもしくはFWの準備完了フラグをセット
     * <ul>
     * <li>{@code ReadyKind}を{@link #mReadyKindList}に追加する</li>
     * <li>APPおよびFWの準備完了通知を検知すると({@linkplain #mReadyKindList サイズが ReadyKind列挙数に等しくなるとき})
     * 準備完了したものとして{@link #sendIntentTrackingReady(Context context)}を呼び出す。</li>
     * </ul>
     *
     * @param kind 準備完了した種別
     */
    synchronized void notifyReady(ReadyKind kind) {
        // The set ignores duplicates, so repeated APP reports add nothing; each call made after
        // both kinds are present still passes the size check and sends the broadcast again.
        mReadyKindList.add(kind);
        Log.d(TAG, kind + " ready");

        // ReadyKind has two values, so this holds once both APP and FRAMEWORK have been added, in
        // either order.
        if (mReadyKindList.size() == ReadyKind.values().length) {
            sendIntentTrackingReady(mContext);
        }
    }

    /**
     * トラッキングの準備完了をブロードキャストで通知する
     *
     * @param context
     */
    private static void sendIntentTrackingReady(Context context) {
        PackageManager pm = context.getPackageManager();
        String appName = context.getApplicationInfo().loadLabel(pm).toString();

        final Intent intent = new Intent("jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_PERMISSIONS_READY");
        intent.putExtra("APP_NAME", appName);
        Log.i(TAG, "send(" + intent.getAction() + ") appName:" + appName);
        // Only receivers holding CMD_PERMISSION get this ordered broadcast; its APP_NAME extra is
        // the app's label, loaded from its application info.
        context.sendOrderedBroadcast(intent, CMD_PERMISSION);
    }

    /**
     * APP, FWの準備完了状態を示す列挙型
     */
    enum ReadyKind {
        /**
         * アプリ
         */
        APP,

        /**
         * フレームワーク
         */
        FRAMEWORK
    }
}
