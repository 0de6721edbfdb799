/*
 * Turns card strings that arrive from reader drivers into screen requests, using the last known
 * auth service state. init must run first: it registers a state-change listener, queries the
 * current state once, and registers a receiver that sounds the buzzer and shows the completion
 * screen when a card-registration broadcast arrives. A card read is refused unless the state is
 * LOGIN or LOGOUT. In LOGIN it requests logout and shows the logout confirmation screen. In LOGOUT
 * it either asks the app for a new auth session or opens card registration with the encoded card
 * ID.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.DevicePanelStateManager;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.ScreenKind;

import java.util.HashMap;

import jp.co.velralio.isdk.sdkservice.panel.Buzzer;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.command.GetAuthServiceStateCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.command.LogoutRequestCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.event.AuthServiceStateChangedEvent;

public class UsbEventHandler {

    private static final String TAG = DornetixAuthenticator.TAG + ":UsbEvHndl";

    /**
     * The instance is created eagerly, so getInstance never returns null. It stays inert until
     * init sets mContext.
     */
    private static UsbEventHandler mInstance = new UsbEventHandler();
    private Context mContext;
    /**
     * Stays null until the state query result or the first change event arrives. A null state
     * matches neither LOGIN nor LOGOUT, so a card read in that window only sounds buzzer pattern
     * 1.
     */
    private AuthServiceState.STATE mCurrentState;

    /**
     * Uses mContext rather than the context passed to onReceive.
     */
    private BroadcastReceiver mRegisterCardRequestIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onRcv(" + intent.getAction() + ")");

            if("jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_REGISTER_CARD_INFO".equals(intent.getAction())){

				Buzzer.getInstance().play(3);

                sendSwitchScreenRequest(mContext, ScreenKind.CARD_REGISTER_COMPLETED, null);
            }
        }
    };

    private AuthServiceStateChangedEvent.EventListener mAuthServiceStateChangedEventListener
            = new AuthServiceStateChangedEvent.EventListener() {
        @Override
        public void onReceiveEvent(AuthServiceStateChangedEvent event) {
            // Locks on the handler, the same lock handleInputData holds, so a state change cannot
            // land halfway through handling a card.
            synchronized (UsbEventHandler.this) {
                mCurrentState = event.getAuthServiceState().getState();
            }
        }
    };

    public void init(Context context){
        mContext = context;
        AuthServiceStateChangedEvent.addListener(mContext, mAuthServiceStateChangedEventListener);
        GetAuthServiceStateCommand command =
                new GetAuthServiceStateCommand(
                        new GetAuthServiceStateCommand.ResultReceiver() {
                            @Override
                            public void onReceiveResult(
                                    boolean result,
                                    AuthServiceState authServiceState) {
                                // Whichever arrives last, this reply or a change event, decides
                                // mCurrentState.
                                mCurrentState = authServiceState.getState();
                            }
                        });
        command.execute(mContext);
        IntentFilter filter = new IntentFilter("jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_REGISTER_CARD_INFO");
        mContext.registerReceiver(mRegisterCardRequestIntentReceiver, filter);
    }

    public static UsbEventHandler getInstance(){
        return mInstance;
    }

    /**
     * Runs on a driver's reader thread. The synchronized modifier serializes card handling with
     * state updates.
     */
    public synchronized void handleInputData(String inputData) {

        Log.d(TAG, "received usb input data");

        if(mContext == null){
            Log.e(TAG, "not initialized yet. ignore");
            return;
        }

        /*
       USBからの入力があった場合パネルを起動し再スリープまでの時間を延長する
        */
        DevicePanelStateManager.wakePanel(mContext);

        // Example: in any state other than LOGIN or LOGOUT, the panel is still woken, but the card
        // is rejected with buzzer pattern 1.
        if(!AuthServiceState.STATE.LOGIN.equals(mCurrentState) &&
                !AuthServiceState.STATE.LOGOUT.equals(mCurrentState)){
            Buzzer.getInstance().play(1);
            Log.d(TAG, "cannot accept card. current state:" + mCurrentState);
            return;
        }

        // The logout result is only logged. The logout confirmation screen below is requested
        // without waiting for it.
        if(AuthServiceState.STATE.LOGIN.equals(mCurrentState)){
            /*
             現在ログイン中である場合、ログオフする
             */
            LogoutRequestCommand command = new LogoutRequestCommand(new LogoutRequestCommand.ResultReceiver(){
                @Override
                public void onReceiveResult(boolean result) {
                    Log.d(TAG,"LogoutRequestCommand result: " + result);
                }
            });

            command.execute(mContext);
        }else{

            // In LOGOUT, if the app already counts as authenticated, only the new-session
            // broadcast is sent and no screen switch follows.
            if(AuthenticationState.isAuthenticated()) {
                Log.d(TAG, "Card swiped while authenticated in app. Engine is not unlocked yet.");
                Log.d(TAG, "Requesting a new auth session...");

                Intent intent = new Intent("ACTION_REQ_NEW_AUTH_SESSION");
                // Limits delivery to this app's own package.
                intent.setPackage(mContext.getApplicationContext().getPackageName());
                mContext.sendBroadcast(intent);
                return;
            }
        }

        switchScreenRequest(inputData);
    }

    /**
     * Still runs under the handler lock, so mCurrentState matches the check in handleInputData.
     */
    private void switchScreenRequest(String inputData){

        if(AuthServiceState.STATE.LOGIN.equals(mCurrentState)){
            //ログイン中の際は、ログアウト確認画面を表示
            Log.d(TAG, "user is already login, Switch screen as use got card swipe event");
            sendSwitchScreenRequest(mContext, ScreenKind.LOGOUT_CONFIRM, null);
        }else{
            //カードID をベースにAWA を呼び出す
            Log.d(TAG, "Calling AWA with the some card ID ");
            // The string is encoded with the platform default charset. URL_SAFE uses '-' and '_'
            // and keeps padding and line wrapping, so "123" becomes "MTIz" followed by a newline.
            String encodedCardId = Base64.encodeToString(inputData.getBytes(), Base64.URL_SAFE);
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("CARD_ID", encodedCardId);
            sendSwitchScreenRequest(mContext, ScreenKind.CARD_REGISTER_ROOT, paramMap);
        }
    }

    /**
     * prm may be null, in which case the intent has no "PARAMS" extra.
     */
    private void sendSwitchScreenRequest(Context context, ScreenKind kind, HashMap<String, Object> prm){
        Intent intent = new Intent("jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_SHOW_SCREEN");
        intent.putExtra("SCREEN_KIND", kind);
        if(prm != null) {
            intent.putExtra("PARAMS", prm);
        }
        intent.setPackage(context.getApplicationContext().getPackageName());
        Log.d(TAG, "send (" + intent.getAction() + ") kind: " + kind.toString());
        context.sendBroadcast(intent);
    }
}
