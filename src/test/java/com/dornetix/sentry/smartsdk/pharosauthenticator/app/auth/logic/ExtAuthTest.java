package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.logic;

import static org.junit.Assert.assertTrue;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.Harness;

/** Issue 4 job 6: the device's external-auth request and the non-existing-user rule of LogicEventHandler. */
@RunWith(Host.class)
public class ExtAuthTest {

    private static void nonExistingUserLogin(boolean enabled) {
        ServerSettings s = ServerSettings.getInstance();
        ServerSettings.create(s.getBaseUrl(), s.getDeviceId(), s.getCustomerId(), "", s.getTextZoom(), s.getTrustCerts(),
                s.getSecret(), enabled);
    }

    @Test
    public void extAuthIsGrantedWithTheStoredUsersEmail() throws Exception {
        Harness.boot();
        Harness.run("open");
        Harness.run("web-logon alice alice-pw");
        String out = Harness.run("ext-auth alice alice-pw copier");
        assertTrue(out, out.contains("RES_EXT_AUTH") && out.contains("alice granted (e-mail alice@example.com, copier all"));
    }

    @Test
    public void withNonExistingUserLoginOnlyWimIsRefused() throws Exception {
        Harness.boot();
        nonExistingUserLogin(true);
        try {
            String out = Harness.run("ext-auth dave pw wim");
            assertTrue(out, out.contains("dave refused") && out.contains("copier none"));
            out = Harness.run("ext-auth dave pw WIM");
            assertTrue(out, out.contains("dave refused"));
            out = Harness.run("ext-auth dave pw copier");
            assertTrue(out, out.contains("dave granted"));
        } finally {
            nonExistingUserLogin(false);
        }
    }
}
