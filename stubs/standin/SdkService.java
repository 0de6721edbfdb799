/*
 * Stand-in for the printer's SDK service (the device side of every broadcast). It lives in the same Robolectric
 * process as the app: it prints every broadcast the app sends, answers the device-bound requests it has handlers
 * for (ordered ones through their result code and extras), keeps the device's state (who is logged in, the
 * auth-service state) and sends what the device sends. At boot it does what the printer does for a custom
 * authentication app: asks the custom auth kind, sends SET_PERMISSIONS_REQUEST and the restrict-display status.
 */
package standin;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

public final class SdkService {

    /** Handles a broadcast the app sent to the device; r is the stand-in's receiver (result code / extras). */
    public interface Handler {
        void handle(Context ctx, Intent intent, BroadcastReceiver r);
    }

    static final String ASK_CUSTOM_AUTH_KIND = "jp.co.velralio.isdk.sdkservice.auth.custom.SYS_ASK_CUSTOM_AUTH_KIND";
    static final String SET_PERMISSIONS_REQUEST = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_PERMISSIONS_REQUEST";
    static final String RESTRICT_DISP = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_NOTIFY_RESTRICT_DISP_AUTH_SCREEN";
    static final String CUSTOM_AUTH_READY = "jp.co.velralio.isdk.sdkservice.auth.custom.NOTIFY_CUSTOM_AUTH_READY";
    static final String PERMISSIONS_READY = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_PERMISSIONS_READY";

    private static SdkService instance;

    private final Application app;
    private final Map<String, List<Handler>> handlers = new HashMap<>();
    private final Map<String, Handler> defaults = new HashMap<>();
    private final Map<String, Receiver> receivers = new HashMap<>();
    private final Set<Intent> sentByDevice = Collections.newSetFromMap(new IdentityHashMap<>());
    private int seen;
    private volatile String loggedInUser;
    private volatile String authServiceState = "IDLE";
    private final Map<String, Integer> locks = new HashMap<>();

    private SdkService(Application app) {
        this.app = app;
        answers();
    }

    /** The stand-in of the current Robolectric application (a new one for each application). */
    public static synchronized SdkService get() {
        Application current = RuntimeEnvironment.getApplication();
        if (instance == null || instance.app != current) {
            instance = new SdkService(current);
        }
        return instance;
    }

    /*
     * The methods below are static (SdkService.on(...)) and may also be called through get().
     */

    /** Lets an area handle a device-bound broadcast; several handlers of one action all run, in order. */
    public static void on(String action, Handler h) {
        SdkService s = get();
        synchronized (s) {
            s.handlers.computeIfAbsent(action, a -> new ArrayList<>()).add(h);
            s.listen(action);
        }
    }

    /** The name of the logged-in user, null when nobody is logged in. */
    public static String loggedInUser() {
        return get().loggedInUser;
    }

    public static void setLoggedInUser(String user) {
        get().loggedInUser = user;
    }

    /** The device's auth-service state, the name of AuthServiceState.STATE (IDLE at boot). */
    public static String authServiceState() {
        return get().authServiceState;
    }

    public static void setAuthServiceState(String state) {
        get().authServiceState = state;
    }

    /** Sends a broadcast from the device to the app. */
    public static void send(Intent intent) {
        send(intent, null);
    }

    /** Sends a broadcast from the device to the app that receivers holding the permission get. */
    public static void send(Intent intent, String permission) {
        SdkService s = get();
        synchronized (s.sentByDevice) {
            s.sentByDevice.add(intent);
        }
        Console.log("device> " + describe(intent));
        s.app.sendBroadcast(intent, permission);
    }

    /** Sends an ordered broadcast to the app; result gets the last receiver's result (code, data, extras). */
    public static void sendOrdered(Intent intent, String permission, Consumer<BroadcastReceiver> result) {
        SdkService s = get();
        synchronized (s.sentByDevice) {
            s.sentByDevice.add(intent);
        }
        Console.log("device> " + describe(intent) + " (ordered)");
        s.app.sendOrderedBroadcast(intent, permission, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                result.accept(this);
            }
        }, null, 0, null, new Bundle());
    }

    /** What the printer does when a custom authentication app is installed and the device starts. */
    void boot() {
        Intent ask = new Intent(ASK_CUSTOM_AUTH_KIND);
        sendOrdered(ask, null, r -> {
            Bundle b = r.getResultExtras(false);
            Object kinds = b == null ? null : b.get(app.getPackageName());
            Console.log("device: custom auth kinds of " + app.getPackageName() + ": " + kinds);
        });
        Harness.settle();
        send(new Intent(SET_PERMISSIONS_REQUEST));
        Harness.settle();
        if ("CAC".equals(System.getProperty("workflow"))) {
            return; // the CAC app owns the login screens: the device tells this app no display restriction
        }
        Intent restrict = new Intent(RESTRICT_DISP);
        restrict.putExtra("RESTRICT", false);
        send(restrict);
    }

    /** Prints the broadcasts the app sent since the last call (the device sees them). */
    static void flushAppBroadcasts() {
        SdkService s;
        synchronized (SdkService.class) {
            s = instance;
        }
        if (s == null || s.app != RuntimeEnvironment.getApplication()) {
            return;
        }
        List<Intent> all = shadowOf(s.app).getBroadcastIntents();
        List<Intent> fresh = new ArrayList<>();
        synchronized (all) {
            synchronized (s) {
                if (all.size() < s.seen) {
                    s.seen = 0;
                }
                fresh.addAll(all.subList(s.seen, all.size()));
                s.seen = all.size();
            }
        }
        for (Intent i : fresh) {
            synchronized (s.sentByDevice) {
                if (s.sentByDevice.remove(i)) {
                    continue;
                }
            }
            Console.print("app> " + describe(i));
        }
    }

    /** action and extras of an intent, e.g. "LOCK_PANEL_STATE {PACKAGE_NAME=..., PANEL_STATE=2}". */
    public static String describe(Intent intent) {
        String action = intent.getAction() == null ? String.valueOf(intent.getComponent()) : intent.getAction();
        return action + " " + describe(intent.getExtras());
    }

    public static String describe(Bundle b) {
        if (b == null) {
            return "{}";
        }
        StringBuilder s = new StringBuilder("{");
        for (String k : new TreeSet<>(b.keySet())) {
            Object v = b.get(k);
            if (s.length() > 1) {
                s.append(", ");
            }
            s.append(k).append('=');
            if (v instanceof Object[]) {
                s.append(Arrays.deepToString((Object[]) v));
            } else if (v instanceof int[]) {
                s.append(Arrays.toString((int[]) v));
            } else if (v instanceof byte[]) {
                s.append(((byte[]) v).length).append(" bytes");
            } else if (v instanceof Bundle) {
                s.append(describe((Bundle) v));
            } else {
                String text = TrackingPart.text(v).replaceAll("\\s*\n\\s*", " ");
                s.append(text.length() > 200 ? text.substring(0, 200) + "..." : text);
            }
        }
        return s.append('}').toString();
    }

    private synchronized void listen(String action) {
        if (receivers.containsKey(action)) {
            return;
        }
        Receiver r = new Receiver(action);
        receivers.put(action, r);
        app.getBaseContext().registerReceiver(r, new IntentFilter(action), null, direct);
    }

    /*
     * The device answers a request at once, on the sender's thread. Robolectric hands a receiver the pending
     * result of an ordered broadcast when it queues the delivery, so two requests of one action queued together
     * would share one pending result; delivering at once keeps each answer with its own request.
     */
    private final android.os.Handler direct = new android.os.Handler(android.os.Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(android.os.Message msg, long uptimeMillis) {
            if (msg.getCallback() != null) {
                msg.getCallback().run();
                return true;
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };

    private final class Receiver extends BroadcastReceiver {
        private final String action;

        Receiver(String action) {
            this.action = action;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (sentByDevice) {
                if (sentByDevice.contains(intent)) {
                    return;
                }
            }
            flushAppBroadcasts();
            List<Handler> list;
            synchronized (SdkService.this) {
                list = handlers.containsKey(action) ? new ArrayList<>(handlers.get(action)) : null;
            }
            if (list == null) {
                list = Collections.singletonList(defaults.get(action));
            }
            for (Handler h : list) {
                try {
                    h.handle(context, intent, this);
                } catch (RuntimeException e) {
                    Console.print("device: " + shortName(action) + " handler failed: " + e);
                }
            }
            if (isOrderedBroadcast()) {
                Console.print("device: answered " + shortName(action) + " " + describe(getResultExtras(false)));
            }
        }
    }

    static String shortName(String action) {
        return action.substring(action.lastIndexOf('.') + 1);
    }

    private void answer(String action, Handler h) {
        defaults.put(action, h);
        listen(action);
    }

    /** The device's own answers to the panel, power and system requests. */
    private void answers() {
        String panel = "jp.co.velralio.isdk.sdkservice.panel.";
        String power = "jp.co.velralio.isdk.sdkservice.system.PowerMode.";
        String offline = "jp.co.velralio.isdk.sdkservice.system.OfflineManager.";
        String system = "jp.co.velralio.isdk.sdkservice.system.SystemManager.";
        lockPair(panel + "LOCK_PANEL_STATE", panel + "UNLOCK_PANEL_STATE", "PANEL_STATE");
        lockPair(power + "LOCK_POWER_MODE", power + "UNLOCK_POWER_MODE", "POWER_MODE");
        lockPair(offline + "LOCK_OFFLINE", offline + "UNLOCK_OFFLINE", null);
        lockPair(system + "LOCK_SYSTEM_RESET", system + "UNLOCK_SYSTEM_RESET", null);
        answer(power + "CONTROLLER_STATE_REQUEST", (ctx, i, r) -> {
            int state = i.getIntExtra("STATE", -1);
            r.getResultExtras(true).putBoolean("RESULT", state == 0 || state == 1);
        });
        answer("jp.co.velralio.isdk.sdkservice.common.GET_API_VERSION",
                (ctx, i, r) -> r.getResultExtras(true).putString("VERSION", "1.0"));
        answer(panel + "SET_APP_STAT", (ctx, i, r) -> {
        });
        answer(CUSTOM_AUTH_READY, (ctx, i, r) -> {
        });
        answer(PERMISSIONS_READY, (ctx, i, r) -> {
        });
    }

    /** A lock request holds the given state for the requesting package until its unlock; RESULT tells the lock took. */
    private void lockPair(String lock, String unlock, String stateExtra) {
        answer(lock, (ctx, i, r) -> {
            String pkg = i.getStringExtra("PACKAGE_NAME");
            int state = stateExtra == null ? 0 : i.getIntExtra(stateExtra, -1);
            boolean ok = pkg != null && state >= 0;
            if (ok) {
                synchronized (locks) {
                    locks.put(shortName(lock) + ":" + pkg, state);
                }
            }
            r.getResultExtras(true).putBoolean("RESULT", ok);
        });
        answer(unlock, (ctx, i, r) -> {
            synchronized (locks) {
                locks.remove(shortName(lock) + ":" + i.getStringExtra("PACKAGE_NAME"));
            }
        });
    }

    /** The locks the app holds now, e.g. "LOCK_PANEL_STATE:<package>=2". */
    String locks() {
        synchronized (locks) {
            return locks.toString();
        }
    }
}
