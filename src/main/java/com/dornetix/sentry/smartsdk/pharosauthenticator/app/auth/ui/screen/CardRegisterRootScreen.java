/*
 * Collects a user ID and password for a card ID passed in, then broadcasts a registration request
 * with all three within this app's package. Register disables itself before sending, so a second
 * tap does not send again; nothing in this class enables it again. Cancel also disables itself and
 * returns to the login root screen.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.ScreenKind;

import java.util.HashMap;

import jp.co.velralio.isdk.sdkservice.panel.Buzzer;

/**
 * Card Register Root Screen.
 */
public class CardRegisterRootScreen extends AbstractScreen {

    private final Context mContext;

    public CardRegisterRootScreen(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createView(Object prm) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_register_root, null);

        // prm must be a map holding the card ID under CARD_ID. The value is read once here and
        // captured by the click handler.
        HashMap map = (HashMap<String, String>) prm;
        final String cardId = (String) map.get("CARD_ID");

        final Button registerBtn = (Button) v.findViewById(R.id.btn_register);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buzzer.getInstance().play(0);
                registerBtn.setEnabled(false);

                // The fields are read at click time, so the text present when Register is pressed
                // is sent. Empty fields give empty strings.
                String userId = ((EditText) v.findViewById(R.id.edit_userid)).getText().toString();
                String password = ((EditText) v.findViewById(R.id.edit_password)).getText().toString();
                sendReqRegisterCardIntent(cardId, userId, password);
            }
        });

        final Button cancelBtn = (Button) v.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buzzer.getInstance().play(0);
                cancelBtn.setEnabled(false);

                switchScreen(mContext, ScreenKind.LOGIN_ROOT, null);
            }
        });

        return attachSubView(v);
    }

    /**
     * Send request to regster card info
     */
    private void sendReqRegisterCardIntent(String cardId, String userId, String password) {
        // Extras use the keys CARD_ID, USER_ID and PASSWORD, and a handler of this action reads
        // them by those names.
        Intent intent = new Intent("jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_REGISTER_CARD_INFO");

        intent.putExtra("CARD_ID", cardId);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("PASSWORD", password);

        /**
         * Broadcast the register request within this package.
         */
        intent.setPackage(mContext.getApplicationContext().getPackageName());
        mContext.sendBroadcast(intent);
    }
}
