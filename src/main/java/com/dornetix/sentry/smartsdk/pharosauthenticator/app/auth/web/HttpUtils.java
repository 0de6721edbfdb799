/*
 * Builds, once at class load, the HTTPS trust used by the app's clients from the certificate list
 * in ServerSettings: trust managers for the WebView client and a socket factory for the loopj
 * clients. The field order matters, because createSocketFactory reads trustManagers, which must
 * therefore be initialized first.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web;

import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS trust shared by the app's HTTP clients, built from the certificates of the settings ({@code trustCerts}).
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /** Trust managers that accept the settings' certificates (for SSLClient) */
    public static final TrustManager[] trustManagers = createTrustManagers();

    /**
     * Socket factory for the loopj clients: trusts the settings' certificates, or the system's
     * certificate authorities when the settings name none.
     */
    public static SSLSocketFactory trustedSSLsocketFactory = createSocketFactory();

    private static TrustManager[] createTrustManagers() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Starts as an empty in-memory key store; with no certificates in the settings it
            // stays empty, so these trust managers hold no anchors.
            keyStore.load(null, null);
            List<X509Certificate> certs = ServerSettings.getInstance() != null
                    ? ServerSettings.getInstance().getTrustCerts() : null;
            if (certs != null) {
                for (int i = 0; i < certs.size(); i++) {
                    // The aliases trust0, trust1, and so on only need to be distinct within the
                    // store.
                    keyStore.setCertificateEntry("trust" + i, certs.get(i));
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            return factory.getTrustManagers();
        } catch (Exception e) {
            Log.e(TAG, "cannot load the trusted certificates", e);
            // Returns an empty array on failure, which also makes createSocketFactory fall back to
            // the default factory.
            return new TrustManager[0];
        }
    }

    private static SSLSocketFactory createSocketFactory() {
        List<X509Certificate> certs = ServerSettings.getInstance() != null
                ? ServerSettings.getInstance().getTrustCerts() : null;
        // When there are no certificates, or the trust managers failed to load, this returns the
        // default factory, which trusts the system's certificate authorities.
        if (certs == null || certs.isEmpty() || trustManagers.length == 0) {
            return SSLSocketFactory.getSocketFactory();
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            return new SSLSocketFactory(sslContext);
        } catch (Exception e) {
            Log.e(TAG, "cannot create the trusted socket factory", e);
            return SSLSocketFactory.getSocketFactory();
        }
    }
}
