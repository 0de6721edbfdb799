/*
 * Turns authentication button presses and auth-service state changes into screen switches. After
 * register() hooks the inner listener onto both event sources through the application context, a
 * logout press sends a logout request, while any other button switches screens at once. A state
 * change is mapped to a screen request and, unless none applies or a login start is suppressed, is
 * passed with the state to the shared AuthScreenSwitcher. Logout handling also clears static flags
 * held by other classes.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

import android.content.Context;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;

import jp.co.velralio.ssdk.wrapper.auth.custom.ui.command.LogoutRequestCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.event.AuthButtonPressedEvent;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.event.AuthServiceStateChangedEvent;

/**
 * This class receives AuthButtonPressedEvent or AuthServiceStateChangedEvent and switches screen.
 */
public class UIEventHandler {

    private static final String TAG = DornetixAuthenticator.TAG + ":UIEvLis";

    private final AuthScreenSwitcher mSwitcher;
    private final Context mContext;
    private final EventHandler mEventHandler;

    /**
     * The switcher gets the context as passed, while listener registration later uses the
     * application context stored here.
     */
    public UIEventHandler(Context context) {
        mEventHandler = new EventHandler();
        mSwitcher = new AuthScreenSwitcher(context);
        mContext = context.getApplicationContext();
    }

    /**
     * Events reach this handler only after this has been called.
     */
    public void register() {
        mEventHandler.register();
    }

    /**
     * This class receives AuthButtonPressedEvent or AuthServiceStateChangedEvent.
     */
    private class EventHandler
            implements AuthButtonPressedEvent.EventListener,
                       AuthServiceStateChangedEvent.EventListener {

        /**
         * The same object is registered for both event types, so one instance handles both button
         * and state events.
         */
        public void register() {
            AuthButtonPressedEvent.addListener(mContext, this);
            AuthServiceStateChangedEvent.addListener(mContext, this);
        }

        @Override
        public void onReceiveEvent(AuthButtonPressedEvent event) {
            Log.d(TAG, event.getClass().getSimpleName() + " received. type:" + event.getButtonType() + " confirm:" +  event.isLogoutConfirm());
            // A logout press clears the shared scan-click flag before the request is built.
            if (AuthButtonPressedEvent.BUTTON_TYPE.LOGOUT.equals(event.getButtonType())) {
                Log.d(TAG, "type is logout...");
                SmartSDKApplication.isScanButtonClicked = false;
            } else {
                Log.d(TAG, "type is login...");
            }
            // Maps the pressed button type to a screen request.
            SystemScreenRequest req = SystemScreenRequest.createRequest(event.getButtonType());

            // Logout goes through the service first, and its screen follows from the resulting
            // state event. Other buttons switch straight away with no service state, which is why
            // null is the second argument.
            if (AuthButtonPressedEvent.BUTTON_TYPE.LOGOUT.equals(event.getButtonType())) {
                /* call API for request logout. API's result is notified by AuthServiceStateChangedEvent */
                LogoutRequestCommand logoutCmd = new LogoutRequestCommand();
                logoutCmd.execute(mContext);
            } else {
                mSwitcher.switchScreen(req, null);
            }
        }

        @Override
        public void onReceiveEvent(AuthServiceStateChangedEvent event) {

            // State and trigger come from the same AuthServiceState snapshot. The trigger may be
            // null, which the log line and the checks below allow for.
            AuthServiceState.STATE state = event.getAuthServiceState().getState();
            AuthServiceState.TRIGGER trigger = event.getAuthServiceState().getTrigger();
            Log.d(TAG, event.getClass().getSimpleName() + " received. state:"
                    + state.name() + " trigger:" + (trigger == null ? "null" : trigger.name()));
            if(state.name() == "LOGOUT_OPERATING" || state.name() == "LOGOUT"){

                Log.d(TAG, "State is logout...");
                // In this branch both the device-unlock flag and the scan-click flag are reset to
                // false.
                DornetixAuthenticator.isDeviceUnlock = false;
                SmartSDKApplication.isScanButtonClicked = false;
            }
            else{
                Log.d(TAG, "State is login...");
            }

            // A null result means this state and trigger pair needs no screen.
            SystemScreenRequest req = SystemScreenRequest.createRequest(state, trigger);

            if (req == null) {
                Log.d(TAG, "Nothing to do with this AuthServiceStateChangedEvent.");
            }else {
                // A LOGIN_STARTED trigger opens no screen while isAuthtoHome is set. Every other
                // non-null request switches with the current state. For example, trigger
                // LOGIN_STARTED with isAuthtoHome true only logs, while a null trigger goes
                // straight to the switch on the else path.
                if(trigger != null && AuthServiceState.TRIGGER.LOGIN_STARTED.equals(trigger) ){
                    if(DornetixAuthenticator.isAuthtoHome){
                        Log.d(TAG, "AuthtoHome is enabled; screen does not need to be opened.");
                    }else{
                        Log.d(TAG, "public switchScreen called from AuthServiceStateChangedEvent --- >>");
                        mSwitcher.switchScreen(req, event.getAuthServiceState());
                    }
                }else {
                    Log.d(TAG, "Trigger is null or not LOGIN_STARTED; proceeding with switchScreen.");
                    mSwitcher.switchScreen(req, event.getAuthServiceState());
                }
            }
        }
    }

}
