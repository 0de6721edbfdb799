package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AccessToken;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.LoginRequestPrm;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.PullPrintStartData;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.SppCredentials;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TokenStorage is our interface to the actual file where we are storing the user credentials
 *
 * It does store the user name and password. It's here so that external authenticators
 * will be able to access the credentials, provided that the user has properly logged into
 * this device via the dornetix authenticator.
 *
 * init() must be called before any other method.
 */

public class TokenStorage {

    /**
     * Null until init() runs; every method here except purge() uses it without a null check.
     */
    private static SharedPreferences prefs = null;

    private static final String TOKEN_PREFS_FILE = "TokenPrefs";
    private static final String TOKEN_KEY = "token";
    private static final String USER_KEY = "user";
    private static final String COPY_PERMITTED_COUNT = "copyPermittedCount";
    /**
     * Kept only so getJsonFromAssets can open bundled assets; set by init().
     */
    private static Context _context = null;

    /**
     * Init the class
     */
    private static final String TAG = "TokenStorage";
    /**
     * Opens the private "TokenPrefs" file. Calling it again replaces both the context and the
     * preferences handle.
     */
    public static void init(Context context) {
        _context = context;
        prefs = context.getSharedPreferences(TOKEN_PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Clear everything we have stored
     */
    public static void purge() {
        // Before init() prefs is null, and the NullPointerException is swallowed, so purge does
        // nothing then.
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            // apply() clears the in-memory values at once and writes to disk asynchronously.
            editor.apply();
        } catch(NullPointerException e) {
            // First time through ... nothing initialized so there's nothing to clear.
        }
    }

    /**
     * Store the token blob
     * @param token serialized PullPrintStartData JSON
     */
    public static void set(String token) {
        // Overwrites any earlier token blob; persisted asynchronously by apply().
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TOKEN_KEY, token);
        editor.apply();
    }

    /**
     * Get the stored token blob
     */
    public static String get() {
        return prefs.getString(TOKEN_KEY, "");
    }

    /**
     * get the credentials field
     */
    public static String getUser() {
        return prefs.getString(USER_KEY, "");
    }

    /**
     * set the credentials field
     */
    public static void setUser(String userObject) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_KEY, userObject);
        editor.apply();
    }

    public static void savePermittedCount(String permittedCountData) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(COPY_PERMITTED_COUNT, permittedCountData);
        editor.apply();
    }

    public static String getPermittedCount() {
        // The default argument is evaluated before getString, so the asset is read on every call,
        // even when a saved count exists. The asset's content is returned only when no count has
        // been saved.
        return prefs.getString(COPY_PERMITTED_COUNT, getJsonFromAssets("defaultcopycount.json"));
    }

    /**
     * Reads the whole asset as UTF-8 text; returns null when the file cannot be opened or read.
     */
    static String getJsonFromAssets(String file) {
        String json = null;
        try {
            InputStream is = _context.getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Throws JSONException when no user has been stored, because the empty default is not a JSON
     * object.
     */
    public static SppCredentials getUserInfo() throws JSONException {
        String tokenData = getUser();
        JSONObject obj = new JSONObject(tokenData);
        return new SppCredentials(obj);
    }

    /**
     *  storeFromServerResponse.  creates and saves PullPrintStartData JSON and does the same for the user info
     *  returns the Login parameter built from the credentials
     */

    public static LoginRequestPrm storeFromServerResponse(String serializedLogOnData) throws JSONException {

        // Expects lowercase keys "credentials" and "accessToken". A missing key throws
        // JSONException before anything is saved.
        JSONObject obj = new JSONObject(serializedLogOnData);
        SppCredentials creds = new SppCredentials(obj.getJSONObject("credentials"));
        AccessToken token = new AccessToken(obj.getJSONObject("accessToken"));

        LoginRequestPrm prm = new LoginRequestPrm();
        // Spaces are removed from the login id, e.g. "jo ann" becomes "joann"; the stored
        // credentials keep the name as received.
        prm.userId = creds.Username.replace(" ","");
        prm.password = creds.Password;
        prm.email = creds.EmailAddress;

        Log.d (TAG, "Saving user info: "+creds.Username);
        // Stores the raw "credentials" object exactly as received, not the parsed SppCredentials.
        setUser(obj.getJSONObject("credentials").toString());
        Log.d (TAG, "Saved user info");

        // create tha token blob
        PullPrintStartData tokenData = new PullPrintStartData();
        // The blob records the base URL and device id as they are at save time.
        tokenData.InternalEndPoint = ServerSettings.getInstance().getBaseUrl64();
        tokenData.Profile = false;
        tokenData.DeviceId = ServerSettings.getInstance().getDeviceId();
        tokenData.Token = token.AccessToken;
        tokenData.UserData = prm;
        tokenData.Ui = null;
        tokenData.Vendor = null;

        Log.d (TAG, "Saving token: "+creds.Username);
        // User info is already saved at this point; this replaces any earlier token blob.
        set (tokenData.toJSON().toString());
        Log.d (TAG, "Token saved");

        return prm;
    }

    /**
     *  getLoginRequestPrmFromScanConfig
     *  decodes 'Credentials' and 'AccessToken', saves the user info and the token blob and returns a LoginRequestPrm
     */

    public static LoginRequestPrm getLoginRequestPrmFromScanConfig(String serializedLogOnData) throws JSONException {

        // Scanned configs use capitalized keys "Credentials" and "AccessToken". A missing key
        // throws before anything is saved.
        JSONObject obj = new JSONObject(serializedLogOnData);
        Log.d (TAG, "scanned data info: "+obj.names());

        SppCredentials creds = new SppCredentials(obj.getJSONObject("Credentials"));
        Log.d(TAG, "user name: " + creds.Username);
        AccessToken token = new AccessToken(obj.getJSONObject("AccessToken"));

        LoginRequestPrm prm = new LoginRequestPrm();
        prm.userId = creds.Username.replace(" ","");
        prm.password = creds.Password;
        prm.email = creds.EmailAddress;

        Log.d (TAG, "Saving user info: "+creds.Username);
        // Unlike storeFromServerResponse, this stores creds.toString(), so what getUserInfo()
        // later parses depends on that output.
        setUser(creds.toString());
        Log.d (TAG, "Saved user info");

        // create tha token blob
        PullPrintStartData tokenData = new PullPrintStartData();
        tokenData.InternalEndPoint = ServerSettings.getInstance().getBaseUrl64();
        tokenData.Profile = false;
        tokenData.DeviceId = ServerSettings.getInstance().getDeviceId();
        tokenData.Token = token.AccessToken;
        tokenData.UserData = prm;
        tokenData.Ui = null;
        tokenData.Vendor = null;

        Log.d (TAG, "Saving token: "+creds.Username);
        set (tokenData.toJSON().toString());
        Log.d (TAG, "Token saved");

        return prm;
    }

}
