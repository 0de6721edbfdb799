package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client;

/**
 * Connection settings of a REST endpoint: scheme, host, port and timeouts.
 */
public class RestContext {
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;
    private static final int DEFAULT_SO_TIMEOUT = 30 * 1000;

    private final String scheme;
    private final String host;
    private final int port;

    public RestContext(String scheme, String host, int port) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * @return connection timeout in milliseconds
     */
    public int getConnectionTimeout() {
        return DEFAULT_CONNECTION_TIMEOUT;
    }

    /**
     * @return read timeout in milliseconds
     */
    public int getSoTimeout() {
        return DEFAULT_SO_TIMEOUT;
    }
}
