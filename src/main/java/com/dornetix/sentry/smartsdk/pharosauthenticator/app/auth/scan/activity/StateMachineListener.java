/*
 * Callback invoked by ActivityStateMachine each time it processes ACTIVITY_BOOT_COMPLETED.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.activity;

public interface StateMachineListener {
    void onReady();
}
