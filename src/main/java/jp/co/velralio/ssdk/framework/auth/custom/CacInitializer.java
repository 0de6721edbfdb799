/*
 * Eagerly created singleton whose init runs a new UIFacade's prepare on the given context, the
 * same UI setup SysCustomAuthInitializer performs when the login_ui flag is set.
 */
package jp.co.velralio.ssdk.framework.auth.custom;

import android.content.Context;

/**
 * CAC用のUI部品を初期化するためのクラスです。
 *
 */
public class CacInitializer {
  
  private static CacInitializer mInstance = new CacInitializer();
  
  /**
   * UI部品を初期化します
   */
  public void init(Context context) {
    new UIFacade().prepare(context);
  }
  
  /**
   * インスタンスを取得します
   * 
   * @return
   */
  public static CacInitializer getInstance() {
    return mInstance;
  }
}
