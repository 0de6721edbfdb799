package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.JobSettings;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;

/** The copy-count rules: the finishing key of a job. */
@RunWith(Host.class)
public class CopyCountRulesTest {

    private static String key(String jobSetting) {
        return new JobSettingsWrapper(new Gson().fromJson(jobSetting, JobSettings.class)).getFinishingOptionKey();
    }

    @Test
    public void finishingKeyListsColorThenTheFinishingsInOrder() {
        // The key order is fixed (Color, Collate, Punch, Staple), whatever order the JSON fields
        // come in.
        assertEquals("Color_Collate_Punch_Staple", key("{\"printColor\":\"color\",\"staple\":\"top_left\","
                + "\"punch\":\"left_2holes\",\"sheetCollate\":\"collated\"}"));
        // "none" finishings and uncollated sets add nothing; no color setting means monochrome
        assertEquals("Mono", key("{\"sheetCollate\":\"uncollated\",\"punch\":\"none\",\"staple\":\"none\"}"));
    }
}
