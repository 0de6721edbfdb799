/*
 * Stand-in for the printer's print function and for the pull-print document queue of the
 * authentication server:
 * - the printer web API's /rws/service/printer paths (status, supportedPDL, capability, file, jobs);
 *   the printer fetches a web file from its URI with the job's credentials, "prints" it (counts its
 *   pages), sends the job's events and a print DETECTION_EVENT per printed page;
 * - the SDK service's answers to the app's requests for print events;
 * - the server's documents queued for each user, served at their URI with the user's credentials
 *   and marked released when fetched;
 * - the console commands `web-print <document>...` (the page's part, for the user signed in on the page)
 *   and `printer <state> [reason]`
 *   (the printer's own state changes).
 */
package standin;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.DetectionEvent;
import jp.co.velralio.isdk.sdkservice.function.print.intent.Constants;

public class PrintPart {

    /** PDLs this printer prints */
    static final List<String> SUPPORTED_PDL = Arrays.asList("pdf", "ps", "pcl");
    static final int COPIES_MAX = 99;

    /** printer state: idle, processing or stopped, its reasons and error level (null for none) */
    static volatile String printerState = "idle";
    static volatile List<String> stateReasons = new ArrayList<>();
    static volatile String errorLevel = null;

    static final Map<String, Boolean> infoSubscribers = new ConcurrentHashMap<>();
    static final Map<String, Boolean> jobSubscribers = new ConcurrentHashMap<>();
    static final Map<String, Fetched> files = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> jobs = new ConcurrentHashMap<>();
    static final AtomicInteger ids = new AtomicInteger();

    /** user name -> document name -> document */
    static final Map<String, Map<String, Document>> queues = new ConcurrentHashMap<>();

    /** a file the printer fetched */
    static class Fetched {
        String uri;
        String pdl;
        byte[] bytes;
    }

    /** a document queued at the server */
    public static class Document {
        String name;
        String pdl;
        int pages;
        int copies;
        String color;
        String plex;
        public boolean released;

        Document(String name, String pdl, int pages, int copies, String color, String plex) {
            this.name = name;
            this.pdl = pdl;
            this.pages = pages;
            this.copies = copies;
            this.color = color;
            this.plex = plex;
        }

        @Override
        public String toString() {
            return name + " " + pdl + " " + pages + " pages, " + copies + " copies, " + color + " " + plex
                    + (released ? ", released" : "");
        }

        /** the document's bytes in its PDL, one page marker per page */
        byte[] content() {
            StringBuilder sb = new StringBuilder();
            if ("pdf".equals(pdl)) {
                sb.append("%PDF-1.4\n");
                for (int i = 1; i <= pages; i++) {
                    sb.append(i).append(" 0 obj << /Type /Page >> (").append(name).append(" page ").append(i).append(") endobj\n");
                }
                sb.append("%%EOF\n");
            } else {
                sb.append("%").append(pdl.toUpperCase()).append('\n');
                for (int i = 1; i <= pages; i++) {
                    sb.append('(').append(name).append(" page ").append(i).append(")\f");
                }
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    static void install() {
        printerState = "idle";
        stateReasons = new ArrayList<>();
        errorLevel = null;
        PrinterWebApi.route("/rws/service/printer", PrintPart::printer);
        AuthServer.route("/print/", PrintPart::documents);
        SdkService.on(Constants.ACTION_RECEIVE_PRINTER_INFO, (ctx, intent, r) -> infoSubscribers.put(
                intent.getStringExtra(Constants.EXTRA_SUBSCRIBED_ID),
                intent.getBooleanExtra(Constants.EXTRA_RECEIVE_PRINTER_INFO_EVENT, false)));
        SdkService.on(Constants.ACTION_RECEIVE_JOB_EVENT, (ctx, intent, r) -> jobSubscribers.put(
                intent.getStringExtra(Constants.EXTRA_SUBSCRIBED_ID),
                intent.getBooleanExtra(Constants.EXTRA_RECEIVE_JOB_EVENT, false)));
        Console.command("web-print", "web-print <document>...  (the server page releases the user's queued documents)",
                PrintPart::webPrint);
        Console.command("printer", "printer <idle|stopped> [reason] [error|fatal_error]  (the printer's state changes)",
                PrintPart::setPrinterState);
        Console.state("printer", () -> printerState + " " + stateReasons + ", jobs " + jobs.values());
        Console.state("print documents", () -> {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Map<String, Document>> q : queues.entrySet()) {
                for (Document d : q.getValue().values()) {
                    sb.append("\n  ").append(q.getKey()).append(": ").append(d);
                }
            }
            return sb.toString();
        });
    }

    /** the print lines the app logged since the given index of its log */
    static String appLog(int from) {
        StringBuilder sb = new StringBuilder();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = from; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (item.tag.contains("Print") || item.tag.endsWith("JavascriptBackEndImplementation")) {
                sb.append("\n  app log ").append(item.tag).append(": ").append(item.msg);
            }
        }
        return sb.toString();
    }

    // ---- the server page's part -------------------------------------------------------------

    /** the queue of a user, filled with the documents the user sent to the server */
    public static Map<String, Document> queue(String user) {
        return queues.computeIfAbsent(user, u -> {
            Map<String, Document> q = new LinkedHashMap<>();
            q.put("doc1", new Document("doc1", "pdf", 2, 1, "mono", "Simplex"));
            q.put("doc2", new Document("doc2", "pdf", 3, 2, "color", "Duplex"));
            q.put("doc3", new Document("doc3", "pcl", 1, 1, "mono", "Duplex"));
            q.put("report", new Document("report", "xps", 4, 1, "color", "Simplex"));
            q.put("slides", new Document("slides", "docx", 5, 1, "color", "Simplex"));
            return q;
        });
    }

    static String webPrint(String[] args) throws Exception {
        JSONObject signIn = AuthPart.pageSignIn();
        if (signIn == null) {
            return "nobody is signed in on the page (web-logon first)";
        }
        String userName = signIn.getJSONObject("credentials").getString("Username");
        AuthServer.User user = AuthServer.users().get(userName);
        Map<String, Document> q = queue(userName);
        if (args.length == 0) {
            StringBuilder sb = new StringBuilder("documents of " + userName + ":");
            for (Document d : q.values()) {
                sb.append("\n  ").append(d);
            }
            return sb.toString();
        }
        JSONArray jobList = new JSONArray();
        for (String name : args) {
            Document d = q.get(name);
            if (d == null || d.released) {
                return "the page lists no document " + name + " for " + userName;
            }
            JSONObject job = new JSONObject();
            job.put("DocumentUri", AuthServer.baseUrl() + "/print/documents/" + userName + "/" + name);
            job.put("Username", user.name);
            job.put("Password", user.password);
            job.put("JobPdl", d.pdl.toUpperCase());
            job.put("Copies", String.valueOf(d.copies));
            job.put("Color", d.color);
            job.put("Plex", d.plex);
            jobList.put(job);
        }
        int from = ShadowLog.getLogs().size();
        AuthPart.script().processPrintInitialization(jobList.toString());
        Harness.settle();
        return "processPrintInitialization(" + jobList.length() + " jobs)" + appLog(from);
    }

    // ---- the server: documents ----------------------------------------------------------------

    /** GET /print/documents/<user>/<name> with the user's credentials (basic auth) */
    static void documents(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (parts.length != 5 || !"documents".equals(parts[2]) || !"GET".equals(ex.getRequestMethod())) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String userName = parts[3];
        AuthServer.User user = AuthServer.users().get(userName);
        String expected = user == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((user.name + ":" + user.password).getBytes(StandardCharsets.UTF_8));
        if (expected == null || !expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            reply(ex, 401, "text/plain", "bad credentials".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Document d = queue(userName).get(parts[4]);
        if (d == null || d.released) {
            reply(ex, 404, "text/plain", "no such document".getBytes(StandardCharsets.UTF_8));
            return;
        }
        d.released = true;
        Console.log("server: document " + d.name + " of " + userName + " released");
        reply(ex, 200, "application/octet-stream", d.content());
    }

    // ---- the printer web API ----------------------------------------------------------------

    static void printer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/rws/service/printer".length());
        String query = ex.getRequestURI().getQuery();
        String method = ex.getRequestMethod();
        try {
            if ("GET".equals(method) && path.equals("/status")) {
                json(ex, 200, status());
            } else if ("GET".equals(method) && path.equals("/supportedPDL")) {
                json(ex, 200, new JSONObject().put("supportedPDL", new JSONArray(SUPPORTED_PDL)));
            } else if ("GET".equals(method) && path.equals("/capability")) {
                String pdl = StandInServer.params(query).get("pdl");
                if (pdl != null && !SUPPORTED_PDL.contains(pdl)) {
                    error(ex, 400, "unsupported pdl " + pdl);
                    return;
                }
                json(ex, 200, new JSONObject()
                        .put("copiesRange", new JSONObject().put("min", 1).put("max", COPIES_MAX))
                        .put("printColorList", new JSONArray(Arrays.asList("color", "monochrome")))
                        .put("printSideList", new JSONArray(Arrays.asList("one_sided", "duplex"))));
            } else if ("POST".equals(method) && path.equals("/file")) {
                postFile(ex, new JSONObject(StandInServer.body(ex)));
            } else if ("POST".equals(method) && path.equals("/jobs")) {
                postJob(ex, new JSONObject(StandInServer.body(ex)));
            } else {
                error(ex, 404, "no resource " + method + " " + path);
            }
        } catch (org.json.JSONException e) {
            error(ex, 400, "bad request: " + e.getMessage());
        }
    }

    static JSONObject status() throws org.json.JSONException {
        JSONObject s = new JSONObject().put("printerState", printerState)
                .put("printerStateReasons", new JSONArray(stateReasons));
        if (errorLevel != null) {
            s.put("occuredErrorLevel", errorLevel);
        }
        return s;
    }

    /** the printer fetches the web file with the given credentials and keeps it */
    static void postFile(HttpExchange ex, JSONObject req) throws IOException, org.json.JSONException {
        if (!"webfile".equals(req.optString("fileType"))) {
            error(ex, 400, "unsupported fileType " + req.optString("fileType"));
            return;
        }
        HttpURLConnection con = (HttpURLConnection) new URL(req.getString("uri")).openConnection();
        JSONObject proxy = req.optJSONObject("proxy");
        if (proxy != null) {
            String credentials = proxy.optString("authUserName") + ":" + proxy.optString("authPassword");
            con.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        int code = con.getResponseCode();
        if (code != 200) {
            error(ex, 400, "web file not fetched: " + code + " " + con.getResponseMessage());
            return;
        }
        Fetched f = new Fetched();
        f.uri = req.getString("uri");
        f.pdl = req.optString("pdl");
        try (InputStream in = con.getInputStream()) {
            f.bytes = in.readAllBytes();
        }
        String fileId = "file-" + ids.incrementAndGet();
        files.put(fileId, f);
        json(ex, 201, new JSONObject().put("fileId", fileId).put("size", f.bytes.length));
    }

    /** creates a job for a fetched file and prints it in the background */
    static void postJob(HttpExchange ex, JSONObject req) throws IOException, org.json.JSONException {
        Fetched f = files.remove(req.optString("fileId"));
        JSONObject setting = req.optJSONObject("jobSetting");
        if (f == null) {
            error(ex, 400, "no file " + req.optString("fileId"));
            return;
        }
        if ("stopped".equals(printerState)) {
            error(ex, 409, "printer stopped: " + stateReasons);
            return;
        }
        if (!SUPPORTED_PDL.contains(req.optString("pdl"))) {
            error(ex, 400, "unsupported pdl " + req.optString("pdl"));
            return;
        }
        int copies = setting == null ? 1 : setting.optInt("copies", 1);
        if (copies < 1 || copies > COPIES_MAX) {
            error(ex, 400, "copies out of range: " + copies);
            return;
        }
        String jobId = String.valueOf(ids.incrementAndGet());
        JSONObject job = new JSONObject().put("jobId", jobId).put("fileUri", f.uri).put("jobStatus", "pending")
                .put("jobStatusReasons", new JSONArray())
                .put("jobSetting", new JSONObject().put("copies", copies)
                        .put("printColor", setting == null ? "monochrome" : setting.optString("printColor", "monochrome"))
                        .put("printSide", setting == null ? "one_sided" : setting.optString("printSide", "one_sided")))
                .put("printingInfo", new JSONObject().put("printedPages", 0).put("printedCopies", 0));
        jobs.put(jobId, job);
        json(ex, 201, new JSONObject().put("jobId", jobId));
        String subscribedId = req.optString("subscribedId");
        String user = SdkService.loggedInUser();
        Thread t = new Thread(() -> print(job, f, subscribedId, user), "printer-job-" + jobId);
        t.setDaemon(true);
        t.start();
    }

    /** counts the file's pages in its PDL; -1 when the content is not of that PDL */
    static int pages(Fetched f) {
        String text = new String(f.bytes, StandardCharsets.ISO_8859_1);
        if ("pdf".equals(f.pdl)) {
            if (!text.startsWith("%PDF")) {
                return -1;
            }
            int n = 0;
            for (int i = text.indexOf("/Type /Page"); i >= 0; i = text.indexOf("/Type /Page", i + 1)) {
                if (!text.startsWith("/Type /Pages", i)) {
                    n++;
                }
            }
            return n;
        }
        if (!text.startsWith("%" + f.pdl.toUpperCase())) {
            return -1;
        }
        return text.length() - text.replace("\f", "").length();
    }

    static void print(JSONObject job, Fetched f, String subscribedId, String user) {
        try {
            JSONObject setting = job.getJSONObject("jobSetting");
            int copies = setting.getInt("copies");
            String color = setting.getString("printColor");
            boolean duplex = "duplex".equals(setting.getString("printSide"));
            update(job, "processing", null, subscribedId);
            int pages = pages(f);
            if (pages <= 0) {
                update(job, "aborted", "data_format_error", subscribedId);
                return;
            }
            Console.log("printer: job " + job.getString("jobId") + " printing " + f.uri + " (" + pages + " pages x "
                    + copies + " copies, " + color + ", " + (duplex ? "duplex" : "simplex") + ")");
            for (int c = 1; c <= copies; c++) {
                for (int p = 1; p <= pages; p++) {
                    if ("stopped".equals(printerState)) {
                        update(job, "aborted", "printer_stopped", subscribedId);
                        return;
                    }
                    synchronized (job) {
                        JSONObject info = job.getJSONObject("printingInfo");
                        info.put("printedPages", info.getInt("printedPages") + 1);
                    }
                    detection(user, color, duplex);
                }
                synchronized (job) {
                    JSONObject info = job.getJSONObject("printingInfo");
                    info.put("printedCopies", c);
                }
            }
            update(job, "completed", null, subscribedId);
        } catch (org.json.JSONException e) {
            Console.log("printer: job failed: " + e);
        }
    }

    /** sets the job's status and sends its JOB_EVENT to the subscriber */
    static void update(JSONObject job, String status, String reason, String subscribedId) throws org.json.JSONException {
        String event;
        synchronized (job) {
            job.put("jobStatus", status);
            if (reason != null) {
                job.getJSONArray("jobStatusReasons").put(reason);
            }
            event = new JSONObject().put("data", new JSONObject(job.toString())).toString();
        }
        if (Boolean.TRUE.equals(jobSubscribers.get(subscribedId))) {
            Intent intent = new Intent(Constants.ACTION_JOB_EVENT);
            intent.putExtra(Constants.EXTRA_SUBSCRIBED_ID, subscribedId);
            intent.putExtra(Constants.EXTRA_JOB_EVENT, event);
            SdkService.send(intent);
        }
    }

    /** the print DETECTION_EVENT of one printed page */
    static void detection(String user, String color, boolean duplex) {
        DetectionEvent ev = new DetectionEvent();
        ev.setUserId(user);
        ev.setCountType(2);
        ev.setCount(1);
        ev.setColorMode(color);
        ev.setDuplexMode(duplex ? "duplex" : "simplex");
        ev.setPaperSize("A4");
        ev.setPaperKind("plain");
        ev.setPaperWidth(210);
        ev.setPaperLength(297);
        Intent intent = new Intent(jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants.ACTION_DETECTION_EVENT);
        intent.putExtra(jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants.EXTRA_DETECTION_EVENT, ev);
        SdkService.send(intent);
    }

    /** console: the printer's state changes; the subscribers get a PRINTER_INFO_EVENT */
    static String setPrinterState(String[] args) throws Exception {
        if (args.length == 0 || !Arrays.asList("idle", "processing", "stopped").contains(args[0])) {
            return "usage: printer <idle|stopped> [reason] [error|fatal_error]";
        }
        printerState = args[0];
        stateReasons = args.length > 1 ? Arrays.asList(args[1]) : new ArrayList<>();
        errorLevel = args.length > 2 ? args[2] : null;
        int from = ShadowLog.getLogs().size();
        String info = status().toString();
        for (Map.Entry<String, Boolean> s : infoSubscribers.entrySet()) {
            if (s.getValue()) {
                Intent intent = new Intent(Constants.ACTION_PRINTER_INFO_EVENT);
                intent.putExtra(Constants.EXTRA_SUBSCRIBED_ID, s.getKey());
                intent.putExtra(Constants.EXTRA_PRINTER_INFO_EVENT, info);
                SdkService.send(intent);
            }
        }
        Harness.settle();
        return "printer " + info + appLog(from);
    }

    // ---- http ----------------------------------------------------------------------------------

    static void json(HttpExchange ex, int code, JSONObject json) throws IOException {
        StandInServer.reply(ex, code, "application/json", json.toString());
    }

    static void error(HttpExchange ex, int code, String message) throws IOException {
        StandInServer.reply(ex, code, "application/json", "{\"errors\":[{\"message\":" + JSONObject.quote(message) + "}]}");
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        StandInServer.reply(ex, code, type, body);
    }
}
