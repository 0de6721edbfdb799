package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Posts data to the authentication server in the background: a JSON body (tracked jobs)
 * or a ready-made entity (scan uploads), which keeps its own Content-Type.
 */
public class AsyncNetJsonClient extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "AsyncNetJsonClient";
    private static final String JSON_CONTENT_TYPE = "application/json";

    private final HttpEntity mEntity;
    private final String mUrl;
    private final Context mContext;
    private final boolean mJsonBody;
    private final Runnable mOnComplete;

    /**
     * A JSON post.
     *
     * @param json     the JSON body
     * @param url      the server URL
     * @param context  a context, or null when posted from a timer
     * @param jsonBody true to send the body as application/json
     * @param streamed true when the body is streamed from files (the client sends it chunked when its length is unknown)
     */
    public AsyncNetJsonClient(String json, String url, Context context, boolean jsonBody, boolean streamed) {
        this(new StringEntity(json, "UTF-8"), url, context, jsonBody, streamed, null);
    }

    /**
     * An entity post whose completion runs whatever the outcome.
     *
     * @param entity     the body with its own Content-Type
     * @param url        the server URL
     * @param context    a context, or null
     * @param jsonBody   true to send the body as application/json
     * @param streamed   true when the body is streamed from files (the client sends it chunked when its length is unknown)
     * @param onComplete run after the post succeeded or failed; may be null
     */
    public AsyncNetJsonClient(HttpEntity entity, String url, Context context, boolean jsonBody, boolean streamed,
                              Runnable onComplete) {
        mEntity = entity;
        mUrl = url;
        mContext = context;
        mJsonBody = jsonBody;
        mOnComplete = onComplete;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            SyncHttpClient client = new SyncHttpClient();
            client.setSSLSocketFactory(HttpUtils.trustedSSLsocketFactory);
            client.addHeader("Accept", JSON_CONTENT_TYPE);
            if (DornetixAuthenticator.applicationVersion != null) {
                client.addHeader("x-dornetix-clientapplicationversion", DornetixAuthenticator.applicationVersion);
            }
            // A null content type keeps the entity's own (e.g. multipart with its boundary)
            String contentType = mJsonBody ? JSON_CONTENT_TYPE : null;
            Log.d(TAG, "POST " + mUrl);
            // The client answers on this thread (no looper here)
            client.post(mContext, mUrl, mEntity, contentType, new AsyncHttpResponseHandler(true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d(TAG, "POST " + mUrl + " statusCode: " + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e(TAG, "POST " + mUrl + " failed, statusCode: " + statusCode, error);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "POST " + mUrl + " failed", e);
        } finally {
            if (mOnComplete != null) {
                mOnComplete.run();
            }
        }
        return null;
    }
}
