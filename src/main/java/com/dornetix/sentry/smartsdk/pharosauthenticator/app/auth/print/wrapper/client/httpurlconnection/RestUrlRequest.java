/*
 * Describes a request for the HttpURLConnection path: a method name, a header map, a text or
 * stream body and a URL. It does no network work itself. The nested Builder collects query
 * parameters into a map. Its build() validates the method, installs the headers with a forced
 * Accept entry, and form-encodes the queries with converString. For POST and PUT it stores the
 * body, and it sets the URI last. RestHttpUrlConnection reads the result through the protected
 * getters.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpurlconnection;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RestUrlRequest extends RestRequest {
    /**
     * Stored as a lower-case key, so it overwrites a caller entry named exactly "accept" but not
     * one named "Accept".
     */
    private static final String HEADER_ACCEPT = "accept";
    private static final String HEADER_ACCEPT_DEFAULT = "application/json";

    private Map<String, String> headerMap = null;

    private InputStream bodyUrlInputStream = null;
    private String bodyMesage = null;
    protected URL connURL = null;
    private String requestMethod;

    /**
     * Matching is case-sensitive, and only these five names are accepted. A null method throws
     * NullPointerException.
     */
    private RestUrlRequest(String method) {
        if (method.equals("GET") || method.equals("POST") || method.equals("PUT") || method.equals("DELETE")
                || method.equals("OPTIONS")) {
            requestMethod = method;
        } else {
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
        return requestMethod;
    }

    /**
     * Each call replaces the map with a fresh copy of the caller's headers and then adds the
     * Accept entry. If the caller passed "Accept", both "Accept" and "accept" end up in the map.
     */
    private void addHeader(final Map<String, String> param) {
        this.headerMap = new HashMap<String, String>();
        if (param != null) {
            headerMap.putAll(param);
        }
        headerMap.put(HEADER_ACCEPT, HEADER_ACCEPT_DEFAULT);
    }

    /**
     * Returns null until addHeader has run.
     */
    protected Map<String, String> getHeader() {
        return this.headerMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#getURI
     * ()
     */
    @Override
    public URI getURI() throws IOException {
        // connURL is null until setURI runs, which would make this throw NullPointerException. A
        // URISyntaxException from the conversion is rethrown as IOException.
        try {
            return connURL.toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#setURI
     * (java.net.URI)
     */
    @Override
    public void setURI(URI uri) {
        // A relative URI makes toURL throw IllegalArgumentException. An unknown protocol surfaces
        // as MalformedURLException, which is wrapped in IllegalStateException.
        super.setURI(uri);
        try {
            this.connURL = uri.toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException("connURL is wrong", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#
     * setBodyMessage(java.lang.String)
     */
    @Override
    public void setBodyMessage(final String bodyMsg) throws UnsupportedEncodingException {
        super.setBodyMessage(bodyMsg);

        // Because the constructor allows only five names, excluding these three leaves POST and
        // PUT. The base setter has already been called by this point.
        if ("GET".equals(this.requestMethod) || "DELETE".equals(this.requestMethod) || "OPTIONS".equals(this.requestMethod)) {
            throw new IllegalStateException("This method execute only Post/Put method");
        }

        this.bodyMesage = bodyMsg;

    }

    protected String getBodyMessage() {
        return this.bodyMesage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest#
     * setBodyInputStream(java.io.InputStream, int)
     */
    @Override
    public void setBodyInputStream(final InputStream is, final int size) {
        // The size goes only to the base class. RestHttpUrlConnection reads this stream until it
        // ends.
        super.setBodyInputStream(is, size);

        if ("GET".equals(this.requestMethod) || "DELETE".equals(this.requestMethod) || "OPTIONS".equals(this.requestMethod)) {
            throw new IllegalStateException("This method execute only Post/Put method");
        }

        this.bodyUrlInputStream = is;
    }

    protected InputStream getBodyInputStream() {
        return this.bodyUrlInputStream;
    }

    /**
     * Each key and value is form-encoded with URLEncoder in UTF-8, a null value becomes empty, and
     * pairs are joined with '&'. For example, {q="a b", x=null} yields "q=a+b&x=", in the map's
     * iteration order. A null or empty map yields "".
     */
    private static String converString(final Map<String, String> params) throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();

        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value;
                if (params.get(key) != null) {
                    value = params.get(key);
                } else {
                    value = "";
                }
                buffer.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
                // Adds the separator only when another key follows, so no trailing '&' is
                // produced.
                if (iterator.hasNext()) {
                    buffer.append("&");
                }
            }
        }

        return buffer.toString();
    }

    public static class Builder extends RestRequest.Builder {
        /**
         * A map rather than a list: a key given again in a later query() call replaces the earlier
         * value.
         */
        private Map<String, String> queries = null;

        /*
         * (non-Javadoc)
         * 
         * @see com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.
         * RestRequest.Builder#query(java.util.Map)
         */
        @Override
        public RestRequest.Builder query(final Map<String, String> params) {
            if (queries == null) {
                queries = new HashMap<String, String>();
            }
            // A null params map throws NullPointerException here.
            queries.putAll(params);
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
            super.build();
            RestUrlRequest restUrlRequest = new RestUrlRequest(method);

            // This is always called, even when headers is null, so getHeader is non-null after
            // build and always carries the Accept entry.
            restUrlRequest.addHeader(headers);

            String queryString = null;
            if (queries != null && queries.size() > 0) {
                queryString = converString(queries);
            }

            if ("POST".equals(method) || "PUT".equals(method)) {

                // A text body takes precedence. The stream is used only when no text is set and
                // bodySize is not negative.
                if (bodyMsg != null) {
                    restUrlRequest.setBodyMessage(bodyMsg);
                } else if (bodyData != null && bodySize >= 0) {
                    restUrlRequest.setBodyInputStream(bodyData, bodySize);
                }
            }

            // The path is quoted by the multi-argument constructor. The query, already encoded by
            // converString, is appended as text and re-parsed.
            URI uri = new URI(scheme, null, host, port, path, null, null);
            if (queryString != null) {
                uri = new URI(uri + "?" + queryString);
            }
            // The URI is set last so that connURL reflects the final address including the query.
            restUrlRequest.setURI(uri);

            return restUrlRequest;
        }
    }
}
