/*
 * The HTTP part shared by the two stand-in servers (the printer's web API and the authentication server):
 * a com.sun.net.httpserver server on 127.0.0.1 that sends each request to the handler of the longest matching
 * path prefix and prints every request it receives and the status it answered.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves HTTP on the loopback address. start binds the port, retrying a busy fixed port every 500
 * ms for up to two minutes. Every request goes through dispatch, which buffers the body so
 * handlers can read it again and logs it. dispatch then picks the handler with the longest prefix
 * the path starts with, answering a missing route with 404 and a thrown exception with 500. The
 * static reply helpers send nothing once a status has gone out, so an earlier answer is never
 * overwritten. params splits on & and = and URL-decodes both sides.
 */
public class StandInServer {

    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private final String name;
    private final Map<String, HttpHandler> routes = new TreeMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    StandInServer(String name) {
        this.name = name;
    }

    /** Starts listening on 127.0.0.1:port (0: a free port); does nothing when already started. */
    synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = create(port);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name + " request");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Binds the port; a fixed port still held by an earlier run is tried again for up to two minutes. */
    private HttpServer create(int port) throws IOException {
        long until = System.currentTimeMillis() + 120000;
        boolean told = false;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            } catch (java.net.BindException e) {
                if (port == 0 || System.currentTimeMillis() > until) {
                    throw e;
                }
                if (!told) {
                    System.out.println(name + ": port " + port + " is in use, waiting for it");
                    told = true;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    synchronized void add(String prefix, HttpHandler h) {
        routes.put(prefix, h);
    }

    int requestCount() {
        return requests.get();
    }

    /** Requests being answered now, by both servers. */
    static int inFlight() {
        return IN_FLIGHT.get();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        IN_FLIGHT.incrementAndGet();
        requests.incrementAndGet();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.setStreams(new ByteArrayInputStream(body), null);
            String path = ex.getRequestURI().getPath();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Console.log(name + "< " + ex.getRequestMethod() + " " + ex.getRequestURI() + bodyText(type, body));
            HttpHandler handler = null;
            String best = null;
            synchronized (this) {
                for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
                    if (path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                        best = e.getKey();
                        handler = e.getValue();
                    }
                }
            }
            try {
                if (handler == null) {
                    reply(ex, 404, "text/plain", "no route for " + path);
                } else {
                    handler.handle(ex);
                }
            } catch (Exception e) {
                Console.log(name + ": " + path + " failed: " + e);
                reply(ex, 500, "text/plain", String.valueOf(e));
            }
            Console.log(name + "> " + ex.getResponseCode() + " for " + ex.getRequestMethod() + " " + path);
        } finally {
            ex.close();
            IN_FLIGHT.decrementAndGet();
        }
    }

    private static String bodyText(String type, byte[] body) {
        if (body.length == 0) {
            return "";
        }
        boolean text = type == null || type.contains("json") || type.contains("text") || type.contains("form-urlencoded");
        if (!text) {
            return " [" + type + ", " + body.length + " bytes]";
        }
        String s = new String(body, StandardCharsets.UTF_8);
        return " " + (s.length() > 300 ? s.substring(0, 300) + "...(" + body.length + " bytes)" : s);
    }

    /** Sends a whole answer (any earlier answer of the exchange is kept). */
    public static void reply(HttpExchange ex, int status, String contentType, String body) throws IOException {
        reply(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (ex.getResponseCode() != -1) {
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The request body as text. */
    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The query's (or a form body's) parameters, decoded. */
    public static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
