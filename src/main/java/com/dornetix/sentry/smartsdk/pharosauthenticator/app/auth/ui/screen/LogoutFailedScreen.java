/*
 * Shown after a failed logout, with its layout placed in the shared base view. Its OK button
 * sounds the buzzer and then closes this and every other auth screen, instead of broadcasting a
 * switch to another screen.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;

import jp.co.velralio.isdk.sdkservice.panel.Buzzer;
import jp.co.velralio.ssdk.framework.auth.custom.AuthScreen;

/**
 * This screen is shown when logout failed.
 */
public class LogoutFailedScreen extends AbstractScreen {

    private final Context mContext;

    public LogoutFailedScreen(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createView(Object prm) {
        // The parameter is ignored.
        View v = LayoutInflater.from(mContext).inflate(R.layout.logout_failed, null);

        Button okBtn = (Button) v.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buzzer.getInstance().play(0);
                /**
                 * This "Close" closes this screen and auth screen.
                 */
                AuthScreen.closeAll();
            }
        });

        return attachSubView(v);
    }

}
