/*
 * Serialises print jobs. Each job goes to INITIAL, then to PRE_PROCESS, which checks its settings
 * against the printer's supported values and creates it through PrintService. After that the job's
 * events move it to an ended state. State and job id are guarded by the instance lock. endJob
 * wakes callers blocked in toInitial, which wait up to two minutes for a running job to end. The
 * job listener feeds events back through procPrintEvent, on the receiver's thread or inside print
 * during its replay. The application's job-started flag is set before a checked job is sent and
 * cleared whenever a job ends.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.service;

import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingDataHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingSupportedHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.PrintResponseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * PrintStateMachine runs one print job at a time: INITIAL (settings taken) -> PRE_PROCESS (settings
 * checked, job created at the printer) -> PROCESSING_JOB -> JOB_COMPLETED / JOB_ABORTED / JOB_CANCELED,
 * driven by the job's events. A new INITIAL waits until the running job has ended.
 */
public class PrintStateMachine {
    private static final String TAG = DornetixAuthenticator.TAG + ":PrintStateMachine";
    /**
     * Upper bound on how long toInitial blocks for the running job to end; after it the new job is
     * refused.
     */
    private static final long JOB_END_TIMEOUT_MS = 120 * 1000;

    public enum PrintEvent {
        /** a new job's settings are prepared (param: PrintSettingDataHolder) */
        CHANGE_JOB_STATE_INITIAL,
        /** check the settings and start the job (param: PrintSettingDataHolder) */
        CHANGE_JOB_STATE_PRE_PROCESS,
        /** the job is pending or printing (param: the job event's data) */
        CHANGE_JOB_STATE_PROCESSING,
        /** the job ended (param: the job event's data) */
        CHANGE_JOB_STATE_COMPLETED,
        CHANGE_JOB_STATE_ABORTED,
        CHANGE_JOB_STATE_CANCELED
    }

    public enum State {
        INITIAL, PRE_PROCESS, PROCESSING_JOB, JOB_COMPLETED, JOB_ABORTED, JOB_CANCELED;

        /**
         * PRE_PROCESS and PROCESSING_JOB are the only states that accept job events and make a new
         * INITIAL wait.
         */
        boolean isRunning() {
            return this == PRE_PROCESS || this == PROCESSING_JOB;
        }
    }

    private final SmartSDKApplication mApplication;
    /**
     * Starts at INITIAL so the first job can go straight to PRE_PROCESS.
     */
    private State mState = State.INITIAL;
    /**
     * Null until print returns the job's id; while null, jobStateChanged does not filter events by
     * id.
     */
    private String mJobId = null;

    public PrintStateMachine(SmartSDKApplication application) {
        mApplication = application;
    }

    /**
     * Synchronized so callers on other threads see the latest state.
     */
    public synchronized State getState() {
        return mState;
    }

    /**
     * @return true when the event was taken, false when the machine's state refused it
     */
    public boolean procPrintEvent(PrintEvent event, Object prm) {
        // prm must match the event: a PrintSettingDataHolder for the first two events, the job
        // event's JSONObject for the rest. The casts throw otherwise.
        Log.d(TAG, "procPrintEvent " + event + " in state " + getState());
        switch (event) {
            case CHANGE_JOB_STATE_INITIAL:
                return toInitial();
            case CHANGE_JOB_STATE_PRE_PROCESS:
                return preProcess((PrintSettingDataHolder) prm);
            default:
                return jobStateChanged(event, (JSONObject) prm);
        }
    }

    /**
     * wait releases the lock, so job events and endJob can run meanwhile, and endJob's notifyAll
     * wakes this loop. Example: if woken after 30000 ms with the job still running, it waits again
     * for the remaining 90000 ms. A timeout or an interruption returns false and leaves the state
     * unchanged.
     */
    private synchronized boolean toInitial() {
        long end = System.currentTimeMillis() + JOB_END_TIMEOUT_MS;
        while (mState.isRunning()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                Log.w(TAG, "print job " + mJobId + " has not ended; the next job waits no longer");
                return false;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // Clearing the id means an ended job's late events are now refused by the state check
        // rather than the id check.
        setState(State.INITIAL);
        mJobId = null;
        return true;
    }

    private boolean preProcess(PrintSettingDataHolder holder) {
        // Only INITIAL is accepted, so each job needs its own CHANGE_JOB_STATE_INITIAL. The move
        // to PRE_PROCESS happens under the lock, which is then released for the checks and network
        // calls so job events can get in.
        synchronized (this) {
            if (mState != State.INITIAL) {
                Log.w(TAG, "print job not started: state " + mState);
                return false;
            }
            setState(State.PRE_PROCESS);
        }
        // A refused setting ends the job as JOB_ABORTED, which also wakes any caller waiting to
        // start the next job.
        String refusal = checkSetting(holder);
        if (refusal != null) {
            Log.w(TAG, "print job not started (" + holder.getInputFilePathValue() + "): " + refusal);
            endJob(State.JOB_ABORTED);
            return false;
        }
        // Set before print is called; endJob clears it again on any failure or end.
        mApplication.setJobStartPrint(true);
        PrintFile file = new PrintFile(holder.getSelectedPDL(), holder.getInputFilePathValue(), holder.getPrintProxy());
        Log.i(TAG, "starting print job: " + holder.getInputFilePathValue() + " " + file.getPDL()
                + " copies " + holder.getSelectedCopiesValue() + " " + holder.getSelectedPrintColorValue()
                + " " + holder.getSelectedPrintSideValue());
        try {
            String jobId = mApplication.getPrintService().print(file, holder.toJobSetting(), new PrintService.PrintJobListener() {
                @Override
                public void jobEvent(String jobId, String jobStatus, JSONObject data) {
                    // Maps the status to an event and feeds it back. During print's replay this
                    // runs before print returns, while mJobId is still null.
                    procPrintEvent(toEvent(jobStatus), data);
                }
            });
            synchronized (this) {
                mJobId = jobId;
                // If replayed events already ended the job, the state is no longer PRE_PROCESS and
                // is not turned back to PROCESSING_JOB.
                if (mState == State.PRE_PROCESS) {
                    setState(State.PROCESSING_JOB);
                }
            }
            Log.d(TAG, "print job " + jobId + " created");
            return true;
        } catch (PrintResponseException | JSONException e) {
            Log.w(TAG, "print job not started (" + holder.getInputFilePathValue() + "): " + e.getMessage());
            endJob(State.JOB_ABORTED);
            return false;
        }
    }

    /**
     * @return why the job cannot be printed, or null when it can
     */
    private String checkSetting(PrintSettingDataHolder holder) {
        // Checks run in order and the first failure wins: a web file with a path, a known PDL, a
        // supported-settings entry for that PDL from the application, and then that entry's
        // verdict on the remaining settings.
        if (holder.getSelectedFileType() != PrintSettingDataHolder.FileType.WEBFILE || holder.getInputFilePathValue() == null) {
            return "no web file to print";
        }
        if (holder.getSelectedPDL() == null) {
            return "unsupported PDL";
        }
        Map<PrintFile.PDL, PrintSettingSupportedHolder> supported = mApplication.getSettingSupportedDataHolders();
        PrintSettingSupportedHolder supportedHolder = supported == null ? null : supported.get(holder.getSelectedPDL());
        if (supportedHolder == null) {
            return "PDL " + holder.getSelectedPDL() + " not supported by the printer";
        }
        return supportedHolder.getUnsupportedReason(holder);
    }

    /**
     * Any status other than completed, aborted or canceled, a pending one for example, counts as
     * processing.
     */
    private static PrintEvent toEvent(String jobStatus) {
        if ("completed".equals(jobStatus)) {
            return PrintEvent.CHANGE_JOB_STATE_COMPLETED;
        } else if ("aborted".equals(jobStatus)) {
            return PrintEvent.CHANGE_JOB_STATE_ABORTED;
        } else if ("canceled".equals(jobStatus)) {
            return PrintEvent.CHANGE_JOB_STATE_CANCELED;
        }
        return PrintEvent.CHANGE_JOB_STATE_PROCESSING;
    }

    private synchronized boolean jobStateChanged(PrintEvent event, JSONObject data) {
        String jobId = data == null ? null : data.optString("jobId");
        // Events are dropped when no job is running or when they belong to another job. While
        // mJobId is null, any job id passes.
        if (!mState.isRunning() || (mJobId != null && !mJobId.equals(jobId))) {
            Log.d(TAG, "job event " + event + " of job " + jobId + " ignored in state " + mState);
            return false;
        }
        switch (event) {
            case CHANGE_JOB_STATE_PROCESSING:
                // Repeated processing events leave the state as it is; one that arrives in
                // PRE_PROCESS advances the state before print has returned.
                setState(State.PROCESSING_JOB);
                return true;
            case CHANGE_JOB_STATE_COMPLETED:
                JSONObject info = data.optJSONObject("printingInfo");
                Log.i(TAG, "print job " + data.optString("jobId") + " completed"
                        + (info == null ? "" : ", printed pages " + info.optInt("printedPages")));
                endJob(State.JOB_COMPLETED);
                return true;
            case CHANGE_JOB_STATE_ABORTED:
                Log.w(TAG, "print job " + data.optString("jobId") + " aborted: " + data.optJSONArray("jobStatusReasons"));
                endJob(State.JOB_ABORTED);
                return true;
            // Only CHANGE_JOB_STATE_CANCELED reaches this branch, because procPrintEvent routes
            // the INITIAL and PRE_PROCESS events elsewhere.
            default:
                Log.i(TAG, "print job " + data.optString("jobId") + " canceled");
                endJob(State.JOB_CANCELED);
                return true;
        }
    }

    /**
     * Every end state goes through here: the application's job-started flag is cleared and
     * notifyAll wakes callers blocked in toInitial.
     */
    private synchronized void endJob(State state) {
        setState(state);
        mApplication.setJobStartPrint(false);
        notifyAll();
    }

    /**
     * Logs only real changes; setting the current state again does nothing.
     */
    private synchronized void setState(State state) {
        if (mState != state) {
            Log.d(TAG, "state " + mState + " -> " + state);
            mState = state;
        }
    }
}
