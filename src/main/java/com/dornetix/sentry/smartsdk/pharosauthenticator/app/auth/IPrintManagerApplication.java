/*
 * Declares the print-side operations the application object exposes: setting up printing and its
 * listener, and keeping the current status, last error level, alert-dialog flag and job-started
 * flag. It also tracks the registered login root screen and holds supported print settings for
 * each page description language. Most of its methods parallel IScanManagerApplication, with Print
 * in their names.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import android.os.Handler;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingSupportedHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrinterOccuredErrorLevel;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;

import java.util.Map;

public interface IPrintManagerApplication {
    void initPrint();
    void registerPrintListener();
    void unregisterPrintListener();
    void setCurrentStatusPrint(String current_status);
    boolean isAlertPrintDialogDisplayed();
    PrintService getPrintService();
    PrinterOccuredErrorLevel getLastErrorLevelPrint();
    void setLastErrorLevelPrint(PrinterOccuredErrorLevel lastErrorLevel);
    String getCurrentStatusPrint();
    void setAlertDialogDisplayedPrint(boolean isDisplayed);
    boolean isPrintJobStart();
    void setJobStartPrint(boolean jobStart);
    LoginRootScreen getLoginRootScreenPrint();
    void registerPrintLoginRootScreen(LoginRootScreen screen);
    void waitLoginRootScreenPrint(int second);
    void loadCapability();
    /**
     * Supported print settings keyed by PDL; putPrintSettingSupportedHolder stores the holder for
     * one PDL.
     */
    Map<PrintFile.PDL, PrintSettingSupportedHolder> getSettingSupportedDataHolders();
    void putPrintSettingSupportedHolder(PrintFile.PDL pdl, PrintSettingSupportedHolder printSetting);
    Handler getPrintHandler();
}
