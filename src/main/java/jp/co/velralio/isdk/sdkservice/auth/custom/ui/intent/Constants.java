/*
 * Holds the Intent action strings and extra keys for the login, logout, one-shot auth, billing
 * code, additional-auth dialog and auth-screen messages on the auth UI side. Every action string
 * begins with this package's parent package name followed by the action word, and receivers match
 * the whole string exactly. In most Request/Response pairs the Request starts with REQ_ and its
 * reply with SYS_RES_. The additional-auth dialog pair runs the other way: SYS_REQ_ names the
 * request and RES_ names the response. The class defines no reply action for the SYS_NOTIFY_
 * actions. It shares its simple name with the tracking intent Constants class, and several extra
 * keys hold identical strings in both.
 */
package jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent;

/**
 * Intentのaction、extraにセットしたい値を定義する
 *
 */
public class Constants {

	/**
	 * ログイン要求のためのaction(Request)
	 */
	public static final String ACTION_REQ_LOGIN = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.REQ_LOGIN";
	/**
	 * ログイン応答のためのaction(Response)
	 */
	public static final String ACTION_SYS_RES_LOGIN = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_RES_LOGIN";

	/**
	 * ログアウト要求のためのaction(Request)
	 */
	public static final String ACTION_REQ_LOGOUT = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.REQ_LOGOUT";
	/**
	 * ログアウト応答のためのaction(Response)
	 */
	public static final String ACTION_SYS_RES_LOGOUT = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_RES_LOGOUT";

	/**
	 * ログインキャンセル要求のためのaction(Request)
	 */
	public static final String ACTION_REQ_CANCEL_LOGIN= "jp.co.velralio.isdk.sdkservice.auth.custom.ui.REQ_CANCEL_LOGIN";
	/**
	 * ログインキャンセル応答のためのaction(Response)
	 */
	public static final String ACTION_SYS_RES_CANCEL_LOGIN= "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_RES_CANCEL_LOGIN";

	/**
	 * 課金コード対応有無要求のためのaction(Request)
	 */
	public static final String ACTION_REQ_GET_BILLING_CODE_SUPPORT = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.REQ_GET_BILLING_CODE_SUPPORT";
	/**
	 * 課金コード対応有無応答のためのaction(Response)
	 */
	public static final String ACTION_SYS_RES_GET_BILLING_CODE_SUPPORT = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_RES_GET_BILLING_CODE_SUPPORT";

	/**
	 * 課金コード変更要求のためのaction(Request)
	 */
	public static final String ACTION_REQ_CHANGE_BILLING_CODE = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.REQ_CHANGE_BILLING_CODE";
	/**
	 * 課金コード変更応答のためのaction(Response)
	 */
	public static final String ACTION_SYS_RES_CHANGE_BILLING_CODE = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_RES_CHANGE_BILLING_CODE";

	/**
	 * 追加認証ダイアログ表示要求のためのaction(Request)
	 */
	public static final String ACTION_SYS_REQ_DISP_ADDITIONAL_AUTH_DIALOG = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_REQ_DISP_ADDITIONAL_AUTH_DIALOG";
	/**
	 * 追加認証ダイアログ表示応答のためのaction(Response)
	 */
	public static final String ACTION_RES_DISP_ADDITIONAL_AUTH_DIALOG = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.RES_DISP_ADDITIONAL_AUTH_DIALOG";

	/**
	 * 認証ボタン押下通知のためのaction(Request)
	 */
	public static final String ACTION_SYS_NOTIFY_AUTH_BUTTON_PRESSED = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_NOTIFY_AUTH_BUTTON_PRESSED";

	/**
	 * 認証サービス状態変化通知のためのaction(Request)
	 */
	public static final String ACTION_SYS_NOTIFY_AUTH_SERVICE_STATE_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_NOTIFY_AUTH_SERVICE_STATE_CHANGED";

	/**
	 * OneShot認証状態変化通知のためのaction(Request)
	 */
	public static final String ACTION_SYS_NOTIFY_ONESHOT_AUTH_STATE_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_NOTIFY_ONESHOT_AUTH_STATE_CHANGED";

	/**
	 * 追加認証パラメータ受付通知のためのaction(Request)
	 */
	public static final String ACTION_SYS_NOTIFY_ACCEPT_ADDITIONAL_AUTH_PARAM = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_NOTIFY_ACCEPT_ADDITIONAL_AUTH_PARAM";
	
	
	/**
	 * OneShot認証ログイン要求のためのaction(Request)
	 */
	public static final String ACTION_REQ_ONESHOT_AUTH_LOGIN = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.REQ_ONESHOT_AUTH_LOGIN";

	/**
	 * OneShot認証ログインキャンセル要求のためのaction(Request)
	 */
	public static final String ACTION_REQ_CANCEL_ONESHOT_AUTH_LOGIN = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.REQ_CANCEL_ONESHOT_AUTH_LOGIN";
	
	/**
	 * OneShot認証キャンセル要求のためのaction(Request)
	 */
	public static final String ACTION_REQ_CANCEL_ONESHOT_AUTH = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.REQ_CANCEL_ONESHOT_AUTH";
	
	/**
	 * 認証サービス状態取得要求のためのaction(Request)
	 */
	public static final String ACTION_GET_AUTH_SERVICE_STATE = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.GET_AUTH_SERVICE_STATE";

	/**
	 * 認証画面表示状態通知のためのaction(Request)
	 */
	public static final String ACTION_NOTIFY_AUTH_SCREEN_DISP_STATE = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.NOTIFY_AUTH_SCREEN_DISP_STATE";

	/**
	 * 認証画面表示制限状態取得要求のためのaction(Request)
	 */
	public static final String ACTION_GET_RESTRICT_DISP_AUTH_SCREEN_STATUS = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.GET_RESTRICT_DISP_AUTH_SCREEN_STATUS";

	/**
	 * 認証画面表示制限通知のためのaction(Request)
	 */
	public static final String ACTION_SYS_NOTIFY_RESTRICT_DISP_AUTH_SCREEN = "jp.co.velralio.isdk.sdkservice.auth.custom.ui.SYS_NOTIFY_RESTRICT_DISP_AUTH_SCREEN";
	
	//==========================================================================

	//--------------------------------------------------------------------------
	//  共通の細部情報を定義するもの
	//--------------------------------------------------------------------------
	public static final String EXTRA_DISP = "DISP";
	/**
	 * RESTRICT is a different key from ONESHOT_AUTH_SCREEN_RESTRICT below, so a receiver must read
	 * the exact key its sender wrote.
	 */
	public static final String EXTRA_RESTRICT = "RESTRICT";
	/**
	 * DISP, DISP_STATE and the DISPLAY key below are three distinct strings. Values written under
	 * one are not visible under the others.
	 */
	public static final String EXTRA_DISP_STATE = "DISP_STATE";

	/**
	 * 表示の有無
	 */
	public static final String EXTRA_DISPLAY = "DISPLAY";

	/**
	 * OneShot認証画面の表示制限
	 */
	public static final String EXTRA_ONESHOT_AUTH_SCREEN_RESTRICT = "ONESHOT_AUTH_SCREEN_RESTRICT";

	/**
	 * 要求ID
	 */
	public static final String EXTRA_REQUEST_ID = "REQUEST_ID";

	//--------------------------------------------------------------------------
	//  認証情報
	//--------------------------------------------------------------------------
	public static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
	/**
	 * PACKAGE_NAME, RESULT and ERROR_CODE use the same strings as in the tracking intent Constants
	 * class. Code that imports both classes must qualify one of them, but it reads the same extras
	 * either way.
	 */
	public static final String EXTRA_RESULT = "RESULT";
	/**
	 * USER_ID and PASSWORD are separate from the INPUT_ variants below. Both forms can therefore
	 * sit in one Intent without overwriting each other.
	 */
	public static final String EXTRA_USER_ID = "USER_ID";
	public static final String EXTRA_PASSWORD = "PASSWORD";
	public static final String EXTRA_CARD_ID = "CARD_ID";
	public static final String EXTRA_EMAIL = "EMAIL";
	public static final String EXTRA_INPUT_USER_ID = "INPUT_USER_ID";
	public static final String EXTRA_INPUT_PIN = "INPUT_PIN";
	public static final String EXTRA_INPUT_PASSWORD = "INPUT_PASSWORD";
	/**
	 * INPUT_EXTENSION is a different key from EXTENSION_MESSAGE and EXTENSION_INFO at the end of
	 * the class.
	 */
	public static final String EXTRA_INPUT_EXTENSION = "INPUT_EXTENSION";
	public static final String EXTRA_BUTTON_TYPE = "BUTTON_TYPE";

	/**
	 * エラーコード
	 */
	public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

	/**
	 * 認証サービス状態
	 */
	public static final String EXTRA_STATE = "STATE";

	/**
	 * トリガー
	 */
	public static final String EXTRA_TRIGGER = "TRIGGER";

	/**
	 * 認証デバイス
	 */
	public static final String EXTRA_AUTH_DEVICE = "AUTH_DEVICE";

	/**
	 * SDKJ_APPLICATION_PERMISSIONS sits above the permission group header and its string differs
	 * from every per-function permission key that follows.
	 */
	public static final String EXTRA_SDKJ_APPLICATION_PERMISSIONS = "SDKJ_APPLICATION_PERMISSIONS";
	//--------------------------------------------------------------------------
	//  権限情報
	//--------------------------------------------------------------------------
	public static final String EXTRA_NETWORK_ADMIN_PERMISSION = "NETWORK_ADMIN_PERMISSION";
	/**
	 * Each function has its own key. Copier and printer each have a separate colour-mode key
	 * alongside their plain key, so an Intent can carry every permission independently.
	 */
	public static final String EXTRA_MACHINE_ADMIN_PERMISSION = "MACHINE_ADMIN_PERMISSION";
	public static final String EXTRA_USER_ADMIN_PERMISSION = "USER_ADMIN_PERMISSION";
	public static final String EXTRA_SUPERVISOR_PERMISSION = "SUPERVISOR_PERMISSION";
	public static final String EXTRA_DOCUMENT_ADMIN_PERMISSION = "DOCUMENT_ADMIN_PERMISSION";
	public static final String EXTRA_COPIER_COLOR_MODE_PERMISSION = "COPIER_COLOR_MODE_PERMISSION";
	/**
	 * SCANNER_PERMISSION shares no string with the SCAN_PERMISSION_AVAILABLE keys of the tracking
	 * intent Constants, so those are unrelated extras.
	 */
	public static final String EXTRA_SCANNER_PERMISSION = "SCANNER_PERMISSION";
	public static final String EXTRA_DOCUMENT_SERVER_PERMISSION = "DOCUMENT_SERVER_PERMISSION";
	public static final String EXTRA_COPIER_PERMISSION = "COPIER_PERMISSION";
	public static final String EXTRA_BROWSER_PERMISSION = "BROWSER_PERMISSION";
	public static final String EXTRA_PRINTER_PERMISSION = "PRINTER_PERMISSION";
	public static final String EXTRA_PRINTER_COLOR_MODE_PERMISSION = "PRINTER_COLOR_MODE_PERMISSION";
	public static final String EXTRA_FAX_PERMISSION = "FAX_PERMISSION";
	public static final String EXTRA_CERTIFICATE_USER_PERMISSION = "CERTIFICATE_USER_PERMISSION";

	/**
	 * The SUPPLICANT_ keys form their own group, and none shares a string with AUTH_DEVICE above.
	 * A device value written under one key is not read through the other.
	 */
	public static final String EXTRA_SUPPLICANT_DEVICE = "SUPPLICANT_DEVICE";
	public static final String EXTRA_SUPPLICANT_TERM_TYPE = "SUPPLICANT_TERM_TYPE";
	public static final String EXTRA_SUPPLICANT_REQUEST_APPLICATION = "SUPPLICANT_REQUEST_APPLICATION";

	/**
	 * SUPPORT is a bare generic word, so any other extra given that string in the same Intent
	 * would replace it.
	 */
	public static final String EXTRA_SUPPORT = "SUPPORT";
	public static final String EXTRA_USER_NAME = "USER_NAME";
	/**
	 * BILLING_CODE and BILLING_CODE_LABEL are separate keys, so the code and its label travel as
	 * two entries.
	 */
	public static final String EXTRA_BILLING_CODE = "BILLING_CODE";
	public static final String EXTRA_BILLING_CODE_LABEL = "BILLING_CODE_LABEL";
	/**
	 * DIALOG_TYPE is a different key from DIALOG_COMMAND below, so the two values do not overwrite
	 * each other.
	 */
	public static final String EXTRA_DIALOG_TYPE = "DIALOG_TYPE";
	/**
	 * ログアウトエラーの理由
	 */
	public static final String EXTRA_LOGOUT_FAILED_REASON = "LOGOUT_FAILED_REASON";
	/**
	 * ログアウト確認
	 */
	public static final String EXTRA_LOGOUT_CONFIRM = "LOGOUT_CONFIRM";

	//--------------------------------------------------------------------------
	/**
	 * 拡張アプリメッセージ
	 */
	public static final String EXTRA_EXTENSION_MESSAGE = "EXTENSION_MESSAGE";

	//--------------------------------------------------------------------------
	/**
	 * ダイアログ操作指示
	 */
	public static final String EXTRA_DIALOG_COMMAND = "DIALOG_COMMAND";

	/**
	 * EXTENSION_INFO is distinct from EXTENSION_MESSAGE above and from INPUT_EXTENSION, so the
	 * three extension-related values are read separately.
	 */
	public static final String EXTRA_EXTENSION_INFO = "EXTENSION_INFO";


}
