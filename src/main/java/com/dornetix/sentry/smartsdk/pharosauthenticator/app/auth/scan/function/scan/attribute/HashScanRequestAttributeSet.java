/*
 * Keeps one setting per category in a LinkedHashMap, so a later add of the same category replaces
 * the earlier one while keeping its first position in getCollection().
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link ScanRequestAttributeSet} kept in a map by category.
 */
public class HashScanRequestAttributeSet implements ScanRequestAttributeSet {

    private final Map<String, ScanRequestAttribute> attributes = new LinkedHashMap<String, ScanRequestAttribute>();

    @Override
    public boolean add(ScanRequestAttribute attribute) {
        if (attribute == null) {
            throw new NullPointerException("attribute is null");
        }
        // Returns false only when an equal attribute was already stored; adding AUTO_CORRECT_ON
        // twice gives true, then false.
        return !attribute.equals(attributes.put(attribute.getCategory(), attribute));
    }

    @Override
    public Collection<ScanRequestAttribute> getCollection() {
        return attributes.values();
    }
}
