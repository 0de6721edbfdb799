/*
 * Copies an Apache HttpResponse into the RestResponse fields at construction time. These are the
 * fully read body bytes, the status code and reason phrase, a name-to-value header map, and the
 * content type, so later reads need no access to the original response.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpclient;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestResponse;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class RestClientResponse extends RestResponse {
    private static final String RESPONSE_HEADER_CONTENT_TYPE = "Content-Type";

    private Header[] headers;

    /**
     * 
     * @param resp
     * @throws IOException
     */
    public RestClientResponse(final HttpResponse resp) throws IOException {
        if (resp == null) {
            throw new IllegalArgumentException("resp is null");
        }

        // EntityUtils reads the entity stream to the end. The body stays null when the response
        // has no entity.
        bytes = resp.getEntity() == null ? null : EntityUtils.toByteArray(resp.getEntity());
        statusCode = resp.getStatusLine().getStatusCode();
        reasonPhrase = resp.getStatusLine().getReasonPhrase();
        headers = resp.getAllHeaders().clone();
        // When a header name repeats, the map keeps the position of the first occurrence but the
        // value of the last. For example, Set-Cookie: a followed by Set-Cookie: b maps to "b".
        headersMap = new LinkedHashMap<String, String>(headers.length);
        for (Header header : headers) {
            headersMap.put(header.getName(), header.getValue());
        }

        // Uses the first Content-Type header; when none is present the value becomes the empty
        // string, never null.
        Header header = resp.getFirstHeader(RESPONSE_HEADER_CONTENT_TYPE);
        if (header != null) {
            contentType = header.getValue();
        } else {
            contentType = "";
        }
    }

}
