package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

import org.json.JSONObject;

/**
 * The access token that the authentication server issues at logon.
 */
public class AccessToken {

    public String AccessToken;

    public AccessToken(JSONObject obj) {
        AccessToken = obj.optString("AccessToken", null);
    }
}
