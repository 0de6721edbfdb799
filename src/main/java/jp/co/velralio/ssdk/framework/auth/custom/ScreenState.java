/*
 * Static hub that mirrors the auth window's state and passes it on to registered listeners.
 * Package classes call the notify methods when the window opens or closes, a screen starts or
 * stops, or the display restriction changes, and each call updates the cached flags read by
 * isScreenOpening and canOpenScreen. Every notify method loops over a copy of the listener set, so
 * a callback may add or remove listeners without disturbing the loop. Listeners live in a HashSet,
 * so callback order is unspecified and adding the same listener twice has no effect.
 */
package jp.co.velralio.ssdk.framework.auth.custom;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 認証フレームワークの表示状態を通知するリスナーを管理するクラスです。
 *
 */
public final class ScreenState {
  private static final String TAG = "AuthFW";
  private static Set<ScreenStateListener> mScreenStateListenerSet = new HashSet<ScreenStateListener>();
  
  private static boolean mIsOpening;
  /**
   * Starts false, so canOpenScreen returns true until a restriction is first reported, while
   * AuthWindowManager treats that same initial period as UNKNOWN.
   */
  private static boolean mIsRestricted;
  
  /**
   * 認証フレームワークの表示状態を通知するリスナー
   *
   */
  public interface ScreenStateListener {
    
    /**
     * ログイン画面が表示された場合に呼び出されます。
     */
    void onScreenOpen();

    /**
     * ログイン画面が閉じられた場合に呼び出されます。
     */
    void onScreenClose();
    
    /**
     * 画面が表示可能な状態になった場合に呼び出されます。
     */
    void onScreenOpenEnabled();

    /**
     * 画面が表示不可能な状態になった場合に呼び出されます。
     */
    void onScreenOpenDisabled();

    /**
     * 画面が開始された場合に呼び出されます。
     * @param screen 開始された画面
     */
    void onScreenStart(AuthScreen screen);
    
    /**
     * 画面が停止された場合に呼び出されます。
     * @param screen 停止された画面
     */
    void onScreenStop(AuthScreen screen);
  }
  
  /**
   * 状態を通知するリスナーを追加します。
   * 
   * @param listener 追加するリスナー
   * @return booleanセットに変化があるとtrue
   */
  public static synchronized boolean addListener(ScreenStateListener listener) {
    return mScreenStateListenerSet.add(listener);
  }
  
  /**
   * 状態を通知するリスナーを削除します。
   * 
   * @param listener 削除するリスナー
   * @return booleanセットに変化があるとtrue
   */
  public static synchronized boolean removeListener(ScreenStateListener listener) {
    return mScreenStateListenerSet.remove(listener);
  }
  
  /**
   * 現在画面状態を取得します。
   * 
   * @return　現在表示中の画面。表示されていない場合はnull
   */
  @SuppressWarnings("javadoc")
  public static AuthScreen getCurrentScreen() {
    // Not locked on ScreenState; the first call creates AuthScreenManager, which registers its
    // window listener with AuthWindowManager.
    return AuthScreenManager.getInstance().getCurrentScreen();
  }
  
  /**
   * 画面が表示状態か否かを取得します。
   * 
   * @return 表示中はtrue
   */
  @SuppressWarnings("javadoc")
  public static synchronized boolean isScreenOpening(){
    return mIsOpening;
  }
  
  /**
   * ユーザ認証画面を新規で表示して良い状態か否
   * 
   * @return ユーザ認証画面を新規表示可能ならtrue
   */
  public static synchronized boolean canOpenScreen() {
    return !mIsRestricted;
  }
  
  /**
   * 画面が開いたことを通知します。
   */
  static synchronized void notifyScreenOpen() {
    mIsOpening = true;
    Set<ScreenStateListener> list = 
      new HashSet<ScreenState.ScreenStateListener>(mScreenStateListenerSet);
    for(ScreenStateListener listener : list){
      listener.onScreenOpen();
    }
  }
  
  /**
   * 画面が閉じたことを通知します。
   */
  static synchronized void notifyScreenClose() {
    mIsOpening = false;
    Set<ScreenStateListener> list = 
      new HashSet<ScreenState.ScreenStateListener>(mScreenStateListenerSet);
    for(ScreenStateListener listener : list){
      listener.onScreenClose();
    }
  }
  
  /**
   * 画面が開始したことを通知します。
   */
  static synchronized void notifyScreenStarted(AuthScreen screen) {
    // The screen must be non-null, since getClass on null throws NullPointerException before any
    // listener runs.
    Log.i(TAG, screen.getClass().getSimpleName()+" started");
    Set<ScreenStateListener> list = 
      new HashSet<ScreenState.ScreenStateListener>(mScreenStateListenerSet);
    for(ScreenStateListener listener : list){
      listener.onScreenStart(screen);
    }
  }
  
  /**
   * 画面が停止したことを通知します。
   */
  static synchronized void notifyScreenStopped(AuthScreen screen) {
    Log.i(TAG, screen.getClass().getSimpleName()+" stopped");
    Set<ScreenStateListener> list = 
      new HashSet<ScreenState.ScreenStateListener>(mScreenStateListenerSet);
    for(ScreenStateListener listener : list){
      listener.onScreenStop(screen);
    }
  }
  
  /**
   * 画面が現在開けない状態か否かの変更を通知します。
   *
   * @param isRestricted 現時点の状態
   */
  static synchronized void notifyScreenDisplayRestrictStateChanged(boolean isRestricted) {
    mIsRestricted = isRestricted;
    Set<ScreenStateListener> list =
        new HashSet<ScreenState.ScreenStateListener>(mScreenStateListenerSet);
    // Exactly one of the two callbacks fires per call, chosen by the new value, even when it has
    // not changed: two calls with true each send onScreenOpenDisabled.
    if (mIsRestricted) {
      for (ScreenStateListener listener : list) {
        listener.onScreenOpenDisabled();
      }
    } else {
      for (ScreenStateListener listener : list) {
        listener.onScreenOpenEnabled();
      }
    }
  }
}
