/*
 * The host side of the start and of the tests: before Robolectric creates the app's Application it starts the
 * two stand-in servers and writes the settings file pointing at them, its workflow and nonExistingUserLoginEnabled
 * taken from the system properties of the same names (preBoot, called by the Host runner);
 * boot() then lets the app boot with the SDK-service stand-in, installs the area parts and plays the printer's
 * boot exchange; run() runs a console command; settle() runs the main looper and waits for background work.
 */
package standin;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.velralio.ssdk.framework.auth.custom.AuthScreen;
import jp.co.velralio.ssdk.framework.auth.custom.ScreenState;

import static org.robolectric.Shadows.shadowOf;

public final class Harness {

    static final String PACKAGE = "com.dornetix.sentry.smartsdk.pharosauthenticator";
    private static final String[] PARTS = {"AuthPart", "ScanPart", "PrintPart", "TrackingPart", "UsbPart", "CacPart"};
    private static final long SETTLE_LIMIT_MS = 20000;

    private static boolean preBooted;
    private static boolean listening;
    private static volatile AuthScreen currentScreen;

    private Harness() {
    }

    /**
     * Starts the servers and writes the settings file; runs before the Application is created
     * (the Host runner calls it), once per sandbox.
     */
    public static synchronized void preBoot() throws IOException {
        if (preBooted) {
            return;
        }
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowPausedAsyncTask.overrideExecutor(Harness::hold);
        quietRobolectricTrace();
        PrinterWebApi.start();
        AuthServer.start();
        writeSettings();
        preBooted = true;
    }

    /*
     * On the printer the SDK service runs before the app starts. Here the stand-in comes up in boot(), after
     * Robolectric has created the Application, so the background tasks the Application starts are held until
     * the stand-in listens, then run in the order they were started (AsyncTask's default serial order).
     */
    private static final List<Runnable> held = new ArrayList<>();

    private static void hold(Runnable task) {
        synchronized (held) {
            held.add(task);
        }
    }

    private static void release() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        List<Runnable> tasks;
        synchronized (held) {
            tasks = new ArrayList<>(held);
            held.clear();
        }
        for (Runnable task : tasks) {
            AsyncTask.SERIAL_EXECUTOR.execute(task);
        }
    }

    /** Stops the servers at the end of a test (the next test's sandbox starts its own). */
    public static synchronized void shutdown() {
        PrinterWebApi.stop();
        AuthServer.stop();
    }

    /** Lets the app boot under the SDK-service stand-in, installs the area parts and plays the printer's boot. */
    public static void boot() throws IOException {
        if (!preBooted) {
            preBoot();
            Console.print("boot: the settings file was written after the app started; use @RunWith(standin.Host.class)");
        }
        Application app = RuntimeEnvironment.getApplication();
        grantPermissions(app);
        listenToScreens();
        Console.installBuiltins();
        SdkService device = SdkService.get();
        Console.print("boot: auth server " + AuthServer.baseUrl() + ", printer web API 127.0.0.1:" + PrinterWebApi.PORT
                + ", settings " + settingsFile() + ", app " + app.getClass().getSimpleName());
        for (String part : PARTS) {
            install(part);
        }
        release();
        settle();
        device.boot();
        settle();
        Console.print("boot: done");
    }

    /** Runs one console command line and returns all it printed (the trace and the command's answer). */
    public static String run(String commandLine) {
        return Console.execute(commandLine);
    }

    /** Runs the main looper (with the clock following real time) until the app and the servers are quiet. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long last = start;
        int quiet = 0;
        while (System.currentTimeMillis() - start < SETTLE_LIMIT_MS) {
            long now = System.currentTimeMillis();
            main.idleFor(Duration.ofMillis(now - last));
            last = now;
            SdkService.flushAppBroadcasts();
            startActivities();
            boolean busy = !main.isIdle() || StandInServer.inFlight() > 0 || backgroundBusy()
                    || System.currentTimeMillis() - Console.lastLogTime() < 100;
            quiet = busy ? 0 : quiet + 1;
            if (quiet >= 5) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        Console.print("(the app is still busy after " + SETTLE_LIMIT_MS / 1000 + " s)");
    }

    /** The system's part of the app's startActivity calls: the activity is created and started. */
    private static void startActivities() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Console.log("system: started " + Console.launch(next));
            } catch (ClassNotFoundException e) {
                Console.log("system: no activity " + next.getComponent());
            }
        }
    }

    /** The class name of the current authentication screen, or "no screen". */
    static String currentScreenName() {
        AuthScreen s = currentScreen;
        return s == null ? "no screen" : s.getClass().getSimpleName();
    }

    static File settingsFile() {
        return new File(System.getProperty("dalp.dir"), PACKAGE + ".dalp");
    }

    private static void writeSettings() throws IOException {
        String dir = System.getProperty("dalp.dir");
        if (dir == null || dir.isEmpty() || dir.startsWith("${")) {
            dir = Files.createTempDirectory("dalp").toString();
            System.setProperty("dalp.dir", dir);
        }
        new File(dir).mkdirs();
        String workflow = System.getProperty("workflow", "");
        if (workflow.startsWith("${")) {
            workflow = "";
        }
        Properties p = new Properties();
        p.setProperty("serverUrl", AuthServer.baseUrl());
        p.setProperty("deviceId", "standin-device-1");
        p.setProperty("customerId", "standin-customer");
        p.setProperty("workflow", workflow);
        p.setProperty("secret", "standin-secret");
        p.setProperty("textZoom", "100");
        p.setProperty("nonExistingUserLoginEnabled", String.valueOf(Boolean.getBoolean("nonExistingUserLoginEnabled")));
        p.setProperty("trustCerts", "");
        try (OutputStream out = new FileOutputStream(settingsFile())) {
            p.store(out, "written by the start for the stand-in servers");
        }
    }

    /** The device grants the app the permissions it asks for. */
    private static void grantPermissions(Application app) {
        List<String> names = new ArrayList<>();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                names.addAll(List.of(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Console.print("boot: no package info: " + e);
        }
        shadowOf(app).grantPermissions(names.toArray(new String[0]));
    }

    private static void install(String part) {
        Class<?> cls;
        try {
            cls = Class.forName("standin." + part);
        } catch (ClassNotFoundException e) {
            Console.print("boot: standin." + part + " absent");
            return;
        }
        try {
            Method m = cls.getDeclaredMethod("install");
            m.setAccessible(true);
            m.invoke(null);
            Console.print("boot: " + part + " installed");
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            StackTraceElement[] at = c.getStackTrace();
            Console.print("boot: " + part + " failed: " + c + (at.length > 0 ? " at " + at[0] : ""));
        } catch (ReflectiveOperationException e) {
            Console.print("boot: " + part + " has no static install(): " + e);
        }
    }

    /** Prints the screen changes the app's screen framework announces. */
    private static synchronized void listenToScreens() {
        if (listening) {
            return;
        }
        listening = true;
        ScreenState.addListener(new ScreenState.ScreenStateListener() {
            @Override
            public void onScreenOpen() {
                Console.log("window: open (" + currentScreenName() + ")");
            }

            @Override
            public void onScreenClose() {
                Console.log("window: closed");
            }

            @Override
            public void onScreenOpenEnabled() {
                Console.log("screen: display allowed");
            }

            @Override
            public void onScreenOpenDisabled() {
                Console.log("screen: display restricted");
            }

            @Override
            public void onScreenStart(AuthScreen screen) {
                currentScreen = screen;
                Console.log("screen: " + screen.getClass().getSimpleName() + " started");
            }

            @Override
            public void onScreenStop(AuthScreen screen) {
                if (currentScreen == screen) {
                    currentScreen = null;
                }
                Console.log("screen: " + screen.getClass().getSimpleName() + " stopped");
            }
        });
    }

    /** True while a thread of the app (or an AsyncTask) is running or blocked, rather than waiting or sleeping. */
    private static boolean backgroundBusy() {
        Thread self = Thread.currentThread();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            Thread.State s = t.getState();
            if (t == self || (s != Thread.State.RUNNABLE && s != Thread.State.BLOCKED)) {
                continue;
            }
            if (t.getName().startsWith("AsyncTask #")) {
                return true;
            }
            for (StackTraceElement f : e.getValue()) {
                String c = f.getClassName();
                if (c.startsWith("com.dornetix.") || c.startsWith("jp.co.velralio.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Robolectric prints a line to stderr for each broadcast; the start prints its own trace instead. */
    private static void quietRobolectricTrace() {
        if (System.getProperty("standin.quiet") != null) {
            return;
        }
        System.setProperty("standin.quiet", "true");
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public synchronized void write(int b) {
                line.append((char) b);
                if (b == '\n') {
                    String s = line.toString();
                    line.setLength(0);
                    if (!s.startsWith("Intent = ")) {
                        err.print(s);
                        err.flush();
                    }
                }
            }
        }, true));
    }
}
