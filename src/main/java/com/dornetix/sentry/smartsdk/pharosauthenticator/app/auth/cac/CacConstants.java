/*
 * Holds the shared string names for the card sign-in flow: the broadcast actions for card detach
 * and auth state changes, and the intent extra keys used in card results and stored preferences.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.cac;

/**
 * Constants for CAC authentication using IC card.
 *
 */
public class CacConstants {

    public static final String CAC_PACKAGE_NAME = "com.ricoh.cac.customauth";

    public static final String ACTION_CARD_DETACH = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_RES_LOGOUT";

    public static final String ACTION_AUTH_STATE_CHANGE = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_STATE_CHANGED";

    public static final String EXTRA_KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String EXTRA_KEY_RESULT = "RESULT";
    public static final String EXTRA_KEY_USER_ID = "USER_ID";
    public static final String EXTRA_KEY_EMAIL = "EMAIL";


}
