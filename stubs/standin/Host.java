/*
 * The host: Robolectric's runner with the device's part around the app's process. Each test method gets a fresh
 * sandbox, as a device starts the app in a new process (the app keeps singletons in static fields). Before
 * Robolectric creates the manifest's Application it calls Harness.preBoot() inside the sandbox, so that the
 * stand-in servers run and the settings file exists when the Application reads it; after the test it stops the
 * servers. The start and the tests that call Harness.boot() run with @RunWith(standin.Host.class).
 */
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Host extends RobolectricTestRunner {

    public Host(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static final Map<FrameworkMethod, Integer> PROCESSES = new HashMap<>();

    /** A configuration of its own for each test method, so that Robolectric makes a new sandbox for it. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        int process;
        synchronized (PROCESSES) {
            process = PROCESSES.computeIfAbsent(method, m -> PROCESSES.size() + 1);
        }
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("standin.Host$Process" + process)
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        harness(bootstrappedMethod).getMethod("preBoot").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            harness(bootstrappedMethod).getMethod("shutdown").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    private static Class<?> harness(Method bootstrappedMethod) throws ClassNotFoundException {
        return bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("standin.Harness");
    }
}
