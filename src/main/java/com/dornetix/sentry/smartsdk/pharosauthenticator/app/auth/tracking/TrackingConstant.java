/*
 * String constants shared by job tracking. They hold job status values matched against the
 * device's jobStatus field, keys of the copy-count maps, job setting values compared ignoring
 * case, URL templates for the device's local web service, and a user-facing message.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

public class TrackingConstant
{
    /**
     * Values of jobStatus in job updates; TrackJobEvent switches on these, and an unmatched value
     * is only logged.
     */
    public static final String PROCESSING = "processing";
    public static final String PROCESSING_STOPPED = "processing_stopped";
    public static final String PENDING = "pending";
    public static final String COMPLETED = "completed";
    public static final String CANCELED = "canceled";
    public static final String ABORTED = "aborted";
    /**
     * Field name for the status in a cancel request body.
     */
    public static final String JOB_STATUS = "jobStatus";

    /**
     * Fallback keys of a side's count map, used when no finishing-option key matches.
     */
    public static final String COLOR_KEY = "Color";
    public static final String MONO_KEY = "Mono";
    public static final String UNCOLLATED = "uncollated";
    public static final String AUTO = "auto";
    /**
     * Color type setting values, compared ignoring case; anything but "color" selects the Mono
     * count.
     */
    public static final String COLOR = "color";
    public static final String MONOCHROME = "monochrome";
    /**
     * Page side value compared ignoring case; it selects the simplex counts and any other value
     * selects duplex.
     */
    public static final String ONE_SIDED = "one_sided";
    public static final String SIMPLEX = "simplex";
    public static final String DUPLEX = "duplex";
    /**
     * Paper-size key used when no key is found in the detected page's paper size.
     */
    public static final String DEAFULT_PAPERSIZE = "default paper size";



    //Print Api
   public static final  String PRINT_API_URL= "http://gw.machine.address:54080/rws/service/printer/jobs/{job ID}?includeJobSetting=true";
   /**
    * Each template's {jobId} or {job ID} placeholder is replaced with a job id before use.
    */
   public static final String PRINT_STATUS= "http://gw.machine.address:54080/rws/service/printer/status";
   public static final String PRINT_CAPABLITY_API_URL ="http://gw.machine.address:54080/rws/service/printer/capability?printType=pull";
   public static final  String PRINT_TYPE_SUPPORTED = "http://gw.machine.address:54080/rws/service/printer/supportedPDL?printType=pull";
   public static final String PRINT_FILE_URL="http://gw.machine.address:54080/rws/service/printer/file";
   public static final String PRINT_JOB_ENDPOINT= "http://gw.machine.address:54080/rws/service/printer/jobs/";
   //Copy Api
   public static final  String COPY_API_URL= "http://gw.machine.address:54080/rws/service/copy/jobs/{jobId}?includeJobSetting=true";
   public static final  String COPY_CAPABLITY_API_URL= "http://gw.machine.address:54080/rws/service/copy/capability";
    public static final String COPY_JOB_ENDPOINT= "http://gw.machine.address:54080/rws/service/copy/jobs/";
    /**
     * Shown as a long Toast when every permitted copy count is zero.
     */
    public static final String INSUFFICIENT_BALANCE= "Insufficient balance! Please add credit in User's account.";


}
