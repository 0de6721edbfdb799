/*
 * Stand-in for the printer's own web API (http://gw.machine.address:54080/rws/service/...): an HTTP server on
 * 127.0.0.1:54080 (the start and the tests resolve gw.machine.address to 127.0.0.1 through
 * -Djdk.net.hosts.file). The area parts add the /rws/service/... paths they serve with route().
 */
package standin;

import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class PrinterWebApi {

    public static final int PORT = 54080;

    private static final StandInServer SERVER = new StandInServer("web-api");

    private PrinterWebApi() {
    }

    static void start() throws IOException {
        SERVER.start(PORT);
    }

    static void stop() {
        SERVER.stop();
    }

    /** Serves the requests whose path starts with pathPrefix (the longest matching prefix wins). */
    public static void route(String pathPrefix, HttpHandler h) {
        SERVER.add(pathPrefix, h);
    }

    static int requestCount() {
        return SERVER.requestCount();
    }
}
