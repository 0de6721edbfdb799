/*
 * Stand-in for the printer's scan function and for the scanned-data endpoint of the authentication server:
 * - the printer web API's /rws/service/scanner paths (capability, jobs, a job's state changes, its files);
 *   a job "scans" pages that the scanner makes itself (a small PDF, JPEG or TIFF per page) and, when the
 *   user placed more than one original, stops after each page to wait for the next one; it aborts its running
 *   job when a test makes it (abortRunningJob, as on memory over or a full job queue);
 * - the SDK service's scan events: the answer to CONNECT_STATE, the scanner's state and the job events;
 * - the server's /api/scans: parses the multipart upload (the json part and each byteArray file, chunked
 *   or not) and stores the files under the user;
 * - the console commands `scan-options`, `web-scan <pdf|jpg|tif> [color] [pages]` and `next-page <yes|no>`
 *   (the page's part, through the app's JavaScript interface).
 */
package standin;

import android.content.Intent;
import android.webkit.WebView;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import jp.co.velralio.isdk.sdkservice.function.scan.intent.Constants;

/**
 * Answers the printer web API's scanner paths, lets console commands drive the page's scan calls
 * through the app's script interface, and accepts the server's scan uploads. A POST to /jobs works
 * in this order: it checks jobSetting against CAPABILITY (through CHECKED) and the file format,
 * refuses with 503 unless scannerState is idle, registers a Job under the next counter id, sets
 * the scanner to processing, and queues the job's start on the single SCANNER thread, which sends
 * job events through SdkService. Later PUTs move a job between processing, processing_stopped and
 * an end state, and both finish and abort set scannerState back to idle. The shared originals
 * count, which web-scan sets, is copied into a job only when the job is created, so it must be set
 * before the page starts the scan. An upload is stored under the user only after its Username and
 * Password match a known user and its file count fits the format: one file for pdf, scannedCount
 * files otherwise.
 */
public class ScanPart {

    static final String PATH = "/rws/service/scanner";
    static final int WAIT_NEXT_ORIGINAL_SEC = 60;

    /** what this scanner supports, by the web API's list names */
    static final Map<String, List<String>> CAPABILITY = new LinkedHashMap<>();

    static {
        CAPABILITY.put("jobModeList", Arrays.asList("scan_and_store_temporary"));
        CAPABILITY.put("fileFormatList", Arrays.asList("pdf", "tiff_jpeg"));
        CAPABILITY.put("scanColorList", Arrays.asList("monochrome_text", "grayscale", "full_color_text_photo", "auto_color"));
        CAPABILITY.put("scanResolutionList", Arrays.asList("200", "300", "600"));
        CAPABILITY.put("originalSideList", Arrays.asList("one_sided", "top_to_top"));
        CAPABILITY.put("originalSizeList", Arrays.asList("auto", "a4_portrait", "a3_portrait", "letter_portrait"));
        CAPABILITY.put("scanMethodList", Arrays.asList("batch"));
        CAPABILITY.put("ocrList", Arrays.asList("true", "false"));
        CAPABILITY.put("ocrLanguageList", Arrays.asList("english"));
    }

    /** the settings a job names and the capability list its value must be in */
    static final Map<String, String> CHECKED = new LinkedHashMap<>();

    static {
        CHECKED.put("jobMode", "jobModeList");
        CHECKED.put("scanColor", "scanColorList");
        CHECKED.put("scanResolution", "scanResolutionList");
        CHECKED.put("originalSide", "originalSideList");
        CHECKED.put("originalSize", "originalSizeList");
        CHECKED.put("scanMethod", "scanMethodList");
    }

    static volatile String scannerState = "idle";
    static boolean watching;
    /** originals the user placed on the scanner for the next job */
    static volatile int originals = 1;
    static final Map<String, Job> jobs = new ConcurrentHashMap<>();
    static final AtomicInteger ids = new AtomicInteger();
    /** the scanner's own work (the steps of its jobs), one at a time */
    static final ExecutorService SCANNER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "scanner");
        t.setDaemon(true);
        return t;
    });

    /** the server's stored scans: user name -> files */
    static final Map<String, List<Stored>> stored = new ConcurrentHashMap<>();

    /** a file the server stored */
    static class Stored {
        final String name;
        final String contentType;
        final byte[] bytes;

        Stored(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return name + " (" + contentType + ", " + bytes.length + " bytes)";
        }
    }

    /** the number of files the server stored for the user */
    public static int storedFiles(String user) {
        List<Stored> files = stored.get(user);
        return files == null ? 0 : files.size();
    }

    static void install() {
        PrinterWebApi.route(PATH, ScanPart::scanner);
        AuthServer.route("/api/scans", ScanPart::upload);
        SdkService.on(Constants.ACTION_CONNECT_STATE, (ctx, intent, r) -> {
            r.getResultExtras(true).putString(Constants.EXTRA_STATE, "CONNECTED");
            r.getResultExtras(true).putString(Constants.EXTRA_ERROR_CODE, "NO_ERROR");
            sendScannerState();
        });
        Console.command("scan-options", "scan-options  (the page asks the app for the scanner's supported values)",
                ScanPart::scanOptions);
        Console.command("web-scan", "web-scan <pdf|jpg|tif> [color|mono|gray|auto] [pages]  (the page starts a scan;"
                + " pages = originals placed on the scanner)", ScanPart::webScan);
        Console.command("next-page", "next-page <yes|no>  (the page answers whether another original follows)",
                ScanPart::nextPage);
        Console.state("scanner", () -> scannerState + ", jobs " + jobs.values());
        Console.state("stored scans", () -> {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, List<Stored>> e : stored.entrySet()) {
                sb.append("\n  ").append(e.getKey()).append(": ").append(e.getValue());
            }
            return sb.toString();
        });
        if (!watching) {
            watching = true;
            watchPage();
        }
    }

    /** the scanner aborts the job it runs, with the web API's reason (memory_over, job_full, ...) */
    public static void abortRunningJob(String reason) {
        for (Job job : jobs.values()) {
            SCANNER.execute(() -> job.abort(reason));
        }
    }

    // ---- the page's part --------------------------------------------------------------------

    /** Prints each script the app runs on the page (window.container...IEmbeddedRequestsHelper calls). */
    static void watchPage() {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(20);
                    SmartSDKApplication app = DornetixAuthenticator.scanManagerApplication;
                    WebView web = app == null ? null : app.webViewReference;
                    Object url = web == null ? null : ReflectionHelpers.getField(Shadow.extract(web), "lastUrl");
                    if (url != null && url.toString().startsWith("javascript:")) {
                        // the page ran the script: forget it, so that the same script again is seen again
                        ReflectionHelpers.setField(Shadow.extract(web), "lastUrl", null);
                        String call = url.toString();
                        Console.log("page< " + call.substring(call.indexOf(')') + 1).replaceFirst("^\\.", ""));
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    // the page is not there yet
                }
            }
        }, "page-watch");
        t.setDaemon(true);
        t.start();
    }

    static String scanOptions(String[] args) {
        String json = AuthPart.script().getScanOptionsSupportedValues();
        return json.isEmpty() ? "the app gave no scan options" : json;
    }

    static String webScan(String[] args) throws Exception {
        if (args.length < 1 || !Arrays.asList("pdf", "jpg", "tif").contains(args[0])) {
            return "usage: web-scan <pdf|jpg|tif> [color|mono|gray|auto] [pages]";
        }
        JSONObject signIn = AuthPart.pageSignIn();
        if (signIn == null) {
            return "nobody is signed in on the page (web-logon first)";
        }
        String options = AuthPart.script().getScanOptionsSupportedValues();
        if (options.isEmpty()) {
            return "the app gave no scan options; the page cannot scan";
        }
        JSONObject supported = new JSONObject(options);
        String word = args.length > 1 ? args[1] : "auto";
        // a JPEG is never black and white only: the page offers gray for mono JPEGs
        String mono = args[0].equals("jpg") ? "grayscale" : "monochrome";
        String color = pick(supported.getJSONArray("ScanColor"), Map.of("color", "full_color", "mono", mono,
                "gray", "grayscale", "auto", "auto_color").getOrDefault(word, word));
        int pages = args.length > 2 ? Integer.parseInt(args[2]) : 1;

        JSONObject attributes = new JSONObject()
                .put("FileType", args[0])
                .put("ScanColor", color)
                .put("ScanResolution", pick(supported.getJSONArray("ScanResolution"), "300"))
                .put("OriginalSide", pick(supported.getJSONArray("OriginalSide"), "one_sided"))
                .put("MediaSizeName", pick(supported.getJSONArray("OriginalSize"), "auto"));
        JSONObject info = new JSONObject()
                .put("Credentials", signIn.getJSONObject("credentials"))
                .put("AccessToken", signIn.getJSONObject("accessToken"))
                .put("ScanAttributes", attributes);
        originals = pages;
        AuthPart.script().processScanInitialization(info.toString());
        return "processScanInitialization(" + attributes + "), " + pages + " original(s) on the scanner";
    }

    /** the first supported value that starts with the wanted text, else the text itself (the page sends it as typed) */
    static String pick(JSONArray supported, String wanted) throws Exception {
        for (int i = 0; i < supported.length(); i++) {
            if (supported.getString(i).startsWith(wanted)) {
                return supported.getString(i);
            }
        }
        return wanted;
    }

    static String nextPage(String[] args) {
        if (args.length != 1 || !(args[0].equals("yes") || args[0].equals("no"))) {
            return "usage: next-page <yes|no>";
        }
        String answer = "{\"AddNextPage\":" + args[0].equals("yes") + "}";
        AuthPart.script().addNextSheetResponse(answer);
        return "addNextSheetResponse(" + answer + ")";
    }

    // ---- the printer web API: scanner ---------------------------------------------------------

    static void scanner(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PATH.length());
        String method = ex.getRequestMethod();
        String[] parts = path.split("/");
        try {
            if ("GET".equals(method) && path.equals("/capability")) {
                JSONObject cap = new JSONObject();
                for (Map.Entry<String, List<String>> e : CAPABILITY.entrySet()) {
                    cap.put(e.getKey(), new JSONArray(e.getValue()));
                }
                json(ex, 200, cap);
            } else if ("POST".equals(method) && path.equals("/jobs")) {
                createJob(ex, new JSONObject(StandInServer.body(ex)));
            } else if (parts.length >= 3 && "jobs".equals(parts[1]) && jobs.containsKey(parts[2])) {
                Job job = jobs.get(parts[2]);
                if ("GET".equals(method) && parts.length == 3) {
                    json(ex, 200, job.toJson());
                } else if ("PUT".equals(method) && parts.length == 3) {
                    job.put(ex, new JSONObject(StandInServer.body(ex)));
                } else if ("GET".equals(method) && parts.length == 5 && "files".equals(parts[3])) {
                    byte[] file = job.file(Integer.parseInt(parts[4]));
                    if (file == null) {
                        error(ex, 404, "no_such_file", "job " + job.id + " has no file " + parts[4]);
                    } else {
                        StandInServer.reply(ex, 200, job.fileType(), file);
                    }
                } else {
                    error(ex, 405, "not_supported", method + " " + path);
                }
            } else {
                error(ex, 404, "not_found", path);
            }
        } catch (org.json.JSONException | NumberFormatException e) {
            error(ex, 400, "invalid_request", String.valueOf(e));
        }
    }

    static void createJob(HttpExchange ex, JSONObject request) throws IOException, org.json.JSONException {
        JSONObject setting = request.optJSONObject("jobSetting");
        if (setting == null) {
            error(ex, 400, "invalid_request", "no jobSetting");
            return;
        }
        for (Map.Entry<String, String> c : CHECKED.entrySet()) {
            if (setting.has(c.getKey()) && !CAPABILITY.get(c.getValue()).contains(setting.get(c.getKey()).toString())) {
                error(ex, 400, "invalid_" + c.getKey(), c.getKey() + " " + setting.get(c.getKey()) + " is not supported");
                return;
            }
        }
        JSONObject file = setting.optJSONObject("fileSetting");
        if (file == null || !CAPABILITY.get("fileFormatList").contains(file.optString("fileFormat"))) {
            error(ex, 400, "invalid_fileSetting", "fileSetting " + file + " is not supported");
            return;
        }
        if (!"idle".equals(scannerState)) {
            error(ex, 503, "scanner_busy", "the scanner is " + scannerState);
            return;
        }
        Job job = new Job(String.valueOf(ids.incrementAndGet()), setting, originals);
        jobs.put(job.id, job);
        json(ex, 201, new JSONObject().put("jobId", job.id));
        scannerState = "processing";
        SCANNER.execute(() -> {
            sendScannerState();
            job.start();
        });
    }

    /** a scan job of the scanner */
    static class Job {
        final String id;
        final JSONObject setting;
        final int originals;
        final List<byte[]> pages = new ArrayList<>();
        String status = "pending";
        List<String> reasons = new ArrayList<>();
        int waitSeconds;

        Job(String id, JSONObject setting, int originals) {
            this.id = id;
            this.setting = setting;
            this.originals = originals;
        }

        boolean pdf() {
            return "pdf".equals(setting.optJSONObject("fileSetting").optString("fileFormat"));
        }

        /** TIFF for black and white, JPEG for gray and color */
        boolean colored() {
            return !setting.optString("scanColor", "auto_color").startsWith("monochrome");
        }

        String fileType() {
            return pdf() ? "application/pdf" : colored() ? "image/jpeg" : "image/tiff";
        }

        synchronized void start() {
            status("processing");
            scanPage();
        }

        /** scans the next original if one is left, then waits for the next one or completes */
        synchronized void scanPage() {
            if (pages.size() < originals) {
                pages.add(page(pages.size() + 1));
                event();
            }
            if (originals > 1) {
                waitSeconds = WAIT_NEXT_ORIGINAL_SEC;
                reasons = new ArrayList<>(Collections.singletonList("wait_for_next_original_and_continue"));
                status("processing_stopped");
            } else {
                finish("completed");
            }
        }

        synchronized void put(HttpExchange ex, JSONObject request) throws IOException, org.json.JSONException {
            if ("action_confirm".equals(request.optString("userOperation"))) {
                waitSeconds = "processing_stopped".equals(status) ? WAIT_NEXT_ORIGINAL_SEC : waitSeconds;
                json(ex, 200, toJson());
                return;
            }
            String wanted = request.optString("jobStatus");
            boolean stopped = "processing_stopped".equals(status);
            boolean open = !Arrays.asList("completed", "canceled", "aborted").contains(status);
            if ("processing".equals(wanted) && stopped) {
                json(ex, 200, toJson());
                SCANNER.execute(() -> {
                    synchronized (this) {
                        reasons = new ArrayList<>();
                        status("processing");
                        scanPage();
                    }
                });
            } else if ("completed".equals(wanted) && stopped) {
                json(ex, 200, toJson());
                SCANNER.execute(() -> finish("completed"));
            } else if ("canceled".equals(wanted) && open) {
                json(ex, 200, toJson());
                SCANNER.execute(() -> finish("canceled"));
            } else if ("processing_stopped".equals(wanted) && "processing".equals(status)) {
                json(ex, 200, toJson());
                SCANNER.execute(() -> status("processing_stopped"));
            } else {
                error(ex, 409, "invalid_job_state", "job " + id + " is " + status + "; cannot make it " + wanted);
            }
        }

        synchronized void finish(String end) {
            reasons = new ArrayList<>();
            status(end);
            scannerState = "idle";
            sendScannerState();
        }

        synchronized void abort(String reason) {
            if (!Arrays.asList("completed", "canceled", "aborted").contains(status)) {
                reasons = new ArrayList<>(Collections.singletonList(reason));
                status("aborted");
                scannerState = "idle";
                sendScannerState();
            }
        }

        synchronized void status(String s) {
            status = s;
            event();
        }

        synchronized void event() {
            Intent intent = new Intent(Constants.ACTION_RECEIVE_JOB_EVENT);
            intent.putExtra(Constants.EXTRA_RECEIVE_JOB_EVENT, toJson().toString());
            SdkService.send(intent);
        }

        synchronized JSONObject toJson() {
            try {
                int size = 0;
                for (byte[] p : pages) {
                    size += p.length;
                }
                return new JSONObject().put("jobId", id).put("jobStatus", status)
                        .put("jobStatusReasons", new JSONArray(reasons))
                        .put("scanningInfo", new JSONObject().put("jobStatus", status)
                                .put("scannedCount", pages.size()).put("blankPageCount", 0)
                                .put("validPageCount", pages.size()).put("scannedDataSize", size)
                                .put("remainingTimeOfWaitingNextOriginal", "processing_stopped".equals(status) ? waitSeconds : 0));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** file n (from 1): a PDF holds all pages in file 1, JPEG (color) and TIFF (monochrome) one page each */
        synchronized byte[] file(int n) {
            if (pdf()) {
                return n == 1 && !pages.isEmpty() ? pdf(pages.size()) : null;
            }
            return n >= 1 && n <= pages.size() ? pages.get(n - 1) : null;
        }

        /** the scanned image of original n */
        byte[] page(int n) {
            if (pdf()) {
                return pdf(1);
            }
            boolean color = colored();
            // A real scanner returns an image of the paper original, but this stub draws an 85x110
            // white page itself. The page is RGB for color and gray settings and binary for
            // monochrome.
            BufferedImage img = new BufferedImage(85, 110, color ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_BYTE_BINARY);
            boolean gray = setting.optString("scanColor").equals("grayscale");
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 85, 110);
            g.setColor(color && !gray ? Color.BLUE : Color.BLACK);
            // Original n gets n bars, 12 pixels apart, so the image shows which page it is. For n
            // = 3, the bars start at y 10, 22 and 34, in blue for color and in black for gray or
            // monochrome.
            for (int i = 0; i < n; i++) {
                g.fillRect(10, 10 + i * 12, 65, 6);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, color ? "jpeg" : "tiff", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }

        /** a PDF of the job's first pageCount pages, one line of text each */
        byte[] pdf(int pageCount) {
            List<String> objects = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pageCount; i++) {
                kids.append(4 + 2 * i).append(" 0 R ");
            }
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
            for (int i = 1; i <= pageCount; i++) {
                // In this stub each PDF page holds only the line "scan job <id> page <i>", with no
                // scanned image. A PDF job also makes a fresh file from the page count each time
                // file 1 is read.
                String text = "BT /F1 12 Tf 20 100 Td (scan job " + id + " page " + i + ") Tj ET";
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 210 297] /Resources << /Font << /F1 3 0 R >> >>"
                        + " /Contents " + (5 + 2 * (i - 1)) + " 0 R >>");
                objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
            }
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            List<Integer> offsets = new ArrayList<>();
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(pdf.length());
                pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
            }
            int xref = pdf.length();
            pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
            for (int off : offsets) {
                pdf.append(String.format("%010d 00000 n \n", off));
            }
            pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
        }

        @Override
        public synchronized String toString() {
            return id + " " + status + " " + pages.size() + "/" + originals + " page(s) " + fileType();
        }
    }

    /** the scanner's state to the app */
    static void sendScannerState() {
        try {
            Intent intent = new Intent(Constants.ACTION_RECEIVE_EVENT);
            intent.putExtra(Constants.EXTRA_RESULT, new JSONObject().put("scannerStatus", scannerState)
                    .put("scannerStatusReasons", new JSONArray()).toString());
            SdkService.send(intent);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        StandInServer.reply(ex, status, "application/json; charset=utf-8", body.toString());
    }

    static void error(HttpExchange ex, int status, String messageId, String message) throws IOException {
        try {
            json(ex, status, new JSONObject().put("errors",
                    new JSONArray().put(new JSONObject().put("messageId", messageId).put("message", message))));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    // ---- the server: scanned data ----------------------------------------------------------------

    /** POST /api/scans: multipart/form-data with a json part (the page's scan data and counts) and byteArray files */
    static void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            StandInServer.reply(ex, 400, "text/plain", "a multipart/form-data POST is expected");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        JSONObject json = null;
        List<Stored> files = new ArrayList<>();
        try {
            for (Stored part : multipart(body, type.substring(b + "boundary=".length()))) {
                if (part.name.equals("json")) {
                    json = new JSONObject(new String(part.bytes, StandardCharsets.UTF_8));
                } else if (part.name.startsWith("byteArray;")) {
                    files.add(new Stored(part.name.substring("byteArray;".length()), part.contentType, part.bytes));
                }
            }
            if (json == null || files.isEmpty()) {
                StandInServer.reply(ex, 400, "text/plain", "a json part and at least one byteArray file are expected");
                return;
            }
            JSONObject creds = json.optJSONObject("Credentials");
            AuthServer.User user = creds == null ? null : AuthServer.users().get(creds.optString("Username"));
            if (user == null || !user.password.equals(creds.optString("Password"))) {
                StandInServer.reply(ex, 401, "text/plain", "unknown user or wrong password");
                return;
            }
            String format = json.optString("fileFormat");
            int expected = format.equals("pdf") ? 1 : json.optInt("scannedCount");
            if (files.size() != expected) {
                StandInServer.reply(ex, 400, "text/plain", files.size() + " files for " + json.optInt("scannedCount")
                        + " scanned page(s) in " + format);
                return;
            }
            stored.computeIfAbsent(user.name, u -> Collections.synchronizedList(new ArrayList<>())).addAll(files);
            Console.log("server: stored " + files + " for " + user.name + " (" + json.optInt("scannedCount")
                    + " page(s), " + format + (ex.getRequestHeaders().containsKey("Transfer-Encoding")
                    ? ", chunked" : ", " + body.length + " bytes") + ")");
            StandInServer.reply(ex, 201, "application/json", new JSONObject().put("user", user.name)
                    .put("stored", files.size()).toString());
        } catch (org.json.JSONException e) {
            StandInServer.reply(ex, 400, "text/plain", "bad json part: " + e.getMessage());
        }
    }

    /** the parts of a multipart body: name (with ";filename" for files), content type and bytes */
    static List<Stored> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Stored> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= body.length && body[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
            String name = value(headers, "name=\"");
            String filename = value(headers, "filename=\"");
            String contentType = "text/plain";
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase().startsWith("content-type:")) {
                    contentType = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            parts.add(new Stored(filename == null ? name : name + ";" + filename, contentType,
                    Arrays.copyOfRange(body, headerEnd + 4, next - 2)));
            pos = next;
        }
        return parts;
    }

    static String value(String headers, String key) {
        int i = headers.indexOf(key);
        if (i < 0) {
            return null;
        }
        int from = i + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
