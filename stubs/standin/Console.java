/*
 * Stand-in for the person at the printer: the typed console of the start. It reads commands, one a line, from a
 * terminal or a pipe, runs each one (the device's, the server page's or the user's part), lets the app settle and
 * prints what the command returned. Every line of the run's trace (broadcasts, screen changes, server requests)
 * goes through log().
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

public final class Console {

    /** A console command: gets the words after the command name, returns the text to print. */
    public interface Action {
        String run(String[] args) throws Exception;
    }

    private static final class Command {
        final String usage;
        final Action action;

        Command(String usage, Action action) {
            this.usage = usage;
            this.action = action;
        }
    }

    private static final Map<String, Command> COMMANDS = new LinkedHashMap<>();
    private static final Map<String, Supplier<String>> STATE = new LinkedHashMap<>();
    private static final List<String> captured = new ArrayList<>();
    private static final Object LOCK = new Object();
    private static volatile long lastLog = System.currentTimeMillis();

    private Console() {
    }

    /** Registers (or replaces) a command; usage is the line that help shows, e.g. "swipe <card>". */
    public static void command(String name, String usage, Action action) {
        synchronized (COMMANDS) {
            COMMANDS.put(name, new Command(usage, action));
        }
    }

    /** Adds a line to what `state` prints (e.g. the records a stand-in holds). */
    public static void state(String label, Supplier<String> value) {
        synchronized (STATE) {
            STATE.put(label, value);
        }
    }

    /** Prints a line of the run's trace. */
    public static void log(String line) {
        SdkService.flushAppBroadcasts();
        print(line);
    }

    static void print(String line) {
        synchronized (LOCK) {
            captured.add(line);
            lastLog = System.currentTimeMillis();
            System.out.println(line);
            System.out.flush();
        }
    }

    static long lastLogTime() {
        return lastLog;
    }

    /** Runs one command line on the main thread, lets the app settle and returns all that was printed meanwhile. */
    static String execute(String line) {
        int from;
        synchronized (LOCK) {
            from = captured.size();
        }
        String[] words = line.trim().split("\\s+");
        if (words.length > 0 && !words[0].isEmpty()) {
            Command command;
            synchronized (COMMANDS) {
                command = COMMANDS.get(words[0]);
            }
            String[] args = new String[words.length - 1];
            System.arraycopy(words, 1, args, 0, args.length);
            String result;
            if (command == null) {
                result = "unknown command '" + words[0] + "' (type help)";
            } else {
                try {
                    result = command.action.run(args);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    result = "failed: " + e.getMessage();
                } catch (Exception e) {
                    result = "failed: " + e;
                }
            }
            Harness.settle();
            if (result != null && !result.isEmpty()) {
                log("= " + result.replace("\n", "\n  "));
            }
        }
        synchronized (LOCK) {
            return String.join("\n", captured.subList(from, captured.size()));
        }
    }

    /** Reads and runs commands until quit or the end of the input. */
    static void loop(BufferedReader in) throws IOException {
        print("Type help for the commands, quit to stop.");
        boolean terminal = System.console() != null;
        String line;
        while (true) {
            if (terminal) {
                System.out.print("> ");
                System.out.flush();
            }
            line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                break;
            }
            if (!terminal) {
                print("> " + line);
            }
            execute(line);
        }
        print("bye");
    }

    /** The commands of the start itself; the area parts add theirs at boot. */
    static void installBuiltins() {
        command("help", "help", args -> {
            StringBuilder b = new StringBuilder("commands:");
            synchronized (COMMANDS) {
                for (Map.Entry<String, Command> c : COMMANDS.entrySet()) {
                    String usage = c.getValue().usage;
                    b.append("\n").append(usage.startsWith(c.getKey()) ? usage : c.getKey() + " " + usage);
                }
            }
            return b.append("\nquit").toString();
        });
        command("state", "state", args -> state());
        command("open", "open   (the user starts the app)", args -> open());
        command("screen", "screen   (views of the current screen: id, text, enabled)", args -> screen());
        command("press", "press <view-id>", args -> {
            View v = view(args, 1);
            if (!v.isEnabled()) {
                return idName(v) + " is disabled";
            }
            return idName(v) + (v.performClick() ? " pressed" : " pressed (no click handler)");
        });
        command("type", "type <view-id> <text>", args -> {
            View v = view(args, 2);
            if (!(v instanceof TextView)) {
                return idName(v) + " takes no text";
            }
            StringBuilder text = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                text.append(i > 1 ? " " : "").append(args[i]);
            }
            v.requestFocus();
            ((TextView) v).setText(text.toString());
            return idName(v) + " = \"" + text + "\"";
        });
    }

    private static String state() {
        StringBuilder b = new StringBuilder();
        String user = SdkService.loggedInUser();
        b.append("device: logged in user: ").append(user == null ? "none" : user)
                .append(", auth service: ").append(SdkService.authServiceState())
                .append(", locks: ").append(SdkService.get().locks());
        b.append("\nscreen: ").append(Harness.currentScreenName())
                .append(", window ").append(overlay() != null ? "open" : "closed");
        b.append("\nauth server ").append(AuthServer.baseUrl()).append(" users:");
        for (AuthServer.User u : AuthServer.users().values()) {
            b.append("\n  ").append(u);
        }
        b.append("\nrequests: auth server ").append(AuthServer.requestCount())
                .append(", printer web API ").append(PrinterWebApi.requestCount());
        synchronized (STATE) {
            for (Map.Entry<String, Supplier<String>> e : STATE.entrySet()) {
                b.append("\n").append(e.getKey()).append(": ").append(e.getValue().get());
            }
        }
        return b.toString();
    }

    private static String open() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launch == null) {
            return "the app has no launcher activity";
        }
        return "started " + launch(launch);
    }

    /** Starts an activity as the system does for a startActivity call; returns its class name. */
    static String launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildActivity(cls, intent).setup();
        return cls.getSimpleName();
    }

    /** The top window over the activities (the authentication screens' overlay, a dialog), or null when none is shown. */
    static View overlay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        View found = null;
        for (View v : views) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int type = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).type : -1;
            if (type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && type != WindowManager.LayoutParams.TYPE_TOAST) {
                found = v;
            }
        }
        return found;
    }

    private static String screen() {
        View root = overlay();
        if (root == null) {
            return "no screen shown";
        }
        StringBuilder b = new StringBuilder(Harness.currentScreenName());
        describe(root, b);
        return b.toString();
    }

    private static void describe(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() != View.NO_ID && idName(v) != null) {
            b.append("\n  ").append(idName(v)).append(" [").append(v.getClass().getSimpleName()).append("]");
            if (v instanceof TextView) {
                b.append(" \"").append(((TextView) v).getText()).append("\"");
            }
            if (v instanceof android.webkit.WebView) {
                b.append(" url=").append(((android.webkit.WebView) v).getUrl());
            }
            if (v instanceof Checkable) {
                b.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
            }
            b.append(v.isEnabled() ? " enabled" : " disabled");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append("\n  - \"").append(((TextView) v).getText()).append("\"");
        }
        if (v instanceof ViewGroup && !(v instanceof android.webkit.WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), b);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static View view(String[] args, int needed) {
        if (args.length < needed) {
            throw new IllegalArgumentException("missing argument");
        }
        View root = overlay();
        if (root == null) {
            throw new IllegalStateException("no screen shown");
        }
        View found = find(root, args[0]);
        if (found == null) {
            throw new IllegalArgumentException("no view '" + args[0] + "' on the screen");
        }
        return found;
    }

    private static View find(View v, String id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() != View.NO_ID && id.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
