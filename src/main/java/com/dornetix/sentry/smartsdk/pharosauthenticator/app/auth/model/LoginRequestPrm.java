package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

/**
 * The parameters of a device login built from the server's answer.
 */
public class LoginRequestPrm {

    public String userId;
    public String password;
    public String cardId;
    public String email;
}
