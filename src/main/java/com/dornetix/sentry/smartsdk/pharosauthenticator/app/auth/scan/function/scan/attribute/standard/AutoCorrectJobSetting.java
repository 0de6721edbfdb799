/*
 * Both constants share the category "autoCorrectJobSetting", so only one can sit in a request set,
 * and getValue boxes the flag to a Boolean that Gson writes as a JSON true or false.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

/**
 * Automatic correction of the scanned image (skew, orientation).
 */
public enum AutoCorrectJobSetting implements ScanRequestAttribute {
    AUTO_CORRECT_ON(true),
    AUTO_CORRECT_OFF(false);

    private final boolean value;

    AutoCorrectJobSetting(boolean value) {
        this.value = value;
    }

    @Override
    public String getCategory() {
        return "autoCorrectJobSetting";
    }

    @Override
    public Boolean getValue() {
        return value;
    }
}
