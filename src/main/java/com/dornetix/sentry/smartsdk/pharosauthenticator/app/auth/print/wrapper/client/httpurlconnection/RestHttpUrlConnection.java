/*
 * Sends a request over java.net HttpURLConnection, using one connection per instance. The
 * constructor resolves the URL from the request it is given and opens the connection without
 * connecting. execute() then configures the method, the RestContext timeouts, caching, the content
 * type and the request's headers. It connects, writes the body for POST or PUT, and has
 * RestUrlResponse read the whole response before the finally block disconnects. The URL comes from
 * the constructor's request, while the method, headers and body come from the request passed to
 * execute.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpurlconnection;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestContext;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestResponse;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.common.Utils;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class RestHttpUrlConnection {
    private static final String PREFIX = "httpurlconnection:RestUrlConn:";

    private final RestContext context;
    private RestRequest request;
    private final URL conUrl;

    private final HttpURLConnection connection;

    /**
     * 
     * @param context
     *            rest context
     * @param request
     *            URLRestRequest
     * @throws IOException
     */
    public RestHttpUrlConnection(final RestContext context, final RestRequest request) throws IOException {
        // The order matters: getUrl reads conUrl while it is still null and so falls through to
        // the request's URI. getHttpURLConnection then needs conUrl to be assigned.
        this.context = context;
        this.request = request;
        this.conUrl = getUrl();
        this.connection = getHttpURLConnection();
    }

    /**
     * 
     * @param req
     * @return RestUrlResponse
     * @throws IOException
     */
    public RestResponse execute(final RestUrlRequest req) throws IOException {
        // The method comes from the argument to execute, not from the request given to the
        // constructor.
        String method = req.getRequestMethod();

        connection.setRequestMethod(method);
        // Both timeouts come from the RestContext and are applied before connecting.
        // HttpURLConnection treats them as milliseconds.
        connection.setConnectTimeout(context.getConnectionTimeout());
        connection.setReadTimeout(context.getSoTimeout());

        try {
            // POST and PUT enable output and disable caching. The content type follows the body
            // kind, JSON for text and octet-stream for a stream, and is left unset when there is
            // no body.
            if ("POST".equals(method) || "PUT".equals(method)) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Accept-Charset", "utf-8");
                if (req.getBodyMessage() != null) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                } else if (req.getBodyInputStream() != null) {
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                }
            } else if ("GET".equals(method) || "DELETE".equals(method) || "OPTIONS".equals(method)) {
                // Methods without a body keep output off and allow caching.
                connection.setDoInput(true);
                connection.setDoOutput(false);
                connection.setUseCaches(true);
                connection.setInstanceFollowRedirects(true);
            }

            if (Logger.isDebugEnabled()) {
                Logger.info(Utils.getTagName(), PREFIX + "request : " + method + ' ' + req.getURI());
            }

            // For a request made by RestUrlRequest.Builder this map is never null.
            // addRequestProperty appends, so a caller Content-Type is added alongside the one set
            // above.
            Map<String, String> map = req.getHeader();
            for (String key : map.keySet()) {
                connection.addRequestProperty(key, map.get(key));
            }

            connection.connect();

            if ("POST".equals(method) || "PUT".equals(method)) {
                OutputStream out = connection.getOutputStream();
                if (req.getBodyMessage() != null) {
                    out.write(req.getBodyMessage().getBytes());
                } else if (req.getBodyInputStream() != null) {
                    // The whole stream is buffered in memory before it is written, and toByte
                    // closes the source stream.
                    out.write(toByte(req.getBodyInputStream()));
                }

                // Closing the output stream finishes the request body before any response value is
                // read.
                out.flush();
                out.close();
            }

            if (Logger.isDebugEnabled()) {
                // Fetching the response code makes the connection read the response status. It is
                // only fetched here when debug logging is enabled.
                int responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();
                Logger.info(Utils.getTagName(), PREFIX + "response: " + responseCode + ' ' + responseMessage);
            }

            // RestUrlResponse reads the full body in its constructor, which has to happen here
            // because the finally block disconnects right after.
            return new RestUrlResponse(connection);

        } finally {
            // Runs on both success and exception, releasing the connection after the response has
            // been captured or the call has failed.
            connection.disconnect();
        }
    }

    /**
     * 
     * @return URL
     */
    private URL getUrl() throws IOException {
        // This is only called from the constructor, where conUrl is still null, so it converts the
        // request's URI. A relative URI makes toURL throw IllegalArgumentException.
        return conUrl != null ? conUrl : request.getURI().toURL();
    }

    /**
     * 
     * @return HttpURLConnection
     */
    private HttpURLConnection getHttpURLConnection() throws IOException {
        HttpURLConnection connection;

        // The choice follows the context's scheme rather than the URL's. For any value other than
        // "http", the URL must open an HttpsURLConnection or the cast throws ClassCastException,
        // so the two schemes must agree.
        if ("http".equals(context.getScheme())) {
            connection = (HttpURLConnection) conUrl.openConnection();
        } else {
            HttpsURLConnection https = (HttpsURLConnection) conUrl.openConnection();
            connection = https;
        }

        return connection;
    }

    /**
     * Reads 1024-byte chunks until read returns -1, then closes the input stream as well.
     */
    private byte[] toByte(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = inputStream.read(b)) != -1) {
            outStream.write(b, 0, n);
        }

        inputStream.close();
        outStream.close();
        return outStream.toByteArray();
    }
}
