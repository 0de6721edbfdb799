/*
 * The start: boots the real app under Robolectric (the host) with the stand-ins of the printer's SDK service,
 * the printer's web API and the authentication server, and reads typed commands, one a line, from a terminal or
 * a pipe until quit. Argument "CAC" (or -Dworkflow=CAC) writes the CAC workflow into the settings file.
 */
package standin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(Host.class)
public class Start {

    public static void main(String[] args) {
        for (String a : args) {
            String w = a.startsWith("workflow=") ? a.substring("workflow=".length()) : a;
            if (!w.isEmpty() && !w.startsWith("${")) {
                System.setProperty("workflow", w);
            }
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println("the start failed: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The console, run on the app's main thread inside Robolectric. */
    @Test
    public void console() throws Exception {
        Harness.boot();
        Console.loop(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
