/*
 * Sets the nonExistingUserLoginEnabled property for this class only. With it set, a user the
 * server does not know is refused wim in any letter case and granted the copier. The property is
 * cleared afterward so other classes boot with the default settings.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.logic;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.Harness;

/** The non-existing-user rule of LogicEventHandler, with nonExistingUserLoginEnabled=true in the settings file. */
@RunWith(Host.class)
public class NonExistingUserLoginTest {

    @BeforeClass
    public static void nonExistingUserLogin() {
        System.setProperty("nonExistingUserLoginEnabled", "true");
    }

    @AfterClass
    public static void defaultSettings() {
        System.clearProperty("nonExistingUserLoginEnabled");
    }

    @Test
    public void withNonExistingUserLoginOnlyWimIsRefused() throws Exception {
        Harness.boot();
        String out = Harness.run("ext-auth dave pw wim");
        assertTrue(out, out.contains("dave refused") && out.contains("copier none"));
        // Upper-case WIM gets the same refusal as lower case, so the function name is matched
        // without regard to case.
        out = Harness.run("ext-auth dave pw WIM");
        assertTrue(out, out.contains("dave refused"));
        out = Harness.run("ext-auth dave pw copier");
        assertTrue(out, out.contains("dave granted"));
    }
}
