/*
 * Ordinal order sets the part order in finishing-option keys.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

public enum CopyAttribute {
    COLOR,MONO,COLLATE,FOLD,PUNCH,STAPLE,NONE
}
