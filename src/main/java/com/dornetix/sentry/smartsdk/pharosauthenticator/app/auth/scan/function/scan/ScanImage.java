package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.RestResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The scanned files of a job, read from the printer's web API.
 */
public class ScanImage {

    /** files above this size are not handed out */
    private static final long MAX_IMAGE_SIZE = 100L * 1024 * 1024;

    private final ScanJob mScanJob;

    public ScanImage(ScanJob scanJob) {
        mScanJob = scanJob;
    }

    /**
     * @param pageNo the file's number, from 1 (a multi-page file is number 1)
     * @return the file's bytes, or null if the file is larger than 100 MB
     */
    public InputStream getImageInputStream(int pageNo) throws IOException {
        String jobId = mScanJob.getCurrentJobId();
        if (jobId == null) {
            throw new IOException("no job started");
        }
        RestResponse response;
        try {
            response = ScanService.execute("GET", ScanService.SCANNER_PATH + "/jobs/" + jobId + "/files/" + pageNo, null);
        } catch (ScanException e) {
            throw new IOException(e.getMessage(), e);
        }
        if (response.getStatusCode() != 200 || response.getBytes() == null) {
            throw new IOException("file " + pageNo + " of job " + jobId + ": HTTP " + response.getStatusCode());
        }
        if (response.getBytes().length > MAX_IMAGE_SIZE) {
            return null;
        }
        return new ByteArrayInputStream(response.getBytes());
    }
}
