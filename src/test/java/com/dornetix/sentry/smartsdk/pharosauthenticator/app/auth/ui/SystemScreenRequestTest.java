/*
 * Checks which screen request SystemScreenRequest.createRequest builds for the login button and
 * for each auth-service state and trigger pair, comparing requests by their toString names.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;

import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState.STATE;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState.TRIGGER;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.event.AuthButtonPressedEvent.BUTTON_TYPE;

/** The state-to-screen mapping the screens follow. */
@RunWith(Host.class)
public class SystemScreenRequestTest {

    /**
     * Maps a missing request to null, so the pairs that need no screen can be asserted with
     * assertNull.
     */
    private static String kind(STATE state, TRIGGER trigger) {
        SystemScreenRequest req = SystemScreenRequest.createRequest(state, trigger);
        return req == null ? null : req.toString();
    }

    @Test
    public void eachStateAndTriggerHasItsScreen() {
        assertEquals("LOGIN_ROOT", SystemScreenRequest.createRequest(BUTTON_TYPE.LOGIN).toString());
        assertEquals("WAITING", kind(STATE.LOGIN_OPERATING, TRIGGER.LOGIN_STARTED));
        assertEquals("WAITING", kind(STATE.LOGOUT_OPERATING, TRIGGER.LOGOUT_STARTED));
        assertEquals("LOGIN_FAILED", kind(STATE.LOGOUT, TRIGGER.LOGIN_FAILED));
        assertEquals("LOGOUT_FAILED", kind(STATE.LOGIN, TRIGGER.LOGOUT_FAILED));
        assertEquals("LOGIN_ROOT", kind(STATE.LOGOUT, TRIGGER.LOGOUT_SUCCEEDED));
        // Without a trigger, neither LOGOUT nor IDLE asks for a screen.
        assertNull(kind(STATE.LOGOUT, null));
        assertNull(kind(STATE.IDLE, null));
    }
}
