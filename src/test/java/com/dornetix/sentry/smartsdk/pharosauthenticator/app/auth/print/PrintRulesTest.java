package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingDataHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingSupportedHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile.PDL;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.Copies;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrintColor;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrintSide;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.service.PrintStateMachine;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.service.PrintStateMachine.PrintEvent;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.service.PrintStateMachine.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.Harness;
import standin.Host;

/** The rules pull print rests on: PDL names, the job setting, the printer's capability, the job's states. */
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
    public void settingsBecomeThePrinterJobSetting() throws Exception {
        PrintSettingDataHolder holder = holder(PDL.PDF, 3);
        assertEquals("{\"copies\":3,\"printColor\":\"monochrome\",\"printSide\":\"one_sided\"}", holder.toJobSetting().toString());
        holder.setSelectedPrintColorValue(PrintColor.COLOR);
        holder.setSelectedPrintSideValue(PrintSide.DUPLEX);
        assertEquals("{\"copies\":3,\"printColor\":\"color\",\"printSide\":\"duplex\"}", holder.toJobSetting().toString());
    }

    @Test
    public void copiesBeyondThePrinterCapabilityAreRefused() throws Exception {
        PrintSettingSupportedHolder supported = new PrintSettingSupportedHolder(PrintService.getService(), PDL.PDF);
        assertNull(supported.getUnsupportedReason(holder(PDL.PDF, 2)));
        assertNotNull(supported.getUnsupportedReason(holder(PDL.PDF, 100)));
        assertNotNull(supported.getUnsupportedReason(holder(PDL.PDF, 0)));
    }

    @Test
    public void aRefusedJobEndsAbortedAndOnlyInitialStartsTheNext() throws Exception {
        PrintStateMachine machine = new PrintStateMachine((SmartSDKApplication) RuntimeEnvironment.getApplication());
        PrintSettingDataHolder unknownPdl = holder(null, 1);

        assertFalse(machine.procPrintEvent(PrintEvent.CHANGE_JOB_STATE_PRE_PROCESS, unknownPdl));
        assertEquals(State.JOB_ABORTED, machine.getState());
        assertFalse(machine.procPrintEvent(PrintEvent.CHANGE_JOB_STATE_PRE_PROCESS, unknownPdl));
        assertFalse(machine.procPrintEvent(PrintEvent.CHANGE_JOB_STATE_COMPLETED, new JSONObject("{\"jobId\":\"9\"}")));
        assertEquals(State.JOB_ABORTED, machine.getState());
        assertTrue(machine.procPrintEvent(PrintEvent.CHANGE_JOB_STATE_INITIAL, unknownPdl));
        assertEquals(State.INITIAL, machine.getState());
    }
}
