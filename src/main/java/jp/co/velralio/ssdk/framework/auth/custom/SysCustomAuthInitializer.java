/*
 * Combines two readiness signals, one from the framework and one from the custom app, and
 * broadcasts a single ready notice once both have arrived. prepare sets up the UI when the
 * login_ui flag is true, runs any registered CustomAuthInitializer and marks FRAMEWORK ready; the
 * app marks APP ready through PreparationCallback. registerInitializer works before or after
 * prepare, running the initializer at once if FRAMEWORK is already ready.
 */
package jp.co.velralio.ssdk.framework.auth.custom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * カスタムアプリ初期化処理クラス
 * OSからカスタムアプリに対して初期化リクエストのリクエストを処理します。<br>
 *
 */
class SysCustomAuthInitializer {
  private static final String TAG = "AuthFW";
  private static final String CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_UI_CMD_PERMISSION";
  
  /** どの準備が完了したかを表します */
  enum ReadyKind {
    APP ,
    FRAMEWORK
  }
  
  private static SysCustomAuthInitializer mInstance = new SysCustomAuthInitializer();
  /**
   * Holds each ReadyKind at most once; notifyReady throws on a repeat, so each kind may be
   * reported only once.
   */
  private Set<ReadyKind> mReadyKindList = new HashSet<ReadyKind>();
  private CustomAuthInitializer mInitializer;
  private Context mContext;
  
  private SysCustomAuthInitializer(){}
  
  static SysCustomAuthInitializer getInstance(){
    return mInstance;
  }
  
  /**
   * 準備を開始します。
   * @param context アプリコンテキスト
   */
  synchronized void prepare(Context context){

    mContext = context.getApplicationContext();

    // 本アプリのapplicationタグ内のmeta-dataを取得して有無をチェック
    boolean authFlow = false, authLogic = false;
    try {
      ApplicationInfo app = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
      if (app.metaData != null) {
        authFlow = app.metaData.getBoolean("jp.co.velralio.isdk.sdkservice.auth.custom.login_ui", false);
        authLogic = app.metaData.getBoolean("jp.co.velralio.isdk.sdkservice.auth.custom.login_logic", false);
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "NameNotFoundException occurred. failed to get meta-data");
    }

    if (authFlow == true) {
      // 認証UIの初期化処理を呼び出す
      new UIFacade().prepare(mContext);
    }
    if (mInitializer != null) {
      // An initializer registered before prepare runs here, before FRAMEWORK is marked ready, so
      // registerInitializer does not also run it.
      mInitializer.prepare(mContext);
    }
    notifyReady(ReadyKind.FRAMEWORK);
  }
  
  synchronized void registerInitializer(CustomAuthInitializer initializer){
    if (mInitializer != null) {
      throw new IllegalStateException("cannot instanciate initializer twice");
    }
    mInitializer = initializer;
    if (mReadyKindList.contains(ReadyKind.FRAMEWORK)) {
      initializer.prepare(mContext);
    }
  }
  

  /**
   * 準備完了通知を受け取り、全ての準備完了通知を受け取ると、OSに準備完了通知を発行する
   */
  synchronized void notifyReady(ReadyKind kind) {
    if (mReadyKindList.contains(kind)) {
      throw new IllegalStateException(kind + " ready is already notified");
    }
    mReadyKindList.add(kind);
    Log.d(TAG,kind+" ready");
    // With two kinds, the broadcast goes out on the second distinct notice, whichever of APP and
    // FRAMEWORK arrives last.
    if (mReadyKindList.size() == ReadyKind.values().length) {
      sendIntentCustomAuthReady(mContext);
    }
  }

  private void sendIntentCustomAuthReady(Context context) {
    Intent intent = new Intent("jp.co.velralio.isdk.sdkservice.auth.custom.NOTIFY_CUSTOM_AUTH_READY");
    intent.putExtra("PACKAGE_NAME", context.getApplicationContext().getPackageName());
    Log.i(TAG, "send(" + intent.getAction());
    // Sent with CMD_PERMISSION as the required receiver permission, so only receivers holding it
    // get the package name.
    context.sendBroadcast(intent,CMD_PERMISSION);
  }
}
