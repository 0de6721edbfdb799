/*
 * Talks to the printer's scanner over two channels: HTTP requests to the web API under
 * SCANNER_PATH, sent by execute and executeJson, and Android broadcasts to and from the SDK
 * service. getSupportedAttribute reads the capability document and turns each known list into
 * strings keyed by setting class. Listeners sit in a shared list; adding one registers a single
 * event receiver on first use and then asks the SDK service for the connection state through an
 * ordered broadcast answered on a thread of its own. Removing the last listener unregisters that
 * receiver. getService creates one instance lazily, with the application's context.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common.impl.AsyncConnectState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanResponseException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.FileSetting;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.JobMode;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OccuredErrorLevel;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.Ocr;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OcrSetting;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OriginalSide;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OriginalSize;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanColor;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanMethod;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanResolution;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanServiceAttributeEvent;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanServiceAttributeListener;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.RestContext;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.RestResponse;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.httpurlconnection.RestHttpUrlConnection;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.httpurlconnection.RestUrlRequest;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.common.Utils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.isdk.sdkservice.function.scan.intent.Constants;

/**
 * The scan function of the printer: its supported settings (from the printer's web API)
 * and its state (from the SDK service's broadcasts).
 */
public class ScanService {

    private static final String PREFIX = "scan:ScanService:";
    /**
     * Passed to sendOrderedBroadcast, so only receivers holding this permission get the
     * connection-state request.
     */
    private static final String APP_CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION";
    private static final String HOST = "gw.machine.address";
    private static final int PORT = 54080;
    static final String SCANNER_PATH = "/rws/service/scanner";
    /**
     * Seconds that requestConnectState waits for the SDK service's answer before it returns null.
     */
    private static final int CONNECT_STATE_TIMEOUT_SEC = 5;

    /** capability list name of the web API -> the setting it lists */
    private static final Map<String, Class<? extends ScanRequestAttribute>> CAPABILITY_LISTS =
            new LinkedHashMap<String, Class<? extends ScanRequestAttribute>>();
    static {
        // A LinkedHashMap keeps this order, so getSupportedAttribute reads the lists in it; a list
        // that the capability lacks, or that is not a JSON array, is left out of the result.
        CAPABILITY_LISTS.put("jobModeList", JobMode.class);
        CAPABILITY_LISTS.put("fileFormatList", FileSetting.class);
        CAPABILITY_LISTS.put("scanColorList", ScanColor.class);
        CAPABILITY_LISTS.put("scanResolutionList", ScanResolution.class);
        CAPABILITY_LISTS.put("originalSideList", OriginalSide.class);
        CAPABILITY_LISTS.put("originalSizeList", OriginalSize.class);
        CAPABILITY_LISTS.put("scanMethodList", ScanMethod.class);
        CAPABILITY_LISTS.put("ocrList", Ocr.class);
        CAPABILITY_LISTS.put("ocrLanguageList", OcrSetting.class);
    }

    /**
     * Overrides the timeouts and the scheme, so requests go over plain http; host and port are not
     * taken from here but set on each request's builder in execute.
     */
    private static final RestContext REST_CONTEXT = new RestContext() {
        @Override
        public int getConnectionTimeout() {
            return 10000;
        }

        @Override
        public int getSoTimeout() {
            return 30000;
        }

        @Override
        public String getScheme() {
            return "http";
        }
    };

    /**
     * Created on first use inside getService, which holds the class lock, so two threads cannot
     * make two instances.
     */
    private static ScanService sService;

    private final Context mContext;
    /**
     * Copy-on-write lets ScanEventReceiver iterate while other threads add or remove listeners,
     * without a ConcurrentModificationException.
     */
    private final List<ScanServiceAttributeListener> mListeners = new CopyOnWriteArrayList<ScanServiceAttributeListener>();
    private BroadcastReceiver mEventReceiver;
    /**
     * Volatile so getAsyncConnectState on another thread sees the result that the latest add
     * stored.
     */
    private volatile AsyncConnectState mConnectState;
    private final Handler mResultHandler;

    private ScanService(Context context) {
        mContext = context;
        // The connection-state answer is delivered on this thread, not the main one; if it came on
        // the main looper while a caller there waited in requestConnectState, the answer could not
        // arrive until the wait ended, so it would always time out.
        HandlerThread resultThread = new HandlerThread("ScanServiceResultThread");
        resultThread.start();
        mResultHandler = new Handler(resultThread.getLooper());
    }

    public static synchronized ScanService getService() {
        if (sService == null) {
            sService = new ScanService(SmartSDKApplication.getContext());
        }
        return sService;
    }

    /**
     * @return the values that the printer supports for each setting, as lists of the web API's names
     *         (the values that getSupportedValue of each setting takes)
     */
    public Map<Class<? extends ScanRequestAttribute>, Object> getSupportedAttribute() throws ScanResponseException {
        JsonObject capability;
        try {
            capability = executeJson("GET", SCANNER_PATH + "/capability", null);
        } catch (ScanResponseException e) {
            throw e;
        } catch (ScanException e) {
            // Failures without an HTTP answer become status -1 with an empty error map, the
            // convention ScanResponseException documents.
            throw new ScanResponseException(e.getMessage(), -1, null);
        }
        Map<Class<? extends ScanRequestAttribute>, Object> supported = new HashMap<Class<? extends ScanRequestAttribute>, Object>();
        for (Map.Entry<String, Class<? extends ScanRequestAttribute>> entry : CAPABILITY_LISTS.entrySet()) {
            // Example: {"scanColorList":["color","mono"]} gives ScanColor.class ->
            // ["color","mono"]; each element must be a JSON primitive, since Gson's getAsString
            // throws for objects and arrays.
            JsonElement list = capability.get(entry.getKey());
            if (list != null && list.isJsonArray()) {
                List<String> values = new ArrayList<String>();
                for (JsonElement v : list.getAsJsonArray()) {
                    values.add(v.getAsString());
                }
                supported.put(entry.getValue(), values);
            }
        }
        return supported;
    }

    /**
     * Adds a listener of the scanner's state and connects to the SDK service's scan events.
     * @return the connection state, or null if the SDK service did not answer
     */
    public AsyncConnectState addScanServiceAttributeListener(ScanServiceAttributeListener listener) {
        // A listener already present is not added twice; a null listener is skipped, but the
        // receiver is still registered and the state still requested.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        // Locks on this, as removeScanServiceAttributeListener does, so concurrent adds register
        // only one receiver and a remove cannot unregister it halfway.
        synchronized (this) {
            if (mEventReceiver == null) {
                mEventReceiver = new ScanEventReceiver();
                mContext.registerReceiver(mEventReceiver, new IntentFilter(Constants.ACTION_RECEIVE_EVENT));
            }
        }
        // The state is asked for again on every add, blocking for up to five seconds, and replaces
        // the previous one even when the answer is null.
        mConnectState = requestConnectState();
        return mConnectState;
    }

    /**
     * @return the state of the last connection, null before the first
     */
    public AsyncConnectState getAsyncConnectState() {
        return mConnectState;
    }

    public void removeScanServiceAttributeListener(ScanServiceAttributeListener listener) {
        // Removing a listener that is not in the list throws instead of silently doing nothing.
        if (!mListeners.remove(listener)) {
            throw new IllegalStateException("listener is not registered");
        }
        synchronized (this) {
            // The event receiver stays registered as long as any listener remains.
            if (mListeners.isEmpty() && mEventReceiver != null) {
                mContext.unregisterReceiver(mEventReceiver);
                mEventReceiver = null;
            }
        }
    }

    // Asks the SDK service for the connection state; it answers through the result extras,
    // received on a thread of their own so that a caller on the main thread can wait for them
    private AsyncConnectState requestConnectState() {
        Intent intent = new Intent(Constants.ACTION_CONNECT_STATE);
        intent.putExtra(Constants.EXTRA_PRODUCT_ID, SmartSDKApplication.getProductId());
        final CountDownLatch answered = new CountDownLatch(1);
        // A one-element array lets the anonymous receiver hand the bundle to the waiting thread;
        // countDown before await's return makes the write visible there.
        final Bundle[] result = new Bundle[1];
        BroadcastReceiver resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // true makes getResultExtras return an empty bundle rather than null when no
                // receiver filled in extras.
                result[0] = getResultExtras(true);
                answered.countDown();
            }
        };
        // Sent ordered with result code 0, no data and an empty extras bundle for the SDK service
        // to fill; resultReceiver runs last, on mResultHandler's thread.
        mContext.sendOrderedBroadcast(intent, APP_CMD_PERMISSION, resultReceiver, mResultHandler, 0, null, new Bundle());
        try {
            // The boolean from await is not checked; on timeout result[0] stays null and the check
            // below returns null.
            answered.await(CONNECT_STATE_TIMEOUT_SEC, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
        if (result[0] == null || result[0].getString(Constants.EXTRA_STATE) == null) {
            Log.w(Utils.getTagName(), PREFIX + "CONNECT_STATE: no answer");
            return null;
        }
        String errorCode = result[0].getString(Constants.EXTRA_ERROR_CODE);
        // The extras must hold enum names: "CONNECTED" maps to STATE.CONNECTED, and valueOf throws
        // IllegalArgumentException for any other text; no error code means NO_ERROR.
        return new AsyncConnectState(AsyncConnectState.STATE.valueOf(result[0].getString(Constants.EXTRA_STATE)),
                errorCode == null ? AsyncConnectState.ERROR_CODE.NO_ERROR : AsyncConnectState.ERROR_CODE.valueOf(errorCode));
    }

    /**
     * Receives the scanner's state: {"scannerStatus":..., "scannerStatusReasons":[...], "occuredErrorLevel":...}
     */
    private class ScanEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = intent.getStringExtra(Constants.EXTRA_RESULT);
            // Events without a result string are ignored.
            if (json == null) {
                return;
            }
            JsonObject status = JsonParser.parseString(json).getAsJsonObject();
            List<String> reasons = new ArrayList<String>();
            // scannerStatusReasons is optional and gives an empty list when absent;
            // occuredErrorLevel gives null when absent, while scannerStatus must be present.
            if (status.has("scannerStatusReasons")) {
                for (JsonElement r : status.getAsJsonArray("scannerStatusReasons")) {
                    reasons.add(r.getAsString());
                }
            }
            OccuredErrorLevel level = status.has("occuredErrorLevel")
                    ? OccuredErrorLevel.fromValue(status.get("occuredErrorLevel").getAsString()) : null;
            ScanServiceAttributeEvent event = new ScanServiceAttributeEvent(
                    status.get("scannerStatus").getAsString(), reasons, level);
            // Listeners run on the thread that delivers this broadcast, which for a receiver
            // registered without a handler is the main thread.
            for (ScanServiceAttributeListener listener : mListeners) {
                listener.attributeUpdate(event);
            }
        }
    }

    /**
     * Sends a request to the printer's web API.
     * @throws ScanException if no answer came
     */
    static RestResponse execute(String method, String path, String body) throws ScanException {
        try {
            RestUrlRequest.Builder builder = new RestUrlRequest.Builder();
            builder.method(method).host(HOST).port(PORT).path(path).body(body);
            // Each call builds a new request and a new connection object; no connection is shared
            // between calls.
            RestUrlRequest request = (RestUrlRequest) builder.build();
            return new RestHttpUrlConnection(REST_CONTEXT, request).execute(request);
        } catch (IOException e) {
            // The cause is kept, so WebAPIRetry can see a SocketTimeoutException behind the
            // ScanException and retry.
            throw new ScanException(method + " " + path + ": " + e, e);
        } catch (URISyntaxException e) {
            throw new ScanException(method + " " + path + ": " + e, e);
        }
    }

    /**
     * Sends a request to the printer's web API and reads its JSON answer.
     * @throws ScanResponseException if the web API answered with an error
     */
    static JsonObject executeJson(String method, String path, String body) throws ScanException {
        RestResponse response = execute(method, path, body);
        int status = response.getStatusCode();
        String text = response.getBodyText();
        // Any status outside 200 to 299 is an error. Example: 503 with
        // {"errors":[{"messageId":"E1"}]} throws status 503 with errors {E1=""}, since a missing
        // message becomes an empty string.
        if (status < 200 || status >= 300) {
            Map<String, String> errors = new LinkedHashMap<String, String>();
            try {
                for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("errors")) {
                    JsonObject error = e.getAsJsonObject();
                    errors.put(error.get("messageId").getAsString(),
                            error.has("message") ? error.get("message").getAsString() : "");
                }
            } catch (RuntimeException notJson) {
                Log.w(Utils.getTagName(), PREFIX + "error body is not an error list: " + text);
            }
            throw new ScanResponseException(method + " " + path + ": HTTP " + status, status, errors);
        }
        // A successful answer with an empty body gives an empty JsonObject instead of a parse
        // error.
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }
}
