package jp.co.velralio.ssdk.framework.auth.custom;

import android.content.Context;

/**
 * カスタムアプリで実装します。
 * 
 * カスタムアプリ開発者は、本クラスを継承して{@link #prepare(Context, PreparationCallback)}をオーバーライドして初期化処理を行ってください。<br>
 *
 */
public abstract class CustomAuthInitializer {

  /**
   * 初期化準備完了を通知するクラスです。
   *
   */
  public class PreparationCallback {
    /**
     * 初期化準備完了を通知します。
     * カスタムアプリの初期化処理の完了後に、必ず呼び出してください。<br>
     */
    public final void notifyCustomAuthReady(){
      // notifyReady throws IllegalStateException if APP is reported twice, so call this only once
      // per process.
      SysCustomAuthInitializer.getInstance()
        .notifyReady(SysCustomAuthInitializer.ReadyKind.APP);
    }
  }
  
  /**
   * 本クラスを登録します。
   * フレームワークの準備が完了していれば{@link #prepare(Context)}が呼び出されます。<br>
   * 必ず一度だけ呼び出してください。<br>
   */
  public final void register(){
    // A second register throws IllegalStateException. If the framework is already ready, prepare
    // runs at once on the caller's thread.
    SysCustomAuthInitializer.getInstance().registerInitializer(this);
  }
  
  /**
   * 新しい{@link PreparationCallback}を渡して初期化処理を呼び出します。
   * 
   * @param context アプリコンテキスト
   */
  void prepare(Context context){
    prepare(context,new PreparationCallback());
  }
  
  /**
   * カスタムアプリ初期化処理を実装します。<br>
   * 
   * @param context アプリコンテキスト
   * @param preparationCallback 初期化準備完了を通知するクラス
   */
  protected abstract void prepare(Context context,PreparationCallback preparationCallback);
}
