/*
 * Drives pull printing through the printer's local web API and passes the SDK service's
 * printer-info and job broadcasts on to listeners. One shared instance from getService holds one
 * random subscription id. That id goes into the event requests and into each created job, and the
 * receiver drops broadcasts that carry any other id. The first attribute listener added registers
 * the receiver, asks for events and reads the status once. print registers a file, creates a job
 * and maps its id to a job listener; job events that arrive before that mapping are parked and
 * replayed. Removing the last attribute listener stops the events and clears the connection state.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SdkConstants;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.common.impl.AsyncConnectState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.PrintResponseException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrinterOccuredErrorLevel;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestContext;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestResponse;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpurlconnection.RestHttpUrlConnection;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpurlconnection.RestUrlRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.velralio.isdk.sdkservice.function.print.intent.Constants;

/**
 * The print function of the device. It calls the printer web API
 * (http://gw.machine.address:54080/rws/service/printer/...) and receives the print function's
 * printer-info and job events from the SDK service.
 */
public class PrintService {
    private static final String TAG = DornetixAuthenticator.TAG + ":PrintService";

    /**
     * Together with PORT this forms mRestContext, the base of every request, which is sent over
     * plain http; all paths below are relative to it.
     */
    private static final String HOST = "gw.machine.address";
    private static final int PORT = 54080;
    private static final String PATH_PRINTER = "/rws/service/printer";
    /**
     * Sent as the printType query of the supportedPDL and capability reads, so both describe pull
     * printing only.
     */
    private static final String PRINT_TYPE = "pull";

    /** the web API's printer state when the printer cannot print (the others: idle, processing) */
    public static final String PRINTER_STATE_STOPPED = "stopped";

    /**
     * Receives the printer's state: idle, processing or stopped, its reasons and the error level
     * (null when no error occurred).
     */
    public interface PrintServiceAttributeListener {
        /**
         * Runs on whichever thread delivers the status: the caller of
         * addPrintServiceAttributeListener or refreshPrinterStatus, or the broadcast receiver.
         * stateReasons is read-only.
         */
        void attributeUpdate(String printerState, List<String> stateReasons, PrinterOccuredErrorLevel errorLevel);
    }

    /**
     * Receives the events of one print job (the job event's "data" object).
     */
    public interface PrintJobListener {
        /**
         * jobStatus is the data's jobStatus, or empty when absent. After completed, aborted or
         * canceled the listener is dropped and gets no further events.
         */
        void jobEvent(String jobId, String jobStatus, JSONObject data);
    }

    /**
     * Created lazily under the class lock in getService, so all callers share one subscription id
     * and one receiver.
     */
    private static PrintService sInstance;

    private final RestContext mRestContext = new RestContext("http", HOST, PORT);
    /**
     * Random per instance. print sends it with each job, and the receiver accepts only broadcasts
     * whose subscribed-id extra equals it.
     */
    private final String mSubscribedId = UUID.randomUUID().toString();
    /**
     * Copy-on-write, so notifyPrinterInfo iterates a snapshot while other threads add or remove
     * listeners.
     */
    private final List<PrintServiceAttributeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * A plain map guarded by synchronizing on itself. The same lock guards mEarlyJobEvents, so
     * registering a job and parking that job's events cannot interleave.
     */
    private final Map<String, PrintJobListener> mJobListeners = new HashMap<>();
    /** events of jobs whose creation has not returned yet */
    private final Map<String, List<JSONObject>> mEarlyJobEvents = new HashMap<>();
    /**
     * Volatile so a state set on one thread is seen on others. Null before the first add and after
     * the last remove.
     */
    private volatile AsyncConnectState mConnectState = null;
    /**
     * Non-null exactly while registered; guarded by the instance lock of registerEventReceiver and
     * unregisterEventReceiver.
     */
    private BroadcastReceiver mEventReceiver = null;

    private PrintService() {
    }

    /**
     * Synchronized so two concurrent first calls cannot create two instances with different
     * subscription ids.
     */
    public static synchronized PrintService getService() {
        if (sInstance == null) {
            sInstance = new PrintService();
        }
        return sInstance;
    }

    /**
     * Adds a listener of the printer's state and connects to the print function if not connected:
     * asks the SDK service for the printer-info and job events and reads the printer's state.
     *
     * @return the connection state; NOT_CONNECTED with BUSY when the printer web API cannot be reached
     */
    public AsyncConnectState addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        // A null or already present listener is not added again, but the connection is still
        // checked below.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        // Read once into a local so the check and the return see the same object, even if another
        // thread replaces it in between.
        AsyncConnectState state = mConnectState;
        if (state != null && state.getState() == AsyncConnectState.STATE.CONNECTED) {
            return state;
        }
        // The receiver is registered before the events are requested, so broadcasts sent in answer
        // find it. On a retry, registration returns early because a receiver already exists.
        registerEventReceiver();
        requestEvents(true);
        try {
            // The status read is the reachability test: only its success sets CONNECTED, and its
            // result goes straight to the listeners.
            JSONObject status = getPrinterStatus();
            mConnectState = new AsyncConnectState(AsyncConnectState.STATE.CONNECTED, AsyncConnectState.ERROR_CODE.NO_ERROR);
            notifyPrinterInfo(status);
        } catch (PrintResponseException e) {
            Log.w(TAG, "print function not connected: " + e.getMessage());
            // call gives transport failures an IOException cause: unreachable, failed or
            // unreadable answers, which map to BUSY. An HTTP error status (no cause), bad JSON or
            // a bad request maps to INVALID. On either failure the receiver stays registered, and
            // the next add tries again because the state is not CONNECTED.
            AsyncConnectState.ERROR_CODE code = e.getCause() instanceof IOException
                    ? AsyncConnectState.ERROR_CODE.BUSY : AsyncConnectState.ERROR_CODE.INVALID;
            mConnectState = new AsyncConnectState(AsyncConnectState.STATE.NOT_CONNECTED, code);
        }
        return mConnectState;
    }

    /**
     * Removes a listener; when none is left, the events are no longer received.
     *
     * @throws IllegalStateException when the listener was not added
     */
    public boolean removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        // An unknown listener throws instead of returning false, so the method returns true
        // whenever it returns.
        if (!mListeners.remove(listener)) {
            throw new IllegalStateException("listener not registered");
        }
        // Once the last listener is gone, events stop, the receiver is unregistered and the state
        // is cleared, so a later add reconnects from scratch.
        if (mListeners.isEmpty()) {
            requestEvents(false);
            unregisterEventReceiver();
            mConnectState = null;
        }
        return true;
    }

    public AsyncConnectState getAsyncConnectState() {
        return mConnectState;
    }

    /**
     * @return the PDLs that the printer accepts for pull printing (unknown names are left out)
     */
    public List<PrintFile.PDL> getSupportedPDL() throws PrintResponseException {
        // Example: an answer of ["PDF","pcl","foo"] yields [PDF, PCL], since names match
        // case-insensitively and unknown ones are dropped. A missing array gives an empty list.
        JSONObject json = call("GET", PATH_PRINTER + "/supportedPDL", query("printType", PRINT_TYPE), null);
        List<PrintFile.PDL> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("supportedPDL");
        for (int i = 0; array != null && i < array.length(); i++) {
            PrintFile.PDL pdl = PrintFile.PDL.fromValue(array.optString(i));
            if (pdl != null) {
                list.add(pdl);
            }
        }
        return list;
    }

    /**
     * @return the printer's setting capability for pull printing a file of the given PDL
     */
    public JSONObject getCapability(PrintFile.PDL pdl) throws PrintResponseException {
        // query returns a fresh mutable map, so the pdl parameter can be added to it.
        Map<String, String> query = query("printType", PRINT_TYPE);
        query.put("pdl", pdl.getValue());
        return call("GET", PATH_PRINTER + "/capability", query, null);
    }

    /**
     * @return the printer's state (printerState, printerStateReasons, occuredErrorLevel)
     */
    public JSONObject getPrinterStatus() throws PrintResponseException {
        return call("GET", PATH_PRINTER + "/status", null, null);
    }

    /**
     * Reads the printer's state again and passes it to the listeners.
     */
    public void refreshPrinterStatus() throws PrintResponseException {
        // getPrinterStatus throws before anything is notified, so listeners see nothing when the
        // read fails.
        notifyPrinterInfo(getPrinterStatus());
    }

    /**
     * Starts a print job: registers the file at the printer (which fetches a web file with the
     * proxy's credentials), then creates the job with the given job setting.
     *
     * @param jobSetting the web API's job setting (copies, printColor, printSide)
     * @param listener receives the job's events
     * @return the job's id
     */
    public String print(PrintFile file, JSONObject jobSetting, PrintJobListener listener) throws PrintResponseException {
        try {
            // First request: the printer registers a web file by URI and PDL. Proxy credentials
            // are sent only when the file has a proxy.
            JSONObject fileReq = new JSONObject();
            fileReq.put("fileType", "webfile");
            fileReq.put("uri", file.getUri());
            fileReq.put("pdl", file.getPDL().getValue());
            if (file.getProxy() != null) {
                JSONObject proxy = new JSONObject();
                proxy.put("authUserName", file.getProxy().getAuthUserName());
                proxy.put("authPassword", file.getProxy().getAuthPassword());
                fileReq.put("proxy", proxy);
            }
            // getString throws JSONException when the answer has no fileId; the catch below turns
            // that into a PrintResponseException. The same holds for jobId further down.
            String fileId = call("POST", PATH_PRINTER + "/file", null, fileReq.toString()).getString("fileId");

            JSONObject jobReq = new JSONObject();
            jobReq.put("fileId", fileId);
            jobReq.put("pdl", file.getPDL().getValue());
            // The subscription id ties this job's events to the receiver. jobSetting is embedded
            // as given.
            jobReq.put("subscribedId", mSubscribedId);
            jobReq.put("jobSetting", jobSetting);
            String jobId = call("POST", PATH_PRINTER + "/jobs", null, jobReq.toString()).getString("jobId");

            // The job's events can arrive before this point, while its id is still unknown, and
            // dispatchJobEvent parks them in mEarlyJobEvents. Registering the listener and taking
            // out the parked events under one lock means none is lost. The replay runs in arrival
            // order while the lock is held, so an event arriving meanwhile waits until the replay
            // ends. Replayed events reach the listener on this thread, before print returns.
            List<JSONObject> early;
            synchronized (mJobListeners) {
                mJobListeners.put(jobId, listener);
                early = mEarlyJobEvents.remove(jobId);
                if (early != null) {
                    for (JSONObject data : early) {
                        dispatchJobEvent(data);
                    }
                }
            }
            return jobId;
        } catch (JSONException e) {
            throw new PrintResponseException("unexpected answer of the printer: " + e.getMessage(), e);
        }
    }

    /**
     * Builds a single-entry mutable map for a request query.
     */
    private Map<String, String> query(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Calls the printer web API.
     *
     * @return the answer's JSON object
     * @throws PrintResponseException when the API cannot be reached (cause: IOException) or answers an error
     */
    private JSONObject call(String method, String path, Map<String, String> query, String body) throws PrintResponseException {
        // The catches run from most specific: ConnectException is an IOException, so an
        // unreachable API gets its own message. Any other exception, such as a failing cast of the
        // built request, is reported as a bad request.
        RestResponse response;
        try {
            RestRequest.Builder builder = new RestUrlRequest.Builder().context(mRestContext).method(method).path(path);
            if (query != null) {
                builder = builder.query(query);
            }
            if (body != null) {
                builder.body(body);
            }
            RestUrlRequest request = (RestUrlRequest) builder.build();
            response = new RestHttpUrlConnection(mRestContext, request).execute(request);
        } catch (ConnectException e) {
            throw new PrintResponseException("printer web API not reachable: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new PrintResponseException("printer web API call failed: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new PrintResponseException("bad printer web API request: " + e.getMessage(), e);
        }
        String content;
        try {
            // The body is read before the status check so an error answer's text can go into the
            // exception message.
            content = response.makeContentString("UTF-8");
        } catch (IOException e) {
            throw new PrintResponseException("unreadable answer: " + e.getMessage(), e);
        }
        // Any 2xx code is success. Example: a 404 on the status path throws with the method, the
        // path, 404, the reason phrase and any body in the message, and with no cause.
        int status = response.getStatusCode();
        if (status < 200 || status > 299) {
            throw new PrintResponseException(method + " " + path + ": " + status + " " + response.getReasonPhrase()
                    + (content.isEmpty() ? "" : " " + content));
        }
        try {
            // An empty 2xx body becomes an empty object, so callers can use opt methods on it.
            return content.isEmpty() ? new JSONObject() : new JSONObject(content);
        } catch (JSONException e) {
            throw new PrintResponseException("unexpected answer of the printer: " + content, e);
        }
    }

    /**
     * Missing fields get defaults: no printerState counts as stopped, and no reasons array gives
     * an empty list. A missing or unknown occuredErrorLevel becomes null because fromValue matches
     * no level. Every listener gets the same reasons, wrapped read-only.
     */
    private void notifyPrinterInfo(JSONObject info) {
        String state = info.optString("printerState", PRINTER_STATE_STOPPED);
        List<String> reasons = new ArrayList<>();
        JSONArray array = info.optJSONArray("printerStateReasons");
        for (int i = 0; array != null && i < array.length(); i++) {
            reasons.add(array.optString(i));
        }
        PrinterOccuredErrorLevel level = PrinterOccuredErrorLevel.fromValue(info.optString("occuredErrorLevel", null));
        for (PrintServiceAttributeListener listener : mListeners) {
            listener.attributeUpdate(state, Collections.unmodifiableList(reasons), level);
        }
    }

    /**
     * Looks up the listener by jobId. An event for an unknown id is stored under that id in
     * mEarlyJobEvents, in arrival order, for print to replay once the job exists.
     */
    private void dispatchJobEvent(JSONObject data) {
        String jobId = data.optString("jobId");
        PrintJobListener listener;
        synchronized (mJobListeners) {
            listener = mJobListeners.get(jobId);
            if (listener == null) {
                List<JSONObject> list = mEarlyJobEvents.get(jobId);
                if (list == null) {
                    list = new ArrayList<>();
                    mEarlyJobEvents.put(jobId, list);
                }
                list.add(data);
                return;
            }
            // A terminal status drops the listener inside the same lock, so this is the last event
            // delivered for the job; later events with that id would be parked again.
            String status = data.optString("jobStatus");
            if ("completed".equals(status) || "aborted".equals(status) || "canceled".equals(status)) {
                mJobListeners.remove(jobId);
            }
        }
        // The listener is called after the lock is released, so a slow listener does not hold up
        // other jobs' dispatch, except during print's replay, which already holds the lock.
        listener.jobEvent(jobId, data.optString("jobStatus"), data);
    }

    /**
     * Asks the SDK service to send (or to stop sending) the printer-info and job events.
     */
    private void requestEvents(boolean receive) {
        // Sends two broadcasts, one per event kind. Each carries the subscription id, the on/off
        // flag and this package's name, and is sent with the command permission, so only receivers
        // holding it get it.
        Context context = SmartSDKApplication.getContext();
        Intent info = new Intent(Constants.ACTION_RECEIVE_PRINTER_INFO);
        info.putExtra(Constants.EXTRA_SUBSCRIBED_ID, mSubscribedId);
        info.putExtra(Constants.EXTRA_RECEIVE_PRINTER_INFO_EVENT, receive);
        info.putExtra(SdkConstants.EXTRA_KEY_PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(info, SdkConstants.APP_CMD_PERMISSION);

        Intent job = new Intent(Constants.ACTION_RECEIVE_JOB_EVENT);
        job.putExtra(Constants.EXTRA_SUBSCRIBED_ID, mSubscribedId);
        job.putExtra(Constants.EXTRA_RECEIVE_JOB_EVENT, receive);
        job.putExtra(SdkConstants.EXTRA_KEY_PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(job, SdkConstants.APP_CMD_PERMISSION);
    }

    /**
     * Synchronized on the instance, and a second call while a receiver is registered returns at
     * once.
     */
    private synchronized void registerEventReceiver() {
        if (mEventReceiver != null) {
            return;
        }
        mEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with another subscription id, or with none, are dropped before any
                // parsing.
                if (!mSubscribedId.equals(intent.getStringExtra(Constants.EXTRA_SUBSCRIBED_ID))) {
                    return;
                }
                try {
                    if (Constants.ACTION_PRINTER_INFO_EVENT.equals(intent.getAction())) {
                        notifyPrinterInfo(new JSONObject(intent.getStringExtra(Constants.EXTRA_PRINTER_INFO_EVENT)));
                    } else if (Constants.ACTION_JOB_EVENT.equals(intent.getAction())) {
                        JSONObject event = new JSONObject(intent.getStringExtra(Constants.EXTRA_JOB_EVENT));
                        // The job event must contain a data object; getJSONObject throws
                        // otherwise, and the catch below only logs the event.
                        dispatchJobEvent(event.getJSONObject("data"));
                    }
                } catch (JSONException | NullPointerException e) {
                    Log.w(TAG, "unreadable print event " + intent.getAction() + ": " + e.getMessage());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_PRINTER_INFO_EVENT);
        filter.addAction(Constants.ACTION_JOB_EVENT);
        // Stays registered until the last attribute listener is removed.
        SmartSDKApplication.getContext().registerReceiver(mEventReceiver, filter);
    }

    /**
     * Does nothing when no receiver is registered. Clearing the field lets a later
     * registerEventReceiver create a new one.
     */
    private synchronized void unregisterEventReceiver() {
        if (mEventReceiver != null) {
            SmartSDKApplication.getContext().unregisterReceiver(mEventReceiver);
            mEventReceiver = null;
        }
    }
}
