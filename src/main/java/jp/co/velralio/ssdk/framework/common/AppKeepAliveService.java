/*
 * Keeps the process alive by starting this service again and again. start sets a repeating alarm
 * that fires KeepAliveIntentReceiver every minute, and that receiver starts the service while the
 * static restart flag is set; onDestroy also starts it again under the same flag. The service
 * returns START_STICKY and binds nothing. stop cancels the alarm and clears the flag, which ends
 * both restart paths.
 */
package jp.co.velralio.ssdk.framework.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

/**
 * <p>常駐アプリのプロセスを監視する。<br>
 * 1分間隔でサービスの起動を要求し、プロセスを存続させる。<br>
 * 常駐する必要が無くなったら、アプリ側から<tt>stop</tt>メソッドを呼び出して処理を止める。</p>
 */
public final class AppKeepAliveService extends Service {

    /**
     * ログタグ
     */
    private static final String TAG = "AuthFW:AppKpAlvS";

    /**
     * 初回のアラームまでの時間
     */
    private static final long FIRST_INTERVAL = 1000L;

    /**
     * インターバル
     */
    private static final long INTERVAL = 1 * 60 * 1000L;

    /**
     * 次回サービスを開始するかどうかのフラグ
     */
    private static boolean needRestart = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent; it is only logged, and the
        // command still returns START_STICKY.
        if (intent == null) {
            Log.e(TAG, "Received null intent in onStartCommand in AppKeepAliveService.");
        }
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service onDestroy");

        // needRestart is a static field initialized to true, so in a newly started process it
        // stays true until stop runs there.
        if (needRestart) {
            Intent intent = new Intent(getApplicationContext(), AppKeepAliveService.class);
            startService(intent);
        }
    }

    /**
     * プロセスの常駐を開始する<br>
     * 既存のアラームを解除したうえで、定期的にサービスを起動するアラームを設定する
     *
     * @param context Context
     */
    public static void start(Context context) {

        // Cancelling first makes a repeated start replace the earlier alarm rather than add a
        // second one; the PendingIntent built in stop matches this one because its intent and
        // request code 0 are the same.
        stop(context);

        Intent intent = new Intent(context, KeepAliveIntentReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        long firstTime = SystemClock.elapsedRealtime() + FIRST_INTERVAL;
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device; with FIRST_INTERVAL 1000
        // and INTERVAL 60000, the first alarm fires 1 s from now and then every minute.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime, INTERVAL, sender);
        // Set after stop, which cleared the flag.
        setNeedRestartService(true);
    }

    /**
     * プロセスの常駐を停止する
     *
     * @param context Context
     */
    public static void stop(Context context) {

        Intent intent = new Intent(context, KeepAliveIntentReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);
        setNeedRestartService(false);
    }

    /**
     * 次回サービスを開始するかを設定する
     *
     * @param needRestartService true:次回サービスを開始する
     */
    private static void setNeedRestartService(boolean needRestartService) {
        needRestart = needRestartService;
    }

    /**
     * 次回サービスを開始するかを取得する
     *
     * @return true:次回サービスを開始する
     */
    static boolean isNeedRestartService() {
        return needRestart;
    }
}
