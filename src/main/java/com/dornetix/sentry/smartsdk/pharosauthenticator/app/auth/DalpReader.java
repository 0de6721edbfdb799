/*
 * Loads a properties file named after a package from a settings folder into one Properties object
 * that every getter then reads, so getDalpSettings has to run before the getters return anything
 * but their defaults or null. The folder is chosen again on each call, from the dalp.dir system
 * property when it is set and otherwise external storage, and trust certificate files are resolved
 * against that same folder. A missing or unreadable settings file leaves the settings empty and is
 * only logged.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads the DALP settings file {@code <packageName>.dalp}, a properties file, from the folder named by the
 * system property {@code dalp.dir} (by default the external storage folder).
 */
public class DalpReader {

    private static final String TAG = DalpReader.class.getSimpleName();

    private final String packageName;
    /**
     * Filled by getDalpSettings; loading again adds or overwrites keys without clearing the ones
     * read before.
     */
    private final Properties settings = new Properties();

    public DalpReader(String packageName) {
        this.packageName = packageName;
    }

    private File getDir() {
        String dir = System.getProperty("dalp.dir");
        return dir != null ? new File(dir) : Environment.getExternalStorageDirectory();
    }

    /**
     * Load the settings file
     * @return the settings read, empty when the file can't be read
     */
    public Properties getDalpSettings() {
        File file = new File(getDir(), packageName + ".dalp");
        // try-with-resources closes the stream even when load fails part way.
        try (InputStream in = new FileInputStream(file)) {
            settings.load(in);
        } catch (IOException e) {
            Log.e(TAG, "Couldn't read the settings file " + file + ": " + e);
        }
        return settings;
    }

    public String getServerUrlString() {
        return settings.getProperty("serverUrl");
    }

    public String getDeviceId() {
        return settings.getProperty("deviceId");
    }

    public String getCustomerId() {
        return settings.getProperty("customerId");
    }

    public String getWorkflow() {
        return settings.getProperty("workflow", "");
    }

    public String getSecret() {
        return settings.getProperty("secret");
    }

    public Integer getTextZoom() {
        String zoom = settings.getProperty("textZoom");
        // A missing or blank value gives null; a value that is not an integer, such as "1.5",
        // makes Integer.valueOf throw NumberFormatException.
        return zoom == null || zoom.trim().isEmpty() ? null : Integer.valueOf(zoom.trim());
    }

    public boolean isNonExistingUserLoginEnabled() {
        // Only "true", in any case and after trimming, enables it; "yes" or "1" give false.
        return Boolean.parseBoolean(settings.getProperty("nonExistingUserLoginEnabled", "false").trim());
    }

    /**
     * The certificates named in {@code trustCerts}, PEM files in the settings folder
     */
    public List<X509Certificate> getTrustCerts() {
        List<X509Certificate> certs = new ArrayList<>();
        // The names are comma separated, e.g. "a.pem, ,b.pem" reads two files; blank entries are
        // skipped, and a file that fails to open or parse is logged and left out, so the list can
        // be shorter than the names.
        for (String name : settings.getProperty("trustCerts", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            try (InputStream in = new FileInputStream(new File(getDir(), name.trim()))) {
                certs.add((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in));
            } catch (IOException | CertificateException e) {
                Log.e(TAG, "Couldn't read the certificate " + name + ": " + e);
            }
        }
        return certs;
    }
}
