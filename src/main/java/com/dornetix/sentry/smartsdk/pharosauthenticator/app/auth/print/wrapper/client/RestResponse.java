package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A REST response; the http client implementations fill in the fields.
 */
public abstract class RestResponse {
    protected byte[] bytes;
    protected int statusCode;
    protected String reasonPhrase;
    protected Map<String, String> headersMap;
    protected String contentType;

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    /**
     * @return the body as a string ("" when there is no body)
     */
    public String makeContentString(String charset) throws UnsupportedEncodingException {
        return bytes == null ? "" : new String(bytes, charset);
    }
}
