/*
 * Builds REST requests for the HttpURLConnection client. Builder.build checks the method, copies
 * the headers with a fixed accept value, and attaches a body only for POST or PUT. It then
 * assembles the URI from scheme, host, port and path, adds an encoded query string, and stores the
 * URI both in the parent and as a URL. RestHttpUrlConnection reads the method, headers, body and
 * URI back through the accessors.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.httpurlconnection;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client.RestRequest;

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

/** 
 * creates a new {@link RestUrlRequest} .
 */
public class RestUrlRequest extends RestRequest {

	// Accept header name and its default value
	private static final String HEADER_ACCEPT = "accept";
	/**
	 * Always written into the header map. Because HashMap keys are case-sensitive, a caller's
	 * "Accept" header stays beside it rather than being replaced.
	 */
	private static final String HEADER_ACCEPT_DEFAULT = "application/json";

	private String requestMethod;
	
	private Map<String, String> headerMap = null;
    private InputStream bodyUrlInputStream = null;
	private String bodyMesage = null;
	protected URL connURL = null;

	/**
	 * Matching is exact and case-sensitive, so "get" throws IllegalArgumentException and a null
	 * method throws NullPointerException.
	 */
	private RestUrlRequest(String method) {
		
		if (method.equals("DELETE") || method.equals("GET") || method.equals("POST") || method.equals("PUT") || method.equals("OPTIONS")) {
			requestMethod = method;
		} else {
			throw new IllegalArgumentException("Unknown method type");
		}
		
	}
	
	public String getRequestMethod() {
		return requestMethod;
	}

	/**
	 * Creates a new map on each call and copies the caller's entries, so later changes to the
	 * caller's map do not reach this request.
	 */
	private  void addHeader(Map<String, String> param) {
		headerMap = new HashMap<String, String>();
		if (param != null) {
			headerMap.putAll(param);
		}
		headerMap.put(HEADER_ACCEPT, HEADER_ACCEPT_DEFAULT);
	}

	protected  Map<String, String> getHeader() {
		return headerMap;
	}

	@Override
	public  URI getURI() throws IOException {
		try {
			// Works only after setURI has set connURL.
			return connURL.toURI();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void setURI(final  URI uri) {
		super.setURI(uri);
		try {
			// Fails for relative URIs or protocols the platform does not know, and the checked
			// error is rethrown as IllegalStateException.
			connURL = uri.toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException("connURL is wrong", e);
		}
	}

	@Override
	public void setBodyMessage(final String bodyMsg) throws UnsupportedEncodingException {
		
		super.setBodyMessage(bodyMsg);

		// Bodies are refused for GET, DELETE and OPTIONS; POST and PUT keep the body for execute
		// to write.
		if ("GET".equals(requestMethod) || "DELETE".equals(requestMethod) || "OPTIONS".equals(requestMethod)) {
			throw new IllegalStateException("This method execute only Post/Put method");
		} else {
			bodyMesage = bodyMsg;
		}

	}

	protected String getBodyMessage() {
		return bodyMesage;
	}


    @Override
    public void setBodyInputStream(InputStream is, int size) {

        super.setBodyInputStream(is, size);

        if ("GET".equals(requestMethod) || "DELETE".equals(requestMethod) || "OPTIONS".equals(requestMethod)) {
            throw new IllegalStateException("This method execute only Post/Put method");
        } else {
            bodyUrlInputStream = is;
        }
    }

    protected InputStream getBodyInputStream() {
        return bodyUrlInputStream;
    }
    /**
	 * {@link Builder} is creates a new {@link RestRequest}.
	 */
	public static class Builder extends RestRequest.Builder {

		/**
		 * Accumulates across query calls, and a later value replaces an earlier one for the same
		 * key.
		 */
		private Map<String, String> queries = null;

		@Override
		public RestRequest.Builder query(Map<String, String> params) {

			if (queries == null) {
				queries = new HashMap<String, String>();
			}
			queries.putAll(params);

			return this;
		}

		@Override
		public RestRequest build() throws IllegalStateException, URISyntaxException, UnsupportedEncodingException {

			// The request returned is built below from the inherited builder fields; the result of
			// super.build is not used.
			super.build();

			RestUrlRequest request = new RestUrlRequest(method);
			request.addHeader(headers);

            String queryString = null;
			if (queries != null && queries.size() > 0) {
				queryString = converString(queries);
			}

            // A string body wins over a stream, and a stream is attached only when its size is
            // zero or more.
            if (("POST".equals(method) || "PUT".equals(method))) {
                if(bodyMsg != null) {
                    request.setBodyMessage(bodyMsg);
                } else {
                    if (bodyData != null && bodySize >= 0) {
                        request.setBodyInputStream(bodyData, bodySize);
                    }
                }
             }

			URI uri = new URI(scheme, null, host, port, path, null, null);
			if (queryString != null) {
				uri = new URI(uri + "?" + queryString);
			}
			request.setURI(uri);

			return request;
		}
	}

	/**
	 * URL-encodes each key and value as UTF-8, writes a null value as empty, and joins pairs with
	 * "&". For example, {a: "1", b: null} gives a=1&b=, in the map's iteration order.
	 */
	private static String converString(Map<String, String> params) throws UnsupportedEncodingException {

		StringBuffer buffer = new StringBuffer();
		if (params != null) {
			String value = null;
			for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();

				if (params.get(key) != null) {
					value = params.get(key);
				} else {
					value = "";
				}

				buffer.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));

				if (iterator.hasNext()) {
					buffer.append("&");
				}
			}
		}
		return buffer.toString();
	}

}
