/*
 * Wraps a copy count without range checks, which PrintSettingSupportedHolder applies against the
 * printer's range; toString gives the plain number, e.g. 3 as "3".
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard;

/**
 * Number of copies of a print job.
 */
public class Copies {
    private final int copies;

    public Copies(int copies) {
        this.copies = copies;
    }

    public int getValue() {
        return copies;
    }

    @Override
    public String toString() {
        return String.valueOf(copies);
    }
}
