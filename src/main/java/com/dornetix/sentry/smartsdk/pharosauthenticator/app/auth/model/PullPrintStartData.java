/*
 * Carries a token blob between JSON and public fields: the JSON constructor reads the required
 * Token and the optional endpoint, profile flag, device id and user data, and toJSON writes them
 * back together with Ui and Vendor.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The token blob that is stored at logon and handed to other apps (GET_TOKEN_REQ).
 */
public class PullPrintStartData {

    public String Token;
    public String InternalEndPoint;
    public boolean Profile;
    public String DeviceId;
    public LoginRequestPrm UserData;
    public Object Ui;
    public Object Vendor;

    public PullPrintStartData() {
    }

    public PullPrintStartData(JSONObject obj) throws JSONException {
        // getString throws JSONException when Token is missing, so such a blob is rejected; the
        // other keys fall back to null or, for Profile, false.
        Token = obj.getString("Token");
        InternalEndPoint = obj.optString("InternalEndPoint", null);
        Profile = obj.optBoolean("Profile");
        DeviceId = obj.optString("DeviceId", null);
        JSONObject user = obj.optJSONObject("UserData");
        if (user != null) {
            UserData = new LoginRequestPrm();
            UserData.userId = user.optString("userId", null);
            UserData.password = user.optString("password", null);
            UserData.cardId = user.optString("cardId", null);
            UserData.email = user.optString("email", null);
        }
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // Android's JSONObject.put drops the key when the value is null, so a null Token,
        // endpoint, device id or user field is left out rather than written as null.
        obj.put("Token", Token);
        obj.put("InternalEndPoint", InternalEndPoint);
        obj.put("Profile", Profile);
        obj.put("DeviceId", DeviceId);
        if (UserData != null) {
            obj.put("UserData", new JSONObject().put("userId", UserData.userId).put("password", UserData.password)
                    .put("cardId", UserData.cardId).put("email", UserData.email));
        }
        // Ui and Vendor are written as explicit JSON null instead, so both keys are always
        // present; the JSON constructor fills neither, so a parsed blob writes both as null.
        obj.put("Ui", Ui == null ? JSONObject.NULL : Ui);
        obj.put("Vendor", Vendor == null ? JSONObject.NULL : Vendor);
        return obj;
    }
}
