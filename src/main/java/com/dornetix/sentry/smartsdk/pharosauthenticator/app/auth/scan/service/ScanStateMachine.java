/*
 * Runs a device scan job as an event-driven state machine and, once the job completes, saves the
 * scanned pages to files and uploads them with page counts to the configured server endpoint.
 * Callers and the ScanJob listeners only post ScanEvent values through procScanEvent. Each event
 * is handled on mHandler, where the current State picks the next State, and that state's entry
 * starts the matching background task: start, stop, continue, end or cancel. The terminal states
 * (aborted, canceled, completed) unlock power and offline mode, build a fresh ScanJob and return
 * to IDLE through REBOOT_COMPLETED. These paths share scanConfiguration (the JSON settings parsed
 * at start and extended before upload), the static requestedScanJob read when pages are saved, the
 * static AutoScanPopup flag and the scanUploadInProgress guard.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.ScanService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.application.AfterPowerModeLock;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.attribute.MediaSizeName;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common.WebAPIRetry;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.ScanImage;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.ScanJob;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.HashScanRequestAttributeSet;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanJobAttributeSet;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttributeSet;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanResponseException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.AutoCorrectJobSetting;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.FileSetting;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.JobMode;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.Ocr;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OcrSetting;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OriginalSide;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OriginalSize;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanColor;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobScanningInfo;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobSendingInfo;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobStateReason;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanJobStateReasons;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanMethod;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanResolution;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanJobAttributeEvent;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanJobAttributeListener;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanJobEvent;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event.ScanJobListener;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web.AsyncNetJsonClient;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web.StreamingMultipartScanEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * ScanStateMachine is implementation of Scan Application Flow.
 */
public class ScanStateMachine {

    /**
     * Chunk size in bytes used when copying a scanned page stream into its file; a 10000-byte page
     * is copied in four reads of 3072, 3072, 3072 and 784 bytes.
     */
    private static final int ENCODE_BUFFER_SIZE = 3072;

    /**
     * Result of collecting a finished job's pages: the saved file paths plus the counts and format
     * that are copied into scanConfiguration before upload. Fields stay null when collection fails
     * before they are assigned.
     */
    private static class ScannedData {
        ArrayList<String> fileStreamList;
        boolean hasEncodingFailure; // true when one or more pages could not be saved
        Integer scannedCount;
        Integer blankPageCount;
        Integer validPageCount;
        Integer scannedDataSize;
        String fileFormat;

    }

    /**
     * Set when JOB_STOPPED_OTHER has shown the paper-size message, so the cancel callback that
     * follows skips its own cancel message; jobCanceled clears it again. Being static, it is
     * shared by every instance.
     */
    public static boolean AutoScanPopup = false;
    /**
     * Stops a second upload for the same completion. It is set just before the upload starts and
     * cleared by the upload's completion callback, by an exception in HandleCompletedScanJob, and
     * at the start of each new job. Volatile because it is written from the background start task
     * and read from listener callbacks.
     */
    private volatile boolean scanUploadInProgress = false;
    private ScanJobListener mScanJobListener;
    private ScanJobAttributeListener mScanJobAttrListener;

    /**
     * Job on which the last scan request returned without throwing. GetScannedFile reads pages
     * from it rather than from mScanJob, which a terminal state replaces during its reset.
     */
    public static ScanJob requestedScanJob;

    private static final String TAG = "ScanStateMachine";
    private static final String PREFIX = "service:ScanStMcn:";

    public static final String INTENT_ACTION_LOCK_SYSTEM_RESET = "com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.app.scan.LOCK_SYSTEM_RESET";
    public static final String INTENT_ACTION_UNLOCK_SYSTEM_RESET = "com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.app.scan.UNLOCK_SYSTEM_RESET";

    private SmartSDKApplication mApplication;

    private AfterPowerModeLock mAfterPowerModeLock;

    /**
     * Current job; initJobSetting replaces it in the constructor and after each terminal state, so
     * the tasks always act on the job of the current cycle.
     */
    private ScanJob mScanJob;
    private Handler mHandler;
    /**
     * Settings parsed from the start-request parameter. The code expects an object whose
     * "ScanAttributes" member holds the strings FileType ("pdf", "jpg" or "tif"), ScanColor,
     * MediaSizeName, ScanResolution and OriginalSide. Page counts and the file format are added to
     * it before upload.
     */
    private JsonObject scanConfiguration;


    /**
     * Read and replaced only inside runnables posted to mHandler, so transitions are applied one
     * at a time, in posting order.
     */
    private State mState = State.IDLE;

    /**
     * Latest scanned count reported by an attribute update while the job is processing.
     */
    protected int scannedPages;

    /**
     * Remaining wait reported while scanning is stopped for the next original; refreshed by each
     * attribute update in that state.
     */
    protected int timeOfWaitingNextOriginal = 0;
    public static String statusCode;



    /**
     * The handler given here runs every state transition and several web view calls, so it must
     * live as long as the machine. The first ScanJob and its listeners are created immediately.
     */
    public ScanStateMachine(SmartSDKApplication application, Handler handler) {
        mApplication = application;
        mHandler = handler;
        mAfterPowerModeLock = null;
        initJobSetting();
    }

    /**
     * Marks a scan as started on the application. Called on the IDLE to WAITING_JOB_START
     * transition and undone by jobEnd whenever IDLE is entered.
     */
    private void jobStart() {
        mApplication.setJobStartScan(true);
    }

    private void jobEnd() {
        mApplication.setJobStartScan(false);
    }

    /**
     * Confirms the job-stopped dialog's cancel action on the device in the background. Separately,
     * it posts REQUEST_JOB_CANCEL, which leads to WAITING_JOB_CANCEL and the actual cancel
     * request.
     */
    private void cancelJobOnSizeNotDetected() {
        new UserOperatePutActionConfirmTask("JobStoppedDialog:cancelButton").execute();
        procScanEvent(ScanEvent.REQUEST_JOB_CANCEL);
    }

    /**
     * Short form for events that need no parameter; the states then receive null.
     */
    public void procScanEvent(ScanEvent event) {
        procScanEvent(event, null);
    }

    /**
     * Answer to the next-page prompt shown by JOB_STOPPED_COUNTDOWN. True confirms the countdown's
     * start action and posts REQUEST_JOB_CONTINUE; false confirms the finish action and posts
     * REQUEST_JOB_END. Both events are accepted from JOB_STOPPED_COUNTDOWN and JOB_STOPPED_OTHER.
     */
    public void actWaitForNextOriginal(boolean addMultiPages) {

        if (addMultiPages == true) {
            Log.d("ScanStateMachine", "actWaitForNextOriginal continueing job");
            new UserOperatePutActionConfirmTask("CountDownDialog:startButton").execute();
            procScanEvent(ScanEvent.REQUEST_JOB_CONTINUE);
        } else {
            Log.d("ScanStateMachine", "actWaitForNextOriginal ending job");
            new UserOperatePutActionConfirmTask("CountDownDialog:finishButton").execute();
            procScanEvent(ScanEvent.REQUEST_JOB_END);
        }
    }

    /**
     * Same steps as cancelJobOnSizeNotDetected, for callers outside the machine. The cancel event
     * is dropped unless the current state accepts REQUEST_JOB_CANCEL.
     */
    public void forceCancelScanJob(){
        Log.d(TAG,"force cancel job ---- - - ->>");
        new UserOperatePutActionConfirmTask("JobStoppedDialog:cancelButton").execute();
        procScanEvent(ScanEvent.REQUEST_JOB_CANCEL);
    }

    /**
     * Can be called from any thread because the work is posted to mHandler. The parameter travels
     * unchanged to getNextState, exit and entry. For REQUEST_JOB_START it must be the scan
     * settings (any object whose toString parses as that JSON), because WAITING_JOB_START passes
     * it to StartScanJobTask.
     */
    public void procScanEvent(final ScanEvent event, final Object prm) {
        Log.i(TAG, PREFIX + ">evtp :" + event);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null result means the current state does not handle this event. The event is
                // then dropped with no exit or entry, which is how late or duplicate callbacks are
                // ignored.
                State newState = mState.getNextState(ScanStateMachine.this, event, prm);
                if (newState != null) {
                    Log.i(TAG, PREFIX + "#evtp :" + event + " state:" + mState + " > " + newState);
                    // Exit runs before the field is replaced and entry runs after, so entry
                    // actions see the new state. A self-transition, such as JOB_PROCESSING on
                    // UPDATE_JOB_STATE_PROCESSING, still runs both.
                    mState.exit(ScanStateMachine.this, prm);
                    mState = newState;
                    mState.entry(ScanStateMachine.this, prm);

                }
            }
        });
    }

    /**
     * Appends each server error to the header, one per line after an empty line. Example: header
     * "job end failed. x" with errors {A: "bad", B: ""} gives "job end failed. x", an empty line,
     * "A: bad", then "B"; a null or empty value shows the key alone. With no errors the header is
     * returned unchanged.
     */
    private String makeJobErrorResponceMessage(ScanResponseException e, String header) {
        StringBuilder sb = new StringBuilder(header);
        if (e.hasErrors()) {
            Map<String, String> errors = e.getErrors();
            if (errors.size() > 0) {
                String ln = System.getProperty("line.separator"); // "\n"
                sb.append(ln);
                for (Map.Entry<String, String> entry : errors.entrySet()) {
                    sb.append(ln);
                    sb.append(entry.getKey());
                    String v = entry.getValue();
                    if (v != null && v.length() > 0) {
                        sb.append(": ");
                        sb.append(v);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Detaches the listeners from the old job before replacing it, so callbacks from a finished
     * job no longer post events into the new cycle. The new job gets fresh listener instances.
     */
    private void initJobSetting() {
        if (mScanJob != null) {
            if (mScanJobListener != null) {
                mScanJob.removeScanJobListener(mScanJobListener);
            }
            if (mScanJobAttrListener != null) {
                mScanJob.removeScanJobAttributeListener(mScanJobAttrListener);
            }
        }
        mScanJob = new ScanJob();
        mScanJobListener = new ScanJobListenerImpl();
        mScanJobAttrListener = new ScanJobAttributeListenerImpl();

        mScanJob.setActionMode(1);
        // Attaching both listeners routes the new job's state changes and attribute updates into
        // procScanEvent through the callbacks below.
        mScanJob.addScanJobListener(mScanJobListener);
        mScanJob.addScanJobAttributeListener(mScanJobAttrListener);
    }

    public ScanJob getScanJob() {
        return mScanJob;
    }

    // Shows a scan error message in the printer's web view
    private void displayScanErrorOnPrinter(String errorMessage) {

        // Without the shared scanManagerApplication or its web view there is nowhere to show the
        // message, so it is only logged.
        if (DornetixAuthenticator.scanManagerApplication == null || 
            DornetixAuthenticator.scanManagerApplication.webViewReference == null) {
            Log.w(TAG, " : Cannot display error - webViewReference is null");
            return;
        }

        // Builds a javascript: URL that calls displayScanErrorMessage in the page with the given
        // key, such as "abort" or "scan_request_failed". The key is inserted between double quotes
        // as it stands.
        final String jsCommand = new StringBuilder()
                .append("javascript:")
                .append("window.container.resolve(\"IEmbeddedRequestsHelper\").displayScanErrorMessage(\"")
                .append(errorMessage)
                .append("\");")
                .toString();

        // Posted to mHandler because this method is reached from background and listener threads.
        // The web view reference is read again when the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DornetixAuthenticator.scanManagerApplication.webViewReference.loadUrl(jsCommand);
            }
        });
    }

    /**
     * Confirms a named device dialog action for the current job off the main thread. Failures that
     * WebAPIRetry judges retryable are retried; any other failure is logged and ends the task. If
     * the job has no id or the login screen is gone, nothing is sent and the task cancels itself.
     * The name is handed to WebAPIRetry and used in the log message.
     */
    public class UserOperatePutActionConfirmTask extends AsyncTask<Void, Void, Void> {
        private String tagName = null;

        public UserOperatePutActionConfirmTask(String name) {
            tagName = name;
        }

        @Override
        protected Void doInBackground(Void... param) {
            WebAPIRetry wr = new WebAPIRetry();
            wr.setTagName(tagName);
            // Each pass makes one request. Continue repeats it after a retryable failure; any
            // other outcome returns after that pass. Both loop conditions are checked again before
            // each retry.
            while ((mScanJob.getCurrentJobId() != null) && (mApplication.getLoginRootScreen() != null)) {
                try {
                    mScanJob.userOperatePutActionConfirm();
                } catch (ScanException e) {
                    if (wr.isNeedRetry(e)) {
                        continue;
                    }
                    Log.w(TAG, PREFIX + e.getMessage());
                }
                return null;
            }
            Log.i(TAG, PREFIX + "UserOperatePutActionConfirmTask:" + tagName + " is cancelled");
            cancel(true);
            return null;
        }
    }

    /**
     * Receives the ScanJob's state changes. Each handler records the state name on the shared
     * scanManagerApplication, sets the application state shown for the scanner, and turns the
     * change into a ScanEvent for the machine.
     */
    class ScanJobListenerImpl implements ScanJobListener {

        /**
         * The completed event is posted before the upload starts. The reset that JOB_COMPLETED
         * schedules replaces mScanJob, but the pages are read through requestedScanJob, which that
         * reset leaves in place.
         */
        @Override
        public void jobCompleted(ScanJobEvent event) {
            DornetixAuthenticator.scanManagerApplication.scanJobState = ScanJobState.COMPLETED.name();
            Log.d(TAG, PREFIX + " : scanJobState job done bro  ----- >>>" + DornetixAuthenticator.scanManagerApplication.scanJobState);

            mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_NORMAL,
                    SmartSDKApplication.APP_STATE_NORMAL_MSG, SmartSDKApplication.APP_TYPE_SCANNER);
            procScanEvent(ScanEvent.CHANGE_JOB_STATE_COMPLETED);
            HandleCompletedScanJob();


        }

        /**
         * Collects the finished job's pages and starts the upload, or shows an error key on the
         * printer page. "abort" is shown when nothing was collected; "scan_request_failed" is
         * shown when any page failed to save. The upload runs in AsyncNetJsonClient, whose
         * completion callback clears the guard and deletes the saved files.
         */
        private void HandleCompletedScanJob(){
            Log.d(TAG, " : HandleCompletedScanJob is called");

            // Prevent duplicate uploads - check if upload already in progress
            if (scanUploadInProgress) {
                Log.w(TAG, " : Scan upload already in progress, skipping duplicate upload request");
                return;
            }

            // An exception while building or starting the upload clears the guard, so a later
            // completion can upload again. Files already saved are not deleted on this path.
            try {
                ScannedData scannedData = GetScannedFile();
                if (scannedData == null) {
                    Log.w(TAG, " : scannedData is null");
                    displayScanErrorOnPrinter("abort");
                } else if (scannedData.hasEncodingFailure) {
                    Log.w(TAG, " : Scanned file encoding failed. Skip upload.");
                    displayScanErrorOnPrinter("scan_request_failed");
                } else {
                    Log.d(TAG, " : got scannedData :" + scannedData.scannedCount);
                    // Also covers a FileType other than pdf, jpg or tif, for which no page is
                    // saved, and a failure in GetScannedFile before the list was assigned.
                    if (scannedData.fileStreamList == null || scannedData.fileStreamList.isEmpty()) {
                        Log.w(TAG, " : fileStreamList is empty");
                        displayScanErrorOnPrinter("abort");
                    } else {
                        // Set flag to prevent duplicate uploads
                        scanUploadInProgress = true;

                        // These values come from the job's scanning info and are sent to the
                        // server inside the same JSON object as the original settings.
                        scanConfiguration.addProperty("scannedCount", scannedData.scannedCount);
                        scanConfiguration.addProperty("blankPageCount", scannedData.blankPageCount);
                        scanConfiguration.addProperty("validPageCount", scannedData.validPageCount);
                        scanConfiguration.addProperty("scannedDataSize", scannedData.scannedDataSize);
                        scanConfiguration.addProperty("fileFormat", scannedData.fileFormat); // This can be either pdf or jpg or tif

                        // The entity is built from the paths, so the files must still exist when
                        // the upload reads them. They are removed only in the completion callback.
                        StreamingMultipartScanEntity streamingEntity = new StreamingMultipartScanEntity(
                            scanConfiguration,
                            scannedData.fileStreamList
                        );

                        // Keeps this upload's list for the callback, so the callback deletes
                        // exactly the files of this upload.
                        ArrayList<String> capturedFileList = scannedData.fileStreamList;
                        Runnable onUploadComplete = new Runnable() {
                            @Override
                            public void run() {
                                scanUploadInProgress = false;
                                cleanupEncodedFiles(capturedFileList);
                            }
                        };

                        // Posts to the server base URL joined with the scanned-data endpoint. The
                        // two boolean flags are passed as they stand. onUploadComplete is handed
                        // over so that cleanup follows the request.
                        new AsyncNetJsonClient(
                            streamingEntity,
                            ServerSettings.getInstance().getBaseUrl() + ServerSettings.scannedDataPostEndpoint,
                            mApplication.getApplicationContext(),
                            false,
                            true,
                            onUploadComplete
                        ).execute();
                    }
                }
            } catch (Exception e) {
                scanUploadInProgress = false;
                e.printStackTrace();
                Log.d(TAG, " : Not able send the scanned data : " + e.getMessage());
            }
        }

        /**
         * Reads the page count from requestedScanJob and saves pages according to FileType. For
         * jpg and tif it saves pages 1 to the count, one file each; for pdf it saves one file,
         * page 1, holding the whole multi-page document. Example: 5 jpg pages with page 3 failing
         * give 4 paths and hasEncodingFailure true, so the caller skips the upload. Exceptions are
         * logged and an object is still returned, holding the fields assigned so far.
         */
        private ScannedData GetScannedFile() {
            String TAG2 = "GetScannedFile";
            ScannedData scannedData = new ScannedData();

            ArrayList<String> encodedFileList = new ArrayList<>();
            boolean hasEncodingFailure = false;
            Log.d(TAG, TAG2 + " : GetScannedFile is called");

            try {
                // Uses the static job from the last scan request, not mScanJob, which may have
                // been replaced since.
                ScanJob scanJob = requestedScanJob;
                ScanJobScanningInfo scanningInfo = (ScanJobScanningInfo) scanJob.getJobAttribute(ScanJobScanningInfo.class);
                Integer scanned = scanningInfo.getScannedCount();

                // FileType is read again for each comparison. A missing ScanAttributes or FileType
                // member throws, which ends collection through the catch below.
                if (scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString().equals("jpg") ||
                        scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString().equals("tif")) {
                    Log.d(TAG, " : FileType encoding ---- >> JPG");
                    //for batch scanning , if the file type is jpg or tif, then we need to save each page of the scanned file
                    //eg if scanned 5 pages,then 5 jpg files will be saved
                    for (int i = 1; i <= scanned; i++) {
                        // A null path marks a failed page. The loop still tries the remaining
                        // pages, so every file that was saved ends up in the list and is deleted
                        // later.
                        String filePath = SaveScannedFileToBinary(scanJob, i);
                        if (!addBinaryFilePathIfValid(encodedFileList, filePath)) {
                            hasEncodingFailure = true;
                        }
                    }
                } else if (scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString().equals("pdf")) {
                    //if the scanned type is pdf , then save all scanned pages in to one pdf file
                    Log.d(TAG, " : FileType encoding ---- >> either pdf");
                    // Page 1 stands for the single multi-page pdf that setFileSetting requests.
                    String filePath = SaveScannedFileToBinary(scanJob,1);
                    if (!addBinaryFilePathIfValid(encodedFileList, filePath)) {
                        hasEncodingFailure = true;
                    }
                }


                // Fields are set only after all pages were tried. The file format is the raw
                // FileType string, for example "jpg".
                scannedData.fileStreamList = encodedFileList;
                scannedData.hasEncodingFailure = hasEncodingFailure;
                scannedData.scannedCount = scanned;
                scannedData.blankPageCount = scanningInfo.getBlankPageCount();
                scannedData.validPageCount = scanningInfo.getValidPageCount();
                scannedData.scannedDataSize = scanningInfo.getScannedDataSize();
                scannedData.fileFormat  = scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString();
                Log.d(TAG, " : scannedDataSize mailBody---- >>" +scannedData.scannedDataSize );


            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, TAG2 + " : Not able to get scanned data : " + e.getMessage());
            }
            return scannedData;
        }


        /**
         * Records a saved path and reports success. A null or empty path is not added and returns
         * false, which the caller turns into hasEncodingFailure.
         */
        private boolean addBinaryFilePathIfValid(ArrayList<String> encodedFileList, String filePath) {
            if (filePath == null || filePath.isEmpty()) {
                return false;
            }
            encodedFileList.add(filePath);
            return true;
        }

         
        /**
         * Copies one page's image stream into a new file in scanned_files under the app's files
         * directory and returns the file's absolute path, or null on any failure. A null stream is
         * turned into an IOException whose message contains "100 MB"; that case is shown on the
         * printer as "scanned_file_size_exceeded", while other failures are only logged. The
         * finally block deletes a partly written file and closes both streams.
         */
        private String SaveScannedFileToBinary(ScanJob currentScanJob, int pageNumber) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            File file = null;
            boolean success = false;

            try {
                // SmartSDK returns null inputStream when scan data exceeds 100 MB limit

                ScanImage scanImage = new ScanImage(currentScanJob);
                // Page numbers start at 1, as both callers pass them.
                inputStream = scanImage.getImageInputStream(pageNumber);
                if (inputStream == null) {
                    Log.e(TAG, " : getImageInputStream returned null for page " + pageNumber +
                               ". SmartSDK returns null when scan data exceeds the 100 MB limit.");
                    throw new IOException("getImageInputStream returned null because scan data exceeds 100 MB limit");
                }

                String fileType = scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString();

                // The directory is created on demand. The mkdirs result is not checked, so a
                // failure surfaces when the output stream is opened.
                File dir = new File(DornetixAuthenticator.scanManagerApplication.getFilesDir(), "scanned_files");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The millisecond time plus the page number keeps names apart across pages and
                // jobs, for example scan_<time>_page2.jpg. The extension is the FileType string.
                String fileName = "scan_" + System.currentTimeMillis() + "_page" + pageNumber + "." + fileType;
                file = new File(dir, fileName);
                fileOutputStream = new FileOutputStream(file);
                Log.d(TAG, " : Saving scan to binary file (streaming): " + file.getAbsolutePath());

                byte[] buf = new byte[ENCODE_BUFFER_SIZE];
                int bytesRead;
                long totalRead = 0;

                // read returns -1 at end of stream. Each chunk is written with its actual length,
                // so a short last read is not padded.
                while ((bytesRead = inputStream.read(buf, 0, buf.length)) != -1) {
                    fileOutputStream.write(buf, 0, bytesRead);
                    totalRead += bytesRead;
                }

                fileOutputStream.flush();
                Log.d(TAG, " : Successfully saved " + totalRead + " bytes to " + file.getAbsolutePath());
                // Set only after the full copy and flush, so the finally block keeps the file only
                // when this successful return happens.
                success = true;
                return file.getAbsolutePath();
            } catch (IOException e) {
                // Check if exception is caused by scan size limit exceeded
                if (e.getMessage() != null && e.getMessage().contains("100 MB")) {
                    // The size-limit case is told apart from other I/O errors only by the "100 MB"
                    // wording of the exception thrown above.
                    Log.e(TAG, " : Scan exceeded memory limit - " + e.getMessage());
                    displayScanErrorOnPrinter("scanned_file_size_exceeded");
                    return null;
                }
                e.printStackTrace();
                Log.d(TAG, " : SaveScannedFileToBinary error: " + e.getMessage());
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, " : SaveScannedFileToBinary failed: " + e.getMessage());
                return null;
            } finally {
                // Runs on every exit path. When success is false and the file was created, the
                // partial file is removed so it does not stay in scanned_files.
                try {
                    if (!success && file != null && file.exists()) {
                        file.delete();
                    }
                } catch (Exception cleanupError) {
                    Log.e(TAG, "Error cleaning up resources: " + cleanupError.getMessage());
                }

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception closeError) {
                        Log.e(TAG, "Error closing output stream: " + closeError.getMessage());
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception closeError) {
                        Log.e(TAG, "Error closing input stream: " + closeError.getMessage());
                    }
                }
            }
        }


        /**
         * Deletes the saved page files after the upload finishes. Null or empty entries are
         * skipped, a file that is already gone is ignored, and each failure is logged without
         * stopping the rest.
         */
        private void cleanupEncodedFiles(ArrayList<String> fileList) {
            if (fileList == null || fileList.isEmpty()) {
                return;
            }

            for (String filePath : fileList) {
                if (filePath == null || filePath.isEmpty()) {
                    continue;
                }

                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.d(TAG, " : Deleted: " + file.getName());
                        } else {
                            Log.w(TAG, " : Failed to delete: " + file.getName());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, " : Error deleting file " + filePath + ": " + e.getMessage());
                }
            }
            Log.d(TAG, " : cleanupEncodedFiles - Cleanup completed");
        }

        /**
         * Records CANCELED and shows the cancel message on the printer page, unless AutoScanPopup
         * says the paper-size message was already shown. It then restores the normal application
         * state and posts CHANGE_JOB_STATE_CANCELED.
         */
        public void jobCanceled(ScanJobEvent event) {
            DornetixAuthenticator.scanManagerApplication.scanJobState = ScanJobState.CANCELED.name();
            // When JOB_STOPPED_OTHER cancelled the job after showing its own message, this flag
            // suppresses the second message.
            if(!AutoScanPopup) {
                if (DornetixAuthenticator.scanManagerApplication.webViewReference != null) {
                    Log.d(TAG, " : AutoScanPopup is false ----- >>>");

                    final String jsCommand = new StringBuilder()
                        .append("javascript:")
                        .append("window.container.resolve(\"IEmbeddedRequestsHelper\").displayScanErrorMessage(\"")
                        .append("cancel")
                        .append("\");")
                        .toString();

                    // Called directly here rather than through the handler post in
                    // displayScanErrorOnPrinter.
                    DornetixAuthenticator.scanManagerApplication.webViewReference.loadUrl(jsCommand);


                } else {
                    Log.d(TAG, " : webViewReference is null ----- >>>");

                }
            }
            else{
                // This one cancel consumes the flag, so later cancels show their message again.
                Log.d(TAG, " : AutoScanPopup is true so Cancel Dialog will not show----- >>>");
                AutoScanPopup = false;
            }


            mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_NORMAL,
                    SmartSDKApplication.APP_STATE_NORMAL_MSG, SmartSDKApplication.APP_TYPE_SCANNER);
            procScanEvent(ScanEvent.CHANGE_JOB_STATE_CANCELED);
        }

        /**
         * Records ABORTED and shows "abort" on the printer page. It sets an error application
         * state naming the first reason of the listed kinds (memory, email size, page count,
         * resources, broadcast number, blank pages only, certificate, job full, charge unit), and
         * the normal state otherwise. The event carries the attribute set as its parameter.
         */
        public void jobAborted(ScanJobEvent event) {
            DornetixAuthenticator.scanManagerApplication.scanJobState = ScanJobState.ABORTED.name();
            Log.d(TAG, PREFIX + " :  scanJobState ABORTED ----- >>>" + DornetixAuthenticator.scanManagerApplication.scanJobState);

            if (DornetixAuthenticator.scanManagerApplication.webViewReference != null) {
                final String jsCommand = new StringBuilder()
                        .append("javascript:")
                        .append("window.container.resolve(\"IEmbeddedRequestsHelper\").displayScanErrorMessage(\"")
                        .append("abort")
                        .append("\");")
                        .toString();

                DornetixAuthenticator.scanManagerApplication.webViewReference.loadUrl(jsCommand);
            } else {
                Log.d(TAG, " : webViewReference is null ----- >>>");

            }

            ScanJobAttributeSet set = event.getAttributeSet();
            ScanJobStateReasons stateReasons
                    = (ScanJobStateReasons) set.get(ScanJobStateReasons.class);
            ScanJobStateReason s = null;
            boolean isError = false;
            // The loop stops at the first matching reason the set's iterator yields, so s holds
            // that reason whenever isError is true.
            if (stateReasons != null) {
                Set<ScanJobStateReason> reasons = stateReasons.getReasons();
                for (Iterator<ScanJobStateReason> it = reasons.iterator(); it.hasNext(); ) {
                    s = it.next();
                    switch (s) {
                        case MEMORY_OVER:
                        case EXCEEDED_MAX_EMAIL_SIZE:
                        case EXCEEDED_MAX_PAGE_COUNT:
                        case RESOURCES_ARE_NOT_READY:
                        case BROADCAST_NUMBER_OVER:
                        case BLANK_PAGES_ONLY:
                        case CERTIFICATE_INVALID:
                        case JOB_FULL:
                        case CHARGE_UNIT_LIMIT:
                            isError = true;
                            break;
                        default:
                            break;
                    }
                    if (isError) break;
                }
            }
            if (isError) {
                mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_ERROR,
                        s.toString(), SmartSDKApplication.APP_TYPE_SCANNER);
            } else {
                mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_NORMAL,
                        SmartSDKApplication.APP_STATE_NORMAL_MSG, SmartSDKApplication.APP_TYPE_SCANNER);
            }
            procScanEvent(ScanEvent.CHANGE_JOB_STATE_ABORTED, set);
        }

        /**
         * Records PROCESSING, restores the normal application state and posts the event with the
         * job attributes. WAITING_JOB_START, JOB_PENDING, the three stopped states,
         * WAITING_JOB_CONTINUE and WAITING_JOB_CANCEL move to JOB_PROCESSING on it.
         */
        public void jobProcessing(ScanJobEvent event) {
            DornetixAuthenticator.scanManagerApplication.scanJobState = ScanJobState.PROCESSING.name();
            Log.d(TAG, PREFIX + " :  scanJobState PROCESSING ----- >>>" + DornetixAuthenticator.scanManagerApplication.scanJobState);

            mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_NORMAL,
                    SmartSDKApplication.APP_STATE_NORMAL_MSG, SmartSDKApplication.APP_TYPE_SCANNER);
            ScanJobAttributeSet set = event.getAttributeSet();
            procScanEvent(ScanEvent.CHANGE_JOB_STATE_PROCESSING, set);
        }

        /**
         * Records PENDING. Among the reasons, only RESOURCES_ARE_NOT_READY makes the application
         * state an error naming it; anything else leaves the state normal. The pending event
         * carries no parameter.
         */
        public void jobPending(ScanJobEvent event) {
            DornetixAuthenticator.scanManagerApplication.scanJobState = ScanJobState.PENDING.name();
            Log.d(TAG, PREFIX + " :  scanJobState pending ----- >>>" + DornetixAuthenticator.scanManagerApplication.scanJobState);

            ScanJobAttributeSet set = event.getAttributeSet();
            ScanJobStateReasons stateReasons
                    = (ScanJobStateReasons) set.get(ScanJobStateReasons.class);
            ScanJobStateReason s = null;
            boolean isError = false;
            if (stateReasons != null) {
                Set<ScanJobStateReason> reasons = stateReasons.getReasons();
                for (Iterator<ScanJobStateReason> it = reasons.iterator(); it.hasNext(); ) {
                    s = it.next();
                    switch (s) {
                        case RESOURCES_ARE_NOT_READY:
                            isError = true;
                            break;
                        default:
                            break;
                    }
                    if (isError) break;
                }
            }
            if (isError) {
                mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_ERROR,
                        s.toString(), SmartSDKApplication.APP_TYPE_SCANNER);
            } else {
                mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_NORMAL,
                        SmartSDKApplication.APP_STATE_NORMAL_MSG, SmartSDKApplication.APP_TYPE_SCANNER);
            }
            procScanEvent(ScanEvent.CHANGE_JOB_STATE_PENDING);
        }

        /**
         * Handles a pause in scanning. The application shows an error if any reason is a memory,
         * email size, page count or jam reason, naming the first one found. A stop that waits for
         * the next original goes to the countdown state. Any other stop goes to STOPPED_OTHER with
         * text made of each reason's toString followed by a newline.
         */
        public void jobProcessingStop(ScanJobEvent event) {
            DornetixAuthenticator.scanManagerApplication.scanJobState = ScanJobState.PROCESSING_STOPPED.name();
            Log.d(TAG, PREFIX + " :  scanJobState PROCESSING_STOPPED ----- >>>" + DornetixAuthenticator.scanManagerApplication.scanJobState);

            ScanJobAttributeSet set = event.getAttributeSet();
            ScanJobStateReasons stateReasons = (ScanJobStateReasons) set.get(ScanJobStateReasons.class);
            if (stateReasons != null) {
                Set<ScanJobStateReason> reasons = stateReasons.getReasons();
                boolean bUnhandle = false;
                ScanJobStateReason s = null;
                // bUnhandle is reset for each reason that does not match, but the break on the
                // first match means it ends true exactly when some reason matched.
                for (Iterator<ScanJobStateReason> it = reasons.iterator(); it.hasNext(); ) {
                    s = it.next();
                    switch (s) {
                        case MEMORY_OVER:
                        case EXCEEDED_MAX_EMAIL_SIZE:
                        case EXCEEDED_MAX_PAGE_COUNT:
                        case SCANNER_JAM:
                            bUnhandle = true;
                            break;
                        default:
                            bUnhandle = false;
                            break;
                    }
                    if (bUnhandle) {
                        //avoid to display multi unhandled reason
                        break;
                    }
                }
                if (bUnhandle) {
                    mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_ERROR,
                            s.toString(), SmartSDKApplication.APP_TYPE_SCANNER);
                } else {
                    mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_NORMAL,
                            SmartSDKApplication.APP_STATE_NORMAL_MSG, SmartSDKApplication.APP_TYPE_SCANNER);
                }

                // Checked after the application state is set. The countdown wins over any other
                // reason in the same set.
                if (reasons.contains(ScanJobStateReason.WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE)) {
                    procScanEvent(ScanEvent.CHANGE_JOB_STATE_STOPPED_COUNTDOWN);
                    return;
                }
                // The joined text reaches the next state as the event parameter.
                StringBuilder sb = new StringBuilder();
                for (Iterator<ScanJobStateReason> it = reasons.iterator(); it.hasNext(); ) {
                    ScanJobStateReason reason = it.next();
                    sb.append(reason.toString()).append("\n");
                }
                procScanEvent(ScanEvent.CHANGE_JOB_STATE_STOPPED_OTHER, sb.toString());
            } else {
                // With no reasons attached, the stop is still reported as STOPPED_OTHER, with a
                // fixed text.
                mApplication.setAppState(LoginRootScreen.class.getName(), SmartSDKApplication.APP_STATE_NORMAL,
                        SmartSDKApplication.APP_STATE_NORMAL_MSG, SmartSDKApplication.APP_TYPE_SCANNER);
                procScanEvent(ScanEvent.CHANGE_JOB_STATE_STOPPED_OTHER, "(unknown reason)");
            }
        }

    }

    /**
     * Turns attribute updates during a job into UPDATE_JOB_STATE_PROCESSING events. Only
     * JOB_PROCESSING (staying put) and WAITING_JOB_STOP (moving to JOB_PROCESSING) accept that
     * event; other states drop it.
     */
    class ScanJobAttributeListenerImpl implements ScanJobAttributeListener {

        @Override
        public void updateAttributes(ScanJobAttributeEvent event) {
            ScanJobAttributeSet updateAttributes = event.getUpdateAttributes();// attributes of job updated
            // Posted for every update, before the progress texts below, with the raw attribute set
            // as its parameter.
            procScanEvent(ScanEvent.UPDATE_JOB_STATE_PROCESSING, updateAttributes);

            ScanJobScanningInfo updateScanningInfo =
                    (ScanJobScanningInfo) updateAttributes.get(ScanJobScanningInfo.class);
            // While scanning, builds a progress text: the scanning label, a space, then the count
            // label formatted with the count under Locale.US. The count is also stored in
            // scannedPages.
            if ((updateScanningInfo != null) &&
                    (updateScanningInfo.getScanningState() == ScanJobState.PROCESSING)) {
                String scanning = mApplication.getString(R.string.txid_scan_d_scanning);
                int count = updateScanningInfo.getScannedCount();
                scanning += " " + String.format(Locale.US,
                        mApplication.getString(R.string.txid_scan_d_count), count);
                scannedPages = updateScanningInfo.getScannedCount();
                procScanEvent(ScanEvent.UPDATE_JOB_STATE_PROCESSING, scanning);
            }

            if ((updateScanningInfo != null) &&
                    (updateScanningInfo.getScanningState() == ScanJobState.PROCESSING_STOPPED)) {

                // Only updated while scanning is stopped, so at other times it keeps the last
                // countdown value.
                timeOfWaitingNextOriginal = updateScanningInfo.getRemainingTimeOfWaitingNextOriginal();
            }

            // While sending, the sending label is posted as a second progress update.
            ScanJobSendingInfo updateSendingInfo =
                    (ScanJobSendingInfo) updateAttributes.get(ScanJobSendingInfo.class);
            if ((updateSendingInfo != null) &&
                    (updateSendingInfo.getSendingState() == ScanJobState.PROCESSING)) {
                String sending = mApplication.getString(R.string.txid_scan_d_sending);
                procScanEvent(ScanEvent.UPDATE_JOB_STATE_PROCESSING, sending);
            }
        }
    }

    /**
     * Asks the device to end the job in the background, retrying retryable failures while the
     * login screen exists and the task is not cancelled. A false result posts
     * CHANGE_JOB_STATE_STOPPED_OTHER with the failure text, which is null when the request simply
     * returned false.
     */
    class EndScanJobTask extends AsyncTask<Void, Void, Boolean> {
        private String message = null;

        @Override
        protected void onPreExecute() {
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    cancel(true);
                    procScanEvent(ScanEvent.CHANGE_JOB_STATE_STOPPED_OTHER, "job end task is cancelled");
                }
            };

        }

        @Override
        protected Boolean doInBackground(Void... param) {
            boolean result = false;
            WebAPIRetry wr = new WebAPIRetry();
            // Each pass makes one request. Continue repeats it only after a retryable failure; any
            // other outcome returns the result of the first attempt that was not retried.
            while ((mApplication.getLoginRootScreen() != null) && (!isCancelled())) {
                try {
                    Log.i(TAG, PREFIX + "scan end requesting...");
                    result = mScanJob.endScanJob();
                    Log.d(TAG, PREFIX + "scan end requested. result=" + result);
                } catch (ScanException e) {
                    if (wr.isNeedRetry(e)) {
                        continue;
                    }
                    message = "job end failed. " + e.getMessage();
                    if (e instanceof ScanResponseException) {
                        message = makeJobErrorResponceMessage((ScanResponseException) e, message);
                    }
                    Log.w(TAG, PREFIX + message);
                }
                return result;
            }
            // Reached when the login screen is gone or the task was cancelled. After cancel,
            // AsyncTask calls onCancelled instead of onPostExecute, so no event is posted.
            Log.i(TAG, PREFIX + "EndScanJobTask is cancelled");
            cancel(true);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                procScanEvent(ScanEvent.CHANGE_JOB_STATE_STOPPED_OTHER, message);
            }
        }
    }

    /**
     * Continues the job after the next original, using the same request pattern as EndScanJobTask.
     * continueScanJob receives null, and a false result posts CHANGE_JOB_STATE_STOPPED_OTHER with
     * the failure text.
     */
    class ContinueScanJobTask extends AsyncTask<Void, Void, Boolean> {
        private String message = null;

        @Override
        protected void onPreExecute() {
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    cancel(true);
                    procScanEvent(ScanEvent.CHANGE_JOB_STATE_STOPPED_OTHER, "job continue task is cancelled");
                }
            };

        }


        @Override
        protected Boolean doInBackground(Void... param) {
            boolean result = false;
            WebAPIRetry wr = new WebAPIRetry();
            Log.i(TAG, PREFIX + "scan continue requesting...");
            while ((mApplication.getLoginRootScreen() != null) && (!isCancelled())) {
                try {
                    result = mScanJob.continueScanJob(null);
                    Log.d(TAG, PREFIX + "scan continue requested. result=" + result);
                } catch (ScanException e) {
                    if (wr.isNeedRetry(e)) {
                        continue;
                    }
                    message = "job continue failed. " + e.getMessage();
                    if (e instanceof ScanResponseException) {
                        message = makeJobErrorResponceMessage((ScanResponseException) e, message);
                    }
                    Log.w(TAG, PREFIX + message);
                }
                return result;
            }
            Log.i(TAG, PREFIX + "ContinueScanJobTask is cancelled");
            cancel(true);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                procScanEvent(ScanEvent.CHANGE_JOB_STATE_STOPPED_OTHER, message);
            }
        }
    }

    /**
     * Asks the device to stop the job with the same retry pattern. The result is only logged; the
     * machine learns the new job state from the listener callbacks.
     */
    class StopScanJobTask extends AsyncTask<Void, Void, Boolean> {
        private String message = null;

        @Override
        protected void onPreExecute() {
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int whichButton) {
                    cancel(true);
                }
            };

        }

        @Override
        protected Boolean doInBackground(Void... param) {
            boolean result = false;
            WebAPIRetry wr = new WebAPIRetry();
            Log.i(TAG, PREFIX + "scan stop requesting...");
            while ((mApplication.getLoginRootScreen() != null) && (!isCancelled())) {
                try {
                    result = mScanJob.stopScanJob();
                    Log.d(TAG, PREFIX + "scan stop requested. result=" + result);
                } catch (ScanException e) {
                    if (wr.isNeedRetry(e)) {
                        continue;
                    }
                    message = "job stop failed. " + e.getMessage();
                    if (e instanceof ScanResponseException) {
                        message = makeJobErrorResponceMessage((ScanResponseException) e, message);
                    }
                    Log.w(TAG, PREFIX + message);
                }
                return result;
            }
            Log.i(TAG, PREFIX + "StopScanJobTask is cancelled");
            cancel(true);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (message != null) {
            }
        }
    }

    /**
     * Asks the device to cancel the job with the same retry pattern. A false result posts
     * CHANGE_JOB_STATE_CANCELED directly, so the machine still reaches JOB_CANCELED and resets
     * even without a device callback.
     */
    class CancelScanJobTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    cancel(true);
                    procScanEvent(ScanEvent.CHANGE_JOB_STATE_CANCELED);
                }
            };

        }

        @Override
        protected Boolean doInBackground(Void... param) {
            boolean result = false;
            WebAPIRetry wr = new WebAPIRetry();
            Log.i(TAG, PREFIX + "scan cancel requesting...");
            while ((mApplication.getLoginRootScreen() != null) && (!isCancelled())) {
                try {
                    result = mScanJob.cancelScanJob();
                    Log.d(TAG, PREFIX + "scan cancel requested. result=" + result);
                } catch (ScanException e) {
                    if (wr.isNeedRetry(e)) {
                        continue;
                    }
                    String message = "job cancel failed. " + e.getMessage();
                    if (e instanceof ScanResponseException) {
                        message = makeJobErrorResponceMessage((ScanResponseException) e, message);
                    }
                    Log.w(TAG, PREFIX + message);
                }
                return result;
            }
            Log.i(TAG, PREFIX + "CancelScanJobTask is cancelled");
            cancel(true);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                procScanEvent(ScanEvent.CHANGE_JOB_STATE_CANCELED);
            }
        }
    }

    /**
     * Prepares the device and sends the scan request, in this order: clear the upload guard, lock
     * power mode and offline mode, send the lock-system-reset broadcast, parse the settings, build
     * the request attributes, then call scan. A false result posts CHANGE_JOB_STATE_CANCELED from
     * onPostExecute, which leads from WAITING_JOB_START to JOB_CANCELED and the unlock and reset
     * in actInitJobSetting.
     */
    class StartScanJobTask extends AsyncTask<Object, Void, Boolean> {
        private String message = null;


        @Override
        protected Boolean doInBackground(Object... param) {

            // Reset upload flag to allow new scan uploads
            scanUploadInProgress = false;

            // If the power mode lock is refused the job still goes ahead. AfterPowerModeLock is
            // started instead and is finished later in actInitJobSetting.
            if (!mApplication.lockPowerMode()) {
                Log.d(TAG, PREFIX + "lockPowerMode failed. start after lock");
                mAfterPowerModeLock = new AfterPowerModeLock(mApplication);
                mAfterPowerModeLock.start();
            }
            // Without the offline lock the request is not sent, and returning false leads to the
            // cancel path.
            if (!mApplication.lockOffline()) {
                mHandler.post(new Runnable() {
                    public void run() {
                        Log.d(TAG, " : Error: cannot start scan job. lockOffline() failed ---- == >>");

                    }
                });
                Log.d(TAG, " : Error:  returning false as offline");
                return false;
            }
            //send broadcast of INTENT_ACTION_LOCK_SYSTEM_RESET
            Intent lockSystemResetIntent = new Intent(INTENT_ACTION_LOCK_SYSTEM_RESET);
            // Limiting the broadcast to this package means only this app's receivers get it. It
            // pairs with the unlock broadcast in actInitJobSetting.
            lockSystemResetIntent.setPackage(mApplication.getPackageName());
            mApplication.sendBroadcast(lockSystemResetIntent);

            // param[0] is the REQUEST_JOB_START parameter. Parse errors are logged and leave
            // scanConfiguration as it was.
            GetScanConfiguration(param[0]);
            if (scanConfiguration == null) {
                Log.d(TAG, " : ScanConfiguration is null");
                return false;
            }
            // The attribute setters catch their own errors and fall back to defaults, so the
            // request can still go out with partial settings.
            ScanRequestAttributeSet req = ConstructRequestAttributes();
            if (req == null) {
                return false;
            }

            boolean result = false;
            WebAPIRetry wr = new WebAPIRetry();
            Log.i(TAG, PREFIX + "scan requesting...");
            // The cancellation and login-screen checks run at the top of each pass, so the retry
            // loop ends as soon as either changes.
            while (true) {
                if (!((mApplication.getLoginRootScreen() != null) && (!isCancelled()))) {
                    Log.i(TAG, PREFIX + "StartScanJobTask is cancelled ---- >");
                    return false;
                }
                try {
                    result = mScanJob.scan(req);
                    Log.d(TAG, "service:ScanStMcn: :  scan requested. result=" + result);
                    // Stored after any scan call that did not throw, so a later completion reads
                    // its pages from this job.
                    requestedScanJob = mScanJob;
                } catch (ScanException e) {
                    if (wr.isNeedRetry(e)) {
                        continue;
                    }
                    message = "job start failed. " + e.getMessage();
                    if (e instanceof ScanResponseException) {
                        message = makeJobErrorResponceMessage((ScanResponseException) e, message);
                    }
                    Log.w(TAG, PREFIX + message);
                }
                return result;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    cancel(true);
                    procScanEvent(ScanEvent.CHANGE_JOB_STATE_CANCELED);
                }
            };

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (message != null) {
                Log.d(TAG, "postExecute StartScanJobTask message: " + message);
            }
            // A false result from an early return or from scan posts CHANGE_JOB_STATE_CANCELED. If
            // the task was cancelled, AsyncTask skips this method.
            if (!result) {
                procScanEvent(ScanEvent.CHANGE_JOB_STATE_CANCELED);
            }
        }


        /**
         * Parses the parameter's string form into a JSON object with Gson. A parse failure is
         * logged and leaves the field unchanged.
         */
        private void GetScanConfiguration(Object objects) {
            try {
                Gson gson = new Gson();
                scanConfiguration = gson.fromJson(objects.toString(), JsonObject.class);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, " : Not able to get convert config string  to ScanConfiguration  ---- >>");
            }
        }
        /**
         * Builds the request from scanConfiguration in a fixed order: job mode, file setting,
         * color, original size, resolution and original side, each setter with its own fallback.
         * Then come batch scanning, OCR for pdf when the device supports it, and auto-correct off
         * for tif and on otherwise. An exception after the setters stops the remaining additions
         * but still returns what was added.
         */
        private ScanRequestAttributeSet ConstructRequestAttributes() {
            ScanRequestAttributeSet req = new HashScanRequestAttributeSet();
            try {
                req = setJobMode(req);
                req = setFileSetting(req);
                req = setScanColor(req);
                req = setOriginalSize(req);
                req = setResolution(req);
                req = setOriginalSide(req);
                // Added for every request, whatever the settings say.
                req.add(ScanMethod.BATCH);
                Log.d(TAG, " :ScanMethod is set to batch ---- >>");

                if (scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString().equals("pdf")) {
                    //if ocr setting is supported , do ocr service
                    if (isOcrSupported()) {
                        // OCR is paired with a setting that omits blank pages and uses English.
                        req.add(Ocr.ON); // OCR is supported for pdf files
                        Log.d(TAG, " :Ocr is on ---- >>");

                        OcrSetting ocrSetting = new OcrSetting();
                        ocrSetting.setOmitBlankPage(true); //discard blank pages
                        ocrSetting.setOcrLanguage(OcrSetting.OcrLanguage.ENGLISH);
                        req.add(ocrSetting);
                        Log.d(TAG, " :Ocr setting is done ---- >>");

                    } else {
                        //scan attribute is not set
                        Log.d(TAG, " :Ocr is off ---- >>");
                    }
                }

                // tif requests auto-correct off; pdf and jpg request it on.
                if(scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString().equals("tif")){
                    req.add(AutoCorrectJobSetting.AUTO_CORRECT_OFF);
                    Log.d(TAG, " :AUTO_CORRECT_ON is not set ---- >>");
                }else{
                    Log.d(TAG, " :AUTO_CORRECT_ON is set as it is pdf or jpg ---- >>");
                    req.add(AutoCorrectJobSetting.AUTO_CORRECT_ON);
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, " : Not able to set Scan Attribute(s)" + e.getMessage());
            }
            return req;
        }
        /**
         * Requests the "scan_and_store_temporary" job mode, taking the first value the device
         * reports as supported for it. If none is supported, get(0) throws, the error is logged
         * and no job mode is added.
         */
        private ScanRequestAttributeSet setJobMode(ScanRequestAttributeSet req) {
            try {
                List<String> supportedJobModes = new ArrayList<>();
                supportedJobModes.add("scan_and_store_temporary"); //scan and stored in temporary storage
                List<JobMode> supported = JobMode.getSupportedValue(supportedJobModes);
                JobMode j = supported.get(0);

                req.add(j);
                Log.d(TAG, " : jobMode ---- >>" + j.getValue());

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, " : Not able to set jobMode Scan Attribute(s)" + e.getMessage());
            }
            return req;
        }
        /**
         * Maps FileType to a device format. jpg and tif both use "tiff_jpeg" with one page per
         * file, which is why GetScannedFile saves each page separately; anything else gets pdf as
         * one multi-page file. Example: FileType "tif" gives tiff_jpeg with multi-page off. The
         * base name "Scanned-file" gets a timestamp. On any error a pdf setting with the same name
         * is added instead.
         */
        private ScanRequestAttributeSet setFileSetting(ScanRequestAttributeSet req) {

            try {
                String fileType = "pdf";
                Boolean isMultiPage = true;

                if(scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString().equals("jpg") ||
                        scanConfiguration.get("ScanAttributes").getAsJsonObject().get("FileType").getAsString().equals("tif")){
                    fileType = "tiff_jpeg";
                    isMultiPage = false;
                }
                List<String> supportedFileFormat = new ArrayList<>();
                supportedFileFormat.add(fileType);
                List<FileSetting.FileFormat> fileFormatList = FileSetting.FileFormat.getSupportedValue(supportedFileFormat);
                FileSetting.FileFormat fileFormat = fileFormatList.get(0);
                Log.d(TAG, " :fileFormat ---- >>" + fileFormat.getValue());

                FileSetting fileSetting = new FileSetting();
                fileSetting.setFileFormat(fileFormat);
                fileSetting.setMultiPageFormat(isMultiPage);
                fileSetting.setFileName("Scanned-file");
                fileSetting.setFileNameTimeStamp(true);
                req.add(fileSetting);
                Log.d(TAG, " :fileSetting ---- >>" + fileSetting.getValue());



            } catch (Exception e) {
                // The fallback leaves the multi-page flag at the FileSetting default.
                FileSetting fileSetting = new FileSetting();
                fileSetting.setFileFormat(FileSetting.FileFormat.PDF);
                fileSetting.setFileName("Scanned-file");
                fileSetting.setFileNameTimeStamp(true);
                req.add(fileSetting);
                e.printStackTrace();
                Log.d(TAG, " : Not able to set File setting Scan Attribute(s) so setting PDF as default" + e.getMessage());
            }

            return req;
        }
        /**
         * Passes the configured ScanColor string to the device's supported-value lookup and uses
         * the first match. A missing key or an empty match list falls back to AUTO_COLOR.
         */
        private ScanRequestAttributeSet setScanColor(ScanRequestAttributeSet req) {
            try {
                List<String> supportedScanColor = new ArrayList<>();
                supportedScanColor.add(scanConfiguration.get("ScanAttributes").getAsJsonObject().get("ScanColor").getAsString());
                List<ScanColor> scanColorList = ScanColor.getSupportedValue(supportedScanColor);
                ScanColor scanColor = scanColorList.get(0);
                req.add(scanColor);
                Log.d(TAG, " : scanColor ---- >>" + scanColor.getValue());

            } catch (Exception e) {
                req.add(ScanColor.AUTO_COLOR);
                e.printStackTrace();
                Log.d(TAG, " : Not able to set ScanColor Scan Attribute(s) so setting AUTO_COLOR as default" + e.getMessage());
            }
            return req;
        }
        /**
         * "auto" requests automatic original size. Any other MediaSizeName is looked up by value
         * and wrapped in OriginalSize. Errors thrown while reading or converting the value fall
         * back to AUTO.
         */
        private ScanRequestAttributeSet setOriginalSize(ScanRequestAttributeSet req) {
            try {

                if(scanConfiguration.get("ScanAttributes").getAsJsonObject().get("MediaSizeName").getAsString().equals("auto")){
                    req.add(OriginalSize.AUTO);
                    Log.d(TAG, " :originalSize is auto ---- >>" );
                }else {
                    MediaSizeName mediaSizeName = MediaSizeName.FindMediaSizeByValue(scanConfiguration.get("ScanAttributes").getAsJsonObject().get("MediaSizeName").getAsString());
                    OriginalSize originalSize = new OriginalSize(mediaSizeName);
                    req.add(originalSize);
                    Log.d(TAG, " :originalSize ---- >>" + originalSize.getValue());
                }
            } catch (Exception e) {
                req.add(OriginalSize.AUTO);
                e.printStackTrace();
                Log.d(TAG, " : Not able to set original size Scan Attribute(s) so setting AUTO as default" + e.getMessage());
            }
            return req;
        }
        /**
         * Works like the color lookup on the ScanResolution string, falling back to DPI_300.
         */
        private ScanRequestAttributeSet setResolution(ScanRequestAttributeSet req) {
            try {
                List<String> supportedResolution = new ArrayList<>();
                supportedResolution.add(scanConfiguration.get("ScanAttributes").getAsJsonObject().get("ScanResolution").getAsString());
                List<ScanResolution> scanResolutionList = ScanResolution.getSupportedValue(supportedResolution);
                ScanResolution resolution = scanResolutionList.get(0);
                req.add(resolution);
                Log.d(TAG, " : resolution ---- >>" + resolution.getValue());

            } catch (Exception e) {
                req.add(ScanResolution.DPI_300);
                e.printStackTrace();
                Log.d(TAG, " : Not able to set Resolution Scan Attribute(s) so setting DPI_300 as default" + e.getMessage());
            }
            return req;
        }
        /**
         * Works like the color lookup on the OriginalSide string, falling back to ONE_SIDE.
         */
        private ScanRequestAttributeSet setOriginalSide(ScanRequestAttributeSet req) {
            try {
                List<String> originalSide = new ArrayList<>();
                originalSide.add(scanConfiguration.get("ScanAttributes").getAsJsonObject().get("OriginalSide").getAsString());
                List<OriginalSide> originalSideList = OriginalSide.getSupportedValue(originalSide);
                OriginalSide side = originalSideList.get(0);
                req.add(side);
                Log.d(TAG, " : OriginalSide ---- >>" + side.getValue());
            } catch (Exception e) {
                req.add(OriginalSide.ONE_SIDE);
                e.printStackTrace();
                Log.d(TAG, " : Not able to set original side Scan Attribute(s) so setting ONE_SIDE as default" + e.getMessage());
            }
            return req;
        }
        /**
         * OCR counts as supported when the device's supported-attribute map contains either the
         * OcrSetting key or the Ocr key. A ScanResponseException while reading the map gives
         * false.
         */
        private boolean isOcrSupported() {

            boolean isOcr = false;

            ScanService scanService = ScanService.getService();
            try {
                Map<Class<? extends ScanRequestAttribute>, Object> map = scanService.getSupportedAttribute();
                if (map.containsKey(OcrSetting.class)) {
                    isOcr = true;
                    Log.d(TAG, " : ocr setting is supported");
                } else {
                    Log.d(TAG, " : ocr setting is not supported");
                }
                if (map.containsKey(Ocr.class)) {
                    isOcr = true;
                    Log.d(TAG, " : ocr is supported");
                } else {
                    Log.d(TAG, " : ocr is not supported" + map.size());
                }
            } catch (ScanResponseException e) {
                Log.d(TAG, " : ocr caught error while fetching ocr capability");
                Log.d(TAG, " : ocr error" + e.getStackTrace());
                return false;
            }
            return isOcr;
        }
    }

    /**
     * Each constant lists the events it accepts and the state each one leads to. Events a constant
     * does not list fall through to the base getNextState, which returns null, so they are
     * ignored. Entry actions start the background task for the state or, in the terminal states,
     * schedule the reset back to IDLE.
     */
    public enum State {
        IDLE {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {
                switch (event) {
                    // The scan settings arrive as this event's parameter and reach
                    // WAITING_JOB_START's entry unchanged.
                    case REQUEST_JOB_START:
                        sm.jobStart();
                        return State.WAITING_JOB_START;
                }
                return super.getNextState(sm, event, param);
            }

            // Entering IDLE, including after each reset, clears the job-started mark that jobStart
            // set.
            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                sm.jobEnd();
            }
        },
        WAITING_JOB_START {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {
                switch (event) {
                    case CHANGE_JOB_STATE_PENDING:
                        return State.JOB_PENDING;
                    case CHANGE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                    case REQUEST_JOB_CANCEL:
                        return State.WAITING_JOB_CANCEL;
                }
                return super.getNextState(sm, event, param);
            }

            // Starts the request with the REQUEST_JOB_START parameter. The listener callbacks then
            // move the machine to pending, processing, aborted or canceled.
            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                sm.new StartScanJobTask().execute(param);
            }
        },
        /**
         * Waiting on the device before processing starts; a cancel request from here goes through
         * WAITING_JOB_CANCEL.
         */
        JOB_PENDING {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                    case REQUEST_JOB_CANCEL:
                        return State.WAITING_JOB_CANCEL;
                }

                return super.getNextState(sm, event, param);
            }
        },
        /**
         * Main scanning state. UPDATE_JOB_STATE_PROCESSING keeps it here as a self-transition, and
         * the stop callbacks lead to the preview, countdown or other stopped states.
         */
        JOB_PROCESSING {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case UPDATE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_STOPPED_PREVIEW:
                        return State.JOB_STOPPED_PREVIEW;
                    case CHANGE_JOB_STATE_STOPPED_COUNTDOWN:
                        return State.JOB_STOPPED_COUNTDOWN;
                    case CHANGE_JOB_STATE_STOPPED_OTHER:
                        return State.JOB_STOPPED_OTHER;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                    case REQUEST_JOB_CANCEL:
                        return State.WAITING_JOB_CANCEL;
                    case REQUEST_JOB_STOP:
                        return State.WAITING_JOB_STOP;
                    case CHANGE_JOB_STATE_CANCELED_OTHER:
                        return State.JOB_CANCELED_OTHER;
                }

                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
            }
        },
        /**
         * Terminal state. The entry resets the job and posts REBOOT_COMPLETED, the only event
         * accepted here, which returns to IDLE.
         */
        JOB_ABORTED {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case REBOOT_COMPLETED:
                        return State.IDLE;
                }

                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                actInitJobSetting(sm, param);
            }
        },

        /**
         * Terminal like JOB_ABORTED, but a late pending callback also takes it to JOB_PENDING.
         */
        JOB_CANCELED {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_PENDING:
                        return State.JOB_PENDING;
                    case REBOOT_COMPLETED:
                        return State.IDLE;
                }

                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                actInitJobSetting(sm, param);
            }
        },

        /**
         * Entered on CHANGE_JOB_STATE_CANCELED_OTHER from JOB_PROCESSING. Its entry sends the
         * cancel request and waits for the final job state.
         */
        JOB_CANCELED_OTHER {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                }
                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                sm.new CancelScanJobTask().execute();
            }
        },

        /**
         * Scanning is paused waiting for the next original. The entry asks the printer page to
         * show the next-page prompt, and the user's answer comes back through
         * actWaitForNextOriginal as REQUEST_JOB_CONTINUE or REQUEST_JOB_END.
         */
        JOB_STOPPED_COUNTDOWN {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_STOPPED_PREVIEW:
                        return State.JOB_STOPPED_PREVIEW;
                    case REQUEST_JOB_CANCEL:
                        return State.WAITING_JOB_CANCEL;
                    case REQUEST_JOB_CONTINUE:
                        return State.WAITING_JOB_CONTINUE;
                    case REQUEST_JOB_END:
                        return State.WAITING_JOB_END;
                }

                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                Log.d(TAG, PREFIX + " : actWaitForNextOriginal called");

                if (DornetixAuthenticator.scanManagerApplication.webViewReference != null) {
                    DornetixAuthenticator.scanManagerApplication.webViewReference.loadUrl("javascript:window.container.resolve(\"IEmbeddedRequestsHelper\").addNextPageRequest();");
                } else {
                    Log.d(TAG, " : webViewReference is null ----- >>>");
                }
                Log.d(TAG, PREFIX + " : actWaitForNextOriginal calling is done");

            }
        },

        /**
         * Has no entry action; it leaves on a job state change or on a cancel or end request.
         */
        JOB_STOPPED_PREVIEW {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                    case REQUEST_JOB_CANCEL:
                        return State.WAITING_JOB_CANCEL;
                    case REQUEST_JOB_END:
                        return State.WAITING_JOB_END;
                }

                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
            }
        },

        /**
         * Entered for any stop other than the wait for the next original.
         */
        JOB_STOPPED_OTHER {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_STOPPED_PREVIEW:
                        return State.JOB_STOPPED_PREVIEW;
                    case CHANGE_JOB_STATE_STOPPED_COUNTDOWN:
                        return State.JOB_STOPPED_COUNTDOWN;
                    case REQUEST_JOB_CANCEL:
                        return State.WAITING_JOB_CANCEL;
                    case REQUEST_JOB_CONTINUE:
                        return State.WAITING_JOB_CONTINUE;
                    case REQUEST_JOB_END:
                        return State.WAITING_JOB_END;
                }

                return super.getNextState(sm, event, param);
            }

            // Shows the paper-size message and sets AutoScanPopup only when the web view exists,
            // then cancels the job in every case. The cancel is posted and handled after this
            // entry, moving the machine to WAITING_JOB_CANCEL.
            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                if (DornetixAuthenticator.scanManagerApplication.webViewReference != null) {
                    DornetixAuthenticator.scanManagerApplication.webViewReference.loadUrl("javascript:window.container.resolve(\"IEmbeddedRequestsHelper\").displayScanErrorMessage(\"" + "paper_size_not_detected" + "\");");

                    AutoScanPopup =  true;
                } else {
                    Log.d(TAG, " : webViewReference is null ----- >>>");

                }
                sm.cancelJobOnSizeNotDetected();
            }
        },

        /**
         * The entry sends the stop request. The outcome comes back as job state callbacks,
         * including an attribute update that returns the machine to JOB_PROCESSING.
         */
        WAITING_JOB_STOP {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_STOPPED_OTHER:
                        return State.JOB_STOPPED_OTHER;
                    case CHANGE_JOB_STATE_STOPPED_PREVIEW:
                        return State.JOB_STOPPED_PREVIEW;
                    case CHANGE_JOB_STATE_STOPPED_COUNTDOWN:
                        return State.JOB_STOPPED_COUNTDOWN;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                    case UPDATE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                    case REQUEST_JOB_CANCEL:
                        return State.WAITING_JOB_CANCEL;
                }
                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                sm.new StopScanJobTask().execute();
            }
        },
        /**
         * The entry sends the continue request; a failed request comes back as
         * CHANGE_JOB_STATE_STOPPED_OTHER.
         */
        WAITING_JOB_CONTINUE {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                    case CHANGE_JOB_STATE_STOPPED_COUNTDOWN:
                        return State.JOB_STOPPED_COUNTDOWN;
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_STOPPED_OTHER:
                        return State.JOB_STOPPED_OTHER;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                }

                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                sm.new ContinueScanJobTask().execute();
            }
        },
        /**
         * The entry sends the cancel request. If it fails, the task itself posts
         * CHANGE_JOB_STATE_CANCELED, which leads to JOB_CANCELED.
         */
        WAITING_JOB_CANCEL {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_PROCESSING:
                        return State.JOB_PROCESSING;
                }

                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                sm.new CancelScanJobTask().execute();
            }
        },
        /**
         * The entry sends the end request; a failure comes back as CHANGE_JOB_STATE_STOPPED_OTHER.
         */
        WAITING_JOB_END {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {

                switch (event) {
                    case CHANGE_JOB_STATE_COMPLETED:
                        return State.JOB_COMPLETED;
                    case CHANGE_JOB_STATE_PENDING:
                        return State.JOB_PENDING;
                    case CHANGE_JOB_STATE_STOPPED_OTHER:
                        return State.JOB_STOPPED_OTHER;
                    case CHANGE_JOB_STATE_STOPPED_PREVIEW:
                        return State.JOB_STOPPED_PREVIEW;
                    case CHANGE_JOB_STATE_ABORTED:
                        return State.JOB_ABORTED;
                    case CHANGE_JOB_STATE_CANCELED:
                        return State.JOB_CANCELED;
                }
                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                sm.new EndScanJobTask().execute();
            }
        },
        /**
         * Reached through the completed callback, which is also what starts the upload; this state
         * only resets the job.
         */
        JOB_COMPLETED {
            public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {
                switch (event) {
                    case REBOOT_COMPLETED:
                        return State.IDLE;
                }
                return super.getNextState(sm, event, param);
            }

            public void entry(ScanStateMachine sm, Object param) {
                super.entry(sm, param);
                actInitJobSetting(sm, param);
            }
        };

        /**
         * Default for every state: the switch names each event, but all of them end in null, so
         * any event a constant does not list is dropped.
         */
        public State getNextState(ScanStateMachine sm, ScanEvent event, Object param) {
            switch (event) {
                case REBOOT_COMPLETED:
                    break;
                case REQUEST_JOB_CANCEL:
                    break;
                case REQUEST_JOB_CONTINUE:
                    break;
                case REQUEST_JOB_START:
                    break;
                case REQUEST_JOB_STOP:
                    break;
                case REQUEST_JOB_END:
                    break;
                case CHANGE_JOB_STATE_PENDING:
                    break;
                case CHANGE_JOB_STATE_PROCESSING:
                    break;
                case CHANGE_JOB_STATE_ABORTED:
                    break;
                case CHANGE_JOB_STATE_CANCELED:
                    break;
                case CHANGE_JOB_STATE_CANCELED_OTHER:
                    break;
                case CHANGE_JOB_STATE_STOPPED_PREVIEW:
                    break;
                case CHANGE_JOB_STATE_STOPPED_COUNTDOWN:
                    break;
                case CHANGE_JOB_STATE_STOPPED_OTHER:
                    break;
                case CHANGE_JOB_STATE_COMPLETED:
                    break;
                case UPDATE_JOB_STATE_PROCESSING:
                    break;
            }
            return null;
        }

        /**
         * The default entry and exit do nothing. Constants override entry for their actions; none
         * override exit.
         */
        public void entry(ScanStateMachine sm, Object param) {
        }

        public void exit(ScanStateMachine sm, Object param) {
        }

        /**
         * Posts the reset so it runs on mHandler after the current transition. It finishes any
         * AfterPowerModeLock, unlocks power mode and offline mode, sends the unlock-system-reset
         * broadcast to this package, and creates a fresh ScanJob with listeners. It then posts
         * REBOOT_COMPLETED to return to IDLE and clears the application's window-showing flag.
         */
        protected void actInitJobSetting(final ScanStateMachine sm, Object param) {
            sm.mHandler.post(new Runnable() {
                public void run() {
                    if (sm.mAfterPowerModeLock != null) {
                        sm.mAfterPowerModeLock.finish();
                        sm.mAfterPowerModeLock = null;
                    }
                    sm.mApplication.unlockPowerMode();
                    sm.mApplication.unlockOffline();
                    //send broadcast of INTENT_ACTION_UNLOCK_SYSTEM_RESET
                    Intent unlockSystemResetIntent = new Intent(INTENT_ACTION_UNLOCK_SYSTEM_RESET);
                    unlockSystemResetIntent.setPackage(sm.mApplication.getPackageName());
                    sm.mApplication.sendBroadcast(unlockSystemResetIntent);

                    sm.initJobSetting();
                    // Posted from inside the runnable, so the terminal state is already current
                    // when REBOOT_COMPLETED is handled; each terminal state maps it to IDLE.
                    sm.procScanEvent(ScanEvent.REBOOT_COMPLETED);
                    sm.mApplication.setWinShowing(false);
                }
            });
        }
    }

    /**
     * CHANGE_ events mirror job state callbacks and REQUEST_ events come from the app or the user.
     * UPDATE_JOB_STATE_PROCESSING reports progress, and REBOOT_COMPLETED marks the end of a reset.
     */
    public enum ScanEvent {
        CHANGE_JOB_STATE_PENDING,
        CHANGE_JOB_STATE_PROCESSING,
        CHANGE_JOB_STATE_ABORTED,
        CHANGE_JOB_STATE_CANCELED,
        CHANGE_JOB_STATE_STOPPED_PREVIEW,
        CHANGE_JOB_STATE_STOPPED_COUNTDOWN,
        CHANGE_JOB_STATE_STOPPED_OTHER,
        CHANGE_JOB_STATE_COMPLETED,

        REQUEST_JOB_START,
        REQUEST_JOB_CANCEL,
        REQUEST_JOB_STOP,
        REQUEST_JOB_CONTINUE,
        REQUEST_JOB_END,

        UPDATE_JOB_STATE_PROCESSING,
        REBOOT_COMPLETED,
        CHANGE_JOB_STATE_CANCELED_OTHER,

    }

}
