/*
 * Answers a broadcast asking which custom authentication parts this app provides: it reads three
 * boolean flags from the app's manifest meta-data into the broadcast's result extras, then starts
 * framework preparation through SysCustomAuthInitializer. Other actions are only logged.
 */
package jp.co.velralio.ssdk.framework.auth.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

import java.util.HashMap;

/**
 * カスタムアプリからOSに認証方式を通知するブロードキャストレシーバーです。<br>
 * AndroidManifest.xmlに以下のように組み込まれます。
 * <pre>{@code
 * <receiver
 *     android:name="jp.co.velralio.ssdk.framework.auth.custom.CustomAuthKindIntentReceiver">
 *       <intent-filter>
 *           <action android:name="jp.co.velralio.isdk.sdkservice.auth.custom.SYS_ASK_CUSTOM_AUTH_KIND" />
 *       </intent-filter>
 * </receiver>
 * }</pre>
 * 
 */
public class CustomAuthKindIntentReceiver extends BroadcastReceiver {
  private static final String TAG = "AuthFW";
  ServerSettings serverSettings;

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i(TAG, "onRcv: " + intent.getAction());
    serverSettings = ServerSettings.getInstance();
    
    if ("jp.co.velralio.isdk.sdkservice.auth.custom.SYS_ASK_CUSTOM_AUTH_KIND".equals(intent.getAction())) { 
      // The reply is written into the result extras before preparation starts, and prepare can
      // itself send the ready broadcast.
      responseAuthType(context);
      SysCustomAuthInitializer.getInstance().prepare(context.getApplicationContext());
    }
  }
  
  private void responseAuthType(Context context) {
    boolean authFlow = false, authLogic = false, accounting = false;
    
    // 本アプリのapplicationタグ内のmeta-dataを取得して有無をチェック
    try {
      Context appContext = context.getApplicationContext();
      String appPkgName = appContext.getPackageName();
      ApplicationInfo app = appContext.getPackageManager().getApplicationInfo(appPkgName, PackageManager.GET_META_DATA);
      // If the package lookup fails or there is no meta-data, all three flags stay false and are
      // still reported.
      if (app.metaData != null) {
        authFlow = app.metaData.getBoolean("jp.co.velralio.isdk.sdkservice.auth.custom.login_ui", false);
        authLogic = app.metaData.getBoolean("jp.co.velralio.isdk.sdkservice.auth.custom.login_logic", false);
        accounting = app.metaData.getBoolean("jp.co.velralio.isdk.sdkservice.auth.custom.accounting", false);
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "NameNotFoundExceptino occured. failed to get meta-data");
    }
    
    Log.d(TAG, "CustomAuthKind: flow:" + authFlow + " logic:" + authLogic + " tracking:" + accounting);

    // getResultExtras(true) creates an empty bundle when none was supplied, so the put below
    // always has a target.
    Bundle ext = getResultExtras(true);
    HashMap<String, Boolean> map = new HashMap<String, Boolean>();
    map.put("login_ui", authFlow);
    map.put("login_logic", authLogic);
    map.put("accounting", accounting);
    // Keyed by this app's package name so each answering app adds its own entry; the value maps
    // login_ui, login_logic and accounting to the flags.
    ext.putSerializable(context.getApplicationContext().getPackageName(), map);
  }
}
