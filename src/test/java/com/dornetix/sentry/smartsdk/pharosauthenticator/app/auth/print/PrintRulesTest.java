/*
 * Tests the rules pull print relies on, each after a fresh Harness.boot. These are how
 * PDL.fromValue parses names, the printer's copy-count capability as PrintSettingSupportedHolder
 * reads it, and how the two REST request builders and the response reader behave against the
 * printer's web API. holder builds a web-file print setting in which only the PDL and the copy
 * count vary. WEB_API points both builders at the local port PrinterWebApi listens on.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingDataHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingSupportedHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile.PDL;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.Copies;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestContext;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.RestRequest;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpclient.RestClientRequest;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpclient.RestClientResponse;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpurlconnection.RestHttpUrlConnection;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.client.httpurlconnection.RestUrlRequest;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Map;

import standin.Harness;
import standin.Host;
import standin.PrinterWebApi;
import standin.StandInServer;

/** The rules pull print rests on: PDL names, the printer's capability and the web API requests. */
@RunWith(Host.class)
public class PrintRulesTest {

    @Before
    public void boot() throws Exception {
        Harness.boot();
    }

    /**
     * The setting uses FileType.WEBFILE with a web URL as its input path, which matches the
     * documents pull print fetches.
     */
    private static PrintSettingDataHolder holder(PDL pdl, int copies) {
        PrintSettingDataHolder holder = new PrintSettingDataHolder();
        holder.setSelectedFileType(PrintSettingDataHolder.FileType.WEBFILE);
        holder.setInputFilePathValue("http://127.0.0.1/doc");
        holder.setSelectedPDL(pdl);
        holder.setSelectedCopiesValue(new Copies(copies));
        return holder;
    }

    @Test
    public void pdlNamesOfThePageMapToPdl() {
        // "pclxl" maps to PCLXL, so matching ignores case. An unknown name such as "docx" gives
        // null rather than an exception, so callers must check for null.
        assertEquals(PDL.PDF, PDL.fromValue("PDF"));
        assertEquals(PDL.PCLXL, PDL.fromValue("pclxl"));
        assertNull(PDL.fromValue("docx"));
    }

    @Test
    public void copiesBeyondThePrinterCapabilityAreRefused() throws Exception {
        // The capability comes from PrintService for PDF. getUnsupportedReason returns null for a
        // setting the printer accepts and a reason otherwise. Two copies pass; 100 and 0 fall
        // outside the printer's range and are refused.
        PrintSettingSupportedHolder supported = new PrintSettingSupportedHolder(PrintService.getService(), PDL.PDF);
        assertNull(supported.getUnsupportedReason(holder(PDL.PDF, 2)));
        assertNotNull(supported.getUnsupportedReason(holder(PDL.PDF, 100)));
        assertNotNull(supported.getUnsupportedReason(holder(PDL.PDF, 0)));
    }

    /**
     * Shared by the query and body tests; the "http" scheme and the loopback host send both
     * request types to the local web API.
     */
    private static final RestContext WEB_API = new RestContext("http", "127.0.0.1", PrinterWebApi.PORT);

    @Test
    public void queryValuesReachTheServerAsGiven() throws Exception {
        // The value holds a space, "&", "=", "+" and a non-ASCII letter. Left unencoded, "&" and
        // "=" would split it into extra pairs and "+" would read back as a space.
        Map<String, String> query = Collections.singletonMap("name", "a b&c=d+\u00e9");
        // Both request builders get the same context, path and query, so any difference in how
        // they encode shows up as a failed comparison.
        for (RestRequest.Builder builder : new RestRequest.Builder[] {new RestUrlRequest.Builder(), new RestClientRequest.Builder()}) {
            URI uri = builder.context(WEB_API).path("/rws/service/printer/status").query(query).build().getURI();
            // params decodes the raw query the way the server reads it. Equality with the input
            // map proves each value arrives unchanged; the URI is the failure message.
            assertEquals(uri.toString(), query, StandInServer.params(uri.getRawQuery()));
        }
    }

    @Test
    public void unreadableRequestBodyFailsAndEmptyAnswerHasNoBody() throws Exception {
        RestUrlRequest request = (RestUrlRequest) new RestUrlRequest.Builder().context(WEB_API).method("POST")
                .path("/rws/service/printer/file").build();
        // The body stream throws on its first read, while 10 bytes are declared as its length.
        request.setBodyInputStream(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        }, 10);
        try {
            // execute must report the stream's failure as an IOException; if it returns normally,
            // fail marks the test failed.
            new RestHttpUrlConnection(WEB_API, request).execute(request);
            fail("body read error not reported");
        } catch (IOException expected) {
        }
        // A 204 answer has no entity, and makeContentString must turn that into an empty string.
        assertEquals("", new RestClientResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content")).makeContentString("UTF-8"));
    }
}
