/*
 * Reads the printer's capability for one PDL once, at construction, and checks a
 * PrintSettingDataHolder against the copies range and the color and side lists found there. A
 * PrintResponseException from the capability request escapes the constructor, so no holder is
 * built when the printer cannot be asked.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.PrintResponseException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The print settings that the printer supports for files of one PDL, read from its capability.
 */
public class PrintSettingSupportedHolder {
    private final PrintFile.PDL mPDL;
    private final int mCopiesMin;
    private final int mCopiesMax;
    private final List<String> mPrintColorList;
    private final List<String> mPrintSideList;

    public PrintSettingSupportedHolder(PrintService printService, PrintFile.PDL pdl) throws PrintResponseException {
        mPDL = pdl;
        JSONObject capability = printService.getCapability(pdl);
        JSONObject copies = capability.optJSONObject("copiesRange");
        // A missing copiesRange, or a missing min or max, falls back to 1, so the accepted range
        // can shrink to exactly one copy.
        mCopiesMin = copies == null ? 1 : copies.optInt("min", 1);
        mCopiesMax = copies == null ? 1 : copies.optInt("max", 1);
        mPrintColorList = toList(capability.optJSONArray("printColorList"));
        // A missing list becomes empty, and then every color or side is reported as unsupported.
        mPrintSideList = toList(capability.optJSONArray("printSideList"));
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        // The null check in the loop condition turns a missing array into an empty list; optString
        // gives non-string elements as their text form.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * @return why the printer cannot print with these settings, or null when it can
     */
    public String getUnsupportedReason(PrintSettingDataHolder holder) {
        // Checks run in the order copies, color, side and return only the first failure, e.g. a
        // range of 1-99 with 100 copies for PDF gives "copies 100 out of range 1-99 for PDF";
        // color and side must match the printer's names exactly, case included.
        int copies = holder.getSelectedCopiesValue().getValue();
        if (copies < mCopiesMin || copies > mCopiesMax) {
            return "copies " + copies + " out of range " + mCopiesMin + "-" + mCopiesMax + " for " + mPDL;
        }
        String color = holder.getSelectedPrintColorValue().getValue();
        if (!mPrintColorList.contains(color)) {
            return "print color " + color + " not supported for " + mPDL;
        }
        String side = holder.getSelectedPrintSideValue().getValue();
        if (!mPrintSideList.contains(side)) {
            return "print side " + side + " not supported for " + mPDL;
        }
        return null;
    }
}
