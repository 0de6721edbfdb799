/*
 * Fetches the user's permitted copy counts in the background and caches the raw response through
 * TokenStorage. The access token is read from the stored PullPrintStartData blob and appended to
 * the copy-count endpoint URL. The request goes through SyncHttpClient, whose callbacks run on
 * this same background thread before get returns.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.PullPrintStartData;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web.HttpUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyCountAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final String TAG = getClass().getSimpleName();
    private String url;
    private String accessToken;

    @Override
    protected Boolean doInBackground(Void... params) {
        SyncHttpClient client = new SyncHttpClient();
        accessToken = getAccessToken();

        // An empty token means nothing is stored or the blob did not parse, so no request is sent
        // and the task reports false.
        if (accessToken == null || TextUtils.isEmpty(accessToken))
            return false;

        url = ServerSettings.getInstance().getBaseUrl() + ServerSettings.copyCountEndpoint + accessToken;
        client.setSSLSocketFactory(HttpUtils.trustedSSLsocketFactory);
        client.addHeader("Content-Type", "application/json");
        client.addHeader("Accept", "application/json");
        client.addHeader("x-dornetix-clientapplicationversion", DornetixAuthenticator.applicationVersion);

        Log.d(TAG, "CopyCountAsyncTask API called URL as :" + ServerSettings.getInstance().getBaseUrl() + ServerSettings.copyCountEndpoint);
        // On success the response body replaces the cached counts. On failure the earlier value
        // stays, or the bundled default if none was saved.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "CopyCountAsyncTask statusCode :" + statuscode);
                String result = new String(responseBody);
                Log.d(TAG, "CopyCountAsyncTask result :" + result);
                TokenStorage.savePermittedCount(result);
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(TAG, "CopyCountAsyncTask Copy Job response statusCode : " + statuscode);
            }
        });

        // True only means a request was sent, not that the server answered with success.
        return true;
    }


    /**
     * Returns the Token field of the stored blob, or an empty string when nothing is stored or the
     * blob is not valid JSON.
     */
    private String getAccessToken() {
        String accessToken = "";
        if (!TextUtils.isEmpty(TokenStorage.get()) && TokenStorage.get() != null) {
            try {
                PullPrintStartData jobTrackingData = new PullPrintStartData(new JSONObject(TokenStorage.get()));
                accessToken = jobTrackingData.Token;
            } catch (JSONException jex) {
                jex.printStackTrace();
                Log.e(TAG, "Couldn't get user info to begin job tracking.");
            }
        }
        return accessToken;
    }
}
