/*
 * Holds the broadcast action names, extra keys, permissions and numeric codes used to exchange
 * commands and results with the device's SDK service. They are grouped by feature: API version,
 * authentication, panel state, power mode, offline mode, HDD, custom authentication settings and
 * shutdown readiness. SdkLogic sends its lock and unlock requests with these actions and reads
 * each reply from EXTRA_KEY_RESULT.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

/**
 * Constants used by the SDK api
 */
public class SdkConstants {
    public final static String ACTION_GET_API_VERSION = "jp.co.velralio.isdk.sdkservice.common.GET_API_VERSION";
    /**
     * SdkLogic passes APP_CMD_PERMISSION as the receiver permission on every command it
     * broadcasts, so only holders of that permission receive them.
     */
    public final static String APP_CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION";
    public final static String APP_EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_EVENT_PERMISSION";
    public final static String EXTRA_KEY_PACKAGE_NAME = "PACKAGE_NAME";
    public final static String EXTRA_KEY_VERSION = "VERSION";
    /**
     * Key of the boolean success flag that SdkLogic reads from an ordered broadcast's result
     * extras.
     */
    public final static String EXTRA_KEY_RESULT = "RESULT";

    /**
     * Queries for the auth state and auth setting, and the system notifications sent when either
     * changes.
     */
    public final static String ACTION_GET_AUTH_SETTING = "jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_SETTING";
    public final static String ACTION_GET_AUTH_STATE = "jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_STATE";
    public final static String ACTION_SYS_NOTIFY_AUTH_STATE_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_STATE_CHANGED";
    public final static String ACTION_SYS_NOTIFY_AUTH_SETTING_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_SETTING_CHANGED";
    public final static String EXTRA_KEY_CUSTOM_AUTH_PACKAGE_NAME = "CUSTOM_AUTH_PACKAGE_NAME";
    public final static String EXTRA_KEY_LOGIN_STATUS = "LOGIN_STATUS";

    /**
     * Panel lock and unlock carry the target state under EXTRA_KEY_PANEL_STATE; SdkLogic uses
     * PANEL_STATE_SLEEP for both.
     */
    public final static String ACTION_LOCK_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.LOCK_PANEL_STATE";
    public final static String ACTION_UNLOCK_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.UNLOCK_PANEL_STATE";
    public final static String ACTION_PANEL_STATE_RESULT = "jp.co.velralio.isdk.sdkservice.panel.PANEL_STATE_RESULT";
    public final static String EXTRA_KEY_PANEL_STATE = "PANEL_STATE";
    public final static String REQ_PANEL_STATE_REQUEST = "jp.co.velralio.isdk.sdkservice.panel.REQ_PANEL_STATE_REQUEST";

    /**
     * Values for EXTRA_KEY_PANEL_STATE.
     */
    public static final int PANEL_STATE_ON		= 0x00;
    public static final int PANEL_STATE_OFF		= 0x01;
    public static final int PANEL_STATE_SLEEP	= 0x02;

    /**
     * Power mode lock and unlock carry a POWER_MODE_* value under EXTRA_KEY_POWER_MODE; SdkLogic
     * sends POWER_MODE_OFF_MODE.
     */
    public static final String ACTION_LOCK_POWER_MODE = "jp.co.velralio.isdk.sdkservice.system.PowerMode.LOCK_POWER_MODE";
    public static final String ACTION_UNLOCK_POWER_MODE = "jp.co.velralio.isdk.sdkservice.system.PowerMode.UNLOCK_POWER_MODE";
    public static final String ACTION_POWER_MODE_RESULT = "jp.co.velralio.isdk.sdkservice.system.PowerMode.POWER_MODE_RESULT";
    public static final String EXTRA_KEY_POWER_MODE = "POWER_MODE";
    /**
     * POWER_MODE_UNKNOWN (-1) lies outside the range 0x00 to 0x05 used by the concrete modes
     * below.
     */
    public static final int POWER_MODE_UNKNOWN = -1;
    public static final int POWER_MODE_NORMAL_STANDBY = 0x00;
    public static final int POWER_MODE_LOW_POWER	= 0x01;
    public static final int POWER_MODE_FUSING_UNIT_OFF = 0x02;
    public static final int POWER_MODE_SILENT		= 0x03;
    public static final int POWER_MODE_ENGINE_OFF	= 0x04;
    public static final int POWER_MODE_OFF_MODE	= 0x05;

    /**
     * Offline lock and unlock take only the package name; the lock's outcome comes back as
     * EXTRA_KEY_RESULT.
     */
    public static final String ACTION_LOCK_OFFLINE	= "jp.co.velralio.isdk.sdkservice.system.OfflineManager.LOCK_OFFLINE";
    public static final String ACTION_UNLOCK_OFFLINE = "jp.co.velralio.isdk.sdkservice.system.OfflineManager.UNLOCK_OFFLINE";
    public static final String ACTION_OFFLINE_RESULT = "jp.co.velralio.isdk.sdkservice.system.OfflineManager.OFFLINE_RESULT";
    public static final String EXTRA_KEY_OFFLINE_MODE = "OFFLINE_MODE";

    public static final String ACTION_CTL_HDD_AVAILABILITY = "jp.co.velralio.isdk.sdkservice.system.Hdd.CTL_HDD_AVAILABILITY";
    /**
     * SdkLogic.getHddAvailability sends GET_CTL_HDD_AVAILABILITY with no extras and does not wait
     * for a reply.
     */
    public static final String ACTION_GET_CTL_HDD_AVAILABILITY = "jp.co.velralio.isdk.sdkservice.system.Hdd.GET_CTL_HDD_AVAILABILITY";
    public static final String EXTRA_KEY_HDD_AVAILABLE = "HDD_AVAILABLE";

    /**
     * These local actions sit under an app namespace rather than the service namespace used by the
     * other actions.
     */
    public static final String LOCAL_ACTION_UPDATE_APP_INFORMATION = "jp.co.velralio.ssdk.example.app.hddaccess.local.action.UPDATE_APP_INFORMATION";
    public static final String LOCAL_ACTION_UPDATE_LOGIN_STATUS = "jp.co.velralio.ssdk.example.app.hddaccess.local.action.UPDATE_LOGIN_STATUS";
    public static final String LOCAL_ACTION_UPDATE_APP_SETTINGS = "jp.co.velralio.ssdk.example.app.hddaccess.local.action.UPDATE_APP_SETTINGS";

    /**
     * A request and response pair for reading custom authentication settings, plus a request to
     * write them. The extra keys that follow name the next custom auth package and the machine
     * administrator values.
     */
    public static final String ACTION_REQ_GET_CUSTOM_AUTH_SETTINGS = "jp.co.velralio.isdk.sdkservice.system.REQ_GET_CUSTOM_AUTH_SETTINGS";
    public static final String ACTION_RES_GET_CUSTOM_AUTH_SETTINGS = "jp.co.velralio.isdk.sdkservice.system.RES_GET_CUSTOM_AUTH_SETTINGS";
    public static final String ACTION_REQ_SET_CUSTOM_AUTH_SETTINGS = "jp.co.velralio.isdk.sdkservice.system.REQ_SET_CUSTOM_AUTH_SETTINGS";
    public static final String EXTRA_KEY_NEXT_CUSTOM_AUTH_PACKAGE_NAME = "NEXT_CUSTOM_AUTH_PACKAGE_NAME";
    public static final String EXTRA_KEY_MACHINE_ADMIN_AUTH = "MACHINE_ADMIN_AUTH";
    public static final String EXTRA_KEY_MACHINE_ADMIN_PERMISSION = "MACHINE_ADMIN_PERMISSION";

    /**
     * Shutdown-readiness actions, declared together with the REASON extra key.
     */
    public static final String ACTION_SHUTDOWN_READY = "jp.co.velralio.isdk.sdkservice.system.SystemManager.SHUTDOWN_READY";
    public static final String ACTION_GET_SHUTDOWN_READY = "jp.co.velralio.isdk.sdkservice.system.SystemManager.GET_SHUTDOWN_READY";
    public static final String EXTRA_KEY_REASON =  "REASON";


}
