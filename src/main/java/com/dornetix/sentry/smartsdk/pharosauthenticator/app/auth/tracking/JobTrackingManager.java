/*
 * Follows one copy or print job at a time and posts the collected record as JSON to the server's
 * job endpoint when the job ends. The first status update creates the TrackedJob and attaches the
 * stored access token. When job costing is on, it then either cancels the job at once, if every
 * permitted count is zero, or fetches the job's settings in the background. Later status updates
 * replace the job data and dispatch on jobStatus. Page detection events pile up in the tracked
 * job; once settings exist, the first event's paper size picks a limit from the stored copy-count
 * data, and going past it starts a background cancel. The tracked job is static shared state, the
 * public entry points are synchronized, and HandleCompletedJob clears both the job and its
 * settings.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.logic.WatchTimer;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.JobSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.PullPrintStartData;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.TrackedJob;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web.AsyncNetJsonClient;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.DetectionEvent;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobTrackingManager
{
    /**
     * Static and shared by all calls; null means no job is tracked. It is set by StartJobTracking
     * and cleared by HandleCompletedJob or by the canceled and aborted branches.
     */
    private static TrackedJob _currentTrackedJob;
    private final String TAG = getClass().getSimpleName();
    /**
     * Settings of the current job, filled in by JobSettingsTask when its response arrives; while
     * it is null, checkCopyStopUniprint skips the limit check.
     */
    private JobSettingsWrapper jobSettingsWrapper;

    public static synchronized JobTrackingManager GetInstance()
    {
        return instance;
    }

    /**
     * Created when the class loads, so GetInstance never returns null.
     */
    private static JobTrackingManager instance = new JobTrackingManager();

    private JobTrackingManager()
    {

    }

    /**
     * Replaces any job already tracked and tries to attach the token; jobBlob may be null, as when
     * TrackImpressionEvent starts tracking.
     */
    private void StartJobTracking(JsonObject jobBlob)
    {
        _currentTrackedJob = new TrackedJob(jobBlob);
        getAccessToken();

    }

    /**
     * Parses the stored token JSON and copies its Token field into the job; on malformed JSON the
     * token stays unset and TrackJobEvent retries on each later update.
     */
    private void getAccessToken()
    {
        if(!TextUtils.isEmpty(TokenStorage.get()) && TokenStorage.get()!=null)
        {
            try
            {
               _currentTrackedJob.AccessToken = new PullPrintStartData(new JSONObject(TokenStorage.get())).Token;
            }
            catch (JSONException jex)
            {
                jex.printStackTrace();
                Log.e(TAG, "Couldn't get user info to begin job tracking.");
            }
        }
    }

    /**
     * Entry point for job status updates. With no tracked job it starts one, runs the cost checks
     * and stops the timer. With a job it replaces JobData and dispatches: processing,
     * processing_stopped and pending do nothing; completed posts; canceled posts only with output,
     * otherwise drops the job; aborted drops it.
     */
    public synchronized void TrackJobEvent(JsonObject jobBlob , Context context)
    {
        if (_currentTrackedJob == null)
        {
            StartJobTracking(jobBlob);
            // checkJobSettingsUniprint reads the job id from JobData, so it must be set before
            // that call.
            _currentTrackedJob.JobData = jobBlob;
            checkJobSettingsUniprint(context);
            // Stops any 30-second timer that TrackImpressionEvent set, since status updates now
            // decide when the job completes.
            WatchTimer.stop();
        }
        else
        {
            if (_currentTrackedJob.AccessToken == null)
            {
                getAccessToken();
            }

            _currentTrackedJob.JobData = jobBlob;
            String jobStatus = getJobStatus();
            switch (jobStatus)
            {
                case TrackingConstant.PROCESSING:
                    break;
                case TrackingConstant.PROCESSING_STOPPED:
                    break;
                case TrackingConstant.PENDING:
                    break;
                case TrackingConstant.COMPLETED:
                    HandleCompletedJob(context);
                    break;
                case TrackingConstant.CANCELED:
                    // A canceled job is still posted when it printed copies or recorded any
                    // detected page.
                    if (isCopiesPrinted())
                    {
                        HandleCompletedJob(context);
                    }
                    else
                    {
                        // Clearing first still lets HandleCompletedJob stop the timer and drop the
                        // job settings.
                        _currentTrackedJob = null;
                        HandleCompletedJob(context);
                    }
                    break;
                case TrackingConstant.ABORTED:
                    _currentTrackedJob = null;
                    HandleCompletedJob(context);
                    break;
                // Unknown statuses are only logged, and the job stays tracked.
                default:
                    Log.d(TAG, "Got an unexpected job status: " + jobBlob.toString());
                    break;
            }
        }
    }

    /**
     * Runs only with job costing on. If the stored counts allow nothing, the user is warned and
     * the copy job is canceled at once; otherwise the settings fetch is started so later page
     * events can be checked against limits.
     */
    private void checkJobSettingsUniprint(Context context)
    {
        if(DornetixAuthenticator.jobCostEnabled)
        {
            if (hasZeroAttributeCopyCount())
            {
                showToastMessage(context, TrackingConstant.INSUFFICIENT_BALANCE);
                cancelCopyJob(context);
            }
            else
            {
                checkTheJobSettings();
            }
        }
    }

    private void showToastMessage(Context context , String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private void cancelCopyJob(Context context)
    {
        String jobId = getCopyJobId();
        callCancelAPI(jobId, context);
    }

    /**
     * Walks the stored data as paper size, then side, then key, then count. It is true only if
     * some count is neither positive nor -1 and none is positive or -1. Example:
     * {A4:{simplex:{Color:0,Mono:-1}}} gives false because of the unlimited Mono; all zeros give
     * true; an empty map gives false.
     */
    public boolean hasZeroAttributeCopyCount()
    {
        Map<String, Map<String, Map<String, Integer>>> copyDetailMap= getCopyCountResponseData();
        boolean zeroCount=false ;
        boolean copyUnlimited=false;
        boolean hasCount = false;
        for (Map.Entry<String,Map<String,Map<String,Integer>>> pageSizeMapElement : copyDetailMap.entrySet())
        {
            Map<String,Map<String,Integer>> pageSizeValue = pageSizeMapElement.getValue();
            for (Map.Entry<String,Map<String,Integer>> pageSideMapElement : pageSizeValue.entrySet())
            {
                Map<String,Integer> pageSideValue = pageSideMapElement.getValue();
                for (Map.Entry<String,Integer> colorTypeMapElement : pageSideValue.entrySet())
                {
                    int colorTypeValue = colorTypeMapElement.getValue();
                    if(colorTypeValue >0 )
                    {
                        hasCount = true;
                    }
                    else if (colorTypeValue ==  -1){
                        copyUnlimited = true;
                    }
                    else {
                        zeroCount =true;
                    }
                }
            }
        }

        // Any positive or -1 count overrides the zeros and the result is false.
        if(zeroCount && !copyUnlimited && !hasCount)
        {
            Log.d(TAG, "CopyCount response have all attribute as Zero  : " + zeroCount);
        }
        else zeroCount =false;
        return zeroCount;
    }

    private void checkTheJobSettings()
    {
        String jobId = getCopyJobId();
        Log.d(TAG, "JobSettings of Copy Job jobId as : " + jobId);
        // The HTTP call runs off the main thread; the result is applied in onPostExecute only.
        new JobSettingsTask().execute(jobId);
    }

    /**
     * Counts the job as having output if the device reports printed copies or any page event was
     * recorded.
     */
    private boolean isCopiesPrinted()
    {
        JsonElement printedCount = _currentTrackedJob.JobData.getAsJsonObject("data").getAsJsonObject("printingInfo").get("printedCopies");
        int printCopies = printedCount.getAsInt();
        return printCopies > 0 || _currentTrackedJob.PageEvents.size() > 0;
    }

    /**
     * Entry point for per-page detection events, each appended to the tracked job. With no job,
     * one is started without job data and a 30-second WatchTimer is set. The limit check follows
     * each event, so the count it compares includes the event just added.
     */
    public synchronized void TrackImpressionEvent(DetectionEvent detectionEvent, Context context)
    {
        if (_currentTrackedJob != null)
        {
            _currentTrackedJob.PageEvents.add(detectionEvent);
        }
        else
        {
            StartJobTracking(null);
            _currentTrackedJob.PageEvents.add(detectionEvent);
            Log.d(TAG, "No current job status, assuming we got a legacy event. Setting a timer.");
            WatchTimer.reset(30, new JobReminderTask());
        }

        if(DornetixAuthenticator.jobCostEnabled)
        {
           if(isCopyEventDetected())
           {
              Log.d(TAG ,"check CopyEvent Notification CopyEventDetected");
              checkCopyStopUniprint(context);
           }
        }
    }

    /**
     * Until JobSettingsTask stores settings, events are not checked one by one, but they still
     * count in the PageEvents size at the next check.
     */
    void checkCopyStopUniprint(Context context)
    {
        Log.d(TAG,"check CopyEvent Notification generated ");
        if(jobSettingsWrapper!=null)
        {
            checkCopyAvailable(context , availableCopyCount());
        }
    }

    /**
     * The whole job is classed by its first page event, whose count type is compared with 0.
     */
    public boolean isCopyEventDetected()
    {
        return ((_currentTrackedJob.PageEvents!= null) && ( _currentTrackedJob.PageEvents.get(0).getCountType()==0));
    }

    /**
     * Takes the first paper-size key found inside the event's paper size string, else the default
     * entry. Example: key "A4" matches paper size "ISO A4". With several matching keys, map order
     * decides. The -2 start value is overwritten on both paths.
     */
    private int availableCopyCount()
    {
        int copyCount=-2;
        Map<String, Map<String, Map<String, Integer>>> copyDetailMap= getCopyCountResponseData();
        DetectionEvent detectionEvent= _currentTrackedJob.PageEvents.get(0);
        boolean isPageSizeMatch=false;

        for (Map.Entry<String,Map<String,Map<String,Integer>>> pageSizeElement : copyDetailMap.entrySet())
        {
            String key = pageSizeElement.getKey();
            Map<String,Map<String,Integer>> value = pageSizeElement.getValue();
            System.out.println(key + " : " + value);

            if(detectionEvent.getPaperSize().contains(key))
            {
                isPageSizeMatch=true;
                Log.d(TAG,"Found the match paper size as : "+key);
                copyCount=getCopyData(copyDetailMap.get(key) , jobSettingsWrapper);
                break;
            }
        }

        if(!isPageSizeMatch)
        {
            Log.d(TAG,"Not found any match set default paper size Count ");
            copyCount=getCopyData(copyDetailMap.get(TrackingConstant.DEAFULT_PAPERSIZE) , jobSettingsWrapper);
        }
        return copyCount;
    }

    private int getCopyData(Map<String,Map<String,Integer>> pageData  , JobSettingsWrapper jobSettingsWrapper)
    {
        String pageSide ;
        String finishingOptionKey = jobSettingsWrapper.getFinishingOptionKey();
        Log.d(TAG,"finishingOptionKey "+finishingOptionKey);
        // Any page side other than one_sided, ignoring case, falls to the duplex counts.
        if(jobSettingsWrapper.getPageSide().equalsIgnoreCase(TrackingConstant.ONE_SIDED))
        {
            Log.d(TAG,"DetectedCopyEvent is SIMPLEX ");
            pageSide = TrackingConstant.SIMPLEX;

        }
       else
        {
            Log.d(TAG,"DetectedCopyEvent is DUPLEX ");
            pageSide = TrackingConstant.DUPLEX;
        }
        return getCopyCount(pageData.get(pageSide) , finishingOptionKey , jobSettingsWrapper.getColorType());
    }

    /**
     * Returns the count under the finishing-option key, matched ignoring case. If none matches, it
     * falls back to Color when colorType is "color" and to Mono otherwise. Example: {Color:5,
     * Mono:10, staple:2} with "Staple" gives 2; with "none" and "monochrome" it gives 10.
     */
    private int getCopyCount(Map<String,Integer> copyCounts , String finishingOptionKey , String colorType)
    {
        int copyCount=0;
        boolean isFinishKeyMatch=false;
        for (Map.Entry<String, Integer> mapElement : copyCounts.entrySet())
        {
            String key = mapElement.getKey();
            if(key.equalsIgnoreCase(finishingOptionKey))
            {
                Log.d(TAG,"matched the key :"+key);
                isFinishKeyMatch=true;
                copyCount = mapElement.getValue();
                break;
            }
        }
        if(!isFinishKeyMatch)
        {
            Log.d(TAG,"no matched found key");
            if(colorType.equalsIgnoreCase(TrackingConstant.COLOR))
            {
                copyCount = copyCounts.get(TrackingConstant.COLOR_KEY);
            }
            else
            {
                copyCount = copyCounts.get(TrackingConstant.MONO_KEY);
            }
        }

        Log.d(TAG,"CopyCount: "+copyCount);
        return copyCount;
    }

    /**
     * A positive limit cancels when more pages were detected than the limit, or when printed
     * copies reached it with more copies requested. Example: limit 3, copies 5, printed 3 cancels;
     * 4 page events also cancel. A zero limit cancels at once; a negative one, such as -1 for
     * unlimited, does nothing.
     */
    private void checkCopyAvailable(Context context, int copyCount)
    {
        int printCopies = getPrintedCopyCount();
        // The scanned sheet count is only logged.
        int scannedSheetCount = getScannedSheetCopyCount();
        String jobId = getCopyJobId();

        if (copyCount > 0)
        {
            Log.d(TAG, "printCopies : " + printCopies);
            Log.d(TAG, "scannedCopyCount : " + scannedSheetCount);

            if (_currentTrackedJob.PageEvents.size() > copyCount  || ((actualCopyCount() > printCopies) && printCopies >= copyCount))
            {
                //Still have copy item call cancel API
                Log.d(TAG, "Still have copy item call Cancel API");
                callCancelAPI(jobId, context);
            }

        }
        else if (copyCount == 0)
        {
            //As copy count is Zero cancelling this Job
            Log.d(TAG, "As copyCount is Zero cancelling this Job");
            callCancelAPI(jobId, context);
        }


    }

    private int getPrintedCopyCount()
    {
        JsonElement printedCount = _currentTrackedJob.JobData.getAsJsonObject("data").getAsJsonObject("printingInfo").get("printedCopies");
        return printedCount.getAsInt();
    }

    private int getScannedSheetCopyCount()
    {
        JsonElement scannedSheetCount = _currentTrackedJob.JobData.getAsJsonObject("data").getAsJsonObject("scanningInfo").get("scannedSheetCount");
        return scannedSheetCount.getAsInt();
    }

    /**
     * Like the getters around it, reads from the "data" object of the latest job update.
     */
    private String getCopyJobId()
    {
        return _currentTrackedJob.JobData.getAsJsonObject("data").get("jobId").getAsString();
    }

    private String getJobStatus()
    {
        return _currentTrackedJob.JobData.getAsJsonObject("data").get("jobStatus").getAsString();

    }

    private int actualCopyCount()
    {
        // getAsString then parseInt accepts copies sent as a JSON number or a numeric string;
        // other text throws NumberFormatException.
        String copies = _currentTrackedJob.JobData.getAsJsonObject("data").get("copies").getAsString();
        Log.d(TAG,"Value of Copies: "+copies);
        return Integer.parseInt(copies);

    }

    private void callCancelAPI(String jobId, Context context)
    {
        JSONObject jsonObject = new JSONObject();
        Log.d(TAG,"cancelled API calling-------");
        try {
           jsonObject.put(TrackingConstant.JOB_STATUS, TrackingConstant.CANCELED);
           // The cancel request itself is sent asynchronously by CopyStopAsyncTask for this job
           // id.
           new CopyStopAsyncTask(jobId , context).execute();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }



    /**
     * On logout, posts whatever has been tracked; it does nothing when no job is tracked.
     */
    public synchronized void UserLogOutTrigger(Context context)
    {

        Log.d(TAG, "User log out triggered, completing job");
        if (_currentTrackedJob != null)
        {
            HandleCompletedJob(context);
        }

    }

    /**
     * Completes the job with a null context, which is passed on to AsyncNetJsonClient.
     */
    public synchronized void JobTimerExpiredCallback()
    {
        Log.d(TAG, "Legacy job timer triggered, completing job");
        HandleCompletedJob(null);
    }

    /**
     * Stops the timer, serializes the whole TrackedJob with Gson and posts it to the base URL plus
     * job post endpoint, then resets state so the next event starts a new job.
     */
    private void HandleCompletedJob(Context context)
    {
        WatchTimer.stop();
        // A job dropped before this (canceled before its first page, or aborted) is not posted
        if (_currentTrackedJob != null)
        {
            Gson gson = new Gson();
            String jsonPostData = gson.toJson(_currentTrackedJob);
            Log.d(TAG,"Posting completed job data");
            new AsyncNetJsonClient(jsonPostData, ServerSettings.getInstance().getBaseUrl() + ServerSettings.jobPostEndpoint, context, true , false).execute();
        }
        _currentTrackedJob = null;
        // Dropping settings with the job keeps the next job from being checked against old limits.
        jobSettingsWrapper=null;
    }


    /**
     * Reads the stored permitted-count JSON and returns its copyCount object. Writing it back to
     * text and parsing with a TypeToken turns it into typed nested maps: paper size, side, key,
     * count.
     */
    public Map<String, Map<String, Map<String, Integer>>> getCopyCountResponseData() {
        Gson gson = new Gson();
        String copyCountData = TokenStorage.getPermittedCount();
        Log.d(TAG, " CopyCount API stored response : " + copyCountData);
        JsonObject data = gson.fromJson(copyCountData, JsonObject.class).getAsJsonObject("copyCount");
        String jsonData = gson.toJson(data);
        return gson.fromJson(jsonData, new TypeToken<Map<String, Map<String, Map<String, Integer>>>>() {}.getType());
    }




    // To call jobSettings API
    class JobSettingsTask extends AsyncTask<String, String, String>
    {
        // The job whose settings are asked for; they apply only while it is still the tracked job
        private final TrackedJob job = _currentTrackedJob;

        /**
         * GETs the copy job with the job id put into the URL template, returning the body on
         * status 200 and null on any failure.
         */
        @Override
        protected String doInBackground(String... jobIds)
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            String responseString = null;
            String url = TrackingConstant.COPY_API_URL.replace("{jobId}" , jobIds[0]);
            Log.d(TAG, "url: " + url);
            try
            {
                response = httpclient.execute(new HttpGet(url));
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK)
                {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    responseString = out.toString();
                    out.close();
                }
                else
                {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    // Thrown so a non-200 status takes the IOException path below and the method
                    // returns null.
                    throw new IOException(statusLine.getReasonPhrase());
                }
            }
            catch (ClientProtocolException e)
            {
                Log.d(TAG, e.getMessage());
            }
            catch (IOException e)
            {
                Log.d(TAG, e.getMessage());
            }

            return responseString;
        }

        /**
         * Runs on the main thread and extracts the jobSetting object. Settings are stored only if
         * the requesting job is still tracked, so a late reply for a finished job doesn't attach
         * its limits to a new one.
         */
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Log.d(TAG,"*********JobSettings********" + result);
            if (result!=null&& !TextUtils.isEmpty(result))
            {
                Gson gson= new Gson();
                JsonObject data = gson.fromJson(result, JsonObject.class).getAsJsonObject("jobSetting");
                String jobSettings = gson.toJson(data);
                Log.d(TAG, "JOB SETTING response as : " + jobSettings);
                JobSettings jobSettingObj = gson.fromJson(jobSettings, JobSettings.class);
                if(jobSettingObj != null && job == _currentTrackedJob)
                jobSettingsWrapper = new JobSettingsWrapper(jobSettingObj);


            }
        }
    }


}
