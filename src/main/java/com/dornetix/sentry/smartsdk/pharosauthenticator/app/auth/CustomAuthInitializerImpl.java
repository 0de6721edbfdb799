package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import android.content.Context;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.logic.LogicEventHandler;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.ScreenStateListenerImpl;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.SystemEventHandler;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.UIEventHandler;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb.UsbDeviceInitializer;

import jp.co.velralio.ssdk.framework.auth.custom.CustomAuthInitializer;

/**
 * Initializer of the custom authentication workflow (the non-CAC one): when the device asks
 * for the custom auth kind, it sets up the token storage, the screen, system, logic and USB
 * handlers and then tells the framework that the app is ready.
 */
public class CustomAuthInitializerImpl extends CustomAuthInitializer {

    private static final String TAG = DornetixAuthenticator.TAG + ":CustomAuthInit";

    @Override
    protected void prepare(Context context, PreparationCallback preparationCallback) {
        Log.d(TAG, "prepare custom auth");

        // Initialize the token storage
        TokenStorage.init(context);

        // Register event handling for UI events (screens follow the device)
        UIEventHandler uiEventHandler = new UIEventHandler(context);
        uiEventHandler.register();

        // Register listeners for system state change
        new ScreenStateListenerImpl().register(context);
        new SystemEventHandler().register(context);

        // Answer the device's external authentication requests
        new LogicEventHandler(context).register();

        // Card readers
        new UsbDeviceInitializer().register(context);

        preparationCallback.notifyCustomAuthReady();
        Log.d(TAG, "custom auth ready");
    }
}
