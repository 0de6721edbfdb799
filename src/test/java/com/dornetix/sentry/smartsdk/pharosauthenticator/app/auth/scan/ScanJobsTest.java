/*
 * Tests scan jobs driven by Harness commands, from the app to the printer's web API and on to the
 * server's file store. Each test starts with a fresh boot, open and page logon. storedFiles counts
 * the files the server holds for the user; tests compare it before and after to see how many
 * uploads happened. The tests cover the scan options, the connection state, color mapping,
 * multi-page originals, a scanner abort, and cancel from the logout confirm screen.
 * showLogoutConfirm opens that screen by broadcasting the request the card reader's handler sends.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.common.impl.AsyncConnectState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.ScanService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.ScreenKind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.Harness;
import standin.Host;
import standin.ScanPart;

/**
 * The scan jobs, from the start's commands through the app to the printer and the server.
 */
@RunWith(Host.class)
public class ScanJobsTest {

    @Before
    public void logon() throws Exception {
        Harness.boot();
        Harness.run("open");
        Harness.run("web-logon alice alice-pw");
    }

    private static int storedFiles() {
        return ScanPart.storedFiles("alice");
    }

    @Test
    public void theScanOptionsComeFromThePrinter() {
        // The options come from a GET of the scanner capability, and the printer's color names
        // appear unchanged in the reply.
        String out = Harness.run("scan-options");
        assertTrue(out, out.contains("web-api< GET /rws/service/scanner/capability"));
        assertTrue(out, out.contains("\"ScanColor\":[\"monochrome_text\",\"grayscale\",\"full_color_text_photo\",\"auto_color\"]"));
    }

    @Test
    public void theScannerConnectionIsAnsweredOnTheMainThread() {
        // With a null listener the call returns the connection state. The null check turns a
        // missing state into a failed assertion rather than a NullPointerException.
        AsyncConnectState state = ScanService.getService().addScanServiceAttributeListener(null);
        assertEquals(AsyncConnectState.STATE.CONNECTED, state == null ? null : state.getState());
    }

    @Test
    public void aPdfIsScannedUploadedAndStored() {
        int before = storedFiles();
        // the page stays signed in when the device logs out, so the scan logs the device in with the page's user
        Harness.run("button logout");
        // The page color "color" maps to full_color_text_photo. The output also shows
        // SystemManager.LOCK_SYSTEM_RESET and the server storing one pdf page.
        String out = Harness.run("web-scan pdf color");
        assertTrue(out, out.contains("alice granted (e-mail alice@example.com") && out.contains("device: alice logged in"));
        assertTrue(out, out.contains("\"scanColor\":\"full_color_text_photo\""));
        assertTrue(out, out.contains("SystemManager.LOCK_SYSTEM_RESET"));
        assertTrue(out, out.contains("server: stored [scan_0.pdf (application/pdf"));
        assertTrue(out, out.contains("1 page(s), pdf"));
        // One pdf scan adds exactly one stored file.
        assertEquals(before + 1, storedFiles());

        // a color the printer does not know: the app scans in its default, auto color
        out = Harness.run("web-scan pdf purple");
        assertTrue(out, out.contains("\"scanColor\":\"auto_color\""));
        assertEquals(before + 2, storedFiles());
    }

    @Test
    public void twoOriginalsGiveTwoFiles() {
        int before = storedFiles();
        // The trailing 2 asks for two originals. The app prompts with addNextPageRequest;
        // "next-page yes" keeps the job processing and "next-page no" ends it. The two jpg pages
        // give two stored files.
        String out = Harness.run("web-scan jpg mono 2");
        assertTrue(out, out.contains("page< addNextPageRequest()"));
        out = Harness.run("next-page yes");
        assertTrue(out, out.contains("\"jobStatus\":\"processing\""));
        out = Harness.run("next-page no");
        assertTrue(out, out.contains("server: stored [scan_0.jpg (image/jpeg"));
        assertTrue(out, out.contains("2 page(s), jpg"));
        assertEquals(before + 2, storedFiles());

        // an answer when no scan waits for one is ignored
        out = Harness.run("next-page yes");
        // The reply must show no web-api call at all.
        assertTrue(out, !out.contains("web-api<"));
    }

    @Test
    public void aJobTheScannerAbortsLeavesTheDeviceFreeForTheNextScan() {
        int before = storedFiles();
        Harness.run("web-scan tif mono 2");
        // Aborts the running job with memory_over, as the scanner would. settle lets the app
        // handle the job event before the next scan starts.
        ScanPart.abortRunningJob("memory_over");
        Harness.settle();
        // The next scan must store exactly one file, which shows the aborted job is no longer
        // holding the device.
        String out = Harness.run("web-scan pdf color");
        assertTrue(out, out.contains("server: stored [scan_0.pdf (application/pdf"));
        assertEquals(before + 1, storedFiles());
    }

    @Test
    public void cancelOnTheLogoutConfirmScreenCancelsTheScan() {
        int before = storedFiles();
        Harness.run("web-scan tif mono 2");
        // The logout confirm screen opens while a two-original tif scan waits. btn_cancel cancels
        // the job through the web API, the page shows the cancel error, and no file is stored.
        showLogoutConfirm();
        String out = Harness.run("press btn_cancel");
        assertTrue(out, out.contains("{\"jobStatus\":\"canceled\"}"));
        assertTrue(out, out.contains("page< displayScanErrorMessage(\"cancel\")"));
        assertEquals(before, storedFiles());

        // Cancel when no scan runs asks the printer nothing
        showLogoutConfirm();
        // A second cancel, with no scan running, must make no web-api call.
        out = Harness.run("press btn_cancel");
        assertTrue(out, !out.contains("web-api<"));
    }

    /** the request the card reader's handler makes when the signed-in user swipes a card */
    private static void showLogoutConfirm() {
        Application app = RuntimeEnvironment.getApplication();
        // The action, the SCREEN_KIND extra and the app's own package limit delivery to this app.
        // settle lets the receiver run before the test goes on.
        Intent show = new Intent("jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_SHOW_SCREEN");
        show.putExtra("SCREEN_KIND", ScreenKind.LOGOUT_CONFIRM);
        show.setPackage(app.getPackageName());
        app.sendBroadcast(show);
        Harness.settle();
    }
}
