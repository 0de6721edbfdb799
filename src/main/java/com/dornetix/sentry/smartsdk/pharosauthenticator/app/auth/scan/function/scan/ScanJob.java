/*
 * Drives one scan job over the printer's web API: scan() posts the job settings and keeps the
 * returned job id, and the continue, end, stop, cancel and confirm calls each put a small JSON
 * body to that job's path. A broadcast receiver is registered only while a listener is attached;
 * it parses each job event, keeps only those for the current job id, and hands them to an
 * AsyncTask that converts them with toAttributeSet and calls the listeners. The id is shared
 * between the caller's thread and the receiver, which can adopt it while a start request is still
 * running.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttribute;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttributeSet;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttributeSet;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobScanningInfo;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobSendingInfo;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobStateReason;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobStateReasons;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanJobAttributeEvent;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanJobAttributeListener;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanJobEvent;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanJobListener;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.common.Utils;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.velralio.isdk.sdkservice.function.scan.intent.Constants;

/**
 * One scan job: started, continued, ended, stopped and canceled through the printer's web API.
 * Its state changes come from the SDK service as broadcasts and are passed to the listeners
 * in order, on a background thread.
 */
public class ScanJob {

    private static final String PREFIX = "scan:ScanJob:";

    /**
     * Copy-on-write lists let listeners be added or removed while a background task iterates over
     * them.
     */
    private final List<ScanJobListener> mJobListeners = new CopyOnWriteArrayList<ScanJobListener>();
    private final List<ScanJobAttributeListener> mAttributeListeners = new CopyOnWriteArrayList<ScanJobAttributeListener>();
    private BroadcastReceiver mJobEventReceiver;
    /**
     * Written by scan() on the caller's thread and by the receiver, hence volatile; null until a
     * job is started.
     */
    private volatile String mJobId;
    /**
     * True only while the start request is in flight, so an event arriving then can supply the job
     * id.
     */
    private volatile boolean mStarting;
    /**
     * The last status seen by the receiver, used to call job listeners only when the status
     * changes.
     */
    private ScanJobState mLastState;
    private int mActionMode;

    public ScanJob() {
    }

    /**
     * @param mode 1: the application answers the printer's questions during the job
     *             (next original, stop) instead of the operation panel
     */
    public void setActionMode(int mode) {
        mActionMode = mode;
    }

    public String getCurrentJobId() {
        return mJobId;
    }

    public void addScanJobListener(ScanJobListener listener) {
        mJobListeners.add(listener);
        updateReceiver();
    }

    public void removeScanJobListener(ScanJobListener listener) {
        mJobListeners.remove(listener);
        updateReceiver();
    }

    public void addScanJobAttributeListener(ScanJobAttributeListener listener) {
        mAttributeListeners.add(listener);
        updateReceiver();
    }

    public void removeScanJobAttributeListener(ScanJobAttributeListener listener) {
        mAttributeListeners.remove(listener);
        updateReceiver();
    }

    // Listens to job events while this job has listeners
    private synchronized void updateReceiver() {
        Context context = SmartSDKApplication.getContext();
        // The receiver is registered on the first listener of either kind and unregistered once
        // both lists are empty; synchronized keeps two concurrent calls from registering twice.
        boolean listened = !mJobListeners.isEmpty() || !mAttributeListeners.isEmpty();
        if (listened && mJobEventReceiver == null) {
            mJobEventReceiver = new JobEventReceiver();
            context.registerReceiver(mJobEventReceiver, new IntentFilter(Constants.ACTION_RECEIVE_JOB_EVENT));
        } else if (!listened && mJobEventReceiver != null) {
            context.unregisterReceiver(mJobEventReceiver);
            mJobEventReceiver = null;
        }
    }

    /**
     * Starts the job with the given settings.
     * @return true when the printer accepted the job
     */
    public boolean scan(ScanRequestAttributeSet attributes) throws ScanException {
        Gson gson = new Gson();
        JsonObject setting = new JsonObject();
        for (ScanRequestAttribute attribute : attributes.getCollection()) {
            // Each setting becomes one key of jobSetting, its value turned into JSON by Gson; for
            // example AUTO_CORRECT_ON adds "autoCorrectJobSetting": true, and a FileSetting adds
            // an object with its file format and flags.
            setting.add(attribute.getCategory(), gson.toJsonTree(attribute.getValue()));
        }
        JsonObject request = new JsonObject();
        request.add("jobSetting", setting);
        request.addProperty("actionMode", mActionMode);
        // Set before the POST so that a job event broadcast before the response returns is not
        // dropped as another job's.
        mStarting = true;
        try {
            JsonObject response = ScanService.executeJson("POST", ScanService.SCANNER_PATH + "/jobs", request.toString());
            mJobId = response.get("jobId").getAsString();
        } finally {
            // Cleared in finally so that a failed start does not leave later events adopting a job
            // id.
            mStarting = false;
        }
        Log.i(Utils.getTagName(), PREFIX + "job " + mJobId + " started");
        // Reaching this line always returns true; the method has no false path.
        return true;
    }

    /**
     * Scans the next original.
     * @param attributes settings for the next originals, or null to keep the job's
     */
    public boolean continueScanJob(ScanRequestAttributeSet attributes) throws ScanException {
        JsonObject request = new JsonObject();
        request.addProperty("jobStatus", "processing");
        if (attributes != null) {
            Gson gson = new Gson();
            JsonObject setting = new JsonObject();
            for (ScanRequestAttribute attribute : attributes.getCollection()) {
                setting.add(attribute.getCategory(), gson.toJsonTree(attribute.getValue()));
            }
            // Without attributes the body is just {"jobStatus":"processing"}, so the job continues
            // with its earlier settings.
            request.add("jobSetting", setting);
        }
        return putJob(request);
    }

    /**
     * Ends the job with the originals scanned so far.
     */
    public boolean endScanJob() throws ScanException {
        return putJobStatus("completed");
    }

    public boolean stopScanJob() throws ScanException {
        return putJobStatus("processing_stopped");
    }

    public boolean cancelScanJob() throws ScanException {
        return putJobStatus("canceled");
    }

    /**
     * Tells the printer that the user answered (restarts its wait for the answer).
     */
    public void userOperatePutActionConfirm() throws ScanException {
        JsonObject request = new JsonObject();
        request.addProperty("userOperation", "action_confirm");
        // The body carries only userOperation, no jobStatus, and the request's result is not
        // returned.
        putJob(request);
    }

    private boolean putJobStatus(String status) throws ScanException {
        JsonObject request = new JsonObject();
        request.addProperty("jobStatus", status);
        return putJob(request);
    }

    private boolean putJob(JsonObject request) throws ScanException {
        // Read once into a local so that the null check and the path use the same value even if
        // the receiver changes the field.
        String jobId = mJobId;
        if (jobId == null) {
            throw new ScanException("no job started");
        }
        // The response body is not used; this path returns true whenever the request returns.
        ScanService.executeJson("PUT", ScanService.SCANNER_PATH + "/jobs/" + jobId, request.toString());
        return true;
    }

    /**
     * @return the job's attribute of the given type as the printer reports it now, or null
     */
    public ScanJobAttribute getJobAttribute(Class<? extends ScanJobAttribute> category) {
        try {
            JsonObject job = ScanService.executeJson("GET", ScanService.SCANNER_PATH + "/jobs/" + mJobId, null);
            // Fetches the job object and looks up the attribute by its exact class, so a subtype
            // or a category that toAttributeSet does not build gives null.
            return toAttributeSet(job).get(category);
        } catch (ScanException e) {
            Log.w(Utils.getTagName(), PREFIX + e.getMessage());
            return null;
        }
    }

    // The job's state reasons, scanning and sending info of a web API job object
    static ScanJobAttributeSet toAttributeSet(JsonObject job) {
        ScanJobAttributeSet set = new ScanJobAttributeSet();
        Set<ScanJobStateReason> reasons = EnumSet.noneOf(ScanJobStateReason.class);
        // Reasons with an unknown value (fromValue gives null) are skipped, so the set keeps only
        // the recognized ones.
        if (job.has("jobStatusReasons")) {
            for (JsonElement r : job.getAsJsonArray("jobStatusReasons")) {
                ScanJobStateReason reason = ScanJobStateReason.fromValue(r.getAsString());
                if (reason != null) {
                    reasons.add(reason);
                }
            }
        }
        // A ScanJobStateReasons is always added, empty when the job object has no reasons.
        set.add(new ScanJobStateReasons(reasons));
        if (job.has("scanningInfo")) {
            set.add(new ScanJobScanningInfo(job.getAsJsonObject("scanningInfo")));
        }
        if (job.has("sendingInfo")) {
            // Only the sending status is kept from sendingInfo, mapped to a ScanJobState.
            set.add(new ScanJobSendingInfo(ScanJobState.fromValue(
                    job.getAsJsonObject("sendingInfo").get("jobStatus").getAsString())));
        }
        return set;
    }

    /**
     * Receives the job events: {"jobId":..., "jobStatus":..., "jobStatusReasons":[...], "scanningInfo":{...}, "sendingInfo":{...}}
     */
    private class JobEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = intent.getStringExtra(Constants.EXTRA_RECEIVE_JOB_EVENT);
            if (json == null) {
                return;
            }
            final JsonObject job = JsonParser.parseString(json).getAsJsonObject();
            String jobId = job.get("jobId").getAsString();
            // Adopts the event's id only when no id is set and a start request is running;
            // otherwise an unset id makes every event fail the next check.
            if (mJobId == null && mStarting) {
                mJobId = jobId; // the event came before the answer to the start request
            }
            if (!jobId.equals(mJobId)) {
                return;
            }
            final ScanJobState state = ScanJobState.fromValue(job.get("jobStatus").getAsString());
            // Repeated events with the same status still reach attribute listeners but not job
            // listeners.
            final boolean changed = state != mLastState;
            mLastState = state;
            // The receiver runs on the main thread, so conversion and listener calls go to an
            // AsyncTask; execute() runs these tasks one after another, keeping events in order.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    ScanJobAttributeSet set = toAttributeSet(job);
                    // An unknown status gives a null state and no job listener call.
                    if (changed && state != null) {
                        notifyState(state, new ScanJobEvent(set));
                    }
                    // Attribute listeners hear only events carrying scanning or sending info, each
                    // given its own event object over the shared set.
                    if (job.has("scanningInfo") || job.has("sendingInfo")) {
                        for (ScanJobAttributeListener listener : mAttributeListeners) {
                            listener.updateAttributes(new ScanJobAttributeEvent(set));
                        }
                    }
                    return null;
                }
            }.execute();
        }
    }

    private void notifyState(ScanJobState state, ScanJobEvent event) {
        Log.i(Utils.getTagName(), PREFIX + "job " + mJobId + " " + state);
        for (ScanJobListener listener : mJobListeners) {
            // Each listener gets the one callback matching the state; a state without a case here
            // calls nothing.
            switch (state) {
                case PENDING:
                    listener.jobPending(event);
                    break;
                case PROCESSING:
                    listener.jobProcessing(event);
                    break;
                case PROCESSING_STOPPED:
                    listener.jobProcessingStop(event);
                    break;
                case COMPLETED:
                    listener.jobCompleted(event);
                    break;
                case ABORTED:
                    listener.jobAborted(event);
                    break;
                case CANCELED:
                    listener.jobCanceled(event);
                    break;
            }
        }
    }
}
