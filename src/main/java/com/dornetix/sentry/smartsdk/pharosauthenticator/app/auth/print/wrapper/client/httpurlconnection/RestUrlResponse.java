/*
 * Captures an HttpURLConnection response into the RestResponse fields in one pass: status code and
 * message, one value per header name, and the content type. The body is read from the input stream
 * for 200, 201 or 202 and from the error stream otherwise. Everything is read in the constructor,
 * so it must run before the connection is disconnected.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpurlconnection;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RestUrlResponse extends RestResponse {

    private static final String RESPONSE_HEADER_CONTENT_TYPE = "Content-Type";
    private Map<String, List<String>> headers = new HashMap<String, List<String>>();

    public RestUrlResponse(HttpURLConnection connection) throws IOException {
        if (connection == null) {
            throw new IllegalArgumentException("connection is null");
        }
        statusCode = connection.getResponseCode();
        reasonPhrase = connection.getResponseMessage();
        // Replaces the empty map from the field initializer with the connection's own header map.
        headers = connection.getHeaderFields();
        headersMap = new LinkedHashMap<String, String>(headers.size());
        Set<String> rspHeadNames = headers.keySet();
        for (String key : rspHeadNames) {
            // Only the first value of each header name is kept. For example, two Set-Cookie values
            // leave just the first one in the map.
            headersMap.put(key, headers.get(key).get(0));
        }

        // The value is the empty string rather than null when the response has no Content-Type.
        String header = connection.getHeaderField(RESPONSE_HEADER_CONTENT_TYPE);
        if (header != null) {
            contentType = header;
        } else {
            contentType = "";
        }
        InputStream in;
        // Only these three codes read the normal stream, so 204 or any 3xx read the error stream.
        // If getErrorStream returns null, the first read inside toByte raises an IOException and
        // bytes stays null.
        if (statusCode == 200 || statusCode == 201 || statusCode == 202) {
            in = new BufferedInputStream(connection.getInputStream());
        } else {
            in = new BufferedInputStream(connection.getErrorStream());
        }

        bytes = toByte(in);

    }

    /**
     * Reads 1024-byte chunks to the end and closes the stream. Any IOException is swallowed and
     * null is returned, so a null body can mean a read failure as well as no content.
     */
    private byte[] toByte(final InputStream inputStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = inputStream.read(b)) != -1) {
                outStream.write(b, 0, n);
            }
            inputStream.close();
            outStream.close();
            return outStream.toByteArray();
        } catch (IOException e) {
            // do nothing
        }
        return null;
    }
}
