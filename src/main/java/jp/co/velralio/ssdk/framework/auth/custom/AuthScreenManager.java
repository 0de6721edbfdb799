/*
 * Tracks the one AuthScreen that is current and drives its lifecycle. startScreen swaps the view
 * in AuthWindowManager, opens the window if needed, and calls the new and old screens' callbacks
 * in a fixed order, reporting starts and stops to ScreenState. The window listener turns window
 * open and close into onShow and onHide on the current screen.
 */
package jp.co.velralio.ssdk.framework.auth.custom;

import android.view.View;

class AuthScreenManager {
  private static AuthScreenManager mInstance;

  private AuthScreen mCurrentScreen;

  private AuthWindowManager.WindowOpenStateListener mListener = new AuthWindowManager.WindowOpenStateListener() {
    @Override
    public void onWindowOpen() {
      if (mCurrentScreen != null) {
        mCurrentScreen.onShow();
      }
      ScreenState.notifyScreenOpen();
    }

    @Override
    public void onWindowClose() {
      if (mCurrentScreen != null) {
        mCurrentScreen.onHide();
      }
      ScreenState.notifyScreenClose();
    }
  };
  
  private AuthScreenManager() {
    AuthWindowManager.setWindowOpenStateListener(mListener);
  }

  /**
   * Lazily creates the singleton without locking; construction registers mListener as
   * AuthWindowManager's single listener.
   */
  static AuthScreenManager getInstance() {
    if (mInstance == null) {
      mInstance = new AuthScreenManager();
    }
    return mInstance;
  }
  
  AuthScreen getCurrentScreen() {
    return mCurrentScreen;
  }
  
  /**
   * 画面の表示開始を要求します。
   * 
   * @param prm 画面のパラメータ
   */
  synchronized void startScreen(AuthScreen screen, Object prm) {
    AuthWindowManager manager = AuthWindowManager.getInstance();
    // Restarting the screen that is already current only refreshes its view: onStart, onHide,
    // onStop and the start and stop notifications are skipped.
    boolean isNewScreen = !screen.equals(mCurrentScreen);
    
    View view = screen.createView(prm);
    if (view == null) {
      throw new NullPointerException("ContentView must not be null");
    }
    
    AuthScreen newScreen = screen;
    AuthScreen oldScreen = mCurrentScreen;
    mCurrentScreen = newScreen;
    
    if (isNewScreen) {
      newScreen.onStart();
      ScreenState.notifyScreenStarted(newScreen);
    }
    manager.setView(view);
    if (isNewScreen && oldScreen != null && manager.isWindowOpened()) {
      oldScreen.onHide();
    }
    // Opening the window fires onWindowOpen, which calls onShow on the already-updated current
    // screen; if the window was open, onShow is called here instead, and only for a new screen.
    if (!manager.isWindowOpened()) {
      manager.open();
    } else if (isNewScreen) {
      newScreen.onShow();
    }
    if (isNewScreen && oldScreen != null) {
      oldScreen.onStop();
      ScreenState.notifyScreenStopped(oldScreen);
    }
  }
  
  synchronized void closeAllScreen() {
    AuthWindowManager manager = AuthWindowManager.getInstance();
    if (mCurrentScreen != null) {
      // removeAllViews closes an open window, so onHide reaches the current screen before it is
      // cleared and stopped.
      manager.removeAllViews();
      AuthScreen oldScreen = mCurrentScreen;
      mCurrentScreen = null;
      oldScreen.onStop();
      ScreenState.notifyScreenStopped(oldScreen);
    }
  }
}
