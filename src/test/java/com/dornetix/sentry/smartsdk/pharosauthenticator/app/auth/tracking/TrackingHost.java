package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.FreshAppHost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The fresh-app host, with the tracking and USB singletons also set back before each test's Application
 * (on the printer each start of the app is a new process).
 */
public class TrackingHost extends FreshAppHost {

    public TrackingHost(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader cl = bootstrappedMethod.getDeclaringClass().getClassLoader();
        String app = "com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.";
        String events = "jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event.";
        cl.loadClass(app + "logic.WatchTimer").getMethod("stop").invoke(null);
        set(cl, app + "tracking.TrackingEventHandler", "mInstance", null);
        set(cl, app + "tracking.JobTrackingManager", "_currentTrackedJob", null);
        set(cl, app + "tracking.JobTrackingManager", "instance", fresh(cl, app + "tracking.JobTrackingManager"));
        set(cl, app + "usb.UsbEventHandler", "mInstance", fresh(cl, app + "usb.UsbEventHandler"));
        set(cl, app + "usb.UsbDevices", "mInstance", null);
        set(cl, events + "TrackingEventReceiverWrapper", "mInstance", fresh(cl, events + "TrackingEventReceiverWrapper"));
        set(cl, events + "JobEventDetectedEvent", "mListeners", fresh(cl, events + "TrackingEventListenerSet"));
        set(cl, events + "UserInfoChangedEvent", "mListeners", fresh(cl, events + "TrackingEventListenerSet"));
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    private static Object fresh(ClassLoader cl, String cls) throws Exception {
        Constructor<?> c = cl.loadClass(cls).getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static void set(ClassLoader cl, String cls, String field, Object value) throws Exception {
        Field f = cl.loadClass(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
