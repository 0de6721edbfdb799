package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.common;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;

/**
 * Common functions of the print wrapper layer.
 */
public class Utils {

    /**
     * @return the log tag of the print function (set from the application's tag property)
     */
    public static String getTagName() {
        return SmartSDKApplication.getTagName();
    }
}
