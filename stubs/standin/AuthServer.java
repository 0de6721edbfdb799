/*
 * Stand-in for the authentication server (the base URL of the settings file): an HTTP server on a free
 * 127.0.0.1 port that keeps the users (name, password, e-mail, balance). It serves the login page and the home
 * page that the app's WebView loads; the area parts add the API paths (login and tokens, copy counts, jobs,
 * scans, documents) with route() and compute their answers from the users and what they are sent.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class AuthServer {

    /** A user account of the server. */
    public static final class User {
        public final String name;
        public String password;
        public String email;
        public double balance;

        public User(String name, String password, String email, double balance) {
            this.name = name;
            this.password = password;
            this.email = email;
            this.balance = balance;
        }

        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%s <%s> balance %.2f", name, email, balance);
        }
    }

    private static final StandInServer SERVER = new StandInServer("auth-server");
    private static final Map<String, User> USERS = Collections.synchronizedMap(new LinkedHashMap<>());

    private AuthServer() {
    }

    /** Starts the server on a free port with the seeded users and its pages (once per process). */
    static synchronized void start() throws IOException {
        if (SERVER.port() > 0) {
            return;
        }
        seed("alice", "alice-pw", "alice@example.com", 10.00);
        seed("bob", "bob-pw", "bob@example.com", 0.20);
        seed("carol", "carol-pw", "carol@example.com", 25.50);
        route("/login", ex -> StandInServer.reply(ex, 200, "text/html; charset=utf-8", loginPage()));
        route("/home", ex -> StandInServer.reply(ex, 200, "text/html; charset=utf-8", homePage()));
        SERVER.start(0);
    }

    static void stop() {
        SERVER.stop();
    }

    private static void seed(String name, String password, String email, double balance) {
        USERS.put(name, new User(name, password, email, balance));
    }

    /** http://127.0.0.1:port (no trailing slash). */
    public static String baseUrl() {
        return "http://127.0.0.1:" + SERVER.port();
    }

    /** The user store: user name -> user. */
    public static Map<String, User> users() {
        return USERS;
    }

    /** Serves the requests whose path starts with pathPrefix (the longest matching prefix wins). */
    public static void route(String pathPrefix, HttpHandler h) {
        SERVER.add(pathPrefix, h);
    }

    static int requestCount() {
        return SERVER.requestCount();
    }

    private static String loginPage() {
        return "<!DOCTYPE html><html><head><title>Sign in</title></head><body>"
                + "<h1>Sign in</h1><form id=\"logon\" method=\"post\" action=\"" + baseUrl() + "/login\">"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">Sign in</button></form>"
                + "<p>" + USERS.size() + " accounts on this server</p></body></html>";
    }

    private static String homePage() {
        return "<!DOCTYPE html><html><head><title>Home</title></head><body>"
                + "<h1>Home</h1><ul><li><a href=\"" + baseUrl() + "/home#scan\">Scan</a></li>"
                + "<li><a href=\"" + baseUrl() + "/home#print\">Print</a></li>"
                + "<li><a href=\"" + baseUrl() + "/home#logout\">Sign out</a></li></ul></body></html>";
    }
}
