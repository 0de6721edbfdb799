/*
 * Wraps an Apache HttpClient request object whose concrete class is chosen by the HTTP method
 * name. The nested Builder collects query parameters. Its build() then creates the wrapper, adds
 * an Accept header and any caller headers, and form-encodes the queries. For POST and PUT it
 * attaches a body, and it finishes by setting the URI. The wrapped request is handed out through
 * the protected getRequest() for execution, and the body setters refuse any request that cannot
 * carry an entity.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpclient;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.common.Utils;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.log.Logger;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RestClientRequest extends RestRequest {
    private static final String PREFIX = "httpclient:RestClientRequest:";
    private HttpRequestBase request = null;

    /**
     * Matching is case-sensitive, so "get" is rejected: the constructor logs and throws
     * IllegalArgumentException. A null method throws NullPointerException from the first equals
     * call.
     */
    private RestClientRequest(String method) {
        if (method.equals("GET")) {
            request = new HttpGet();
        } else if (method.equals("POST")) {
            request = new HttpPost();
        } else if (method.equals("PUT")) {
            request = new HttpPut();
        } else if (method.equals("DELETE")) {
            request = new HttpDelete();
        } else if (method.equals("OPTIONS")) {
            request = new HttpOptions();
        } else {
            Logger.info(Utils.getTagName(), PREFIX + "Unknown method type");
            throw new IllegalArgumentException("Unknown method type");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#
     * getRequestMethod()
     */
    @Override
    public String getRequestMethod() {
        // The name is derived from the runtime class of the wrapped request rather than from a
        // stored string. Because the constructor either assigns one of these five classes or
        // throws, the trailing null is not reached for instances it produced.
        return request instanceof HttpGet ? "GET"
                : request instanceof HttpPost ? "POST"
                        : request instanceof HttpPut ? "PUT"
                                : request instanceof HttpDelete ? "DELETE" : request instanceof HttpOptions ? "OPTIONS" : null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#getURI
     * ()
     */
    @Override
    public URI getURI() {
        if (request == null) {
            throw new IllegalStateException("request is null");
        }
        return request.getURI();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#
     * setURI(java.net.URI)
     */
    @Override
    public void setURI(final URI uri) {
        // Updates both the base class copy and the wrapped request so the two always report the
        // same URI.
        super.setURI(uri);
        request.setURI(uri);
    }

    protected HttpRequestBase getRequest() {
        return request;
    }

    private void addHeader(final Header header) {
        request.addHeader(header);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#
     * setBodyMessage(java.lang.String)
     */
    @Override
    public void setBodyMessage(final String bodyMsg) throws UnsupportedEncodingException {
        // The base class records the body before the type check. A GET, DELETE or OPTIONS request
        // still reaches the base setter before this throws.
        super.setBodyMessage(bodyMsg);
        if (!(request instanceof HttpEntityEnclosingRequestBase)) {
            throw new IllegalStateException("This method execute only Post/Put method");
        }

        // The text is encoded as UTF-8, and the declared content type names the same charset to
        // match.
        StringEntity entity = new StringEntity(bodyMsg, "UTF-8");
        entity.setContentType("application/json; charset=utf-8");
        ((HttpEntityEnclosingRequestBase)request).setEntity(entity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#
     * setBodyInputStream(java.io.InputStream, int)
     */
    @Override
    public void setBodyInputStream(final InputStream is, final int size) {
        super.setBodyInputStream(is, size);
        if (!(request instanceof HttpEntityEnclosingRequestBase)) {
            throw new IllegalStateException("This method execute only Post/Put method");
        }

        // The entity's content length is the caller's size. The builder only calls this with a
        // size of zero or more.
        InputStreamEntity entity = new InputStreamEntity(is, size);
        entity.setContentType("application/octet-stream");
        ((HttpEntityEnclosingRequestBase)request).setEntity(entity);
    }

    public static class Builder extends RestRequest.Builder {
        private static final String HEADER_ACCEPT = "Accept";
        private static final String HEADER_ACCEPT_DEFAULT = "application/json";
        /**
         * A list rather than a map, so insertion order is kept and a key given in two query()
         * calls is sent twice.
         */
        private List<BasicNameValuePair> queries = null;

        /*
         * (non-Javadoc)
         * 
         * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.
         * RestRequest.Builder#query(java.util.Map)
         */
        @Override
        public RestRequest.Builder query(final Map<String, String> params) {
            // The list is created lazily and grows across calls. For example, query({a=1})
            // followed by query({a=2}) later encodes as "a=1&a=2".
            if (queries == null) {
                queries = new ArrayList<BasicNameValuePair>();
            }

            // Pair order follows the iteration order of the map the caller passed.
            Set<String> keys = params.keySet();

            for (String key : keys) {
                queries.add(new BasicNameValuePair(key, params.get(key)));
            }

            return this;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.
         * RestRequest.Builder#build()
         */
        @Override
        public RestRequest build() throws IllegalStateException, URISyntaxException, UnsupportedEncodingException {
            // The base builder's build runs first and its return value is discarded. The request
            // is built here from the builder's inherited fields.
            super.build();

            // Fails with IllegalArgumentException here if the method is not one of the five
            // supported names.
            RestClientRequest restClientRequest = new RestClientRequest(method);

            // 1/3 set headers
            restClientRequest.addHeader(new BasicHeader(HEADER_ACCEPT, HEADER_ACCEPT_DEFAULT));
            // Caller headers are appended after the default Accept. addHeader appends rather than
            // replaces, so a caller-supplied Accept produces a second Accept header.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    restClientRequest.addHeader(new BasicHeader(entry.getKey(), entry.getValue()));
                }
            }
            // 2/3 set query
            String queryString = null;
            if (queries != null && queries.size() > 0) {
                // Produces "k=v&k2=v2" with UTF-8 percent-encoding and spaces as '+'. For example,
                // the pair (q, "a b") becomes "q=a+b".
                queryString = URLEncodedUtils.format(queries, "UTF-8");
            }

            // 3/3 set bodyMsg
            if ("POST".equals(method) || "PUT".equals(method)) {
                // A text body takes precedence over a stream. The stream is used only when no text
                // is set and bodySize is not negative.
                if (bodyMsg != null) {
                    restClientRequest.setBodyMessage(bodyMsg);
                } else if (bodyData != null && bodySize >= 0) {
                    restClientRequest.setBodyInputStream(bodyData, bodySize);
                }
            }

            URI uri = new URI(scheme, null, host, port, path, null, null);
            if (queryString != null) {
                uri = new URI(uri + "?" + queryString);
            }
            // The URI is set last, once the query has been appended, so the wrapped request sees
            // the final address.
            restClientRequest.setURI(uri);
            return restClientRequest;
        }
    }

}
