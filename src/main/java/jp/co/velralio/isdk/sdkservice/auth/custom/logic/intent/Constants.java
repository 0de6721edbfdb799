/*
 * Names the intent actions and extra keys exchanged with the SDK service for external
 * authentication: a request action, a response action, and keys for the user's credentials,
 * identity and per-function permissions.
 */
package jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent;

/**
 * Intentのaction、extraにセットしたい値を定義する(認証ロジック)
 *
 */
public class Constants {

	/**
	 * 外部認証要求のためのaction(Request)
	 */
	public static final String ACTION_SYS_REQ_EXT_AUTH = "jp.co.velralio.isdk.sdkservice.auth.custom.logic.SYS_REQ_EXT_AUTH";
	/**
	 * 外部認証応答のためのaction(Response)
	 */
	public static final String ACTION_RES_EXT_AUTH = "jp.co.velralio.isdk.sdkservice.auth.custom.logic.RES_EXT_AUTH";

	//==========================================================================

	//--------------------------------------------------------------------------
	//  認証情報
	//--------------------------------------------------------------------------
	public static final String EXTRA_REQUEST_ID = "REQUEST_ID";
	/**
	 * The extra keys are bare names without the package prefix that the action strings carry; they
	 * only need to be unique within one intent.
	 */
	public static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String EXTRA_RESULT = "RESULT";
	public static final String EXTRA_USER_ID = "USER_ID";
	public static final String EXTRA_PASSWORD = "PASSWORD";
	public static final String EXTRA_USER_NAME = "USER_NAME";
	public static final String EXTRA_DISPLAY_NAME = "DISPLAY_NAME";
	public static final String EXTRA_EMAIL = "EMAIL";
	public static final String EXTRA_SUPPLICANT_REQUEST_APPLICATION = "SUPPLICANT_REQUEST_APPLICATION";

	//--------------------------------------------------------------------------
	//  権限情報
	//--------------------------------------------------------------------------
	public static final String EXTRA_COPIER_PERMISSION = "COPIER_PERMISSION";
	/**
	 * One permission key per device function, plus one for SDK application permissions; the types
	 * of their values are not fixed here.
	 */
	public static final String EXTRA_DOCUMENT_SERVER_PERMISSION = "DOCUMENT_SERVER_PERMISSION";
	public static final String EXTRA_FAX_PERMISSION = "FAX_PERMISSION";
	public static final String EXTRA_SCANNER_PERMISSION = "SCANNER_PERMISSION";
	public static final String EXTRA_PRINTER_PERMISSION = "PRINTER_PERMISSION";
	public static final String EXTRA_BROWSER_PERMISSION = "BROWSER_PERMISSION";
	public static final String EXTRA_SDKJ_APPLICATION_PERMISSIONS = "SDKJ_APPLICATION_PERMISSIONS";
}
