/*
 * Turns each printer attribute update into the application's print status and last error level,
 * and keeps the device's print alert dialog in step with the error level. The application's
 * dialog-shown flag decides between showing, updating and hiding the dialog, and it is set and
 * cleared here right after each show and hide so the next update picks the matching call.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.activity;

import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrinterOccuredErrorLevel;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;

import java.util.List;

/**
 * Keeps the application's print status: "Ready" while the printer can print, otherwise the
 * printer's state reasons; shows the printer's errors in the device's alert dialog.
 */
public class PrintServiceAttributeListenerImpl implements PrintService.PrintServiceAttributeListener {
    private static final String TAG = DornetixAuthenticator.TAG + ":PrintSrvAttrListener";

    private static final String STATUS_READY = "Ready";
    private static final String APP_TYPE = "PRINTER";

    private final SmartSDKApplication mApplication;

    public PrintServiceAttributeListenerImpl(SmartSDKApplication application) {
        mApplication = application;
    }

    @Override
    public void attributeUpdate(String printerState, List<String> stateReasons, PrinterOccuredErrorLevel errorLevel) {
        // A stopped printer counts as not ready even with no error level, yet the dialog then
        // stays as it is, since showing and hiding depend on errorLevel alone.
        boolean ready = errorLevel == null && !PrintService.PRINTER_STATE_STOPPED.equals(printerState);
        // When not ready the reasons are joined by commas, e.g. ["r1","r2"] gives "r1,r2", or the
        // raw printer state is used when there are none; stateReasons must not be null on this
        // path.
        String status = ready ? STATUS_READY
                : stateReasons.isEmpty() ? printerState : android.text.TextUtils.join(",", stateReasons);
        Log.i(TAG, "printer state " + printerState + " " + stateReasons + " level " + errorLevel + " -> " + status);
        mApplication.setCurrentStatusPrint(status);
        mApplication.setLastErrorLevelPrint(errorLevel);

        if (errorLevel != null) {
            if (mApplication.isAlertPrintDialogDisplayed()) {
                mApplication.updateAlertDialog(APP_TYPE, printerState, status);
            } else {
                // The flag is set after showing so later errors update this dialog instead of
                // opening a second one.
                mApplication.displayAlertDialog(APP_TYPE, printerState, status);
                mApplication.setAlertDialogDisplayedPrint(true);
            }
        } else if (mApplication.isAlertPrintDialogDisplayed()) {
            mApplication.hideAlertDialog(APP_TYPE, LoginRootScreen.class.getName());
            mApplication.setAlertDialogDisplayedPrint(false);
        }
    }
}
