/*
 * Sends one REST request over java.net.HttpURLConnection and turns the reply into a
 * RestUrlResponse. The constructor resolves the request's URI to a URL and opens the connection on
 * it. execute then sets the method, timeouts and per-method flags, copies the request headers,
 * connects, and writes any POST/PUT body. It builds the response from the live connection and
 * disconnects in a finally block, so the connection is opened once in the constructor and released
 * at the end of execute.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.httpurlconnection;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.RestContext;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.RestRequest;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.RestResponse;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.common.Utils;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP request processing is actually implemented.
 */
public class RestHttpUrlConnection {

    /**
     * Put in front of log messages from execute.
     */
    private final static String PREFIX = "httpurlconnection:RestUrlConn:";

    private final RestContext context;

    private RestRequest request;

    /**
     * Set once in the constructor; getUrl reads it while it is still null there.
     */
    private final URL conUrl;

    /**
     * Opened in the constructor but not yet connected, so execute can still change its method,
     * flags and headers.
     */
    private final HttpURLConnection connection;

    /**
     * creates a new {@link RestHttpUrlConnection} with the given
     * {@link RestContext} and {@link RestRequest}.
     *
     * @param context the {@link RestContext}.
     * @param request the {@link RestRequest} .
     */
    public RestHttpUrlConnection(RestContext context, RestRequest request) throws IOException {
        this.context = context;
        this.request = request;
        // The URL must be set before getHttpURLConnection runs, because that method opens the
        // connection on conUrl.
        conUrl = getUrl();
        connection = getHttpURLConnection();
    }

    /**
     * @return the result of the REST request.
     */
    public RestResponse execute(RestUrlRequest req) throws IOException {

        // The method, headers and body come from req, while the target URL comes from the request
        // passed to the constructor.
        String method = req.getRequestMethod();
        connection.setRequestMethod(method);
        // Both values come from the context and are passed to HttpURLConnection, which reads them
        // as milliseconds.
        connection.setConnectTimeout(context.getConnectionTimeout()); // set connect timeout
        connection.setReadTimeout(context.getSoTimeout()); // set read timeout

        try {
            // Only POST and PUT enable output, so a body can be written after connect. A string
            // body gets a JSON Content-Type and a stream body gets octet-stream; with neither, no
            // Content-Type is set.
            if ("POST".equals(method) || "PUT".equals(method)) {
                connection.setDoInput(true); // allow inputs
                connection.setDoOutput(true); // allow outputs
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Accept-Charset", "utf-8");

                if (req.getBodyMessage() != null) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                } else {
                    if (req.getBodyInputStream() != null) {
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                    }
                }
            } else if ("GET".equals(method) || "DELETE".equals(method) || "OPTIONS".equals(method)) {
                connection.setDoInput(true); // allow inputs
                connection.setDoOutput(false); // disallow output
                connection.setUseCaches(true); // allow caches
                connection.setInstanceFollowRedirects(true); // allow redirects
            }

            // Print REST input log
            if (Logger.isDebugEnabled()) {
                Logger.info(Utils.getTagName(), PREFIX + "request : " + method + " " + req.getURI());
            }

            // addRequestProperty adds to any value already set under the same name, so a caller
            // header can sit beside the Content-Type or Accept-Charset set above.
            Map<String, String> map = req.getHeader();
            for (String key : map.keySet()) {
                connection.addRequestProperty(key, map.get(key));
            }

            // All settings above must come before this call, because the connection rejects
            // changes once it is connected.
            connection.connect();

            if ("POST".equals(method) || "PUT".equals(method)) {
                OutputStream out = connection.getOutputStream();
                // A string body takes precedence over a stream body. The stream is read fully into
                // memory and closed by toByte before it is sent.
                if (req.getBodyMessage() != null) {
                    out.write(req.getBodyMessage().getBytes());
                } else {
                    if (req.getBodyInputStream() != null) {
                        out.write(toByte(req.getBodyInputStream()));
                    }
                }
                out.flush();
                out.close();
            }

            // Print REST output log
            if (Logger.isDebugEnabled()) {
                // Reading the status here also sends the request and waits for the reply. The
                // response constructor then reads the same status again from this connection.
                int responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();
                Logger.info(Utils.getTagName(), PREFIX + "response: " + responseCode + " " + responseMessage);
            }
            // RestUrlResponse reads the status, headers and whole body in its constructor, so it
            // must be built before the finally block disconnects.
            return new RestUrlResponse(connection);
        } finally {
            connection.disconnect();
        }

    }

    private URL getUrl() throws IOException {
        // Called from the constructor while conUrl is still null, so it converts the request's
        // URI. toURL throws if the URI is not absolute or has an unknown protocol.
        return conUrl == null ? request.getURI().toURL() : conUrl;
    }

    private HttpURLConnection getHttpURLConnection() throws IOException {

        HttpURLConnection httpConn;

        // The scheme is taken from the context, not the URL. Any value other than "http" casts to
        // HttpsURLConnection, and that cast throws ClassCastException if the URL itself is plain
        // http.
        String scheme = context.getScheme();
        if ("http".equals(scheme)) {
            httpConn = (HttpURLConnection) conUrl.openConnection();
        } else { // https
            HttpsURLConnection httpsConn = (HttpsURLConnection) conUrl.openConnection();
            httpConn = httpsConn;
        }

        return httpConn;
    }

    // Accepts every host name
    private static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };


    private static void trustAllHosts() {

        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }

            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                Logger.info("skyapp", "checkClientTrusted");

            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                Logger.info("skyapp", "checkServerTrusted");
            }
        }};

        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(Utils.getTagName() + PREFIX, e);
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1; a 2500-byte stream takes reads of 1024,
     * 1024 and 452 bytes. The caller's stream is closed afterwards.
     */
    private byte[] toByte(InputStream inputStream) throws IOException {
        int n;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        while (-1 != (n = inputStream.read(b))) {
            outStream.write(b, 0, n);
        }
        inputStream.close();
        outStream.close();
        return outStream.toByteArray();
    }

}
