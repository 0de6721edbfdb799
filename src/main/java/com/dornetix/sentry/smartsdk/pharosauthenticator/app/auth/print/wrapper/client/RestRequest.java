/*
 * Describes a REST request for the http clients: subclasses report the method and URI and take a
 * string or stream body, while the nested builder collects method, headers, body, scheme, host,
 * port and path. The base setters reject only a null body or stream and keep nothing, so storing
 * the body is left to subclasses. A builder is filled through context() and path() before build(),
 * which checks that the mandatory parts are there.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * A REST request. The http client implementations extend this class and its {@link Builder}.
 */
public abstract class RestRequest {

    public abstract String getRequestMethod();

    public abstract URI getURI() throws IOException;

    public void setURI(URI uri) {
    }

    /**
     * Null is refused here; the encoding exception is declared for subclasses that turn the string
     * into bytes.
     */
    public void setBodyMessage(String bodyMsg) throws UnsupportedEncodingException {
        if (bodyMsg == null) {
            throw new IllegalArgumentException("bodyMsg is null");
        }
    }

    public void setBodyInputStream(InputStream is, int size) {
        if (is == null) {
            throw new IllegalArgumentException("inputStream is null");
        }
    }

    /**
     * Collects the parts of a request; the subclasses' builders create the request.
     */
    public static class Builder {
        protected String method = "GET";
        protected Map<String, String> headers = new HashMap<String, String>();
        protected String bodyMsg;
        protected InputStream bodyData;
        /**
         * -1 marks that no body size has been given.
         */
        protected int bodySize = -1;
        protected String scheme;
        protected String host;
        protected int port = -1;
        protected String path;

        /**
         * Copies scheme, host and port from the context, so it must be called before build() for
         * the scheme and host checks to pass.
         */
        public Builder context(RestContext context) {
            this.scheme = context.getScheme();
            this.host = context.getHost();
            this.port = context.getPort();
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder body(String bodyMsg) {
            this.bodyMsg = bodyMsg;
            return this;
        }

        public Builder query(Map<String, String> params) {
            throw new UnsupportedOperationException("query is implemented by the client builders");
        }

        /**
         * Checks the mandatory parts; the subclasses create the request.
         */
        public RestRequest build() throws URISyntaxException, UnsupportedEncodingException {
            // Method starts as "GET", so it fails here only after method(null); scheme and host
            // are set only by context(), and path only by path().
            if (method == null || scheme == null || host == null || path == null) {
                throw new IllegalStateException("method, scheme, host and path are mandatory");
            }
            return null;
        }
    }
}
