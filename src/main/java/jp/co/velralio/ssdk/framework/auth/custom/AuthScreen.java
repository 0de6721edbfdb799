/*
 * Lets a subclass supply a screen's view and lifecycle callbacks; start and closeAll are the only
 * entry points, and both hand off to the AuthScreenManager singleton, which decides when the
 * abstract callbacks run.
 */
package jp.co.velralio.ssdk.framework.auth.custom;

import android.view.View;

public abstract class AuthScreen {

  /**
   * 画面を提供します。
   * 
   * @param prm 画面の状態を示すパラメータ
   * @return View
   */
  protected abstract View createView(Object prm);

  /**
   * 開始完了時に呼び出されます。
   */
  protected abstract void onStart();

  /**
   * 停止準備完了時に呼び出されます。
   */
  protected abstract void onStop();

  /**
   * 画面が表示された完了時に呼び出されます。
   */
  protected abstract void onShow();

  /**
   * 画面が非表示になる準備完了時に呼び出されます。
   */
  protected abstract void onHide();

  /**
   * 画面の表示開始を要求します。
   * 
   * @param prm 画面のパラメータ
   */
  public final synchronized void start(Object prm) {
    AuthScreenManager screenManager = AuthScreenManager.getInstance();
    screenManager.startScreen(this, prm);
  }

  /**
   * Static synchronized, so it locks AuthScreen.class, whereas start locks the individual screen
   * instance.
   */
  public static final synchronized void closeAll() {
    AuthScreenManager screenManager = AuthScreenManager.getInstance();
    screenManager.closeAllScreen();
  }
}
