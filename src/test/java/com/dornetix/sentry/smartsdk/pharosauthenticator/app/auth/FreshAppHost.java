package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import standin.Host;

/**
 * The host, with the app's process-wide state set back before each test's Application is created: Robolectric
 * creates a new Application for every test in the same class loader, while on the printer each start of the app is
 * a new process (the framework's initializers refuse a second registration).
 */
public class FreshAppHost extends Host {

    public FreshAppHost(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader cl = bootstrappedMethod.getDeclaringClass().getClassLoader();
        String fw = "jp.co.velralio.ssdk.framework.auth.custom.";
        String app = "com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.";
        set(cl, fw + "SysCustomAuthInitializer", "mInstance", fresh(cl, fw + "SysCustomAuthInitializer"));
        set(cl, fw + "tracking.SysTrackingInitializer", "mInstance", null);
        set(cl, fw + "AuthScreenManager", "mInstance", null);
        set(cl, fw + "AuthWindowManager", "mInstance", null);
        set(cl, "jp.co.velralio.ssdk.wrapper.system.event.SystemEventReceiverWrapper", "mInstance",
                fresh(cl, "jp.co.velralio.ssdk.wrapper.system.event.SystemEventReceiverWrapper"));
        set(cl, app + "ui.screen.AbstractScreen", "mBaseView", null);
        set(cl, app + "model.AuthenticationState", "authenticated", false);
        set(cl, app + "DornetixAuthenticator", "isAuthtoHome", false);
        set(cl, app + "DornetixAuthenticator", "isDeviceUnlock", false);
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
