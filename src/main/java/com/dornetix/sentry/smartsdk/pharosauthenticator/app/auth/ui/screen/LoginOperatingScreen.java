/*
 * Building this screen's view is also what starts a login. Given a map with a USER entry, it sends
 * a login request for that input. The outcome arrives later as an auth state change rather than
 * through this class.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import java.util.HashMap;

import jp.co.velralio.ssdk.wrapper.auth.custom.ui.command.LoginRequestCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.LoginRequestInput;

/**
 * Login Operating Screen.
 */
public class LoginOperatingScreen extends AbstractScreen {

    private static final String TAG = DornetixAuthenticator.TAG + ":LoginOpeS";
    private final Context mContext;

    public LoginOperatingScreen(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createView(Object prm) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.login_operating, null);

        // Any non-map prm, including null, skips the request and only logs an error, yet the
        // operating layout is still shown.
        if ((prm != null) && prm instanceof HashMap) {
            // The USER value must be a LoginRequestInput, since it is cast to that type when the
            // command is built.
            Object userToLogin = ((HashMap) prm).get("USER");
            /* call API for request authentication. API's result is notified by AuthServiceStateChangedEvent */
            LoginRequestCommand loginCmd = new LoginRequestCommand(
                    (LoginRequestInput) userToLogin, new LoginRequestCommand.ResultReceiver(){
                @Override
                public void onReceiveResult(boolean result) {
                    Log.d(TAG, "Login request result:"+result);
                    /* Do nothing here. The result is notified by AuthServiceStateChangedEvent */
                }

            });
            loginCmd.execute(mContext);
        } else {
            Log.e(TAG, "Got to login processing but had no data");
        }

        return attachSubView(v);
    }
}
