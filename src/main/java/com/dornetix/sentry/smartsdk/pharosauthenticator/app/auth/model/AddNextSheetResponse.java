package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

/**
 * The page's answer to the question whether another original follows.
 */
public class AddNextSheetResponse {

    public boolean AddNextPage;
}
