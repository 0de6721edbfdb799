/*
 * Collects one print job's choices through plain setters and getters and turns the copies, color
 * and side into the printer web API's job setting. It starts at one monochrome one-sided copy,
 * while file type, input path, proxy and PDL stay null until set. Only copies, color and side go
 * into toJobSetting; the file-related fields are not part of it and are read through their
 * getters.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintProxy;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.Copies;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrintColor;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrintSide;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings of one print job: the file to print and how to print it.
 */
public class PrintSettingDataHolder {

    /**
     * Where the file to print comes from.
     */
    public enum FileType {
        /** a file that the printer fetches from a web server */
        WEBFILE
    }

    /**
     * Null until setSelectedFileType runs; WEBFILE is the only value the enum offers.
     */
    private FileType mSelectedFileType;
    private String mInputFilePathValue;
    private PrintProxy mPrintProxy;
    private PrintFile.PDL mSelectedPDL;
    /**
     * Copies, color and side have to stay non-null, because toJobSetting and
     * PrintSettingSupportedHolder.getUnsupportedReason call getValue on them directly.
     */
    private Copies mSelectedCopiesValue = new Copies(1);
    private PrintColor mSelectedPrintColorValue = PrintColor.MONOCHROME;
    private PrintSide mSelectedPrintSideValue = PrintSide.ONE_SIDED;

    public void setSelectedFileType(FileType fileType) {
        mSelectedFileType = fileType;
    }

    public FileType getSelectedFileType() {
        return mSelectedFileType;
    }

    public void setInputFilePathValue(String path) {
        mInputFilePathValue = path;
    }

    public String getInputFilePathValue() {
        return mInputFilePathValue;
    }

    public void setPrintProxy(PrintProxy proxy) {
        mPrintProxy = proxy;
    }

    public PrintProxy getPrintProxy() {
        return mPrintProxy;
    }

    public void setSelectedPDL(PrintFile.PDL pdl) {
        mSelectedPDL = pdl;
    }

    public PrintFile.PDL getSelectedPDL() {
        return mSelectedPDL;
    }

    public void setSelectedCopiesValue(Copies copies) {
        mSelectedCopiesValue = copies;
    }

    public Copies getSelectedCopiesValue() {
        return mSelectedCopiesValue;
    }

    public void setSelectedPrintColorValue(PrintColor color) {
        mSelectedPrintColorValue = color;
    }

    public PrintColor getSelectedPrintColorValue() {
        return mSelectedPrintColorValue;
    }

    public void setSelectedPrintSideValue(PrintSide side) {
        mSelectedPrintSideValue = side;
    }

    public PrintSide getSelectedPrintSideValue() {
        return mSelectedPrintSideValue;
    }

    /**
     * @return the printer web API's job setting of these settings
     */
    public JSONObject toJobSetting() throws JSONException {
        JSONObject setting = new JSONObject();
        // With the defaults the result is
        // {"copies":1,"printColor":"monochrome","printSide":"one_sided"}; copies is written as a
        // number, color and side as the enums' API names.
        setting.put("copies", mSelectedCopiesValue.getValue());
        setting.put("printColor", mSelectedPrintColorValue.getValue());
        setting.put("printSide", mSelectedPrintSideValue.getValue());
        return setting;
    }
}
