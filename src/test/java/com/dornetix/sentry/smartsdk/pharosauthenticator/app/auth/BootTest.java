/*
 * Checks that the app boots from a settings file and that the values it parses reach
 * ServerSettings. writeSettings writes the file into a new temporary directory and puts that
 * directory's path in the "dalp.dir" system property. As a @BeforeClass method it runs before the
 * test method, so both exist before the test application is used.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @BeforeClass
    public static void writeSettings() throws Exception {
        File dir = Files.createTempDirectory("dalp").toFile();
        try (FileWriter w = new FileWriter(new File(dir, "com.dornetix.sentry.smartsdk.pharosauthenticator.dalp"))) {
            // The workflow key has an empty value, and the test expects
            // isConfiguredWithWorkflow("CAC") to be false for it.
            w.write("serverUrl=http://127.0.0.1:8765/\ndeviceId=dev-7\ncustomerId=c1\nworkflow=\ntextZoom=120\n"
                    + "nonExistingUserLoginEnabled=true\n");
        }
        System.setProperty("dalp.dir", dir.getPath());
    }

    @Test
    public void appBootsWithTheSettingsFile() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DornetixAuthenticator);
        ServerSettings settings = ServerSettings.getInstance();
        // The file's serverUrl ends with a slash but the base URL is expected without it, so the
        // value is trimmed when read.
        assertEquals("http://127.0.0.1:8765", settings.getBaseUrl());
        assertEquals("dev-7", settings.getDeviceId());
        assertEquals(Integer.valueOf(120), settings.getTextZoom());
        assertTrue(settings.isNonExistUserLoginEnabled());
        assertFalse(settings.isConfiguredWithWorkflow("CAC"));
    }
}
