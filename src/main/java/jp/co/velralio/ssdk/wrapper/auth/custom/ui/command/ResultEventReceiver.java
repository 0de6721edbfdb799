/*
 * Waits for one device response that carries a given request id and reports its RESULT flag.
 * Commands take an id from newRequestId, put it in their request, and then call start with the
 * response action. onReceiveEvent drops events whose REQUEST_ID differs, because several pending
 * requests may listen on the same action.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.command;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.framework.auth.custom.ui.UIEventReceiver;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * 要求に対する本体の応答(SYS_RES_*)を一度だけ待ち受ける受信オブジェクト。
 * 応答のREQUEST_IDが要求と一致した時点で登録を解除し、RESULTを通知する。
 */
class ResultEventReceiver extends UIEventReceiver {

    /** ログ出力用タグ */
    private static final String TAG = "AuthWrap";

    /** 要求IDの採番 */
    private static final AtomicInteger sRequestCounter = new AtomicInteger();

    /**
     * 応答の通知先。
     */
    interface Callback {
        void onResult(boolean result);
    }

    private final String mRequestId;
    private final Callback mCallback;

    /**
     * @param requestId 要求ID
     * @param callback 応答の通知先
     */
    ResultEventReceiver(String requestId, Callback callback) {
        mRequestId = requestId;
        mCallback = callback;
    }

    /**
     * 新しい要求IDを採番する。
     * @return 要求ID
     */
    static String newRequestId() {
        // Ids are shared by all commands in the process and begin at "1". After Integer.MAX_VALUE
        // the counter wraps to negative values.
        return String.valueOf(sRequestCounter.incrementAndGet());
    }

    /**
     * 応答の待ち受けを開始する。
     * @param context コンテキスト
     * @param responseAction 応答のアクション
     */
    void start(Context context, String responseAction) {
        register(context, new String[] { responseAction });
    }

    @Override
    protected void onReceiveEvent(SsdkEvent event) {
        Bundle extras = event.getExtras();
        if (extras == null || !mRequestId.equals(extras.getString(Constants.EXTRA_REQUEST_ID))) {
            return;
        }
        // Unregistering before the callback ends the wait for this id. A missing RESULT counts as
        // false.
        unregister();
        boolean result = extras.getBoolean(Constants.EXTRA_RESULT, false);
        Log.i(TAG, "recv(" + event.getAction() + ") result:" + result);
        mCallback.onResult(result);
    }
}
