/*
 * Base type for a REST request that holds its URI. A nested Builder collects the method, host,
 * port, path and body through chained setters. build only checks that the method, host and path
 * are set; subclasses produce the actual request.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * A REST request: its URI and its body.
 * Requests are made by a {@link Builder}.
 */
public abstract class RestRequest {

    /**
     * Null until setURI is called.
     */
    private URI uri;

    public URI getURI() throws IOException {
        return uri;
    }

    public void setURI(URI uri) {
        this.uri = uri;
    }

    public void setBodyMessage(String bodyMsg) throws UnsupportedEncodingException {
    }

    public void setBodyInputStream(InputStream is, int size) {
    }

    /**
     * {@link Builder} collects the parts of a request; subclasses build it.
     */
    public static class Builder {

        protected String method;
        protected Map<String, String> headers;
        protected String bodyMsg;
        protected InputStream bodyData;
        protected int bodySize = -1;
        protected String scheme = "http";
        protected String host;
        /**
         * Stays -1 unless port() is called, and scheme stays "http"; subclasses read these
         * protected fields when they build.
         */
        protected int port = -1;
        protected String path;

        /**
         * Each setter returns this so calls can chain, as in new
         * Builder().method("GET").host(h).path("/x").build().
         */
        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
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
            return this;
        }

        /**
         * Checks that the request has a method, a host and a path.
         */
        public RestRequest build() throws IllegalStateException, URISyntaxException, UnsupportedEncodingException {
            // All three must be set before build; a missing one throws IllegalStateException
            // before any URI work. The port and body are optional.
            if (method == null || host == null || path == null) {
                throw new IllegalStateException("method, host and path are required");
            }
            return null;
        }
    }
}
