/*
 * Stand-in for the printer's custom-authentication service (the device's login state and its auth-service state
 * machine) and for the authentication server's login API. The device answers GET_AUTH_STATE and
 * GET_AUTH_SERVICE_STATE from its state, runs REQ_LOGIN (LOGOUT -> LOGIN_OPERATING -> LOGIN, asking the app's
 * login logic through an external-auth request first, because the app declares login_logic) and REQ_LOGOUT
 * (LOGIN -> LOGOUT_OPERATING -> LOGOUT; from LOGOUT it succeeds at once, from other states it fails), and sends
 * what the device sends: auth button presses, auth-state and auth-service-state changes, external-auth requests,
 * the system reset. The server's /api/login checks the user's password and issues a token; /api/logout revokes
 * it (the job posts that follow the sign-out still name its user). The console commands do only the device's,
 * the page's (web-logon, web-logout: the server page's script calling the app's JavaScript interface) or another
 * app's part.
 */
package standin;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web.JavascriptBackEndImplementation;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.AuthServiceState;

import static org.robolectric.Shadows.shadowOf;

public final class AuthPart {

    static final String GET_AUTH_STATE = "jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_STATE";
    static final String AUTH_STATE_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_STATE_CHANGED";
    static final String CUSTOM_AUTH_READY = "jp.co.velralio.isdk.sdkservice.auth.custom.NOTIFY_CUSTOM_AUTH_READY";
    static final String SYSTEM_RESET = "jp.co.velralio.isdk.sdkservice.system.SystemManager.SYSTEM_RESET_INFO";
    static final String GET_TOKEN_REQ = "com.dornetix.sentry.smartsdk.pharosauthenticator.GET_TOKEN_REQ";
    static final String LOGIN_LOGIC = "jp.co.velralio.isdk.sdkservice.auth.custom.login_logic";

    static final String APP_EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_EVENT_PERMISSION";
    static final String UI_EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_UI_EVENT_PERMISSION";
    static final String LOGIC_EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.auth.CUSTOM_LOGIC_EVENT_PERMISSION";

    /** The server's answers to a logon: what JavascriptBackEndImplementation.checkSettingsParameter reads. */
    public static volatile boolean authToHome = false;
    public static volatile boolean jobCostEnabled = true;
    public static volatile boolean forceLogoutIfBalanceInsufficient = false;
    static final String APPLICATION_VERSION = "standin-server 1.0";

    /** Tokens the server issued: token -> user name (kept for the whole process, like the server). */
    private static final Map<String, String> TOKENS = new LinkedHashMap<>();
    /** Tokens the page signed out: token -> user name, still good for the job posts that follow the sign-out. */
    private static final Map<String, String> SIGNED_OUT = new HashMap<>();

    /** A login the device runs: the REQ_LOGIN it answers when the app's login logic has decided. */
    private static final class PendingLogin {
        final String requestId;
        final String userId;

        PendingLogin(String requestId, String userId) {
            this.requestId = requestId;
            this.userId = userId;
        }
    }

    /** External-auth requests the device sent: request id -> the login waiting for it, or null (ext-auth command). */
    private static final Map<String, PendingLogin> pendingExtAuth = new HashMap<>();
    private static final AtomicInteger extAuthCounter = new AtomicInteger();
    /** What the server gave the page at sign-in (credentials, access token, settings), null when signed out. */
    private static volatile JSONObject pageSignIn;
    private static volatile String lastExtAuth = "none";
    private static volatile boolean authScreenShown;
    private static volatile int panelWakeups;

    private AuthPart() {
    }

    static void install() {
        synchronized (pendingExtAuth) {
            pendingExtAuth.clear();
        }
        pageSignIn = null;
        lastExtAuth = "none";
        authScreenShown = false;
        panelWakeups = 0;
        SdkService.setLoggedInUser(null);
        SdkService.setAuthServiceState(AuthServiceState.STATE.IDLE.name());

        SdkService.on(CUSTOM_AUTH_READY, (ctx, intent, r) -> {
            if (state() == AuthServiceState.STATE.IDLE) {
                Console.log("device: custom authentication of " + intent.getStringExtra("PACKAGE_NAME") + " ready");
                changeState(AuthServiceState.STATE.LOGOUT, null);
            }
        });
        SdkService.on(GET_AUTH_STATE, (ctx, intent, r) -> {
            Bundle b = r.getResultExtras(true);
            String user = SdkService.loggedInUser();
            b.putBoolean("RESULT", true);
            b.putBoolean("LOGIN_STATUS", user != null);
            if (user != null) {
                b.putString("USER_ID", user);
            }
        });
        SdkService.on(Constants.ACTION_GET_AUTH_SERVICE_STATE, (ctx, intent, r) -> {
            Bundle b = r.getResultExtras(true);
            b.putBoolean(Constants.EXTRA_RESULT, true);
            b.putString(Constants.EXTRA_STATE, state().name());
        });
        SdkService.on(Constants.ACTION_REQ_LOGIN, (ctx, intent, r) -> login(intent));
        SdkService.on(Constants.ACTION_REQ_LOGOUT, (ctx, intent, r) -> logout(intent));
        SdkService.on(jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants.ACTION_RES_EXT_AUTH,
                (ctx, intent, r) -> extAuthAnswered(intent));
        SdkService.on(Constants.ACTION_NOTIFY_AUTH_SCREEN_DISP_STATE,
                (ctx, intent, r) -> authScreenShown = intent.getBooleanExtra(Constants.EXTRA_DISP_STATE, false));
        SdkService.on(jp.co.velralio.isdk.sdkservice.panel.intent.Constants.ACTION_REQ_PANEL_STATE_REQUEST, (ctx, intent, r) -> {
            panelWakeups++;
            Console.log("device: panel on (requested by " + intent.getStringExtra("PACKAGE_NAME") + ")");
        });
        SdkService.on(jp.co.velralio.isdk.sdkservice.system.intent.Constants.ACTION_REQ_RESET_SLEEP_TIMER,
                (ctx, intent, r) -> Console.log("device: sleep timer restarted"));

        AuthServer.route("/api/login", AuthPart::serverLogin);
        AuthServer.route("/api/logout", AuthPart::serverLogout);

        Console.command("button", "button login | button logout [confirm]   (the panel's auth buttons)", AuthPart::button);
        Console.command("auth-state", "auth-state <state>   (the auth service moves by itself, e.g. LOGIN_OPERATING while"
                + " another login runs)", args -> {
            AuthServiceState.STATE state = args.length == 1 ? AuthServiceState.STATE.fromName(args[0]) : null;
            if (state == null) {
                return "usage: auth-state " + Arrays.toString(AuthServiceState.STATE.values());
            }
            changeState(state, null);
            return "auth service " + state;
        });
        Console.command("web-logon", "web-logon <user> <password>   (the server page signs the user in)", AuthPart::webLogon);
        Console.command("web-logout", "web-logout   (the server page signs the user out)", AuthPart::webLogout);
        Console.command("ext-auth", "ext-auth <user> <password> [supplicant-app]   (the device's external-auth request)",
                AuthPart::extAuth);
        Console.command("token", "token   (another app asks the app for the token: GET_TOKEN_REQ)", AuthPart::token);
        Console.command("reset", "reset   (the device's system reset)", args -> {
            SdkService.send(new Intent(SYSTEM_RESET), APP_EVENT_PERMISSION);
            return "system reset";
        });
        Console.state("auth", () -> "auth screen shown " + authScreenShown + ", panel wake-ups " + panelWakeups
                + ", tokens issued " + tokenCount() + ", page signed in " + (pageSignIn != null)
                + ", last external auth: " + lastExtAuth);
    }

    // ---- the device ----------------------------------------------------------------------

    static AuthServiceState.STATE state() {
        return AuthServiceState.STATE.fromName(SdkService.authServiceState());
    }

    /** Moves the auth service to a state and tells the app (SYS_NOTIFY_AUTH_SERVICE_STATE_CHANGED). */
    private static void changeState(AuthServiceState.STATE state, AuthServiceState.TRIGGER trigger) {
        SdkService.setAuthServiceState(state.name());
        Intent i = new Intent(Constants.ACTION_SYS_NOTIFY_AUTH_SERVICE_STATE_CHANGED);
        i.putExtra(Constants.EXTRA_STATE, state.name());
        if (trigger != null) {
            i.putExtra(Constants.EXTRA_TRIGGER, trigger.name());
        }
        SdkService.send(i, UI_EVENT_PERMISSION);
    }

    private static void authStateChanged(boolean loggedIn, String user) {
        Intent i = new Intent(AUTH_STATE_CHANGED);
        i.putExtra("LOGIN_STATUS", loggedIn);
        i.putExtra("USER_ID", user);
        SdkService.send(i, APP_EVENT_PERMISSION);
    }

    private static void respond(String action, String requestId, boolean result) {
        Intent i = new Intent(action);
        i.putExtra(Constants.EXTRA_REQUEST_ID, requestId);
        i.putExtra(Constants.EXTRA_RESULT, result);
        SdkService.send(i, UI_EVENT_PERMISSION);
    }

    /** REQ_LOGIN: only from LOGOUT; the app's login logic decides before the device logs the user in. */
    private static void login(Intent intent) {
        String requestId = intent.getStringExtra(Constants.EXTRA_REQUEST_ID);
        String user = intent.getStringExtra(Constants.EXTRA_USER_ID);
        if (state() != AuthServiceState.STATE.LOGOUT || user == null || user.isEmpty()) {
            Console.log("device: login of " + user + " refused (auth service " + state() + ")");
            respond(Constants.ACTION_SYS_RES_LOGIN, requestId, false);
            return;
        }
        changeState(AuthServiceState.STATE.LOGIN_OPERATING, AuthServiceState.TRIGGER.LOGIN_STARTED);
        PendingLogin login = new PendingLogin(requestId, user);
        if (declaresLoginLogic()) {
            sendExtAuth(user, intent.getStringExtra(Constants.EXTRA_PASSWORD),
                    intent.getStringExtra(Constants.EXTRA_PACKAGE_NAME), login);
        } else {
            finishLogin(login, true, user);
        }
    }

    private static void finishLogin(PendingLogin login, boolean granted, String user) {
        if (granted) {
            logIn(user);
        } else {
            Console.log("device: login of " + login.userId + " refused by the app's login logic");
            changeState(AuthServiceState.STATE.LOGOUT, AuthServiceState.TRIGGER.LOGIN_FAILED);
        }
        respond(Constants.ACTION_SYS_RES_LOGIN, login.requestId, granted);
    }

    /** The device logs the user in (also the CAC app's card login) and tells the app. */
    static void logIn(String user) {
        SdkService.setLoggedInUser(user);
        Console.log("device: " + user + " logged in");
        changeState(AuthServiceState.STATE.LOGIN, AuthServiceState.TRIGGER.LOGIN_SUCCEEDED);
        authStateChanged(true, user);
    }

    /** The device logs the logged-in user out (also at the CAC card's removal) and tells the app. */
    static void logOut() {
        String user = SdkService.loggedInUser();
        changeState(AuthServiceState.STATE.LOGOUT_OPERATING, AuthServiceState.TRIGGER.LOGOUT_STARTED);
        SdkService.setLoggedInUser(null);
        Console.log("device: " + user + " logged out");
        changeState(AuthServiceState.STATE.LOGOUT, AuthServiceState.TRIGGER.LOGOUT_SUCCEEDED);
        authStateChanged(false, user);
    }

    /**
     * REQ_LOGOUT: from LOGIN; from LOGOUT it succeeds with nothing to undo (a card swipe's own request has already
     * logged the user out when the confirm screen's OK asks again); otherwise the logout fails and the state stays.
     */
    private static void logout(Intent intent) {
        String requestId = intent.getStringExtra(Constants.EXTRA_REQUEST_ID);
        AuthServiceState.STATE now = state();
        if (now == AuthServiceState.STATE.LOGOUT) {
            Console.log("device: nobody is logged in; the device stays logged out");
            changeState(now, AuthServiceState.TRIGGER.LOGOUT_SUCCEEDED);
            respond(Constants.ACTION_SYS_RES_LOGOUT, requestId, true);
            return;
        }
        if (now != AuthServiceState.STATE.LOGIN) {
            Console.log("device: logout refused (auth service " + now + ")");
            changeState(now, AuthServiceState.TRIGGER.LOGOUT_FAILED);
            respond(Constants.ACTION_SYS_RES_LOGOUT, requestId, false);
            return;
        }
        logOut();
        respond(Constants.ACTION_SYS_RES_LOGOUT, requestId, true);
    }

    private static boolean declaresLoginLogic() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData != null && ai.metaData.getBoolean(LOGIN_LOGIC, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The device asks the app's login logic (SYS_REQ_EXT_AUTH); login is null for the ext-auth command. */
    private static String sendExtAuth(String user, String password, String supplicant, PendingLogin login) {
        String id = "ext-" + extAuthCounter.incrementAndGet();
        synchronized (pendingExtAuth) {
            pendingExtAuth.put(id, login);
        }
        Intent i = new Intent(jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants.ACTION_SYS_REQ_EXT_AUTH);
        i.putExtra(jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants.EXTRA_REQUEST_ID, id);
        i.putExtra(jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants.EXTRA_USER_ID, user);
        i.putExtra(jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants.EXTRA_PASSWORD, password);
        if (supplicant != null) {
            i.putExtra(jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants.EXTRA_SUPPLICANT_REQUEST_APPLICATION,
                    supplicant);
        }
        SdkService.send(i, LOGIC_EVENT_PERMISSION);
        return id;
    }

    /** RES_EXT_AUTH: the app's logic answered; a login waiting for it completes. */
    private static void extAuthAnswered(Intent intent) {
        String id = intent.getStringExtra(jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants.EXTRA_REQUEST_ID);
        PendingLogin login;
        synchronized (pendingExtAuth) {
            if (!pendingExtAuth.containsKey(id)) {
                Console.log("device: external-auth answer to an unknown request " + id + " ignored");
                return;
            }
            login = pendingExtAuth.remove(id);
        }
        boolean granted = intent.getBooleanExtra("RESULT", false);
        String user = intent.getStringExtra("USER_ID");
        lastExtAuth = user + " " + (granted ? "granted" : "refused") + " (e-mail " + intent.getStringExtra("EMAIL")
                + ", copier " + intent.getStringExtra("COPIER_PERMISSION") + ", scanner "
                + intent.getStringExtra("SCANNER_PERMISSION") + ", printer " + intent.getStringExtra("PRINTER_PERMISSION") + ")";
        Console.log("device: external auth " + id + ": " + lastExtAuth);
        if (login != null) {
            finishLogin(login, granted, user == null ? login.userId : user);
        }
    }

    // ---- console commands ----------------------------------------------------------------

    static String button(String[] args) {
        if (args.length < 1) {
            return "usage: button login | button logout [confirm]";
        }
        Intent i = new Intent(Constants.ACTION_SYS_NOTIFY_AUTH_BUTTON_PRESSED);
        if (args[0].equals("login")) {
            if (state() != AuthServiceState.STATE.LOGOUT) {
                return "the login button does nothing now (auth service " + state() + ")";
            }
            i.putExtra(Constants.EXTRA_BUTTON_TYPE, "LOGIN");
        } else if (args[0].equals("logout")) {
            if (state() != AuthServiceState.STATE.LOGIN) {
                return "the logout button does nothing now (auth service " + state() + ")";
            }
            i.putExtra(Constants.EXTRA_BUTTON_TYPE, "LOGOUT");
            i.putExtra(Constants.EXTRA_LOGOUT_CONFIRM, args.length > 1 && args[1].equals("confirm"));
        } else {
            return "usage: button login | button logout [confirm]";
        }
        SdkService.send(i, UI_EVENT_PERMISSION);
        return args[0] + " button pressed";
    }

    /** The page's part of a sign-in: the server checks the password, then the script hands the answer to the app. */
    static String webLogon(String[] args) throws Exception {
        if (args.length < 2) {
            return "usage: web-logon <user> <password>";
        }
        JavascriptBackEndImplementation script = script();
        String form = "username=" + URLEncoder.encode(args[0], "UTF-8") + "&password=" + URLEncoder.encode(args[1], "UTF-8");
        HttpURLConnection con = (HttpURLConnection) new URL(AuthServer.baseUrl() + "/api/login").openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        int status = con.getResponseCode();
        if (status != 200) {
            String why = new String(con.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            return "the page shows: sign-in refused (" + status + " " + why + ")";
        }
        String answer = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        pageSignIn = new JSONObject(answer);
        script.setAuthenticationStateToAuthenticated();
        script.processLogon(answer);
        return "the page signed " + args[0] + " in and called processLogon";
    }

    /** The page's sign-out link: the server revokes the page's token, then the script tells the app. */
    static String webLogout(String[] args) throws Exception {
        JavascriptBackEndImplementation script = script();
        JSONObject signIn = pageSignIn;
        if (signIn != null) {
            String token = signIn.getJSONObject("accessToken").getString("AccessToken");
            HttpURLConnection con = (HttpURLConnection) new URL(AuthServer.baseUrl() + "/api/logout").openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            con.getResponseCode();
            pageSignIn = null;
        }
        script.logOut();
        return "the page called logOut";
    }

    static String extAuth(String[] args) {
        if (args.length < 2) {
            return "usage: ext-auth <user> <password> [supplicant-app]";
        }
        String id = sendExtAuth(args[0], args[1], args.length > 2 ? args[2] : null, null);
        return "external-auth request " + id + " sent";
    }

    static String token(String[] args) {
        String[] got = new String[1];
        SdkService.sendOrdered(new Intent(GET_TOKEN_REQ), null, r -> got[0] = r.getResultData());
        Harness.settle();
        return got[0] == null || got[0].isEmpty() ? "token: (empty)" : "token: " + got[0];
    }

    /** What the server gave the page at sign-in, or null when nobody is signed in on the page. */
    static JSONObject pageSignIn() {
        return pageSignIn;
    }

    /** The JavaScript interface the login root screen registered on its WebView (the page's script calls it). */
    static JavascriptBackEndImplementation script() {
        View root = Console.overlay();
        WebView web = root == null ? null : findWebView(root);
        if (web == null || web.getVisibility() != View.VISIBLE) {
            throw new IllegalStateException("no web page shown");
        }
        Object js = shadowOf(web).getJavascriptInterface(LoginRootScreen.JS_INTERFACE_NAME);
        if (!(js instanceof JavascriptBackEndImplementation)) {
            throw new IllegalStateException("the page has no JavaScript interface");
        }
        return (JavascriptBackEndImplementation) js;
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    // ---- the authentication server -------------------------------------------------------

    /** The user a token was issued to, or null (also used by the other parts' server routes). */
    static AuthServer.User userForToken(String token) {
        String name;
        synchronized (TOKENS) {
            name = TOKENS.get(token);
        }
        return name == null ? null : AuthServer.users().get(name);
    }

    /** The user a job post's token names: an issued token, or one the page has signed out since. */
    static AuthServer.User userForJobPost(String token) {
        AuthServer.User user = userForToken(token);
        if (user != null) {
            return user;
        }
        String name;
        synchronized (TOKENS) {
            name = SIGNED_OUT.get(token);
        }
        return name == null ? null : AuthServer.users().get(name);
    }

    private static int tokenCount() {
        synchronized (TOKENS) {
            return TOKENS.size();
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : StandInServer.body(ex).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    /** POST /api/login (username, password): the credentials, a new access token and the settings flags. */
    static void serverLogin(HttpExchange ex) throws IOException {
        try {
            Map<String, String> f = form(ex);
            AuthServer.User user = AuthServer.users().get(f.get("username"));
            if (user == null || !user.password.equals(f.get("password"))) {
                StandInServer.reply(ex, 401, "application/json", "{\"error\":\"wrong user name or password\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            synchronized (TOKENS) {
                TOKENS.put(token, user.name);
            }
            JSONObject answer = new JSONObject()
                    .put("credentials", new JSONObject().put("Username", user.name).put("Password", user.password)
                            .put("EmailAddress", user.email))
                    .put("accessToken", new JSONObject().put("AccessToken", token))
                    .put("isAuthToHome", authToHome)
                    .put("jobCostEnabled", jobCostEnabled)
                    .put("ricohForceLogoutIfUserBalanceInsufficient", forceLogoutIfBalanceInsufficient)
                    .put("applicationVersion", APPLICATION_VERSION);
            StandInServer.reply(ex, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** POST /api/logout (token): revokes the token, except for the job posts that follow the sign-out. */
    static void serverLogout(HttpExchange ex) throws IOException {
        String token = form(ex).get("token");
        String name;
        synchronized (TOKENS) {
            name = TOKENS.remove(token);
            if (name != null) {
                SIGNED_OUT.put(token, name);
            }
        }
        StandInServer.reply(ex, name == null ? 404 : 200, "application/json",
                name == null ? "{\"error\":\"unknown token\"}" : "{\"signedOut\":\"" + name + "\"}");
    }
}
