package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.DetectionEvent;

/**
 * A job being tracked for the server: the device's copy JOB_EVENT and the page events detected for it.
 * Serialised by Gson as the body of the job post, so the field names are the server's contract.
 */
public class TrackedJob {

    /** The user's access token at the server */
    public String AccessToken;

    /** The latest copy JOB_EVENT ({"data":{...}}), or null for page events with no job status */
    public JsonObject JobData;

    /** The detection events of the job's pages */
    public List<DetectionEvent> PageEvents = new ArrayList<>();

    public TrackedJob(JsonObject jobBlob) {
        JobData = jobBlob;
    }
}
