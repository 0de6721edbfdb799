package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingDataHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingSupportedHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile.PDL;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.Copies;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Harness;
import standin.Host;

/** The rules pull print rests on: PDL names and the printer's capability. */
@RunWith(Host.class)
public class PrintRulesTest {

    @Before
    public void boot() throws Exception {
        Harness.boot();
    }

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
        assertEquals(PDL.PDF, PDL.fromValue("PDF"));
        assertEquals(PDL.PCLXL, PDL.fromValue("pclxl"));
        assertNull(PDL.fromValue("docx"));
    }

    @Test
    public void copiesBeyondThePrinterCapabilityAreRefused() throws Exception {
        PrintSettingSupportedHolder supported = new PrintSettingSupportedHolder(PrintService.getService(), PDL.PDF);
        assertNull(supported.getUnsupportedReason(holder(PDL.PDF, 2)));
        assertNotNull(supported.getUnsupportedReason(holder(PDL.PDF, 100)));
        assertNotNull(supported.getUnsupportedReason(holder(PDL.PDF, 0)));
    }
}
