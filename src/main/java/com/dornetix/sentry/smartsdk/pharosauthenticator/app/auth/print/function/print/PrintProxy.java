/*
 * Holds the user name and password that the printer uses when fetching a web file; both stay null
 * until their setters run, and nothing here checks them.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print;

/**
 * Credentials with which the printer fetches a web file to print.
 */
public class PrintProxy {
    private String authUserName;
    private String authPassword;

    public void setAuthUserName(String authUserName) {
        this.authUserName = authUserName;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public String getAuthUserName() {
        return authUserName;
    }

    public String getAuthPassword() {
        return authPassword;
    }
}
