/*
 * Keeps one shared timer for a single delayed task: each reset replaces any pending task, and stop
 * cancels it without scheduling another.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.logic;

import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import java.util.Timer;
import java.util.TimerTask;

public class WatchTimer {
	
	private static Timer watchTimer;
	
	public synchronized static void reset(int seconds, TimerTask task) {
		Log.d(DornetixAuthenticator.TAG, "Resetting WatchTimer for "+seconds+" seconds....");
		if(watchTimer != null) {
			watchTimer.cancel();
		}
		// A new Timer is made because a cancelled one cannot schedule again; with a null task it
		// is created but left idle.
		watchTimer = new Timer();
		if(task != null) {
			watchTimer.schedule(task, seconds*1000);
		}
	}
	
	public synchronized static void stop() {
		Log.d(DornetixAuthenticator.TAG, "Stopping WatchTimer");
		if(watchTimer != null) {
			watchTimer.cancel();
			watchTimer = null;
		}
	}

}
