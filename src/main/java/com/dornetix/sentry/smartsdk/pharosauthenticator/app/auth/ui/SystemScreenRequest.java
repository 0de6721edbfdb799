package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

import java.util.HashMap;

import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.event.AuthButtonPressedEvent;

/**
 * What the screens should do after an event of the device: show a screen (with its parameters)
 * or close the authentication window.
 */
public class SystemScreenRequest {

    /** The screen to show; null closes the window */
    private final ScreenKind mScreenKind;

    /** The parameters of the screen (may be null) */
    private final HashMap<String, Object> mParams;

    private SystemScreenRequest(ScreenKind screenKind, HashMap<String, Object> params) {
        mScreenKind = screenKind;
        mParams = params;
    }

    /**
     * The request for a pressed auth button: the login button shows the login page, the logout
     * button the logout confirmation.
     *
     * @param type the pressed button
     * @return the request, or null for an unknown button
     */
    public static SystemScreenRequest createRequest(AuthButtonPressedEvent.BUTTON_TYPE type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case LOGIN:
                return new SystemScreenRequest(ScreenKind.LOGIN_ROOT, null);
            case LOGOUT:
                return new SystemScreenRequest(ScreenKind.LOGOUT_CONFIRM, null);
            default:
                return null;
        }
    }

    /**
     * The request for a new auth-service state of the device.
     * <ul>
     * <li>LOGIN_OPERATING, LOGOUT_OPERATING: the waiting screen</li>
     * <li>LOGIN after LOGIN_SUCCEEDED: closes the window when the login sends the user to the home
     * screen (isAuthtoHome), else shows the server's home page</li>
     * <li>LOGIN or LOGOUT after LOGOUT_FAILED: the logout failed screen</li>
     * <li>LOGOUT after LOGIN_FAILED: the login failed screen</li>
     * <li>LOGOUT after LOGOUT_SUCCEEDED: the login page for the next user</li>
     * </ul>
     *
     * @param state the new state
     * @param trigger what caused it (may be null)
     * @return the request, or null when the screens stay as they are
     */
    public static SystemScreenRequest createRequest(AuthServiceState.STATE state, AuthServiceState.TRIGGER trigger) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case LOGIN_OPERATING:
            case LOGOUT_OPERATING:
                return new SystemScreenRequest(ScreenKind.WAITING, null);
            case LOGIN:
                if (trigger == AuthServiceState.TRIGGER.LOGOUT_FAILED) {
                    return new SystemScreenRequest(ScreenKind.LOGOUT_FAILED, null);
                }
                if (trigger == AuthServiceState.TRIGGER.LOGIN_SUCCEEDED) {
                    if (DornetixAuthenticator.isAuthtoHome) {
                        return new SystemScreenRequest(null, null);
                    }
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("APP_START_URL", ServerSettings.getInstance().getHomeUrl());
                    return new SystemScreenRequest(ScreenKind.LOGIN_ROOT, params);
                }
                return null;
            case LOGOUT:
                if (trigger == AuthServiceState.TRIGGER.LOGOUT_FAILED) {
                    return new SystemScreenRequest(ScreenKind.LOGOUT_FAILED, null);
                }
                if (trigger == AuthServiceState.TRIGGER.LOGIN_FAILED) {
                    return new SystemScreenRequest(ScreenKind.LOGIN_FAILED, null);
                }
                if (trigger == AuthServiceState.TRIGGER.LOGOUT_SUCCEEDED) {
                    return new SystemScreenRequest(ScreenKind.LOGIN_ROOT, null);
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * @return the screen to show, or null when the window should close
     */
    public ScreenKind getScreenKind() {
        return mScreenKind;
    }

    /**
     * @return the parameters of the screen (may be null)
     */
    public HashMap<String, Object> getParams() {
        return mParams;
    }

    /**
     * @return true when the window should close
     */
    public boolean isClose() {
        return mScreenKind == null;
    }

    @Override
    public String toString() {
        return isClose() ? "CLOSE" : mScreenKind.name();
    }
}
