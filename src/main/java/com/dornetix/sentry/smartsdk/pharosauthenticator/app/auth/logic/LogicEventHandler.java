/*
 * Answers the device's external login requests. After register adds the listener, each request
 * event becomes a login response that is sent back through the response command. Whether login is
 * granted depends on the non-existing-user setting and on which app made the request. A granted
 * login gets full rights for copier, document server, fax, scanner, printer and browser. The email
 * from stored token info is then added before the response goes out.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.logic;

import android.content.Context;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.ServerSettings;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.model.SppCredentials;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.token.TokenStorage;

import jp.co.velralio.ssdk.wrapper.auth.custom.logic.command.ExternalAuthResponseCommand;
import jp.co.velralio.ssdk.wrapper.auth.custom.logic.data.ExtLoginRequest;
import jp.co.velralio.ssdk.wrapper.auth.custom.logic.data.ExtLoginResponse;
import jp.co.velralio.ssdk.wrapper.auth.custom.logic.event.ExtAuthReqEvent;
import jp.co.velralio.ssdk.wrapper.auth.permission.BrowserPermission;
import jp.co.velralio.ssdk.wrapper.auth.permission.CopierPermission;
import jp.co.velralio.ssdk.wrapper.auth.permission.DocumentServerPermission;
import jp.co.velralio.ssdk.wrapper.auth.permission.FaxPermission;
import jp.co.velralio.ssdk.wrapper.auth.permission.MfpFunctionPermissions;
import jp.co.velralio.ssdk.wrapper.auth.permission.PrinterPermission;
import jp.co.velralio.ssdk.wrapper.auth.permission.ScannerPermission;

import org.json.JSONException;

/**
 * LogicEventHandler  - handles the events that are passed to the application,
 * we are currently only concerned with external authentication request.
 *     When the non-existing user login setting is enabled, such users are not
 *     granted access to the WIM portal.
 *
 */
public class LogicEventHandler  {
	private static final String TAG = DornetixAuthenticator.TAG + ":LogicEvH";
	/**
	 * Matched without regard to case, so "WIM" and "wim" both count as this app.
	 */
	private final String SUPPLICANT_REQUEST_WIM = "wim";
	
	private final EventHandler mEventHandler;
	private final Context mContext;
	
	/**
	 * Building the handler does not start listening; register must be called before any request is
	 * answered.
	 */
	public LogicEventHandler(Context context) {
        this.mEventHandler = new EventHandler();
        this.mContext = context;
	}
	
	public void register() {
		mEventHandler.register();
	}
	
	private class EventHandler implements ExtAuthReqEvent.EventListener {

		public void register() {
			ExtAuthReqEvent.addListener(mContext, this);
		}
		
		@Override
		public void onReceiveEvent(ExtAuthReqEvent event) {
			Log.d(TAG, "Got external auth request event");
			boolean result = false;

            ExtLoginRequest request = event.getExtLoginRequest();
            String reqId = request.getRequestID();
            String userID = request.getUserID();
            // The user ID is reused as both name and display name, and the password is passed back
            // unchanged in the response.
            String name = request.getUserID();
            String passwd = request.getPassword();
            String supplicantReqApp = request.getSupplicantReqApp();
            Log.d(TAG,"supplicantReqApp :" + supplicantReqApp);
            String displayName = request.getUserID();
            MfpFunctionPermissions permissions = null;
                       
            //set device permissions
            permissions = new MfpFunctionPermissions();
            // Worked cases: setting on and app "WIM" gives result false. Setting on and app
            // "copy", or a null app, gives full access, since equalsIgnoreCase(null) returns
            // false. Setting off gives full access for every app.
            boolean isNonExistUserLogin = ServerSettings.getInstance().isNonExistUserLoginEnabled();
            Log.d(TAG,"isNonExistUserLogin :" + isNonExistUserLogin);    
            if(isNonExistUserLogin){
              Log.d(TAG,"non-existing user can not access the WIM portal");            
           
                //grant access only when the request does not come from WIM
                if (!SUPPLICANT_REQUEST_WIM.equalsIgnoreCase(supplicantReqApp)){
                    result = true;
                    permissions.setCopierPermission(CopierPermission.ALL);
                    permissions.setDocServerPermission(DocumentServerPermission.ALL);
                    permissions.setFaxPermission(FaxPermission.ALL);
                    permissions.setScannerPermission(ScannerPermission.ALL);
                    permissions.setPrinterPermission(PrinterPermission.ALL);

                    permissions.setBrowserPermission(BrowserPermission.ALL); 
                }
            } else{
                Log.d(TAG,"user can access the WIM portal");
          //grant all permissions
                result = true;
                permissions.setCopierPermission(CopierPermission.ALL);
                permissions.setDocServerPermission(DocumentServerPermission.ALL);
                permissions.setFaxPermission(FaxPermission.ALL);
                permissions.setScannerPermission(ScannerPermission.ALL);
                permissions.setPrinterPermission(PrinterPermission.ALL);

                permissions.setBrowserPermission(BrowserPermission.ALL); 
            }


            // The app permission value is set to null on every response, granted or denied.
            permissions.setSdkjAppPermissions(null);
            Log.d(TAG, "exLogin("+userID+") result: "+result);
            ExtLoginResponse response = new ExtLoginResponse(reqId, result, userID, name, displayName, passwd, permissions);
            // This runs after the grant decision, so denied and granted responses both get the
            // email.
            response = addDornetixDataToAuth(response);
            new ExternalAuthResponseCommand(response).execute(mContext);
		}
		
        /**
         * Returns the same response object it was given. If reading user info throws a
         * JSONException or yields null, the email stays unset and the response is still sent.
         */
        private ExtLoginResponse addDornetixDataToAuth(ExtLoginResponse outgoingResponse) {
            /*
             * fetch user info from token storage and set the user's email on the login response
             */
           SppCredentials credInfo = null;
           try {
                credInfo = TokenStorage.getUserInfo();
            } catch (JSONException jex) {
                jex.printStackTrace();
                Log.e(TAG, "Error getting user token information for user: " + outgoingResponse.getUserId());
            }

            if (credInfo != null) {
                outgoingResponse.setEmail(credInfo.EmailAddress);
                Log.d(TAG, "Set the email to: "+credInfo.EmailAddress + " from our user context");
            }
            return outgoingResponse;
        }		
	}
}
