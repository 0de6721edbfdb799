/*
 * Handles each scanner attribute event in one pass: it stores the status and error level on the
 * application, logs them, then opens, refreshes or closes the scanner alert dialog. The
 * application's displayed flag pairs each display with a later hide, so the dialog is opened once
 * and only updated while errors continue.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.application;

import android.text.TextUtils;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OccuredErrorLevel;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanServiceAttributeEvent;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanServiceAttributeListener;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;

/**
 * Keeps the application's view of the scanner: its current status ("Ready" when the scanner is idle),
 * the last error level, and the printer's alert dialog while an error lasts.
 */
public class ScanServiceAttributeListenerImpl implements ScanServiceAttributeListener {

    private static final String PREFIX = "application:ScanSvcAttrLsnr:";
    private static final String ALERT_DIALOG_APP_TYPE_SCANNER = "SCANNER";
    private static final String STATUS_READY = "Ready";

    private final SmartSDKApplication mApplication;

    public ScanServiceAttributeListenerImpl(SmartSDKApplication application) {
        mApplication = application;
    }

    @Override
    public void attributeUpdate(ScanServiceAttributeEvent event) {
        String state = event.getScannerState();
        // The scanner state "idle" is shown as "Ready"; every other state, null included, is
        // stored as given.
        mApplication.setCurrentStatus("idle".equals(state) ? STATUS_READY : state);

        OccuredErrorLevel level = event.getOccuredErrorLevel();
        mApplication.setLastErrorLevelScan(level);
        String reasons = TextUtils.join(",", event.getStateReasons());
        Log.i(SmartSDKApplication.TAG, PREFIX + "scanner " + state + " [" + reasons + "] error=" + level);

        // A non-null level means an error is active: the first such event opens the dialog, and
        // later ones only update its level and reasons.
        if (level != null) {
            if (mApplication.isAlertDialogDisplayed()) {
                mApplication.updateAlertDialog(ALERT_DIALOG_APP_TYPE_SCANNER, level.getValue(), reasons);
            } else {
                mApplication.displayAlertDialog(ALERT_DIALOG_APP_TYPE_SCANNER, level.getValue(), reasons);
                mApplication.setAlertDialogDisplayed(true);
            }
        } else if (mApplication.isAlertDialogDisplayed()) {
            // When the error level returns to null, the dialog is closed with the login root
            // screen's class name and the flag is reset, so the next error opens it anew.
            mApplication.hideAlertDialog(ALERT_DIALOG_APP_TYPE_SCANNER, LoginRootScreen.class.getName());
            mApplication.setAlertDialogDisplayed(false);
        }
    }
}
