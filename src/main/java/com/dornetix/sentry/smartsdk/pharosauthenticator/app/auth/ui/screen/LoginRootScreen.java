/*
 * Hosts the authentication server's page in a WebView whose script calls back into
 * JavascriptBackEndImplementation, and receives scan and print boot results as the application's
 * registered login screen. createView builds the view once and registers with SmartSDKApplication,
 * then loads either a start URL from its parameters or the login page. Scan boot events drive an
 * ActivityStateMachine, while print boot events are only logged. Callers bind JobService or
 * PrintJobService through the bind methods, then block in the matching wait method until the
 * ServiceConnection stores the binder. Both binders, both bound flags and both waits share
 * mBinderLock.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.AuthorizationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.service.PrintJobService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.activity.ActivityStateMachine;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.activity.StateMachineListener;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service.JobService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web.HttpUtils;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web.JavascriptBackEndImplementation;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web.SSLClient;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import jp.co.velralio.ssdk.framework.auth.custom.AuthScreen;

/**
 * The login root screen: the authentication server's web page in a WebView, with
 * JavascriptBackEndImplementation as the page's JavaScript interface. It registers itself with
 * the application for scan and print and binds the job services the page's jobs run on.
 */
public class LoginRootScreen extends AbstractScreen implements StateMachineListener {

    private static final String TAG = DornetixAuthenticator.TAG + ":LoginRootS";

    /** The name under which the page's script reaches JavascriptBackEndImplementation */
    public static final String JS_INTERFACE_NAME = "Android";

    /** How long waitJobServiceBinder / waitPrintJobServiceBinder wait for the binding (ms) */
    private static final long BIND_TIMEOUT_MS = 5000;

    /**
     * The application context, used for inflation, service binding and the JavaScript interface.
     */
    private final Context mContext;
    private final SmartSDKApplication mApplication;
    /**
     * Main-thread handler, so showCloseButton and hideCloseButton can be called from any thread
     * and the state machine runs its work on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ActivityStateMachine mActivityStateMachine;

    private View mRootView;
    private WebView mWebView;
    private Button mCloseButton;

    /**
     * Set by the ServiceConnections and cleared on disconnect; they stay null until binding
     * completes, so callers go through the wait methods and still check for null after a timeout.
     */
    public JobService.JobServiceBinder mJobServiceBinder;
    public PrintJobService.PrintJobServiceBinder mPrintJobServiceBinder;
    /**
     * True from a successful bindService until onServiceDisconnected; this is what stops a second
     * bind.
     */
    private boolean mJobServiceBound = false;
    private boolean mPrintJobServiceBound = false;
    /**
     * One monitor for both services. Its notifyAll wakes waiters for either service, which is why
     * each wait method loops on its own binder.
     */
    private final Object mBinderLock = new Object();

    private final ServiceConnection mJobServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "JobService connected");
            // The binder is stored and waiters are notified under the same lock, so a thread
            // blocked in waitJobServiceBinder sees the new value when it wakes.
            synchronized (mBinderLock) {
                mJobServiceBinder = (JobService.JobServiceBinder) service;
                mBinderLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "JobService disconnected");
            // Clearing the flag lets a later bindJobService bind again; the binder stays null
            // until the service reconnects.
            synchronized (mBinderLock) {
                mJobServiceBinder = null;
                mJobServiceBound = false;
            }
        }
    };

    private final ServiceConnection mPrintJobServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "PrintJobService connected");
            synchronized (mBinderLock) {
                mPrintJobServiceBinder = (PrintJobService.PrintJobServiceBinder) service;
                mBinderLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "PrintJobService disconnected");
            // Resets the same way as the scan connection, so bindPrintJobService can rebind.
            synchronized (mBinderLock) {
                mPrintJobServiceBinder = null;
                mPrintJobServiceBound = false;
            }
        }
    };

    public LoginRootScreen(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        // The cast throws ClassCastException if the app runs under any other Application class.
        mApplication = (SmartSDKApplication) mContext;
        mActivityStateMachine = new ActivityStateMachine(mApplication, this, mHandler);
    }

    /**
     * Shows the page: APP_START_URL when the parameters give one, else the server's login page
     * (for the CAC user of CAC_CARD_USERNAME when given).
     */
    @Override
    public View createView(Object prm) {
        // The view is built and registered only on the first call; later calls reuse it and only
        // load a new URL.
        if (mRootView == null) {
            mRootView = createRootView();
            registerWithApplication();
        }

        String startUrl = null;
        String cacUser = null;
        // Parameters that are not a HashMap are ignored, and a non-String value under either key
        // throws ClassCastException.
        if (prm instanceof HashMap) {
            HashMap<?, ?> params = (HashMap<?, ?>) prm;
            startUrl = (String) params.get("APP_START_URL");
            cacUser = (String) params.get("CAC_CARD_USERNAME");
        }
        // Example: with no APP_START_URL, base URL B and CAC user "j doe", the page is B +
        // "/login?username=j+doe", because URLEncoder turns a space into '+'. A given
        // APP_START_URL wins, and the CAC user is then ignored.
        if (startUrl == null) {
            startUrl = ServerSettings.getInstance().getBaseUrl() + "/login";
            if (cacUser != null) {
                startUrl += "?username=" + encode(cacUser);
            }
        }
        Log.d(TAG, "loading " + startUrl);
        mWebView.loadUrl(startUrl);

        return attachSubView(mRootView);
    }

    @SuppressLint({"InflateParams", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private View createRootView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.login_root, null);

        mWebView = (WebView) v.findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on or the page cannot reach the Android interface; DOM storage gives
        // the page localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        Integer textZoom = ServerSettings.getInstance().getTextZoom();
        // A null zoom keeps the WebView's default text size.
        if (textZoom != null) {
            settings.setTextZoom(textZoom);
        }
        // SSLClient gets the same trust managers that HttpUtils builds for the other HTTP clients.
        mWebView.setWebViewClient(new SSLClient(HttpUtils.trustManagers));
        // The interface holds this screen only through a WeakReference, so it does not keep the
        // screen reachable on its own and may find it gone.
        mWebView.addJavascriptInterface(
                new JavascriptBackEndImplementation(mContext, new WeakReference<LoginRootScreen>(this)),
                JS_INTERFACE_NAME);

        mCloseButton = (Button) v.findViewById(R.id.btn_close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "close button pressed");
                AuthScreen.closeAll();
            }
        });
        return v;
    }

    /** Registers this screen for scan and print and hands the WebView to the scan state machine. */
    private void registerWithApplication() {
        mApplication.webViewReference = mWebView;
        mApplication.registerLoginRootScreen(this);
        mApplication.registerPrintLoginRootScreen(this);
        mApplication.registerScanListener();
        mApplication.registerPrintListener();
    }

    private static String encode(String value) {
        try {
            // Every Java platform supports UTF-8, so the fallback that returns the value unencoded
            // is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Both getters return the same application-wide AuthorizationState, so scan and print share
     * one state.
     */
    public AuthorizationState getAuthenticationState() {
        return AuthorizationState.getInstance(mApplication);
    }

    public AuthorizationState getAuthenticationStatePrint() {
        return AuthorizationState.getInstance(mApplication);
    }

    public void showCloseButton() {
        // Views may only be touched on the UI thread, and callers may run elsewhere, as WebView
        // JavaScript interface methods do. The null check covers a post made before createRootView
        // has run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCloseButton != null) {
                    mCloseButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideCloseButton() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCloseButton != null) {
                    mCloseButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /* scan boot results (SmartSDKApplication.registerScanListener) */

    public void bootCompleted() {
        Log.d(TAG, "scan boot completed");
        // Scan boot results drive the activity state machine; onReady only logs.
        mActivityStateMachine.procEvent(ActivityStateMachine.ActivityEvent.ACTIVITY_BOOT_COMPLETED);
    }

    public void bootFailed() {
        Log.w(TAG, "scan boot failed");
        mActivityStateMachine.procEvent(ActivityStateMachine.ActivityEvent.ACTIVITY_BOOT_FAILED);
    }

    public void functionLimited() {
        Log.w(TAG, "scan function limited");
        mActivityStateMachine.procEvent(ActivityStateMachine.ActivityEvent.ACTIVITY_FUNCTION_LIMITED);
    }

    @Override
    public void onReady() {
        Log.d(TAG, "scan ready");
    }

    /* print boot results (SmartSDKApplication.registerPrintListener) */

    public void printBootCompleted() {
        // Print boot results are only logged and change no state.
        Log.d(TAG, "print boot completed");
    }

    public void printBootFailed() {
        Log.w(TAG, "print boot failed");
    }

    public void printfunctionLimited() {
        Log.w(TAG, "print function limited");
    }

    /* job services */

    public void bindJobService() {
        synchronized (mBinderLock) {
            // A second call while bound or still connecting does nothing.
            if (mJobServiceBound) {
                return;
            }
            // If bindService returns false, the flag stays false and the next call tries again.
            mJobServiceBound = mContext.bindService(new Intent(mContext, JobService.class),
                    mJobServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void bindPrintJobService() {
        synchronized (mBinderLock) {
            if (mPrintJobServiceBound) {
                return;
            }
            mPrintJobServiceBound = mContext.bindService(new Intent(mContext, PrintJobService.class),
                    mPrintJobServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /** Blocks (off the main thread) until the scan job service is bound, at most BIND_TIMEOUT_MS. */
    public void waitJobServiceBinder() {
        // The deadline is taken once and each wake recomputes the time left. Example: woken after
        // 1200 ms by the print connection's notifyAll, the loop finds no scan binder and waits the
        // remaining 3800 ms.
        long end = System.currentTimeMillis() + BIND_TIMEOUT_MS;
        synchronized (mBinderLock) {
            while (mJobServiceBinder == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    Log.w(TAG, "JobService not bound in time");
                    // Returns on timeout with the binder still null, so callers must check it.
                    return;
                }
                try {
                    // wait releases mBinderLock, which onServiceConnected needs before it can set
                    // the binder.
                    mBinderLock.wait(left);
                } catch (InterruptedException e) {
                    // An interrupt also ends the wait, possibly with a null binder.
                    return;
                }
            }
        }
    }

    /** Blocks (off the main thread) until the print job service is bound, at most BIND_TIMEOUT_MS. */
    public void waitPrintJobServiceBinder() {
        // Same deadline loop as waitJobServiceBinder, but for PrintJobService.
        long end = System.currentTimeMillis() + BIND_TIMEOUT_MS;
        synchronized (mBinderLock) {
            while (mPrintJobServiceBinder == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    Log.w(TAG, "PrintJobService not bound in time");
                    return;
                }
                try {
                    mBinderLock.wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * @param pdl the page description language of a print job, lower case
     * @return the PDL of that name, or null when the app knows none
     */
    public PrintFile.PDL checkPDL(String pdl) {
        // Linear search over the enum by its string value. The match is exact and case-sensitive,
        // so a name in different case finds nothing and returns null.
        for (PrintFile.PDL p : PrintFile.PDL.values()) {
            if (p.getValue().equals(pdl)) {
                return p;
            }
        }
        Log.w(TAG, "unknown PDL: " + pdl);
        return null;
    }
}
