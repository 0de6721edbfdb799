package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.common;

/**
 * Common values of the scan wrapper.
 */
public class Utils {

    private static final String TAG_PROPERTY = "com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.log.TAG";
    private static String mTagName = "SCAN";

    public static String getTagName() {
        return mTagName;
    }

    /**
     * Takes the log tag from the system property that the application sets.
     */
    public static void setTagName() {
        mTagName = System.getProperty(TAG_PROPERTY, "SCAN");
    }
}
