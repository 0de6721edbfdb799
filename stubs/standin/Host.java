/*
 * The host: Robolectric's runner with one step of the device before the app starts. Before Robolectric creates
 * the manifest's Application it calls Harness.preBoot() inside the test's sandbox, so that the stand-in servers
 * run and the settings file exists when the Application reads it. The start and the tests that call
 * Harness.boot() run with @RunWith(standin.Host.class).
 */
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

public class Host extends RobolectricTestRunner {

    public Host(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Class<?> harness = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("standin.Harness");
        harness.getMethod("preBoot").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
