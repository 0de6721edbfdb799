package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

/**
 * The kinds of screens the app shows in the authentication window.
 * Sent as the SCREEN_KIND extra of ACTION_REQ_SHOW_SCREEN.
 */
public enum ScreenKind {
    /** The web login page of the authentication server (LoginRootScreen) */
    LOGIN_ROOT,
    /** Logging a user into the device (LoginOperatingScreen, PARAMS "USER" = LoginRequestInput) */
    LOGIN_OPERATING,
    /** The device refused the login (LoginFailedScreen) */
    LOGIN_FAILED,
    /** Asks whether to log out (LogoutConfirmScreen) */
    LOGOUT_CONFIRM,
    /** The device refused the logout (LogoutFailedScreen) */
    LOGOUT_FAILED,
    /** The device is busy logging in or out (WaitingScreen) */
    WAITING,
    /** Registers a swiped card to a user (CardRegisterRootScreen, PARAMS "CARD_ID") */
    CARD_REGISTER_ROOT,
    /** The card was registered (CardRegisterCompletedScreen) */
    CARD_REGISTER_COMPLETED
}
