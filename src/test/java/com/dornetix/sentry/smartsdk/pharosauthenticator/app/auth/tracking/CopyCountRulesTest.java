package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.JobSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import org.robolectric.RuntimeEnvironment;


/** The copy-count rules: the finishing key of a job and which stored counts mean "no copies at all". */
@RunWith(Host.class)
public class CopyCountRulesTest {

    @Before
    public void storage() {
        TokenStorage.init(RuntimeEnvironment.getApplication());
    }

    private static String key(String jobSetting) {
        return new JobSettingsWrapper(new Gson().fromJson(jobSetting, JobSettings.class)).getFinishingOptionKey();
    }

    private static String counts(int color, int mono) {
        String side = "{\"Color\":" + color + ",\"Mono\":" + mono + "}";
        return "{\"copyCount\":{\"default paper size\":{\"simplex\":" + side + ",\"duplex\":" + side + "}}}";
    }

    @Test
    public void finishingKeyListsColorThenTheFinishingsInOrder() {
        assertEquals("Color_Collate_Punch_Staple", key("{\"printColor\":\"color\",\"staple\":\"top_left\","
                + "\"punch\":\"left_2holes\",\"sheetCollate\":\"collated\"}"));
        // "none" finishings and uncollated sets add nothing; no color setting means monochrome
        assertEquals("Mono", key("{\"sheetCollate\":\"uncollated\",\"punch\":\"none\",\"staple\":\"none\"}"));
    }

    @Test
    public void onlyAllZeroCountsMeanNoCopies() {
        TokenStorage.savePermittedCount(counts(0, 0));
        assertTrue(JobTrackingManager.GetInstance().hasZeroAttributeCopyCount());
        TokenStorage.savePermittedCount(counts(0, 2));
        assertFalse(JobTrackingManager.GetInstance().hasZeroAttributeCopyCount());
        TokenStorage.savePermittedCount(counts(0, -1));
        assertFalse(JobTrackingManager.GetInstance().hasZeroAttributeCopyCount());
    }

    @Test
    public void withNoStoredCountTheDefaultIsUnlimited() {
        assertFalse(JobTrackingManager.GetInstance().hasZeroAttributeCopyCount());
        assertEquals(-1, (int) JobTrackingManager.GetInstance().getCopyCountResponseData()
                .get("default paper size").get("duplex").get("Mono"));
    }
}
