package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The response of a REST request.
 */
public class RestResponse {

    protected int statusCode;
    protected String reasonPhrase;
    protected Map<String, String> headersMap;
    protected String contentType;
    protected byte[] bytes;

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the body, or null if it could not be read
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * @return the body as UTF-8 text, "" if there is none
     */
    public String getBodyText() {
        return bytes == null ? "" : new String(bytes, Charset.forName("UTF-8"));
    }
}
