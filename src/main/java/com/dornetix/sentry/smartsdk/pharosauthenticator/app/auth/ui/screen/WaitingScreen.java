/*
 * Displays the waiting layout inside the shared base view, with no buttons and no use of the
 * parameter passed in.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;

/**
 * Waiting Screen
 */
public class WaitingScreen extends AbstractScreen {

    private final Context mContext;

    public WaitingScreen(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createView(Object prm) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.waiting, null);

        return attachSubView(v);
    }
}
