package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

/**
 * Whether a user has authenticated against the authentication server in this app.
 * Set from the web page's script thread and read from the UI and receiver threads.
 */
public class AuthenticationState {

    private static volatile boolean authenticated = false;

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public static void setToAuthenticated() {
        authenticated = true;
    }

    public static void setToUnauthenticated() {
        authenticated = false;
    }
}
