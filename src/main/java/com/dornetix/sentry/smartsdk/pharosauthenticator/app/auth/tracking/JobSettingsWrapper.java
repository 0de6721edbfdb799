package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.JobSettings;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class is to assist in interfacing with the jobSettings json payload
 */
public class JobSettingsWrapper {

    /**
     * Must be non-null, since every getter dereferences it.
     */
    private JobSettings jobSettings;

    public JobSettingsWrapper(JobSettings jobSettings) {
        this.jobSettings = jobSettings;
    }

    public String getColorType() {
        // A missing color falls back to "monochrome", which the key builder maps to MONO.
        return jobSettings.getPrintColor() != null ? jobSettings.getPrintColor() : "monochrome";
    }

    public String getPageSize() {
        return jobSettings.getOriginalSize() != null ? jobSettings.getOriginalSize() : "default paper size";
    }

    public String getPageSide() {
        return jobSettings.getPrintSide() != null ? jobSettings.getPrintSide() : "one_sided";
    }

    public String getScanDeviceType() {
        return jobSettings.getScanDevice() != null ? jobSettings.getScanDevice() : "auto";
    }

    public boolean isSheetCollate() {
        // Counts as collated unless the value is absent or "uncollated" in any case.
        return jobSettings.getSheetCollate() != null && !jobSettings.getSheetCollate().equalsIgnoreCase("uncollated");
    }

    public boolean isHalfFold() {
        return jobSettings.isHalfFold();
    }
        
    public boolean isPunch() {
        // An absent value, or "none" in any case, means no punch.
        return jobSettings.getPunch() != null && !jobSettings.getPunch().equalsIgnoreCase(String.valueOf(CopyAttribute.NONE));
    }

    public boolean isStaple() {
        return jobSettings.getStaple() != null && !jobSettings.getStaple().equalsIgnoreCase(String.valueOf(CopyAttribute.NONE));
    }

    /*
     * generates a job settings finishing option key - ex: if a job has color printing with collate, folding and staple, the key will be - Color_Collate_Fold_Staple.
     *     1) color/mono get first precendence
     *     2) collate precedes fold
     *     3) attributes are sorted in CopyAttribute declaration order
     */
    public String getFinishingOptionKey() {
        ArrayList<CopyAttribute> keyList = new ArrayList<>();
        String generateKey = "";
        char underscore = '_';

        //set at most 1 color attribute and add to list
        if (getColorType().equalsIgnoreCase("color")) {
            keyList.add(CopyAttribute.COLOR);
        } else {
            // Any value other than "color", including the default, gives MONO, so the key always
            // has exactly one color part.
            keyList.add(CopyAttribute.MONO);
        }

        if (isSheetCollate())
            keyList.add(CopyAttribute.COLLATE);
        if (isHalfFold())
            keyList.add(CopyAttribute.FOLD);
        if (isPunch())
            keyList.add(CopyAttribute.PUNCH);
        if (isStaple())
            keyList.add(CopyAttribute.STAPLE);

        //sort the list by enum declaration order
        Collections.sort(keyList);

        // After sorting, the order is COLOR/MONO, COLLATE, FOLD, PUNCH, STAPLE, whatever the order
        // of adding. For example, color, collated and stapled gives "Color_Collate_Staple", and
        // plain mono gives "Mono".
        for (int initialCount = 0; initialCount < keyList.size(); initialCount++) {
            String actualKey = keyList.get(initialCount).toString(); //enum name, e.g. COLLATE
            String firstUpperStr = actualKey.substring(0, 1); //first character of the enum name (already uppercase)
            String lastLowerStr = actualKey.substring(1).toLowerCase(); //convert the last characters of enum string to lowercase
            if (initialCount != (keyList.size() - 1))
                generateKey = generateKey + firstUpperStr + lastLowerStr + underscore; //append an underscore if it is not the last attribute - example: Collate_
            else
                generateKey = generateKey + firstUpperStr + lastLowerStr; //dont append an underscore
        }
        // Never empty, because the color part is always present.
        return generateKey;
    }
}
