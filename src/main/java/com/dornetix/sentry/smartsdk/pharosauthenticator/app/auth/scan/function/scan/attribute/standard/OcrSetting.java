/*
 * Holds the OCR options and renders them as one nested map under "ocrSetting". The setters change
 * the fields, and each getValue call builds a fresh map from their current values. Until a setter
 * runs, blank pages are kept and the language is English.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of the text recognition.
 */
public class OcrSetting implements ScanRequestAttribute {

    /**
     * The language of the text to recognise.
     */
    public enum OcrLanguage {
        ENGLISH("english");

        private final String value;

        OcrLanguage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private boolean omitBlankPage;
    /**
     * Must stay non-null, because getValue reads its wire name.
     */
    private OcrLanguage ocrLanguage = OcrLanguage.ENGLISH;

    public void setOmitBlankPage(boolean omitBlankPage) {
        this.omitBlankPage = omitBlankPage;
    }

    public void setOcrLanguage(OcrLanguage ocrLanguage) {
        this.ocrLanguage = ocrLanguage;
    }

    @Override
    public String getCategory() {
        return "ocrSetting";
    }

    @Override
    public Map<String, Object> getValue() {
        // LinkedHashMap keeps omitBlankPage before ocrLanguage; with the defaults the map is
        // {omitBlankPage=false, ocrLanguage=english}.
        Map<String, Object> value = new LinkedHashMap<String, Object>();
        value.put("omitBlankPage", omitBlankPage);
        value.put("ocrLanguage", ocrLanguage.getValue());
        return value;
    }
}
