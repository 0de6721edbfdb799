package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's credentials as the authentication server sends them.
 * {@link #toString()} gives the JSON that the constructor reads back.
 */
public class SppCredentials {

    public String Username;
    public String Password;
    public String EmailAddress;

    public SppCredentials(JSONObject obj) {
        Username = obj.optString("Username", null);
        Password = obj.optString("Password", null);
        EmailAddress = obj.optString("EmailAddress", null);
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("Username", Username).put("Password", Password)
                    .put("EmailAddress", EmailAddress).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
