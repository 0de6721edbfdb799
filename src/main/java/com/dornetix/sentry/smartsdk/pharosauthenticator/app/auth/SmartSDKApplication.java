/*
 * Acts as the application-wide hub that starts and holds the scan and print services, their
 * attribute listeners and system state monitors, and sends command broadcasts to the device's SDK
 * service. onCreate stores the application context for the static getContext, reads the productId
 * meta-data, builds the handlers and monitors, then calls initScan and initPrint.
 * registerScanListener and registerPrintListener then connect those listeners on background tasks
 * and report the outcome to the registered LoginRootScreen. Commands that need a reply go through
 * syncExecSendOrderedBroadCast, which blocks for the result Bundle; the unlock, reset, state and
 * dialog commands are one-way broadcasts. Scan and print keep parallel copies of their state
 * (error level, dialog flag, job flag, status text, login screen, access flag), reached through
 * the two manager interfaces.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.activity.PrintServiceAttributeListenerImpl;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingSupportedHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.SystemStateMonitor;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.PrintResponseException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrinterOccuredErrorLevel;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.application.ScanServiceAttributeListenerImpl;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common.impl.AsyncConnectState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.ScanService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OccuredErrorLevel;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanServiceAttributeListener;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.common.Utils;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartSDKApplication extends Application implements IScanManagerApplication, IPrintManagerApplication {

    public String scanJobState;
    public WebView webViewReference;
    protected int scannedPages;

    /**　common:　**/
    public static final String TAG = DornetixAuthenticator.class.getSimpleName();
    private static final String PREFIX = "common:SmartSDKApp:";

    public static final String APP_STATE_NORMAL_MSG = "";
    public static final int APP_STATE_NORMAL = 0;
    public static final int APP_STATE_ERROR = 1;
    public static final int APP_STATE_WARNING = 2;
    public static final int APP_TYPE_COPY = 0;
    public static final int APP_TYPE_SCANNER = 1;
    public static final int APP_TYPE_FAX = 2;
    public static final int APP_TYPE_PRINTER = 3;
    /**
     * Set once in onCreate while holding contextLock; getContext waits on that lock until this is
     * non-null or its timeout ends.
     */
    private static Context mApplicationContext;
    /**
     * Stays null until onCreate runs, then holds the metadata integer as text, or "" when the
     * package lookup fails.
     */
    private static String mProductId = null;
    /**
     * Holds every receiver registered through the overridden four-argument registerReceiver, so
     * onTerminate can unregister them; every access synchronizes on the list itself.
     */
    private final List<BroadcastReceiver> receiverList = new ArrayList<BroadcastReceiver>();

    /**
     * Monitor shared by onCreate and getContext: onCreate publishes the context and calls
     * notifyAll, and getContext waits on it.
     */
    private static final Object contextLock = new Object();

    /**　Print　**/
    private Map<PrintFile.PDL, PrintSettingSupportedHolder> mSettingDataHolders;
    private PrintServiceAttributeListenerImpl mPrintServiceAttrListener = null;
    private SystemStateMonitor mPrintSystemStateMonitor = null;
    private LoginRootScreen mPrintLoginRootScreen;
    private LoginRootScreen mLoginRootScreen;
    private PrintService mPrintService;
    /**　Scan　**/
    private ScanServiceAttributeListener mScanServiceAttrListener;
    private ScanService mScanService;
    private com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.application.SystemStateMonitor mSystemStateMonitor = null;

    private OccuredErrorLevel mErrorLevel = null;
    private PrinterOccuredErrorLevel mPrintErrorLevel = null;
    private volatile boolean mAlertDialogDisplayed = false;
    private volatile boolean mPrintAlertDialogDisplayed = false;
    private AsyncTask<Void, Void, Integer> mAtask = null;
    private AsyncTask<Void, Void, Integer> mAPrinttask = null;
    private Handler mHandler = null;
    private Handler mPrintHandler = null;
    private boolean mIsWinShowing = false;

    private boolean mIsDialogBtnClicked = false;
    private boolean mIsJobStart = false;
    // Print
    private boolean isPrintJobStart = false;
    private volatile boolean mAccessAvailable = true;
    /**
     * Written by loadCapability on the print task's background thread and read in onPostExecute on
     * another thread, so it is volatile to make the new value visible there.
     */
    private volatile boolean mPrintAccessAvailable = true;
    private String mCurrentStatus = "";
    private String mPrintCurrentStatus = "";
    /**
     * Only ever handed out as a copy by getAllOpenedDialogs, so callers cannot add or remove
     * entries through the returned map.
     */
    private Map<String, AlertDialog> mOpenedDialogs = new HashMap<String, AlertDialog>();

    private static String mTagName = "PULLPRINTING";
    /**
     * Static so code without an instance can reach it; it returns "PULLPRINTING" until setTagName
     * has run.
     */
    public static String getTagName() {
        return mTagName;
    }
    public void setTagName() {

        // Reads the system property each time it is called, falling back to "PULLPRINTING" when
        // the property is unset.
        mTagName = System.getProperty("com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.log.TAG", "PULLPRINTING");
    }

    public static boolean isScanButtonClicked = false;
    /**　Protocol Data　**/
    private static String DISPLAY_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.DISPLAY_ALERT_DIALOG";
    private static String UPDATE_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.UPDATE_ALERT_DIALOG";
    private static String HIDE_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.HIDE_ALERT_DIALOG";
    private static final String APP_CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION";
    public static final int REQUEST_CONTROLLER_STATE_FUSING_UNIT_OFF = 0;
    public static final int REQUEST_CONTROLLER_STATE_NORMAL_STANDBY = 1;
    private static final int SLEEP_PANEL_STATE = 2;
    private static final int PROHIBITED_POWER_MODE = 4;

    @Override
    public OccuredErrorLevel getLastErrorLevel() {
        return mErrorLevel;
    }

    @Override
    public PrinterOccuredErrorLevel getLastErrorLevelPrint() {
        return mPrintErrorLevel;
    }

    @Override
    public boolean isAlertDialogDisplayed() {
        return mAlertDialogDisplayed;
    }
    @Override
    public boolean isAlertPrintDialogDisplayed() {
        return mPrintAlertDialogDisplayed;
    }
    @Override
    public void setAlertDialogDisplayed(boolean displayed) {
        mAlertDialogDisplayed = displayed;
    }
    @Override
    public void setAlertDialogDisplayedPrint(boolean displayed) {
        mPrintAlertDialogDisplayed = displayed;
    }

    @Override
    public boolean isJobStart() {
        return mIsJobStart;
    }
    @Override
    public boolean isPrintJobStart() {
        return isPrintJobStart;
    }
    @Override
    public void setJobStartScan(boolean b) {
        mIsJobStart = b;
    }
    @Override
    public void setJobStartPrint(boolean b) {
        isPrintJobStart = b;
    }

    @Override
    public String getCurrentStatus() {
        return mCurrentStatus;
    }
    @Override
    public String getCurrentStatusPrint() {
        return mPrintCurrentStatus;
    }
    @Override
    public void setCurrentStatus(String status) {
        mCurrentStatus = status;
    }
    @Override
    public void setCurrentStatusPrint(String status) {
        mPrintCurrentStatus = status;
    }

    public Map<String, AlertDialog> getAllOpenedDialogs() {
        // Builds a fresh HashMap so later changes to mOpenedDialogs do not show in the caller's
        // map, and the caller's edits do not reach the field.
        Map<String, AlertDialog> retDialogs = new HashMap<String, AlertDialog>();
        retDialogs.putAll(mOpenedDialogs);

        return retDialogs;
    }

    public void setWinShowing(boolean show) {
        mIsWinShowing = show;
    }

    @Override
    public PrintService getPrintService() {
        return mPrintService;
    }

    // registered LoginRootScreen Screen
    @Override
    public void registerLoginRootScreen(LoginRootScreen loginRootScreen) {
        mLoginRootScreen = loginRootScreen;
    }
    @Override
    public void registerPrintLoginRootScreen(LoginRootScreen PrintloginRootScreen) {
        mPrintLoginRootScreen = PrintloginRootScreen;
    }

    @Override
    public LoginRootScreen getLoginRootScreen() {
        return mLoginRootScreen;
    }
    @Override
    public LoginRootScreen getLoginRootScreenPrint() {
        return mPrintLoginRootScreen;
    }

    @Override
    public void putPrintSettingSupportedHolder(PrintFile.PDL pdl,PrintSettingSupportedHolder holder) {
        // mSettingDataHolders is created in onCreate's try block, so this must not be called
        // before onCreate has succeeded; a second holder for the same PDL replaces the first.
        mSettingDataHolders.put(pdl, holder);
    }
    @Override
    public Map<PrintFile.PDL, PrintSettingSupportedHolder> getSettingSupportedDataHolders() {
        // Returns the live map rather than a copy; loadCapability clears and refills it through
        // this getter.
        return mSettingDataHolders;
    }
    @Override
    public void setLastErrorLevelPrint(PrinterOccuredErrorLevel errorLevel) {
        mPrintErrorLevel = errorLevel;
    }
    @Override
    public void setLastErrorLevelScan(OccuredErrorLevel errorLevel) {
        mErrorLevel = errorLevel;
    }

    @Override
    public void waitLoginRootScreen(int second) {
        // Polls every 100 ms, so the loop runs second * 10 times at most: for second = 3 it checks
        // 30 times over about three seconds, and returns at once when second is 0 or negative.
        int count = second * 10;
        while (mLoginRootScreen == null && 0 < count) {
            count--;
            try {
                // An interrupt is swallowed and still uses up one of the polls, so the overall
                // wait can only get shorter, never longer.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                //do nothing.
            }
        }
    }
    @Override
    public void waitLoginRootScreenPrint(int second) {
        // Same polling scheme as waitLoginRootScreen, but it watches the print login screen.
        int count = second * 10;
        while (mPrintLoginRootScreen == null && 0 < count) {
            count--;
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                //do nothing.
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (contextLock) {
            // Publishes the context before anything else, so a thread already blocked in
            // getContext is woken by the notifyAll and sees a non-null value.
            mApplicationContext = getApplicationContext();
            contextLock.notifyAll();
        }
        Log.d(TAG, "SmartSDKApplication onCreate called () ------ >");

        // Get Product ID
        PackageManager pm = getPackageManager();
        try {
            // GET_META_DATA is needed for ai.metaData to carry the manifest meta-data that the
            // next line reads.
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value is read as an int and turned into text; when the key is absent
            // the default 0 gives "0".
            mProductId = String.valueOf(ai.metaData.getInt("productId", 0));
            Log.i(TAG, "ScanSampleApplication.onCreate");
            // Sets the scan log tag property before Utils.setTagName runs on the next lines.
            System.setProperty("com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.log.TAG", TAG);
            setTagName();
            Utils.setTagName();
            mHandler = new Handler();
            mPrintHandler = new Handler();
            // Initialize Print
            mSettingDataHolders = new HashMap<>();
            // The map above and both monitors must exist before initScan and initPrint, since
            // loadCapability writes into the map and the monitors are stopped in onTerminate.
            mSystemStateMonitor = new com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.application.SystemStateMonitor(this);
            mPrintSystemStateMonitor = new SystemStateMonitor(this);
            // Start application monitoring
            mSystemStateMonitor.start();
            mPrintSystemStateMonitor.start();
            // Everything from here back up to the metadata read is skipped when the package lookup
            // throws, so on that path the handlers, monitors, services and holder map all remain
            // null.
            initScan();
            initPrint();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(mTagName, PREFIX + e.toString());
            // An empty string rather than null marks a failed lookup, so getProductId can tell it
            // apart from an onCreate that has not yet run.
            mProductId = "";
        }
        Log.d(TAG, "SmartSDKApplication:  : product ID  --- >" + mProductId);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i(TAG, "ScanSampleApplication.onTerminate");

        /*** Stop SystemStateMonitor ***/
        synchronized (receiverList) {
            // Takes a snapshot because unregisterReceiver below also removes from receiverList;
            // iterating the list itself while it shrinks would fail. The lock is reentrant, so the
            // nested synchronized in unregisterReceiver does not block.
            BroadcastReceiver[] receivers = receiverList.toArray(new BroadcastReceiver[receiverList.size()]);
            for (BroadcastReceiver receiver : receivers) {
                unregisterReceiver(receiver);
            }
        }
        // The monitors are stopped only after the receivers are gone, and then every service and
        // monitor reference is dropped.
        mSystemStateMonitor.stop();
        mPrintSystemStateMonitor.stop();
        mScanService = null;
        mPrintService = null;
        mSystemStateMonitor = null;
        mPrintSystemStateMonitor = null;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // The receiver is recorded only after the framework call returns, so a registration that
        // throws is never tracked.
        Intent retIntent = super.registerReceiver(receiver, filter, broadcastPermission, scheduler);

        synchronized (receiverList) {
            receiverList.add(receiver);
        }

        return retIntent;
    }
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Unregisters from the framework first; if that throws, the receiver stays in
        // receiverList.
        super.unregisterReceiver(receiver);

        synchronized (receiverList) {
            receiverList.remove(receiver);
        }
    }

    // for SDK Service
    public static synchronized Context getContext() {
        synchronized (contextLock) {
            if (null == mApplicationContext) {
                try {
                    // Waits at most five seconds for onCreate to set the context; if it is still
                    // null after that, or after an interrupt, null is returned.
                    contextLock.wait(5 * 1000);
                } catch (InterruptedException ex) {
                    Log.w(mTagName, PREFIX + ex.toString());
                }
            }
        }
        return mApplicationContext;
    }

    public static String getProductId() {
        return mProductId;
    }

    public String getSdkServiceApiVersion() {
        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.common.GET_API_VERSION");

        // Blocks for the reply, so the caller's thread waits until the result arrives or the
        // receiver gives up.
        Bundle resultExtra = syncExecSendOrderedBroadCast(intent);
        String version = null;
        if (resultExtra != null) {
            version = resultExtra.getString("VERSION");
        }

        // A timeout and a reply without VERSION both end up as "1.0".
        if (null == version) {
            version = "1.0";
        }

        return version;
    }

    // return : none
    public void displayAlertDialog(String appType, String state, String stateReason) {
        Intent intent = new Intent(DISPLAY_ALERT_DIALOG);
        // Needs mApplicationContext, so this and the other command methods below work only after
        // onCreate has run.
        intent.putExtra("PACKAGE_NAME", mApplicationContext.getPackageName());
        intent.putExtra("APP_TYPE", appType);
        intent.putExtra("STATE", state);
        intent.putExtra("STATE_REASON", stateReason);

        // The display, update and hide dialog broadcasts go out without a receiver permission,
        // while the lock, unlock and state commands below are limited to receivers holding
        // APP_CMD_PERMISSION.
        mApplicationContext.sendBroadcast(intent);

        Log.i(mTagName, PREFIX + "DISPLAY_ALERT_DIALOG:" + intent.getExtras().getString("STATE_REASON"));
    }

    // return : none
    public void updateAlertDialog(String appType, String state, String stateReason) {
        Intent intent = new Intent(UPDATE_ALERT_DIALOG);
        intent.putExtra("PACKAGE_NAME", mApplicationContext.getPackageName());
        intent.putExtra("APP_TYPE", appType);
        intent.putExtra("STATE", state);
        intent.putExtra("STATE_REASON", stateReason);

        mApplicationContext.sendBroadcast(intent);

        Log.i(mTagName, PREFIX + "UPDATE_ALERT_DIALOG:" + intent.getExtras().getString("STATE_REASON"));
    }

    // return : none
    public void hideAlertDialog(String appType, String activityName) {
        Intent intent = new Intent(HIDE_ALERT_DIALOG);
        intent.putExtra("PACKAGE_NAME", mApplicationContext.getPackageName());
        intent.putExtra("ACTIVITY_NAME", activityName);

        mApplicationContext.sendBroadcast(intent);

        Log.i(mTagName, PREFIX + "HIDE_ALERT_DIALOG:" + intent.getExtras().getString("ACTIVITY_NAME"));
    }

    /**
     * @return the RESULT value sent back by the SDK service, false on timeout
     */
    public Boolean lockPowerMode() {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.system.PowerMode.LOCK_POWER_MODE");
        intent.putExtra("PACKAGE_NAME", packageName);
        intent.putExtra("POWER_MODE", PROHIBITED_POWER_MODE);

        Log.i(mTagName, PREFIX + "lockPowerMode() PACKAGE_NAME=" + packageName + ", POWER_MODE=" + PROHIBITED_POWER_MODE);

        // Sends PROHIBITED_POWER_MODE as POWER_MODE and waits for the reply bundle.
        Bundle resultExtra = syncExecSendOrderedBroadCast(intent);
        Boolean result;
        if (resultExtra == null) {
            Log.e(mTagName, PREFIX + "LOCK_POWER_MODE request : No response.(timeout)");
            result = false;
        } else {
            // If the reply carries no RESULT entry, this cast yields null, so the method can
            // return null as well as true or false.
            result = (Boolean) resultExtra.get("RESULT");
        }

        return result;
    }

    /**
     * @return true: always true is returned
     */
    public Boolean unlockPowerMode() {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.system.PowerMode.UNLOCK_POWER_MODE");
        intent.putExtra("PACKAGE_NAME", packageName);
        intent.putExtra("POWER_MODE", PROHIBITED_POWER_MODE);

        Log.i(mTagName, PREFIX + "unlockPowerMode() PACKAGE_NAME=" + packageName + ", POWER_MODE=" + PROHIBITED_POWER_MODE);

        // One-way: nothing waits for or checks a reply, which is why the method always returns
        // true.
        mApplicationContext.sendBroadcast(intent, APP_CMD_PERMISSION);

        return true;
    }

    /**
     * @return the RESULT value sent back by the SDK service, false on timeout
     */
    public Boolean lockOffline() {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.system.OfflineManager.LOCK_OFFLINE");
        intent.putExtra("PACKAGE_NAME", packageName);

        Log.i(mTagName, PREFIX + "lockOffline() PACKAGE_NAME=" + packageName);

        // Same request-and-wait pattern as lockPowerMode: a timeout gives false, and a reply
        // without RESULT gives null.
        Bundle resultExtra = syncExecSendOrderedBroadCast(intent);
        Boolean result;
        if (resultExtra == null) {
            Log.e(mTagName, PREFIX + "LOCK_OFFLINE request : No response.(timeout)");
            result = false;
        } else {
            result = (Boolean) resultExtra.get("RESULT");
        }

        return result;
    }

    /**
     * @return true: always true is returned
     */
    public Boolean unlockOffline() {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.system.OfflineManager.UNLOCK_OFFLINE");
        intent.putExtra("PACKAGE_NAME", packageName);

        Log.i(mTagName, PREFIX + "unlockOffline() PACKAGE_NAME=" + packageName);

        mApplicationContext.sendBroadcast(intent, APP_CMD_PERMISSION);

        return true;
    }

    /**
     * Like unlockSystemReset, this sends a one-way broadcast and returns nothing, so the caller
     * cannot tell whether the lock took effect.
     */
    public void lockSystemReset() {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.system.SystemManager.LOCK_SYSTEM_RESET");
        intent.putExtra("PACKAGE_NAME", packageName);

        Log.i(mTagName, PREFIX + "lockSystemReset() PACKAGE_NAME=" + packageName);

        mApplicationContext.sendBroadcast(intent, APP_CMD_PERMISSION);

    }

    public void unlockSystemReset() {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.system.SystemManager.UNLOCK_SYSTEM_RESET");
        intent.putExtra("PACKAGE_NAME", packageName);

        Log.i(mTagName, PREFIX + "unlockSystemReset() PACKAGE_NAME=" + packageName);

        mApplicationContext.sendBroadcast(intent, APP_CMD_PERMISSION);

    }

    /**
     * @return the RESULT value sent back by the SDK service, false on timeout
     */
    public Boolean lockPanelState() {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.panel.LOCK_PANEL_STATE");
        intent.putExtra("PACKAGE_NAME", packageName);
        // Sends SLEEP_PANEL_STATE as PANEL_STATE; unlockPanelState sends the same value, so the
        // lock and unlock requests name the same panel state.
        intent.putExtra("PANEL_STATE", SLEEP_PANEL_STATE);

        Log.i(mTagName, PREFIX + "lockPanelState() PACKAGE_NAME=" + packageName + ", PANEL_STATE=" + SLEEP_PANEL_STATE);

        Bundle resultExtra = syncExecSendOrderedBroadCast(intent);
        Boolean result;
        if (resultExtra == null) {
            Log.e(mTagName, PREFIX + "LOCK_PANEL_STATE request : No response.(timeout)");
            result = false;
        } else {
            result = (Boolean) resultExtra.get("RESULT");
        }

        return result;
    }

    public void unlockPanelState() {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.panel.UNLOCK_PANEL_STATE");
        intent.putExtra("PACKAGE_NAME", packageName);
        intent.putExtra("PANEL_STATE", SLEEP_PANEL_STATE);

        Log.i(mTagName, PREFIX + "unlockPanelState() PACKAGE_NAME=" + packageName + ", PANEL_STATE=" + SLEEP_PANEL_STATE);

        mApplicationContext.sendBroadcast(intent, APP_CMD_PERMISSION);
    }

    /**
     * Passes stat, errMessage and appType on as extras without checking them; the message is sent
     * but only stat is logged.
     */
    public void setAppState(String activityName, int stat, String errMessage, int appType) {
        Intent intent = new Intent("jp.co.velralio.isdk.sdkservice.panel.SET_APP_STAT");
        intent.putExtra("PACKAGE_NAME", mApplicationContext.getPackageName());
        intent.putExtra("ACTIVITY_NAME", activityName);
        intent.putExtra("STAT", stat);
        intent.putExtra("ERR_MESSAGE", errMessage);
        intent.putExtra("APP_TYPE", appType);

        Log.i(mTagName, PREFIX + "SET_APP_STAT:" + stat);

        mApplicationContext.sendBroadcast(intent, APP_CMD_PERMISSION);

    }

    public Boolean controllerStateRequest(int requestState) {
        String packageName = mApplicationContext.getPackageName();

        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.system.PowerMode.CONTROLLER_STATE_REQUEST");
        intent.putExtra("PACKAGE_NAME", packageName);
        // requestState goes out unchanged as STATE; the reply is handled the same way as in
        // lockPowerMode, with false on timeout.
        intent.putExtra("STATE", requestState);

        Log.i(mTagName, PREFIX + "controllerStateRequest() PACKAGE_NAME=" + packageName + " STATE=" + requestState);

        Bundle resultExtra = syncExecSendOrderedBroadCast(intent);
        Boolean result;
        if (resultExtra == null) {
            Log.e(mTagName, PREFIX + "CONTROLLER_STATE_REQUEST request : No response.(timeout)");
            result = false;
        } else {
            result = (Boolean) resultExtra.get("RESULT");
        }

        return result;
    }

    public Bundle getAuthState() {
        Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_STATE");

        // Returns the raw reply bundle, or null when no reply arrives within the wait.
        return syncExecSendOrderedBroadCast(intent);
    }

    // Sends an ordered broadcast and waits up to about 5 seconds for the result extras
    private Bundle syncExecSendOrderedBroadCast(Intent intent) {

        // A new receiver is made for each request, so replies to concurrent requests cannot mix.
        SystemResultReceiver resultReceiver = new SystemResultReceiver();

        // The empty initial extras Bundle means the result receiver always has an extras map to
        // read, even if no receiver along the way adds anything.
        sendOrderedBroadcast(intent, APP_CMD_PERMISSION, resultReceiver, null, 0, null, new Bundle());

        return resultReceiver.getResultExtras();

    }

    @Override
    public void initScan() {
        /**
         * Scan
         */
        mScanService = ScanService.getService();
        // The listener is handed this application so its callbacks can reach the shared scan
        // state; registerScanListener later adds it to mScanService.
        mScanServiceAttrListener = new ScanServiceAttributeListenerImpl(this);
        mCurrentStatus = "";
    }

    /**
     * Returns the service of scanning
     */
    public ScanService getScanService() {
        return mScanService;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }
    @Override
    public Handler getPrintHandler() {
        return mPrintHandler;
    }

    public int getScannedPages() {
        return scannedPages;
    }

    /**
     * Scan ServiceAttributeListener
     */
    @Override
    public void registerScanListener() {
        // Connects in two phases on a worker thread: first add the attribute listener, then poll
        // the service's connection state. Both phases retry on null every 100 ms, retry at once on
        // NO_ERROR or TIMEOUT, wait 10 s on BUSY, and return 0 on INVALID or any other code.
        mAtask = new AsyncTask<Void, Void, Integer>() {
            AsyncConnectState addListenerResult = null;
            AsyncConnectState getAsyncConnectStateResult = null;

            @Override
            protected Integer doInBackground(Void... params) {

                // The loop exits only by cancellation, a CONNECTED result (break), or a return; so
                // after it, addListenerResult is null or not CONNECTED only when the task was
                // cancelled.
                while (!isCancelled()) {
                    addListenerResult = mScanService.addScanServiceAttributeListener(mScanServiceAttrListener);
                    if (addListenerResult == null) {
                        sleep(100);
                        continue;
                    }
                    if (addListenerResult.getState() == AsyncConnectState.STATE.CONNECTED) {
                        break;
                    } else {
                        if (addListenerResult.getErrorCode() == AsyncConnectState.ERROR_CODE.NO_ERROR) {
                            // Wait immediate retry.
                        } else if (addListenerResult.getErrorCode() == AsyncConnectState.ERROR_CODE.BUSY) {
                            // Wait interval.
                            sleep(10000);
                        } else if (addListenerResult.getErrorCode() == AsyncConnectState.ERROR_CODE.TIMEOUT) {
                            // Wait immediate retry.
                        } else if (addListenerResult.getErrorCode() == AsyncConnectState.ERROR_CODE.INVALID) {
                            // Returning 0 rather than -1 lets onPostExecute run its failure
                            // branch, because a non-CONNECTED state sends it to bootFailed.
                            return 0;
                        } else {
                            return 0;
                        }
                    }
                }
                // A null here means the task was cancelled before any answer came; the second loop
                // then does not run, and the cancellation check below returns -1.
                if (addListenerResult == null || addListenerResult.getState() == AsyncConnectState.STATE.CONNECTED) {
                    while (!isCancelled()) {
                        // Second phase: adding the listener succeeded, and now the service's own
                        // connection state has to report CONNECTED.
                        getAsyncConnectStateResult = mScanService.getAsyncConnectState();
                        if (getAsyncConnectStateResult == null) {

                            sleep(100);

                            continue;
                        }

                        if (getAsyncConnectStateResult.getState() == AsyncConnectState.STATE.CONNECTED) {
                            break;
                        } else {

                            if (getAsyncConnectStateResult.getErrorCode() == AsyncConnectState.ERROR_CODE.NO_ERROR) {
                                // Wait immediate retry.
                            } else if (getAsyncConnectStateResult.getErrorCode() == AsyncConnectState.ERROR_CODE.BUSY) {
                                // Wait interval.
                                sleep(10000);
                            } else if (getAsyncConnectStateResult.getErrorCode() == AsyncConnectState.ERROR_CODE.TIMEOUT) {
                                // Wait immediate retry.
                            } else if (getAsyncConnectStateResult.getErrorCode() == AsyncConnectState.ERROR_CODE.INVALID) {
                                return 0;
                            } else {
                                return 0;
                            }
                        }
                    }
                } else {
                    return -1;
                }

                if (!isCancelled()) {
                    if (addListenerResult == null || addListenerResult.getState() == AsyncConnectState.STATE.CONNECTED) {
                        if (getAsyncConnectStateResult != null && getAsyncConnectStateResult.getState() == AsyncConnectState.STATE.CONNECTED) {
                            if (mLoginRootScreen != null) {
                                // Authentication setup runs here on the worker thread, only once
                                // both phases reached CONNECTED; a false init gives -1, and
                                // onPostExecute then does nothing.
                                if(!mLoginRootScreen.getAuthenticationState().init()) {
                                    return -1;
                                }
                            }
                            // Checked again because init can take a while and the task may have
                            // been cancelled in the meantime.
                            if (isCancelled()) {
                                return -1;
                            }
                        }
                    }
                } else {
                    return -1;
                }

                // Also reached when INVALID or another error code ended a phase early, through the
                // return 0 paths above.
                return 0;
            }
            @Override
            protected void onPostExecute(final Integer result) {
                // Runs on the UI thread, and only when the task was not cancelled; the results
                // recorded by the worker are logged first, each of which may be null.
                if (addListenerResult == null) {

                    Log.d(TAG, "addScanServiceAttributeListener:null");
                } else {

                    Log.d(TAG, "addScanServiceAttributeListener:" + addListenerResult
                            .getState() + "," + addListenerResult.getErrorCode());
                }
                if (getAsyncConnectStateResult == null) {

                    Log.d(TAG, "getAsyncConnectState:null");
                } else {

                    Log.d(TAG, "getAsyncConnectState:" +  getAsyncConnectStateResult.getState() + "," +  getAsyncConnectStateResult.getErrorCode());
                }

                // Only 0 leads to a screen callback. The && below short-circuits, so when adding
                // the listener failed, the null second-phase result is never read.
                if (result == 0) {
                    if (addListenerResult.getState() == AsyncConnectState.STATE.CONNECTED
                            && getAsyncConnectStateResult.getState() == AsyncConnectState.STATE.CONNECTED) {
                        if (mLoginRootScreen != null) {
                            if (!mAccessAvailable) {
                                // mAccessAvailable decides between a limited start and a full one,
                                // once both connections are up.
                                mLoginRootScreen.functionLimited();
                            } else {
                                mLoginRootScreen.bootCompleted();
                            }
                        } else {
                            // With no login screen to notify, the listener is removed again
                            // instead of being left attached.
                            unregisterScanListener();
                        }
                    } else{
                        if (mLoginRootScreen != null) {
                            mLoginRootScreen.bootFailed();
                        } else {
                            unregisterScanListener();
                        }
                    }
                }
            }

            private void sleep(int time) {
                try {
                    // An interrupt only ends that one wait early; the retry loops carry on.
                    Thread.sleep(time);
                } catch (InterruptedException ex) {
                    Log.d(TAG, PREFIX + ex.toString());
                }
            }
        };
        mAtask.execute();
    }

    /**
     * Scan ServiceAttributeListener
     */
    @Override
    public void unregisterScanListener() {
        if (mAtask != null) {
            // cancel(false) does not interrupt the worker: it sees isCancelled only between
            // attempts, so an ongoing 10 s BUSY wait runs to its end first.
            mAtask.cancel(false);

            mAtask = null;
        }
        try {
            // Any IllegalStateException from removal is ignored, so the listener field below is
            // still cleared.
            mScanService.removeScanServiceAttributeListener(mScanServiceAttrListener);
        } catch (IllegalStateException ex) {
            //do nothing.
        }

        // After this the listener is null, so initScan must run again before registerScanListener
        // can attach a real listener.
        mScanServiceAttrListener = null;
    }

    /**　Print　**/
    @Override
    public void registerPrintListener() {
        // Mirrors registerScanListener step by step, using the print service and print login
        // screen; the difference is that, after authentication init, it loads print capabilities
        // on the worker thread.
        mAPrinttask = new AsyncTask<Void, Void, Integer>() {
            com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState addPrintListenerResult = null;
            com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState getPrintAsyncConnectStateResult = null;

            @Override
            protected Integer doInBackground(Void... params) {

                while (!isCancelled()) {
                    addPrintListenerResult = mPrintService.addPrintServiceAttributeListener(mPrintServiceAttrListener);
                    if (addPrintListenerResult == null) {
                        sleep(100);
                        continue;
                    }
                    if (addPrintListenerResult.getState() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.STATE.CONNECTED) {
                        break;
                    } else {
                        if (addPrintListenerResult.getErrorCode() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.ERROR_CODE.NO_ERROR) {
                            // Wait immediate retry.
                        } else if (addPrintListenerResult.getErrorCode() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.ERROR_CODE.BUSY) {
                            // Wait interval.
                            sleep(10000);
                        } else if (addPrintListenerResult.getErrorCode() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.ERROR_CODE.TIMEOUT) {
                            // Wait immediate retry.
                        } else if (addPrintListenerResult.getErrorCode() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.ERROR_CODE.INVALID) {
                            return 0;
                        } else {
                            return 0;
                        }
                    }
                }
                // As in the scan task, a null here means cancellation before any reply; the -1
                // branch handles a first phase that was cancelled while not connected.
                if (addPrintListenerResult == null || addPrintListenerResult.getState() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.STATE.CONNECTED) {
                    while (!isCancelled()) {
                        getPrintAsyncConnectStateResult = mPrintService.getAsyncConnectState();
                        if (getPrintAsyncConnectStateResult == null) {

                            sleep(100);

                            continue;
                        }

                        if (getPrintAsyncConnectStateResult.getState() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.STATE.CONNECTED) {
                            break;
                        } else {

                            if (getPrintAsyncConnectStateResult.getErrorCode() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.ERROR_CODE.NO_ERROR) {
                                // Wait immediate retry.
                            } else if (getPrintAsyncConnectStateResult.getErrorCode() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.ERROR_CODE.BUSY) {
                                // Wait interval.
                                sleep(10000);
                            } else if (getPrintAsyncConnectStateResult.getErrorCode() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.ERROR_CODE.TIMEOUT) {
                                // Wait immediate retry.
                            } else if (getPrintAsyncConnectStateResult.getErrorCode() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.ERROR_CODE.INVALID) {
                                return 0;
                            } else {
                                return 0;
                            }
                        }
                    }
                } else {
                    return -1;
                }

                if (!isCancelled()) {
                    if (addPrintListenerResult == null || addPrintListenerResult.getState() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.STATE.CONNECTED) {
                        if (getPrintAsyncConnectStateResult != null && getPrintAsyncConnectStateResult.getState() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.STATE.CONNECTED) {
                            if (mPrintLoginRootScreen != null) {
                                // A failed print authentication init returns -1, so no capability
                                // load or screen callback happens.
                                if(!mPrintLoginRootScreen.getAuthenticationStatePrint().init()) {
                                    return -1;
                                }
                            }
                            // Runs on the worker thread and sets mPrintAccessAvailable, which
                            // onPostExecute then reads to choose between printfunctionLimited and
                            // printBootCompleted.
                            loadCapability();
                        }
                    }
                } else {
                    return -1;
                }

                return 0;
            }
            @Override
            protected void onPostExecute(final Integer result) {
                if (addPrintListenerResult == null) {

                    Log.d(TAG, "addPrintServiceAttributeListener:null");
                } else {

                    Log.d(TAG, "addPrintServiceAttributeListener:" + addPrintListenerResult
                            .getState() + "," + addPrintListenerResult.getErrorCode());
                }
                if (getPrintAsyncConnectStateResult == null) {

                    Log.d(TAG, "getAsyncConnectState:null");
                } else {

                    Log.d(TAG, "getAsyncConnectState:" +  getPrintAsyncConnectStateResult.getState() + "," +  getPrintAsyncConnectStateResult.getErrorCode());
                }

                // Same decision table as the scan task: both phases CONNECTED means a boot
                // callback, otherwise printBootFailed, and with no screen registered the print
                // listener is removed.
                if (result == 0) {
                    if (addPrintListenerResult.getState() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.STATE.CONNECTED
                            && getPrintAsyncConnectStateResult.getState() == com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState.STATE.CONNECTED) {
                        if (mPrintLoginRootScreen != null) {
                            if (!mPrintAccessAvailable) {
                                mPrintLoginRootScreen.printfunctionLimited();
                            } else {
                                mPrintLoginRootScreen.printBootCompleted();
                            }
                        } else {
                            unregisterPrintListener();
                        }
                    } else{
                        if (mPrintLoginRootScreen != null) {
                            mPrintLoginRootScreen.printBootFailed();
                        } else {
                            unregisterPrintListener();
                        }
                    }
                }
            }

            // Takes a long, unlike the scan task's int version, but it also swallows interrupts
            // after logging them.
            private void sleep(long time) {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException ex) {
                    Log.d("PrintS", PREFIX + ex.toString());
                }
            }
        };
        mAPrinttask.execute();
    }

    @Override
    public void unregisterPrintListener() {
        if (mAPrinttask != null) {
            // Same cancel(false) behaviour as unregisterScanListener: a worker that is mid-sleep
            // finishes the sleep before it notices.
            mAPrinttask.cancel(false);

            mAPrinttask = null;
        }
        try {
            mPrintService.removePrintServiceAttributeListener(mPrintServiceAttrListener);
        } catch (IllegalStateException ex) {
            //do nothing.
        }

        // initPrint must run again before registerPrintListener can attach a non-null listener.
        mPrintServiceAttrListener = null;
    }

    @Override
    public void loadCapability() {
        List<PrintFile.PDL> pdlList = null;
        try {
            // The service can answer with null, a list, or a PrintResponseException, and each
            // outcome is handled differently below.
            pdlList = mPrintService.getSupportedPDL();
            if (pdlList == null) {
                // A null list leaves the existing holders untouched but still counts as access
                // being available.
                mPrintAccessAvailable = true;
            } else {
                // Clears before rebuilding so PDLs that are no longer supported drop out; a PDL
                // listed twice ends up with only its last holder.
                getSettingSupportedDataHolders().clear();
                for (PrintFile.PDL pdl : pdlList) {
                    PrintSettingSupportedHolder holder =
                            new PrintSettingSupportedHolder(mPrintService, pdl);
                    putPrintSettingSupportedHolder(pdl, holder);
                }
                mPrintAccessAvailable = true;
            }
        } catch (PrintResponseException e) {
            // If building a holder throws partway, the map stays cleared and only partly filled,
            // and access is marked unavailable.
            mPrintAccessAvailable = false;
        }
    }

    @Override
    public void initPrint() {
        /**
         * Print
         */
        mPrintService = PrintService.getService();
        // Creates a new listener each time, so initPrint also restores the listener that
        // unregisterPrintListener cleared.
        mPrintServiceAttrListener = new PrintServiceAttributeListenerImpl(this);
        mPrintCurrentStatus = "";
    }



    /**
     * One-shot result receiver for syncExecSendOrderedBroadCast: onReceive stores the final
     * extras, and the blocking no-argument getResultExtras waits for them. That method is separate
     * from the framework's getResultExtras(boolean), which onReceive calls.
     */
    private static class SystemResultReceiver extends BroadcastReceiver {
        private Bundle resultExtras = null;
        private Object lockObj = new Object();

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (lockObj) {
                // true asks the framework to create an empty map if none exists, so resultExtras
                // is non-null after delivery and wakes the waiter.
                resultExtras = getResultExtras(true);
                lockObj.notifyAll();
            }
        }

        public Bundle getResultExtras() {
            synchronized (lockObj) {
                // Up to five waits of at most 1000 ms each, about five seconds in total; notifyAll
                // ends a wait early, and the next pass returns the extras.
                for (int i = 0; i < 5; i++) {
                    if (resultExtras != null) {
                        return resultExtras;
                    }
                    try {
                        // A spurious or interrupted wakeup still uses up one of the five passes.
                        lockObj.wait(1000);
                    } catch (InterruptedException e) {
                    }
                }

                // null means no reply arrived in time; callers treat it as a timeout.
                return null;
            }
        }

    }
}
