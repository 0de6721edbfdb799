/*
 * Asks the device service to cancel a copy job by sending a PUT whose body sets jobStatus to
 * canceled at that job's URL. The URL is fixed in the constructor from the job ID, and the device
 * ID is sent as the bearer token.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyStopAsyncTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private String url;

    /**
     * The job ID becomes the last path segment, so it must already be usable as part of a URL.
     */
    public CopyStopAsyncTask(String jobID, Context context) {
        url = "http://gw.machine.address:54080/rws/service/copy/jobs/" + jobID;
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        JSONObject jobStatus = new JSONObject();
        try {
            jobStatus.put("jobStatus", "canceled");
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        SyncHttpClient client = new SyncHttpClient();
        HttpEntity entity = new StringEntity(jobStatus.toString(), "UTF-8");

        client.addHeader("Authorization", "Bearer " + ServerSettings.getInstance().getDeviceId());
        client.addHeader("Content-Type", "application/json");
        client.addHeader("Accept", "application/json");
        // SyncHttpClient runs the PUT on this background thread, and the outcome is only logged;
        // nothing is handed back to the caller.
        client.put(mContext, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Log.d(TAG, " job post cancelled sucessfully statusCode as :" + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(TAG, " job post cancelled failed statusCode as :" + statusCode);
            }
        });
        return null;
    }

    /**
     * Adds nothing to the base class, so callers learn neither success nor failure from the task.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
