/*
 * Shown after a failed login. Its layout goes into the shared base view, and its OK button sounds
 * the buzzer and broadcasts a return to the login root screen. Any parameter passed in is ignored.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.ScreenKind;

import jp.co.velralio.isdk.sdkservice.panel.Buzzer;

/**
 * This screen is shown when login failed.
 */
public class LoginFailedScreen extends AbstractScreen {

    private final Context mContext;

    public LoginFailedScreen(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createView(Object prm) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.login_failed, null);

        Button okBtn = (Button) v.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buzzer.getInstance().play(0);
                switchScreen(mContext, ScreenKind.LOGIN_ROOT, null);
            }
        });

        return attachSubView(v);
    }

}
