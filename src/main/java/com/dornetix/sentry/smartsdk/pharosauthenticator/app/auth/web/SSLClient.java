/*
 * Handles WebView TLS errors by cancelling each listed primary error outright, while an untrusted
 * certificate is checked against the trust managers given to the constructor. That connection
 * proceeds only if one of them accepts the certificate and the error set holds no host mismatch.
 * The other two callbacks only log.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLClient extends WebViewClient {
    private static final String TAG = "SSLClient";
    /**
     * Tried in array order on untrusted-certificate errors; entries that are not X509TrustManager
     * are skipped, and an empty array leaves the connection cancelled.
     */
    private final TrustManager[] trustManagers;

    public SSLClient(TrustManager[] trustManagers) {
        this.trustManagers = trustManagers;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.d("LoginScreen:" + TAG, error.toString());
        // Only the primary error picks the branch; the untrusted branch also checks the full error
        // set for a host mismatch before proceeding.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                String message = "The certificate is not yet valid.";
                Log.d("LoginScreen:" + TAG, message);
                Log.d("LoginScreen:" + TAG, error.toString());
                handler.cancel();
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                Log.d("LoginScreen:" + TAG, message);
                Log.d("LoginScreen:" + TAG, error.toString());
                handler.cancel();
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                Log.d("LoginScreen:" + TAG, message);
                Log.d("LoginScreen:" + TAG, error.toString());
                handler.cancel();
                break;
            case SslError.SSL_UNTRUSTED:
                boolean pass = false;
                SslCertificate cert = error.getCertificate();
                String subjectDN = cert.getIssuedTo().getDName();
                Log.d("SSLClient", "server cert subjectDN: " + subjectDN);

                try {
                    // Reads the platform certificate's private X509Certificate field by
                    // reflection; if the field is absent or inaccessible, the outer catch logs it
                    // and pass stays false, so the load is cancelled.
                    Field f = cert.getClass().getDeclaredField("mX509Certificate");
                    f.setAccessible(true);
                    X509Certificate x509 = (X509Certificate) f.get(cert);

                    // The trust check sees a one-element chain holding only the server
                    // certificate, so a trust manager must accept it without any intermediates.
                    X509Certificate[] chain = new X509Certificate[]{x509};
                    for (TrustManager tm : trustManagers) {
                        if (!(tm instanceof X509TrustManager)) {
                            continue;
                        }
                        // The first trust manager that returns without throwing sets pass and ends
                        // the loop; a rejection resets pass and moves on to the next one.
                        try {
                            ((X509TrustManager) tm).checkServerTrusted(chain, "generic");
                            pass = true;
                            break;
                        } catch (Exception e) {
                            pass = false;
                            Log.d("SSLClient", "verify trustManager failed", e);
                        }
                    }
                    Log.d("SSLClient", "passVerify: " + pass);
                } catch (Exception e) {
                    Log.e("SSLClient", "verify cert fail", e);
                }

                if (pass && !error.hasError(SslError.SSL_IDMISMATCH)) {
                    // Certificate was accepted by one of the configured trust managers and names the host
                    handler.proceed();
                } else {
                    // No trust manager accepted the certificate, or it names another host: deny connection
                    handler.cancel();
                }
                break;
            // Any primary error not listed above is cancelled without a trust check.
            default:
                message = "SSL ERROR.";
                Log.d("LoginScreen:" + TAG, message);
                Log.d("LoginScreen:" + TAG, error.toString());
                handler.cancel();
                break;
        }
    }

    /**
     * Only logs the description; the failed load gets no further handling here.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d("LoginScreen:" + TAG, description);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Logs every resource URL the WebView requests, which can be many per page.
        Log.d("ONLOAD", url);
    }
}
