/*
 * Bridges the JavaScript calls of a WebView page to the device's authentication, scan and print
 * functions, keeping flags from the page in static fields of DornetixAuthenticator that later
 * calls read. Logon asks the device for its auth state, then closes the screen, logs the device
 * in, or only stores the server response. Scan and print start JobService and bind it through
 * LoginRootScreen. On an AsyncTask they wait first for the binder, then for a CountDownLatch that
 * the device login callback counts down, before passing the job to the service's state machine.
 * isDeviceUnlock decides whether a job first logs the device in.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.web;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.SmartSDKApplication;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AddNextSheetResponse;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.AuthenticationState;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.LoginRequestPrm;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.application.PrintSettingDataHolder;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintFile;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.PrintProxy;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.Copies;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrintColor;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print.attribute.standard.PrintSide;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.service.PrintStateMachine;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.ScanService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanResponseException;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.FileSetting;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OriginalSide;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.OriginalSize;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanColor;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard.ScanResolution;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service.JobService;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service.ScanStateMachine;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking.CopyCountAsyncTask;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen.LoginRootScreen;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.ssdk.wrapper.auth.command.GetAuthStateCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.command.LoginRequestCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.command.LogoutRequestCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.data.LoginRequestInput;
import jp.co.velralio.ssdk.wrapper.auth.data.AuthState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java Side implementation for the Javascript calls
 *
 */

public class JavascriptBackEndImplementation {

    /**
     * Used for toasts, broadcasts and as the context every device command is executed with.
     */
    private final Context mContext;
    /**
     * Held weakly so the bridge does not keep the screen alive; every method that uses it checks
     * for null and does nothing further once the screen is gone.
     */
    private final WeakReference<LoginRootScreen> mLoginRootScreen;
    /**
     * Log tag built from the authenticator's tag and this class's simple name, so each line logged
     * here can be filtered per class.
     */
    private final String TAG = DornetixAuthenticator.TAG + ":"+ this.getClass().getSimpleName();

    /**
     * JSON keys read from each element of the print job array in processPrintInitialization and
     * printerLogOn.
     */
    private final String DocumentUri = "DocumentUri";
    private final String Username = "Username";
    private final String Password = "Password";
    /**
     * Print status string that getCurrentStatusPrint must equal before a job is handed to the
     * print state machine.
     */
    private final String Ready = "Ready";
    private final String PdlKey = "JobPdl";
    private final String CopiesKey = "Copies";
    private final String Color = "Color";
    private final String Plex = "Plex";
    /** how long a job waits for the device login that it asked for */
    private static final int DEVICE_LOGON_TIMEOUT_SEC = 30;

    /**
     * The context and the screen reference are stored as given; neither is checked for null here.
     */
    public JavascriptBackEndImplementation(Context context, WeakReference<LoginRootScreen> loginRootScreen) {
        this.mContext=context;
        this.mLoginRootScreen=loginRootScreen;
    }


    @JavascriptInterface
    public void showToast(String toast) {
        // Shows the page's text as a short native toast.
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showCloseButton(){
        // Resolve the weak reference once into a local, so the null check and the call act on the
        // same object.
        LoginRootScreen mLoginScreen=mLoginRootScreen.get();
        if (mLoginScreen!=null){
            mLoginScreen.showCloseButton();
        }
    }

    @JavascriptInterface
    public void hideCloseButton(){
        LoginRootScreen mLoginScreen=mLoginRootScreen.get();
        if (mLoginScreen!=null){
            mLoginScreen.hideCloseButton();
        }
    }

    @JavascriptInterface
    public void setAuthenticationStateToAuthenticated(){
        // Only flips the shared AuthenticationState; logOut sets it back to unauthenticated.
        Log.d(TAG,"Setting authentication state to authenticated...");
        AuthenticationState.setToAuthenticated();
    }

    @JavascriptInterface
    public boolean isDeviceUnlock(){
        // Reports the shared flag that the scan and print paths also read to decide whether a
        // device login must come first.
        Log.d(TAG,"is Device Unlock : "+DornetixAuthenticator.isDeviceUnlock);
        return  DornetixAuthenticator.isDeviceUnlock;
    }

    @JavascriptInterface
    public void acknowledge(String stringifiedacknowledgementObject){
        // Only logs the page's acknowledgement; nothing else is done with it.
        Log.d(TAG,"acknowledge --- > : "+stringifiedacknowledgementObject);
    }

    // Add Next Page option
    @JavascriptInterface
    public void addNextSheetResponse(String serializedResponse){
        Log.d(TAG,"addNextSheetResponse called from js --- >"+ serializedResponse);
        Gson gson=new Gson();
        // The page sends a JSON object; only its AddNextPage boolean is used, for example
        // {"AddNextPage":true} asks the scan to wait for another original.
        AddNextSheetResponse addNextSheetResponse=gson.fromJson(serializedResponse, AddNextSheetResponse.class);
        boolean addNextPage=addNextSheetResponse.AddNextPage;
        LoginRootScreen mLoginScreen = mLoginRootScreen.get();
        if(mLoginScreen == null){
            Log.d(TAG, "data4 : LoginRootScreen is null");
            return;
        }
        // The binder exists only after a scan bound JobService, so a reply that arrives before any
        // scan started is dropped.
        if(mLoginScreen.mJobServiceBinder != null){
            Log.d(TAG,"actWaitForNextOriginal called in side if");
            mLoginScreen.mJobServiceBinder.getStateMachine().actWaitForNextOriginal(addNextPage);
        }
    }

    @JavascriptInterface
    public void processLogon(final String serializedLogOnData) {

        Log.d(TAG,"serializedLogOnData received");
        Log.d(TAG," : processLogon called");

        // A new logon clears the flag that processScanInitialization sets when it had to log the
        // device in for a scan.
        if (DornetixAuthenticator.scanManagerApplication.isScanButtonClicked)
            DornetixAuthenticator.scanManagerApplication.isScanButtonClicked = false;

        // The auth state arrives asynchronously, so all the logon logic runs inside this callback
        // and not after execute returns.
        GetAuthStateCommand commandGetAuthState = new GetAuthStateCommand(new GetAuthStateCommand.ResultReceiver() {
            @Override
            public void onReceiveResult(AuthState authState) {

                ServerSettings serverSettings=ServerSettings.getInstance();

                // Must run before the flags are read below: it refreshes isAuthtoHome and
                // jobCostEnabled from the same payload, so this callback acts on the values the
                // page just sent.
                checkSettingsParameter(serializedLogOnData);

                // Device already logged in: nothing to log in, only the unlock flag may need
                // setting for the CAC workflow before the screen closes.
                if(authState.getLoginStatus() == AuthState.LOGIN_STATUS.LOGIN){
                    Log.d(TAG,"User is already authenticated. Closing the app...");
                    if(serverSettings.isConfiguredWithWorkflow("CAC") && !DornetixAuthenticator.isDeviceUnlock)
                    {
                        DornetixAuthenticator.isDeviceUnlock = true;
                    }
                    closeAppScreen();
                }
                else{
                    // Not logged in: non-CAC workflows send a device login built from the payload,
                    // while CAC only stores the payload.
                    Log.d(TAG,"User is not authenticated. Attempting login...");
                    // CAC workflow only stores the server response, without a device login
                    if(serverSettings.isConfiguredWithWorkflow("CAC") == false)
                        logOn(serializedLogOnData);
                    else {
                        try {
                            TokenStorage.storeFromServerResponse(serializedLogOnData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Set in both workflows, right after the login is requested and without
                    // waiting for its result, so later scan and print calls skip their own device
                    // login.
                    DornetixAuthenticator.isDeviceUnlock=true;


                    // With auth-to-home the screen closes straight after the login request;
                    // otherwise it stays open for the page.
                    if(DornetixAuthenticator.isAuthtoHome){
                        Log.d(TAG,"AuthToHome enabled User is already authenticated. Closing the app...");
                        closeAppScreen();
                    }


                }

                // Runs in both branches, so a copy count is fetched after every logon whenever job
                // costing is on.
                if(DornetixAuthenticator.jobCostEnabled){
                    Log.d(TAG,"jobCostEnabled let get the count of copy from API");
                    CopyCountAsyncTask copyCountAsyncTask=new CopyCountAsyncTask();
                    copyCountAsyncTask.execute();
                }
            }
        });

        // Only starts the state query; processLogon returns before the callback runs.
        commandGetAuthState.execute(mContext);


    }


    /**
     * Reads four settings from the logon payload into static fields of DornetixAuthenticator.
     */
    private  void checkSettingsParameter(String serializedLogOnData){

        try{
            // getBoolean and getString throw when a key is missing or has the wrong type, and
            // every read comes before the first assignment, so one bad key leaves all four fields
            // unchanged.
            JSONObject jsonObject=new JSONObject(serializedLogOnData);
            boolean isAuthToHome=jsonObject.getBoolean("isAuthToHome");
            boolean jobCostEnabled=jsonObject.getBoolean("jobCostEnabled");
            boolean forceLogoutIfUserBalanceInsufficientEnabled=jsonObject.getBoolean("ricohForceLogoutIfUserBalanceInsufficient");
            String applicationVersion= jsonObject.getString("applicationVersion");

            DornetixAuthenticator.applicationVersion=applicationVersion;
            DornetixAuthenticator.isAuthtoHome=isAuthToHome;
            DornetixAuthenticator.jobCostEnabled=jobCostEnabled;
            DornetixAuthenticator.forceLogoutIfUserBalanceInsufficientEnabled=forceLogoutIfUserBalanceInsufficientEnabled;

            Log.d(TAG,"jobCostEnabled :"+DornetixAuthenticator.jobCostEnabled);
            Log.d(TAG,"isAuthtoHome :"+DornetixAuthenticator.isAuthtoHome);
            Log.d(TAG,"applicationVersion :"+DornetixAuthenticator.applicationVersion);
            Log.d(TAG,"forceLogoutIfUserBalanceInsufficientEnabled :"+DornetixAuthenticator.forceLogoutIfUserBalanceInsufficientEnabled);

        }
        catch (JSONException e){
            Log.e(TAG,"Error JSON parsing :"+e.getMessage());
        }
    }

    @JavascriptInterface
    public void processScanInitialization(final String serializedScanInfo){
        Log.d(TAG," : processScanInitialization called");

        try {
            // Count 0 when the device is already unlocked, so the later await returns at once;
            // otherwise count 1, counted down by the login callback in deviceLogOn.
            final CountDownLatch deviceLoggedOn = new CountDownLatch(DornetixAuthenticator.isDeviceUnlock ? 0 : 1);
            if (!DornetixAuthenticator.isDeviceUnlock) {
                GetAuthStateCommand getAuthStateCommand = new GetAuthStateCommand(new GetAuthStateCommand.ResultReceiver() {
                    @Override
                    public void onReceiveResult(AuthState authState) {
                        Log.d(TAG, "Authenticating user on printer on click of scan, without closing the app...");
                        // The login request goes out with the latch, so the background task below
                        // can wait for its answer.
                        deviceLogOn(serializedScanInfo, deviceLoggedOn);
                        // Set when the request is sent and not when it succeeds, so a second scan
                        // started meanwhile does not request another login.
                        DornetixAuthenticator.isDeviceUnlock = true;
                        DornetixAuthenticator.scanManagerApplication.isScanButtonClicked = true;

                    }
                });
                getAuthStateCommand.execute(mContext);
            } else {
                Log.d(TAG, "User is already Authenticated on printer so proceeding with scan...");
            }
            // A missing screen stops the scan before the service is started, even if a device
            // login was already requested above.
            final LoginRootScreen mLoginScreen = mLoginRootScreen.get();
            if (mLoginScreen == null) {
                Log.d(TAG, "data4 : LoginRootScreen is null");
                return;
            }

            // The service is started and then bound, so it keeps running independently of the
            // binding.
            Intent intent = new Intent(DornetixAuthenticator.scanManagerApplication, JobService.class);
            DornetixAuthenticator.scanManagerApplication.startService(intent);
            mLoginScreen.bindJobService();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... arg0) {
                    // Order matters: first wait for the binder, then for the login; procScanEvent
                    // needs both the state machine and a logged-in device.
                    mLoginScreen.waitJobServiceBinder();
                    // Waits at most 30 seconds; if the login never answers, for example because
                    // the scan config could not be parsed, the scan is still started after the
                    // timeout.
                    awaitDeviceLogOn(deviceLoggedOn);
                    // The binder can still be null after waiting, in which case no scan starts and
                    // nothing is reported to the page.
                    if (mLoginScreen.mJobServiceBinder != null) {
                        Log.d(TAG, "start the Scan job");
                        // The raw scan JSON from the page goes to the state machine unchanged.
                        mLoginScreen.mJobServiceBinder.getStateMachine().procScanEvent(ScanStateMachine.ScanEvent.REQUEST_JOB_START, serializedScanInfo);
                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "scan initiate exception : " + e.getMessage());
        }
    }




    @JavascriptInterface
    public void processPrintInitialization(final String serializedPrintInfo){
        Log.d(TAG," : processPrintInitialization called");

        try {
            // Same latch scheme as the scan path: count 0 skips the wait, count 1 waits for
            // printerLogOn's callback.
            final CountDownLatch deviceLoggedOn = new CountDownLatch(DornetixAuthenticator.isDeviceUnlock ? 0 : 1);
            if (!DornetixAuthenticator.isDeviceUnlock) {
                GetAuthStateCommand getAuthStateCommand = new GetAuthStateCommand(new GetAuthStateCommand.ResultReceiver() {
                    @Override
                    public void onReceiveResult(AuthState authState) {
                        Log.d(TAG, "Authenticating user on printer, without closing the app...");
                        // Logs the device in with the credentials of the first job in the array,
                        // before the jobs themselves are parsed.
                        printerLogOn(serializedPrintInfo, deviceLoggedOn);
                        DornetixAuthenticator.isDeviceUnlock = true;
                    }
                });
                getAuthStateCommand.execute(mContext);
            } else {
                Log.d(TAG, "User is already Authenticated on printer so proceeding with print...");
            }
            final LoginRootScreen mLoginScreen = mLoginRootScreen.get();
            if (mLoginScreen == null) {
                Log.d(TAG, "data4 : LoginRootScreen is null");
                return;
            }
            // Uses the print application's context for starting JobService and binds the print
            // binder, not the scan binder.
            Intent intent = new Intent(DornetixAuthenticator.printManagerApplication, JobService.class);
            DornetixAuthenticator.printManagerApplication.startService(intent);
            mLoginScreen.bindPrintJobService();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... arg0) {

                    // Wait for the print binder first, then for the device login, as in the scan
                    // path.
                    mLoginScreen.waitPrintJobServiceBinder();
                    awaitDeviceLogOn(deviceLoggedOn);
                     if (mLoginScreen.mPrintJobServiceBinder != null)
                     {
                         try {
                             // The page sends a JSON array with one object per document; each
                             // element becomes its own job, submitted in array order.
                             JSONArray jArray = new JSONArray(serializedPrintInfo);
                             Log.d(TAG, "print Job Data received, jobs: "+jArray.length());
                             for(int i=0;i<jArray.length();i++)
                             {
                                 JSONObject jObject = jArray.getJSONObject(i);
                                 PrintSettingDataHolder mHolder = new PrintSettingDataHolder();
                                 // Open the webfile
                                 mHolder.setSelectedFileType(PrintSettingDataHolder.FileType.WEBFILE);
                                 // WEBFILE with a document URI, so the print layer fetches the
                                 // file itself using the user name and password set on the
                                 // PrintProxy.
                                 mHolder.setInputFilePathValue(jObject.getString(DocumentUri));
                                 PrintProxy printProxy = new PrintProxy();
                                 printProxy.setAuthUserName(jObject.getString(Username));
                                 printProxy.setAuthPassword(jObject.getString(Password));
                                 mHolder.setPrintProxy(printProxy);
                                 // The PDL name is lowercased before checkPDL maps it, so "PDF"
                                 // and "pdf" are treated alike.
                                 String pdl=jObject.getString(PdlKey).toLowerCase();
                                 PrintFile.PDL supportedPDL = mLoginScreen.checkPDL(pdl);
                                 mHolder.setSelectedPDL(supportedPDL);

                                 // copy count
                                 Copies copies = new Copies(Integer.parseInt(jObject.getString(CopiesKey)));
                                 Log.d(TAG, "print Job Data copies :"+copies);
                                 mHolder.setSelectedCopiesValue(copies);

                                 // Print color
                                 String color=jObject.getString(Color);
                                 Log.d(TAG, "print Job Data color :"+color);
                                 // Exact, case-sensitive match: only "color" prints in colour, and
                                 // any other value, "Color" included, prints monochrome.
                                 if(color.equals("color"))
                                 {
                                    mHolder.setSelectedPrintColorValue(PrintColor.COLOR);
                                 }else
                                 {
                                     mHolder.setSelectedPrintColorValue(PrintColor.MONOCHROME);
                                 }

                                 // Plex
                                 String plex=jObject.getString(Plex);
                                 Log.d(TAG, "print Job Data plex :"+plex);
                                 // Only the exact string "Simplex" prints one-sided; every other
                                 // value prints duplex.
                                 if(plex.equals("Simplex")){
                                     mHolder.setSelectedPrintSideValue(PrintSide.ONE_SIDED);
                                 }else
                                 {
                                     mHolder.setSelectedPrintSideValue(PrintSide.DUPLEX);
                                 }
                                 Log.d(TAG, "start the print job ("+mHolder.getInputFilePathValue()+")");
                                 // Each job checks the printer status on its own; a job sent while
                                 // the status is not Ready is only logged and not queued again.
                                 if (DornetixAuthenticator.printManagerApplication.getCurrentStatusPrint().equals(Ready))
                                 {
                                     Log.d(TAG, "printer is ready now");
                                     // Two events in order: the first puts the job into its
                                     // initial state with these settings, the second moves it to
                                     // pre-processing.
                                     mLoginScreen.mPrintJobServiceBinder.getStateMachine().procPrintEvent(PrintStateMachine.PrintEvent.CHANGE_JOB_STATE_INITIAL, mHolder);
                                     mLoginScreen.mPrintJobServiceBinder.getStateMachine().procPrintEvent(PrintStateMachine.PrintEvent.CHANGE_JOB_STATE_PRE_PROCESS, mHolder);
                                 }
                                 else
                                 {
                                     Log.d(TAG, "State of printer while giving the print job :"+DornetixAuthenticator.printManagerApplication.getCurrentStatusPrint());
                                 }

                             }

                         } catch (JSONException e) {
                             Log.e(TAG, "Exception occured while getting the print Job Data :"+e.getMessage());
                             e.printStackTrace();
                         }
                     }
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Print initiate exception : " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void logOut(){
        Log.d(TAG,"data4 : logOut called --->");
        // The local state is marked unauthenticated before the device answers, so it changes even
        // if the device logout fails.
        AuthenticationState.setToUnauthenticated();
        // The device logout result is only logged.
        LogoutRequestCommand command = new LogoutRequestCommand(new LogoutRequestCommand.ResultReceiver() {
            @Override
            public void onReceiveResult(boolean result) {
                Log.d(TAG, "Log out request result: " + result);
            }
        });
        command.execute(mContext);
    }


    @JavascriptInterface
    public String getScanOptionsSupportedValues() {
        // Returns a JSON object with the five scan attributes the page can offer.
        ScanService scanService= ScanService.getService();
        String json="";
        Map<String,Object> outputMap=new HashMap<String,Object>();
        try {
            // The supported attributes are fetched from the scan service once, then one key per
            // attribute is copied out.
            Map<Class<? extends ScanRequestAttribute>, Object> allAttributes = scanService.getSupportedAttribute();
            // Each of the five keys is always present; an unsupported attribute maps to a plain
            // Object, which Gson writes as {}, so the page can rely on the key existing.
            if(allAttributes.containsKey(FileSetting.class))
                outputMap.put("FileSetting",allAttributes.get(FileSetting.class));
            else
                outputMap.put("FileSetting",new Object() );

            if(allAttributes.containsKey(ScanResolution.class))
                outputMap.put("ScanResolution",allAttributes.get(ScanResolution.class));
            else
                outputMap.put("ScanResolution",new Object() );

            if(allAttributes.containsKey(OriginalSide.class))
                outputMap.put("OriginalSide",allAttributes.get(OriginalSide.class));
            else
                outputMap.put("OriginalSide",new Object() );

            if(allAttributes.containsKey(OriginalSize.class))
                outputMap.put("OriginalSize",allAttributes.get(OriginalSize.class));
            else
                outputMap.put("OriginalSize",new Object() );

            if(allAttributes.containsKey(ScanColor.class))
                outputMap.put("ScanColor",allAttributes.get(ScanColor.class));
            else
                outputMap.put("ScanColor",new Object() );


            Gson gson=new Gson();
            json=gson.toJson(outputMap);

        } catch (ScanResponseException e) {
            Log.d(TAG,"data4 : caught error while fetching supported getSupportedAttribute");
        }
        // Returns an empty string, not JSON, when the scan service raises ScanResponseException.
        return json;
    }


    private void closeAppScreen(){
        Log.d(TAG,"data4 : closeAppScreen is called  --->");
        // Closing is requested by broadcast; whichever receiver handles this action closes the
        // screen.
        Intent sendIntent = new Intent("jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_CLOSE_SCREEN");
        mContext.sendBroadcast(sendIntent);
    }



    /**
     * Builds a device login from the credentials that TokenStorage extracts from the scan config.
     */
    private void deviceLogOn(String serializedScanInfo, final CountDownLatch loggedOn) {
        try {
            LoginRequestPrm loginRequestPrm = TokenStorage.getLoginRequestPrmFromScanConfig(serializedScanInfo);
            LoginRequestInput input = new LoginRequestInput();
            input.setUserId(loginRequestPrm.userId);
            input.setPassword(loginRequestPrm.password);
            input.setCardId(loginRequestPrm.cardId);
            input.setEmail(loginRequestPrm.email);
            LoginRequestCommand command = new LoginRequestCommand(input, new LoginRequestCommand.ResultReceiver() {
                @Override
                public void onReceiveResult(boolean result) {
                    Log.d(TAG, "Log out request result:" + result);
                    // Counted down on either result, so the waiting scan task is released whether
                    // the login succeeded or not.
                    loggedOn.countDown();
                }
            });

            command.execute(mContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Logs the device in with the user of the page's print jobs (the Username and Password of the first)
    private void printerLogOn(String serializedPrintInfo, final CountDownLatch loggedOn) {
        try {
            // Only the first element's Username and Password are used; an empty array throws
            // JSONException and leaves the latch at 1 until the 30-second timeout.
            JSONObject job = new JSONArray(serializedPrintInfo).getJSONObject(0);
            LoginRequestInput input = new LoginRequestInput();
            // Spaces are removed from the user ID, for example "j doe" is sent as "jdoe"; the
            // password is sent as given.
            input.setUserId(job.getString(Username).replace(" ", ""));
            input.setPassword(job.getString(Password));
            new LoginRequestCommand(input, new LoginRequestCommand.ResultReceiver() {
                @Override
                public void onReceiveResult(boolean result) {
                    Log.d(TAG, "Log in request result:" + result);
                    loggedOn.countDown();
                }
            }).execute(mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Waits (off the main thread) until the device has answered the login that the job asked for
    private void awaitDeviceLogOn(CountDownLatch loggedOn) {
        try {
            // The return value is ignored: after success or timeout the caller goes on either way,
            // with at most 30 seconds spent here.
            loggedOn.await(DEVICE_LOGON_TIMEOUT_SEC, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the AsyncTask thread still sees the interruption
            // after this method returns.
            Thread.currentThread().interrupt();
        }
    }

    private void logOn(String serializedLogOnData) {
        try {
            // Stores the server response and gets the login parameters from it in one step; a
            // malformed payload throws before any login is sent.
            LoginRequestPrm loginRequestPrm = TokenStorage.storeFromServerResponse(serializedLogOnData);
            LoginRequestInput input = new LoginRequestInput();
            input.setUserId(loginRequestPrm.userId);
            input.setPassword(loginRequestPrm.password);
            input.setCardId(loginRequestPrm.cardId);
            input.setEmail(loginRequestPrm.email);
            LoginRequestCommand command = new LoginRequestCommand(input, new LoginRequestCommand.ResultReceiver() {
                @Override
                public void onReceiveResult(boolean result) {
                    Log.d(TAG, "Log out request result:" + result);
                }
            });
            // No latch here; the result is only logged, and processLogon sets isDeviceUnlock
            // without waiting for it.
            command.execute(mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
