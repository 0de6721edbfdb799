package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.wrapper.client;

/**
 * The connection settings of a REST request: its scheme and its timeouts.
 */
public interface RestContext {

    /**
     * @return the connect timeout in milliseconds
     */
    int getConnectionTimeout();

    /**
     * @return the read timeout in milliseconds
     */
    int getSoTimeout();

    /**
     * @return "http" for a plain connection, anything else for https
     */
    String getScheme();
}
