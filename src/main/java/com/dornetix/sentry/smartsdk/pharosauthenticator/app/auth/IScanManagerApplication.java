/*
 * Declares the scan-side operations the application object exposes: scan setup and listener
 * registration, the current status text, the last error level, the alert-dialog and job-started
 * flags, the registered login root screen with a wait for it, and a Handler.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import android.os.Handler;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OccuredErrorLevel;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;

public interface IScanManagerApplication {
    void initScan();
    void registerScanListener();
    void unregisterScanListener();
    void setCurrentStatus(String current_status);
    boolean isAlertDialogDisplayed();
    OccuredErrorLevel getLastErrorLevel();
    void setLastErrorLevelScan(OccuredErrorLevel lastErrorLevel);
    String getCurrentStatus();
    void setAlertDialogDisplayed(boolean isDisplayed);
    boolean isJobStart();
    void setJobStartScan(boolean jobStart);
    LoginRootScreen getLoginRootScreen();
    void registerLoginRootScreen(LoginRootScreen screen);
    void waitLoginRootScreen(int second);
    Handler getHandler();
}
