/*
 * Runs on the Timer's thread and passes each expiry to JobTrackingManager's timer callback.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import java.util.TimerTask;

public class JobReminderTask extends TimerTask {
    @Override
    public void run() {
        JobTrackingManager.GetInstance().JobTimerExpiredCallback();
    }
}
