package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of a scan job, one per type.
 */
public class ScanJobAttributeSet {

    private final Map<Class<?>, ScanJobAttribute> attributes = new HashMap<Class<?>, ScanJobAttribute>();

    public void add(ScanJobAttribute attribute) {
        attributes.put(attribute.getClass(), attribute);
    }

    /**
     * @return the attribute of the given type, or null
     */
    public ScanJobAttribute get(Class<? extends ScanJobAttribute> category) {
        return attributes.get(category);
    }
}
