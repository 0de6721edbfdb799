package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model;

/**
 * The {@code jobSetting} object of a copy job as the printer's web API reports it (read by Gson).
 */
public class JobSettings {

    private String printColor;
    private String originalSize;
    private String printSide;
    private String scanDevice;
    private String sheetCollate;
    private boolean halfFold;
    private String punch;
    private String staple;

    public String getPrintColor() {
        return printColor;
    }

    public String getOriginalSize() {
        return originalSize;
    }

    public String getPrintSide() {
        return printSide;
    }

    public String getScanDevice() {
        return scanDevice;
    }

    public String getSheetCollate() {
        return sheetCollate;
    }

    public boolean isHalfFold() {
        return halfFold;
    }

    public String getPunch() {
        return punch;
    }

    public String getStaple() {
        return staple;
    }
}
