/*
 * Stand-in for the tracking side of the printer and of the authentication server:
 * - the device's user-permission table (the address book's copy/print permissions) behind
 *   GET_ALL_USER_PERMISSIONS (answered, then listed in USER_PERMISSIONS events until LAST_LIST) and
 *   SET_USER_PERMISSIONS; the banner the app asks for; `user-added <user>` (a new address-book entry);
 * - the device's copy jobs: `copy <pages> [color|mono] [simplex|duplex]` for the logged-in user sends the copy
 *   JOB_EVENTs and a DETECTION_EVENT per page, and stops the job when the app cancels it through the printer's
 *   web API (GET/PUT /rws/service/copy/jobs/{jobId});
 * - the authentication server's job endpoint (/api/jobs: records each posted job and charges its pages to the
 *   user's balance) and copy-count endpoint (/api/copycount/<token>: what the balance still buys).
 */
package standin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.DetectionEvent;
import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.Subject;
import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants;
import jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event.UserInfoChangedEvent;

public final class TrackingPart {

    static final String JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.copy.AsyncJobEvent.JOB_EVENT";
    private static final String JOBS_PATH = "/rws/service/copy/jobs/";
    private static final int LIST_CHUNK = 2;
    private static final int LIST_INTERVAL_MS = 100;

    /** Prices in cents: a mono and a color page, A3 doubles them, staples add per page. */
    private static final int MONO_CENTS = 10;
    private static final int COLOR_CENTS = 50;
    private static final int STAPLE_CENTS = 5;

    /** The device's address book: user id -> permissions */
    static final Map<String, Subject> permissions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The device's copy jobs: job id -> job */
    static final Map<String, CopyJob> copyJobs = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The jobs the server has recorded */
    static final List<String> recordedJobs = Collections.synchronizedList(new ArrayList<>());
    static volatile boolean trackingReady;
    static volatile String banner = "none";
    private static int nextJob = 1;

    /** A copy job at the device. */
    static final class CopyJob {
        final String id;
        final String user;
        final int pages;
        final boolean color;
        final boolean duplex;
        volatile String status = "processing";
        volatile int printed;
        volatile int scanned;
        volatile boolean cancelRequested;

        CopyJob(String id, String user, int pages, boolean color, boolean duplex) {
            this.id = id;
            this.user = user;
            this.pages = pages;
            this.color = color;
            this.duplex = duplex;
        }

        @Override
        public String toString() {
            return id + " " + user + " " + (color ? "color" : "mono") + " " + (duplex ? "duplex" : "simplex") + " "
                    + printed + "/" + pages + " " + status;
        }
    }

    private TrackingPart() {
    }

    public static void install() {
        permissions.clear();
        copyJobs.clear();
        nextJob = 1;
        trackingReady = false;
        banner = "none";
        for (String name : AuthServer.users().keySet()) {
            permissions.put(name, subject(name, false));
        }
        SdkService.on(Constants.ACTION_GET_ALL_USER_PERMISSIONS, (ctx, intent, r) -> {
            r.getResultExtras(true).putBoolean(Constants.EXTRA_RESULT, true);
            listPermissions();
        });
        SdkService.on(Constants.ACTION_SET_USER_PERMISSIONS, (ctx, intent, r) -> {
            Object list = intent.getSerializableExtra(Constants.EXTRA_SUBJECT_LIST);
            boolean ok = list instanceof List;
            if (ok) {
                for (Object o : (List<?>) list) {
                    Subject s = (Subject) o;
                    permissions.put(s.getUserId(), copy(s));
                }
            }
            r.getResultExtras(true).putBoolean(Constants.EXTRA_RESULT, ok);
        });
        SdkService.on(Constants.ACTION_DISPLAY_BANNER, (ctx, intent, r) -> {
            banner = intent.getIntExtra(Constants.EXTRA_USED, -1) + "/" + intent.getIntExtra(Constants.EXTRA_MAX, -1);
            Console.log("device: banner shown " + banner);
        });
        SdkService.on(Constants.ACTION_USER_PERMISSIONS_READY, (ctx, intent, r) -> {
            trackingReady = true;
            Console.log("device: tracking ready (" + intent.getStringExtra(Constants.EXTRA_APP_NAME) + ")");
        });
        PrinterWebApi.route(JOBS_PATH, TrackingPart::copyJobApi);
        AuthServer.route("/api/jobs", TrackingPart::postJob);
        AuthServer.route("/api/copycount/", TrackingPart::copyCount);
        Console.command("copy", "copy <pages> [color|mono] [simplex|duplex]   (a copy job for the logged-in user)",
                TrackingPart::copy);
        Console.command("user-added", "user-added <user>   (a user added to the device's address book)",
                TrackingPart::userAdded);
        Console.state("permissions", TrackingPart::permissionText);
        Console.state("tracking", () -> "ready " + trackingReady + ", banner " + banner + ", copy jobs " + copyJobs.values()
                + ", server jobs " + recordedJobs);
    }

    // ---- the device's user-permission table

    private static Subject subject(String user, boolean on) {
        Subject s = new Subject();
        s.setUserId(user);
        s.setCopyBlackLarge(on);
        s.setCopyBlackSmall(on);
        s.setCopyFullColorLarge(on);
        s.setCopyFullColorSmall(on);
        s.setPrtBlackLarge(on);
        s.setPrtBlackSmall(on);
        s.setPrtFullColorLarge(on);
        s.setPrtFullColorSmall(on);
        return s;
    }

    private static Subject copy(Subject from) {
        Subject s = subject(from.getUserId(), false);
        s.setCopyBlackLarge(from.isCopyBlackLarge());
        s.setCopyBlackSmall(from.isCopyBlackSmall());
        s.setCopyFullColorLarge(from.isCopyFullColorLarge());
        s.setCopyFullColorSmall(from.isCopyFullColorSmall());
        s.setPrtBlackLarge(from.isPrtBlackLarge());
        s.setPrtBlackSmall(from.isPrtBlackSmall());
        s.setPrtFullColorLarge(from.isPrtFullColorLarge());
        s.setPrtFullColorSmall(from.isPrtFullColorSmall());
        return s;
    }

    /** Whether the user may copy and print (every permission on) at the device. */
    static boolean enabled(String user) {
        Subject s = permissions.get(user);
        return s != null && enabled(s);
    }

    private static boolean enabled(Subject s) {
        return s.isCopyBlackLarge() && s.isCopyBlackSmall() && s.isCopyFullColorLarge() && s.isCopyFullColorSmall()
                && s.isPrtBlackLarge() && s.isPrtBlackSmall() && s.isPrtFullColorLarge() && s.isPrtFullColorSmall();
    }

    /** An extra as the trace shows it: a subject as "user enabled|disabled", a detection event by its count. */
    static String text(Object v) {
        if (v instanceof Subject) {
            return ((Subject) v).getUserId() + (enabled((Subject) v) ? " enabled" : " disabled");
        }
        if (v instanceof DetectionEvent) {
            DetectionEvent e = (DetectionEvent) v;
            return "user " + e.getUserId() + ", countType " + e.getCountType() + ", count " + e.getCount() + ", "
                    + e.getColorMode() + ", " + e.getDuplexMode() + ", " + e.getPaperSize();
        }
        if (v instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object o : (List<?>) v) {
                items.add(text(o));
            }
            return items.toString();
        }
        return String.valueOf(v);
    }

    private static String permissionText() {
        StringBuilder b = new StringBuilder();
        synchronized (permissions) {
            for (String user : permissions.keySet()) {
                b.append(b.length() > 0 ? ", " : "").append(user).append(enabled(user) ? " enabled" : " disabled");
            }
        }
        return b.toString();
    }

    /** The answer to GET_ALL_USER_PERMISSIONS: the table in USER_PERMISSIONS events, the last with LAST_LIST. */
    private static void listPermissions() {
        List<Subject> all = new ArrayList<>();
        synchronized (permissions) {
            for (Subject s : permissions.values()) {
                all.add(copy(s));
            }
        }
        // One list a moment apart, as the device pages through its address book
        Handler main = new Handler(Looper.getMainLooper());
        int from = 0;
        int delay = 0;
        do {
            int to = Math.min(all.size(), from + LIST_CHUNK);
            Intent intent = new Intent(Constants.ACTION_USER_PERMISSIONS);
            intent.putExtra(Constants.EXTRA_SUBJECT_LIST, new ArrayList<>(all.subList(from, to)));
            intent.putExtra(Constants.EXTRA_SUBJECT_COUNT, all.size());
            intent.putExtra(Constants.EXTRA_LAST_LIST, to == all.size());
            main.postDelayed(() -> SdkService.send(intent), delay);
            delay += LIST_INTERVAL_MS;
            from = to;
        } while (from < all.size());
    }

    private static String userAdded(String[] args) {
        if (args.length != 1) {
            return "usage: user-added <user>";
        }
        if (permissions.containsKey(args[0])) {
            return args[0] + " is already in the address book";
        }
        permissions.put(args[0], subject(args[0], false));
        Intent intent = new Intent(UserInfoChangedEvent.ACTION);
        intent.putExtra(Constants.EXTRA_KIND, 0);
        intent.putExtra(Constants.EXTRA_TARGET_USER_ID, args[0]);
        SdkService.send(intent);
        return args[0] + " added to the address book";
    }

    // ---- the device's copy jobs

    private static String copy(String[] args) {
        int pages;
        try {
            pages = Integer.parseInt(args.length > 0 ? args[0] : "");
        } catch (NumberFormatException e) {
            pages = 0;
        }
        boolean color = false;
        boolean duplex = false;
        for (int i = 1; i < args.length; i++) {
            switch (args[i]) {
                case "color": color = true; break;
                case "mono": color = false; break;
                case "duplex": duplex = true; break;
                case "simplex": duplex = false; break;
                default: pages = 0;
            }
        }
        if (pages <= 0) {
            return "usage: copy <pages> [color|mono] [simplex|duplex]";
        }
        String user = SdkService.loggedInUser();
        if (user == null) {
            return "nobody is logged in at the device: copy is locked";
        }
        if (!enabled(user)) {
            return "copy is not permitted for " + user + " at the device";
        }
        CopyJob job;
        synchronized (copyJobs) {
            job = new CopyJob("copy-" + nextJob++, user, pages, color, duplex);
            copyJobs.put(job.id, job);
        }
        int toasts = ShadowToast.shownToastCount();
        jobEvent(job);
        Harness.settle();
        while (job.printed < job.pages && !job.cancelRequested) {
            job.scanned++;
            job.printed++;
            jobEvent(job);
            detection(job);
            Harness.settle();
        }
        job.status = job.cancelRequested ? "canceled" : "completed";
        jobEvent(job);
        if (ShadowToast.shownToastCount() > toasts) {
            Console.log("panel: message \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        return "copy job " + job.id + " " + job.status + " after " + job.printed + " of " + job.pages + " pages";
    }

    private static void jobEvent(CopyJob job) {
        JsonObject data = new JsonObject();
        data.addProperty("jobId", job.id);
        data.addProperty("jobStatus", job.status);
        data.addProperty("copies", job.pages);
        JsonObject printing = new JsonObject();
        printing.addProperty("printedCopies", job.printed);
        data.add("printingInfo", printing);
        JsonObject scanning = new JsonObject();
        scanning.addProperty("scannedSheetCount", job.scanned);
        data.add("scanningInfo", scanning);
        JsonObject event = new JsonObject();
        event.add("data", data);
        Intent intent = new Intent(JOB_EVENT);
        intent.putExtra("JOB_EVENT", event.toString());
        SdkService.send(intent);
    }

    private static void detection(CopyJob job) {
        DetectionEvent ev = new DetectionEvent();
        ev.setUserId(job.user);
        ev.setCountType(0);
        ev.setCount(1);
        ev.setColorMode(job.color ? "color" : "monochrome");
        ev.setDuplexMode(job.duplex ? "duplex" : "simplex");
        // Every page is reported as one count of A4 plain paper, 210 by 297 mm, with countType 0,
        // whatever the job; a device reports the paper it actually used.
        ev.setPaperSize("A4");
        ev.setPaperKind("plain");
        ev.setPaperWidth(210);
        ev.setPaperLength(297);
        Intent intent = new Intent(Constants.ACTION_DETECTION_EVENT);
        intent.putExtra(Constants.EXTRA_DETECTION_EVENT, ev);
        SdkService.send(intent);
    }

    /** GET /rws/service/copy/jobs/{jobId}[?includeJobSetting=true]; PUT with {"jobStatus":"canceled"} */
    private static void copyJobApi(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring(JOBS_PATH.length());
        CopyJob job = copyJobs.get(id);
        if (job == null) {
            StandInServer.reply(ex, 404, "application/json", "{\"errors\":[{\"message\":\"no job " + id + "\"}]}");
            return;
        }
        if ("PUT".equals(ex.getRequestMethod())) {
            JsonObject body = JsonParser.parseString(StandInServer.body(ex)).getAsJsonObject();
            JsonElement status = body.get("jobStatus");
            if (status == null || !"canceled".equals(status.getAsString())) {
                StandInServer.reply(ex, 400, "application/json", "{\"errors\":[{\"message\":\"only canceled is accepted\"}]}");
                return;
            }
            if (!"processing".equals(job.status)) {
                StandInServer.reply(ex, 409, "application/json", "{\"errors\":[{\"message\":\"job is " + job.status + "\"}]}");
                return;
            }
            job.cancelRequested = true;
            Console.log("device: copy job " + id + " cancel requested");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("jobId", job.id);
        answer.addProperty("jobStatus", job.cancelRequested ? "canceled" : job.status);
        if (String.valueOf(ex.getRequestURI().getQuery()).contains("includeJobSetting=true")) {
            JsonObject setting = new JsonObject();
            setting.addProperty("printColor", job.color ? "color" : "monochrome");
            // Only color and sides follow the job: original size a4, no staple, no punch and no
            // collation are fixed answers here, whereas a device reports the job's real settings.
            setting.addProperty("originalSize", "a4");
            setting.addProperty("printSide", job.duplex ? "top_to_top" : "one_sided");
            setting.addProperty("scanDevice", "auto");
            setting.addProperty("sheetCollate", "uncollated");
            setting.addProperty("punch", "none");
            setting.addProperty("staple", "none");
            answer.add("jobSetting", setting);
        }
        StandInServer.reply(ex, 200, "application/json", answer.toString());
    }

    // ---- the authentication server's tracking endpoints

    private static int priceCents(boolean color, boolean a3, boolean staple) {
        return (color ? COLOR_CENTS : MONO_CENTS) * (a3 ? 2 : 1) + (staple ? STAPLE_CENTS : 0);
    }

    /** POST /api/jobs: a tracked job (AccessToken, JobData, PageEvents); charges its pages to the user. */
    private static void postJob(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandInServer.reply(ex, 405, "text/plain", "POST a job");
            return;
        }
        JsonElement body = JsonParser.parseString(StandInServer.body(ex));
        if (!body.isJsonObject() || !body.getAsJsonObject().has("AccessToken")) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":\"no job or no access token\"}");
            return;
        }
        JsonObject job = body.getAsJsonObject();
        AuthServer.User user = AuthPart.userForJobPost(job.get("AccessToken").getAsString());
        if (user == null) {
            StandInServer.reply(ex, 401, "application/json", "{\"error\":\"unknown access token\"}");
            return;
        }
        int pages = 0;
        int cents = 0;
        JsonArray events = job.has("PageEvents") ? job.getAsJsonArray("PageEvents") : new JsonArray();
        for (JsonElement e : events) {
            JsonObject ev = e.getAsJsonObject();
            int count = ev.has("count") ? ev.get("count").getAsInt() : 0;
            boolean color = ev.has("colorMode") && "color".equalsIgnoreCase(ev.get("colorMode").getAsString());
            boolean a3 = ev.has("paperSize") && ev.get("paperSize").getAsString().contains("A3");
            pages += count;
            cents += count * priceCents(color, a3, false);
        }
        String jobId = "-";
        String status = "-";
        if (job.has("JobData") && job.get("JobData").isJsonObject()) {
            JsonObject data = job.getAsJsonObject("JobData").getAsJsonObject("data");
            jobId = data.get("jobId").getAsString();
            status = data.get("jobStatus").getAsString();
        }
        synchronized (user) {
            if (user.balance >= 0) {
                user.balance = Math.max(0, user.balance - cents / 100.0);
            }
        }
        String record = String.format(Locale.ROOT, "%s job %s %s, %d pages, charged %.2f", user.name, jobId, status,
                pages, cents / 100.0);
        recordedJobs.add(record);
        Console.log("auth-server: recorded " + record + ", balance now " + String.format(Locale.ROOT, "%.2f", user.balance));
        JsonObject answer = new JsonObject();
        answer.addProperty("recorded", recordedJobs.size());
        answer.addProperty("pages", pages);
        answer.addProperty("charged", cents / 100.0);
        answer.addProperty("balance", user.balance);
        StandInServer.reply(ex, 200, "application/json", answer.toString());
    }

    /**
     * GET /api/copycount/<token>: how many pages the user's balance still buys, per paper size ("A3" and the
     * default), side and color with the staple finishing; -1 unlimited (a negative balance: no limit), 0 none.
     */
    private static void copyCount(HttpExchange ex) throws IOException {
        String token = ex.getRequestURI().getPath().substring("/api/copycount/".length());
        AuthServer.User user = AuthPart.userForToken(token);
        if (user == null) {
            StandInServer.reply(ex, 401, "application/json", "{\"error\":\"unknown access token\"}");
            return;
        }
        long balanceCents = Math.round(user.balance * 100);
        JsonObject sizes = new JsonObject();
        for (String size : new String[] {"A3", "default paper size"}) {
            JsonObject sides = new JsonObject();
            for (String side : new String[] {"simplex", "duplex"}) {
                JsonObject counts = new JsonObject();
                for (String key : new String[] {"Color", "Mono", "Color_Staple", "Mono_Staple"}) {
                    int price = priceCents(key.startsWith("Color"), size.equals("A3"), key.endsWith("_Staple"));
                    counts.addProperty(key, balanceCents < 0 ? -1 : balanceCents / price);
                }
                sides.add(side, counts);
            }
            sizes.add(size, sides);
        }
        JsonObject answer = new JsonObject();
        answer.add("copyCount", sizes);
        StandInServer.reply(ex, 200, "application/json", answer.toString());
    }
}
