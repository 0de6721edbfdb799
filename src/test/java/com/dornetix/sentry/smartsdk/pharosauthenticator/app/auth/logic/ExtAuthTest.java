/*
 * Checks that, after the page logon, the device's external-auth request is answered with
 * RES_EXT_AUTH. The answer grants the user copier access and carries the e-mail address stored for
 * that user.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.logic;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.Harness;

/** The device's external-auth request, answered by LogicEventHandler. */
@RunWith(Host.class)
public class ExtAuthTest {

    @Test
    public void extAuthIsGrantedWithTheStoredUsersEmail() throws Exception {
        Harness.boot();
        Harness.run("open");
        Harness.run("web-logon alice alice-pw");
        String out = Harness.run("ext-auth alice alice-pw copier");
        assertTrue(out, out.contains("RES_EXT_AUTH") && out.contains("alice granted (e-mail alice@example.com, copier all"));
    }
}
