/*
 * Holds one process-wide set of authentication server settings: create replaces the shared
 * instance, and getInstance returns whichever was created last, or an empty default before any
 * call to create. The home page and the Base64 form are derived from the normalised base URL on
 * each call rather than stored.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * The authentication server settings read from the DALP file at start-up.
 */
public class ServerSettings {

    /** Paths on the authentication server, appended to the base URL */
    public static String jobPostEndpoint = "/api/jobs";
    public static String impressionPostEndpoint = "/api/impressions";
    public static String copyCountEndpoint = "/api/copycount/";
    public static String scannedDataPostEndpoint = "/api/scans";

    /** Empty until {@link #create} loads the settings file */
    private static ServerSettings instance = new ServerSettings(null, null, null, null, null, false);

    private final String baseUrl;
    private final String deviceId;
    private final String workflow;
    private final Integer textZoom;
    private final List<X509Certificate> trustCerts;
    private final boolean nonExistUserLoginEnabled;

    private ServerSettings(String serverUrl, String deviceId, String workflow, Integer textZoom,
                           List<X509Certificate> trustCerts, boolean nonExistingUserLoginEnabled) {
        this.baseUrl = serverUrl == null ? "" : serverUrl.replaceAll("/+$", "");
        this.deviceId = deviceId;
        this.workflow = workflow;
        this.textZoom = textZoom;
        this.trustCerts = trustCerts;
        this.nonExistUserLoginEnabled = nonExistingUserLoginEnabled;
    }

    public static void create(String serverUrl, String deviceId, String customerId, String workflow, Integer textZoom,
                              List<X509Certificate> trustCerts, String secret, boolean nonExistingUserLoginEnabled) {
        // Callers that read getInstance before this call get the default instance, with a null
        // device id, workflow, text zoom and certificate list.
        instance = new ServerSettings(serverUrl, deviceId, workflow, textZoom, trustCerts, nonExistingUserLoginEnabled);
    }

    public static ServerSettings getInstance() {
        return instance;
    }

    public boolean isConfiguredWithWorkflow(String name) {
        // name must not be null; case is ignored, so "Copy" matches "copy", and a null workflow,
        // as in the default instance, matches no name.
        return name.equalsIgnoreCase(workflow);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The page that a user who is already authenticated starts on */
    public String getHomeUrl() {
        return baseUrl + "/home";
    }

    /** The base URL in Base64, as the token blob carries it */
    public String getBaseUrl64() {
        // NO_WRAP keeps the encoding on one line with no trailing newline.
        return Base64.encodeToString(baseUrl.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getTextZoom() {
        return textZoom;
    }

    public List<X509Certificate> getTrustCerts() {
        return trustCerts;
    }

    public boolean isNonExistUserLoginEnabled() {
        return nonExistUserLoginEnabled;
    }
}
