/*
 * Copies an HTTP reply from a connection into the RestResponse fields: status, reason phrase,
 * headers, content type and the full body. Everything is read in the constructor, so the object
 * stays usable after the connection is disconnected. Bodies for 200, 201 and 202 come from the
 * input stream, and all other statuses are read from the error stream.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.httpurlconnection;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.RestResponse;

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

    /**
     * Replaced in the constructor by the connection's own header map.
     */
    private Map<String, List<String>> headers = new HashMap<String, List<String> >();

    public RestUrlResponse(HttpURLConnection connection) throws IOException {

        if (connection == null) {
            throw new IllegalArgumentException("connection is null");
        }

        this.statusCode = connection.getResponseCode();
        this.reasonPhrase = connection.getResponseMessage();
        this.headers = connection.getHeaderFields();

        Set<String> rspHeadNames;

        // Keeps the order of getHeaderFields but stores only the first value of each header.
        this.headersMap = new LinkedHashMap<String, String>(headers.size());
        rspHeadNames = headers.keySet();
        for (String key : rspHeadNames) {
            this.headersMap.put(key, headers.get(key).get(0));
        }

        String header = connection.getHeaderField(RESPONSE_HEADER_CONTENT_TYPE);

        // A missing Content-Type is stored as an empty string rather than null.
        if (header != null) {
            this.contentType = header;
        } else {
            this.contentType = "";
        }

        InputStream in;

        // Only these three codes count as success here, so a 204 or 404 reply is read from
        // getErrorStream.
        if (statusCode == 200 || statusCode == 201 || statusCode == 202) {
            in = new BufferedInputStream(connection.getInputStream());
        } else {
            in = new BufferedInputStream(connection.getErrorStream());
        }
        bytes = toByte(in);

    }

    /**
     * Reads the whole stream in 1024-byte chunks until read returns -1, then closes it.
     */
    private byte[] toByte(InputStream inputStream) {
        int n;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            while (-1 != (n = inputStream.read(b))) {
                outStream.write(b, 0, n);
            }
            inputStream.close();
            outStream.close();
            return outStream.toByteArray();

        } catch (IOException e) {
        }

        return null;
    }

}
