/*
 * Manages one overlay window of type TYPE_PHONE, anchored top-left, whose content is a
 * ViewAnimator that switches between views. init must run before getInstance, which otherwise
 * throws IllegalStateException. setView swaps the animator's child, open adds the animator to the
 * WindowManager unless it is already open, restricted or empty, and close and removeAllViews take
 * it down, each reporting to one static listener. The restriction state starts UNKNOWN and changes
 * only through setDispAuthScreenRestrictedState, which also forwards it to ScreenState.
 */
package jp.co.velralio.ssdk.framework.auth.custom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ViewAnimator;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

/**
 * カスタム用のログイン画面を表示するためのウィンドウを管理します
 *
 */
class AuthWindowManager {
  private static final String TAG = "AuthFW"; 

  private static AuthWindowManager mInstance;
  private WindowManager mWindowManager;
  private final WindowManager.LayoutParams mLayoutParams;
  private ViewAnimator mAnimator;
  /**
   * True from a successful addView in open until the removeView in close; isWindowOpened returns
   * it.
   */
  private boolean mIsWindowOpening;
  private View mCurrentView;
  /**
   * Static so it can be set independently of any instance; AuthScreenManager's constructor sets
   * it.
   */
  private static WindowOpenStateListener mListener;
  private enum ScreenRestrictedState {
    UNKNOWN,
    RESTRICTED,
    UNRESTRICTED
  }
  private ScreenRestrictedState mScreenRestrictedState = ScreenRestrictedState.UNKNOWN;
  
  private AuthWindowManager(Context context) {
    mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    mAnimator = new ViewAnimator(context);
    mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
    mLayoutParams.format = PixelFormat.TRANSLUCENT;
    mLayoutParams.gravity = Gravity.START | Gravity.TOP;
    mInstance = this;
  }
  
  static void init(Context context) {
    // Each call builds a fresh instance from the application context, so a second call discards
    // the previous animator and its views.
    mInstance = new AuthWindowManager(context.getApplicationContext());
  }
  
  static AuthWindowManager getInstance() {
    if (mInstance == null) {
      throw new IllegalStateException("AuthWindowManager not initialized.");
    }
    return mInstance;
  }

  /**
   * 画面を開きます
   */
  @SuppressWarnings("synthetic-access")
  boolean open() {
    // Returns true both when the window is newly opened and when it was already open; false when
    // restricted, when the state is still unknown without the CAC workflow, or when the animator
    // has no child.
    boolean isSuccess = true;
    
    // 起動設定有無取得
    ServerSettings serverSettings = ServerSettings.getInstance();

    if (mIsWindowOpening) {
      Log.d(TAG, "window is already opened. ignore");
    } else if (ScreenRestrictedState.RESTRICTED == getCurrentScreenRestrictedState()) {
      Log.d(TAG, "cannot open window: display restricted");
      isSuccess = false;
    } else if (ScreenRestrictedState.UNKNOWN == getCurrentScreenRestrictedState() &&
        !serverSettings.isConfiguredWithWorkflow("CAC")) {
      Log.d(TAG, "cannot open window: display restricted status is not initialized");
      isSuccess = false;
    } else if (mAnimator.getChildCount() < 1) {
      Log.d(TAG, "cannot open window: there is no view to show");
      isSuccess = false;
    } else {
      //show screen
      mWindowManager.addView(mAnimator, mLayoutParams);
      mIsWindowOpening = true;
      if (mListener != null) {
        mListener.onWindowOpen();
      }
    }
    return isSuccess;
  }
  
  /**
   * 全ての画面を取り除いて閉じます
   */
  @SuppressWarnings("synthetic-access")
  void removeAllViews() {
    mAnimator.removeAllViews();
    mCurrentView = null;
    close();
  }
  
  /**
   * 画面を設定します
   * 直前に設定されていた画面とアニメーションしながら切り替えます
   * 
   * @param view
   */
  @SuppressWarnings("synthetic-access")
  void setView(View view) {
    if (view == null) {
      Log.d(TAG, "cannot set view: view is null");
    } else if(view.equals(mCurrentView)) {
      Log.d(TAG, "this view is already displayed");
    } else {
      mAnimator.addView(view);
      mAnimator.showNext();
      // The new view is added before the old one is removed so showNext can animate from the
      // previous view to the new one.
      mAnimator.removeView(mCurrentView);
      mCurrentView = view;
    }
  }

  /**
   * 画面を閉じます
   */
  @SuppressWarnings("synthetic-access")
  public void close() {
    // Only logs when the window is not open, so onWindowClose fires once per successful open.
    if (!isWindowOpened()) {
      // 画面が閉じている場合無視
      Log.d(TAG, "screen already hided");
    } else {
      // 画面を消す
      mWindowManager.removeView(mAnimator);
      mIsWindowOpening = false;
      if (mListener != null) {
        mListener.onWindowClose();
      }
    }
  }
  
  @SuppressWarnings("javadoc")
  boolean isWindowOpened() {
    return mIsWindowOpening;
  }
  
  static interface WindowOpenStateListener {
    void onWindowOpen();
    void onWindowClose();
  }
  
  static void setWindowOpenStateListener(WindowOpenStateListener listener) {
    mListener = listener;
  }
  
  /**
   * ユーザ認証可否状態通知。
   * 
   * @param isRestricted ユーザ認証表示抑止
   */
  synchronized void setDispAuthScreenRestrictedState(boolean isRestricted) {
    mScreenRestrictedState = (isRestricted) ?
        ScreenRestrictedState.RESTRICTED : ScreenRestrictedState.UNRESTRICTED;
    ScreenState.notifyScreenDisplayRestrictStateChanged(isRestricted);
  }

  /**
   * 現状、ユーザ認証画面表示可能な状態かを取得します。
   * 
   * @return 現在の表示抑止状態
   */
  private synchronized ScreenRestrictedState getCurrentScreenRestrictedState() {
    return mScreenRestrictedState;
  }

}
