/*
 * Registers for system reset events and closes every open auth screen when one arrives.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

import android.content.Context;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import jp.co.velralio.ssdk.framework.auth.custom.AuthScreen;
import jp.co.velralio.ssdk.wrapper.system.event.SystemResetEvent;

/**
 * Handles the device's system events: a system reset closes the authentication screens.
 */
public class SystemEventHandler implements SystemResetEvent.EventListener {

    private static final String TAG = DornetixAuthenticator.TAG + ":SysEvH";

    public void register(Context context) {
        // Until this runs, no reset reaches onReceiveEvent; the context is passed to the
        // framework's listener registration.
        SystemResetEvent.addListener(context, this);
    }

    @Override
    public void onReceiveEvent(SystemResetEvent event) {
        Log.d(TAG, "system reset: closing the auth screens");
        AuthScreen.closeAll();
    }
}
