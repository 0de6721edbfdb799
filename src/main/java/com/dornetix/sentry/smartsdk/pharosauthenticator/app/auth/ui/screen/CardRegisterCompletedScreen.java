/*
 * Shows the card-registration success layout inside the shared base view. Its OK button sounds the
 * buzzer and broadcasts a switch back to the login root screen.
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
 * Card Register Completed Screen.
 */
public class CardRegisterCompletedScreen extends AbstractScreen {

    private final Context mContext;

    public CardRegisterCompletedScreen(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createView(Object prm) {
        // The parameter is not used; nothing passed in reaches this view.
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_register_succeeded, null);

        Button okBtn = (Button) v.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buzzer.getInstance().play(0);
                switchScreen(mContext, ScreenKind.LOGIN_ROOT, null);
            }
        });

        // Returns the shared base view, not the layout inflated above.
        return attachSubView(v);
    }

}
