/*
 * Tests pull print. Each test starts with a fresh boot, open and page logon. web-print fetches
 * each named document, prints it and releases it from the user's queue in PrintPart. jobOf finds
 * the recorded job for a document so its status and settings can be checked. The last test checks
 * that documents which are refused start no job and stay unreleased.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Harness;
import standin.Host;
import standin.PrintPart;

/** Pull print: the page's job list is released at the printer (web-print). */
@RunWith(Host.class)
public class PullPrintTest {

    @Before
    public void logon() throws Exception {
        Harness.boot();
        Harness.run("open");
        Harness.run("web-logon alice alice-pw");
    }

    private static JSONObject jobOf(String document) {
        for (JSONObject job : PrintPart.jobs.values()) {
            // Searches the whole job JSON for "/" plus the name and returns the first job that
            // matches, or null after the loop if none does.
            if (job.toString().contains("/" + document)) {
                return job;
            }
        }
        return null;
    }

    @Test
    public void eachDocumentIsFetchedPrintedAndReleased() throws Exception {
        String out = Harness.run("web-print doc1 doc2");

        assertTrue(out, PrintPart.queue("alice").get("doc1").released);
        assertTrue(out, PrintPart.queue("alice").get("doc2").released);
        JSONObject doc2 = jobOf("doc2");
        assertEquals(out, "completed", doc2.getString("jobStatus"));
        assertEquals(6, doc2.getJSONObject("printingInfo").getInt("printedPages")); // 3 pages x 2 copies
        assertEquals("color", doc2.getJSONObject("jobSetting").getString("printColor"));
        assertEquals("duplex", doc2.getJSONObject("jobSetting").getString("printSide"));
        assertEquals("completed", jobOf("doc1").getString("jobStatus"));
    }

    @Test
    public void whenTheDeviceLoggedOutThePrintLogsThePagesUserInFirst() {
        // The device is logged out but the page still holds its user, so web-print logs that user
        // into the device before printing.
        Harness.run("button logout");
        String out = Harness.run("web-print doc1");
        assertTrue(out, out.contains("device: alice logged in"));
        assertTrue(out, PrintPart.queue("alice").get("doc1").released);
    }

    @Test
    public void unsupportedPdlOrStoppedPrinterStartsNoJob() {
        // The job count before the prints; the final comparison shows that neither refused print
        // started a job.
        int jobs = PrintPart.jobs.size();
        String out = Harness.run("web-print report");
        // This document's PDL is XPS, which the printer does not support, so it is refused before
        // any job starts.
        assertTrue(out, out.contains("PDL XPS not supported by the printer"));

        // Puts the printer in a stopped state with reason paper_empty; the next print fails and
        // reports that reason.
        Harness.run("printer stopped paper_empty error");
        out = Harness.run("web-print doc3");
        assertTrue(out, out.contains("paper_empty"));

        assertEquals(jobs, PrintPart.jobs.size());
        // Both refused documents stay unreleased in the user's queue.
        assertFalse(PrintPart.queue("alice").get("report").released);
        assertFalse(PrintPart.queue("alice").get("doc3").released);
    }
}
