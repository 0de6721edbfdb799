/*
 * Declares six callbacks matching the six ScanJobState values, each receiving a ScanJobEvent with
 * the job's attributes.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.event;

/**
 * Receives the state changes of a scan job.
 */
public interface ScanJobListener {

    void jobPending(ScanJobEvent event);

    void jobProcessing(ScanJobEvent event);

    void jobProcessingStop(ScanJobEvent event);

    void jobCompleted(ScanJobEvent event);

    void jobAborted(ScanJobEvent event);

    void jobCanceled(ScanJobEvent event);
}
