/*
 * Holds the Intent action strings and extra keys that the tracking side of the auth service and
 * its peers must agree on, so every value here is a contract between sender and receiver. An
 * Android receiver matches an action by exact string equality and reads an extra by its exact key,
 * so editing a string stops that message from being recognised. Most actions come as
 * Request/Response pairs: the Request string names the call and the Response string names its
 * reply. The dotted prefixes inside the action strings are part of the value and differ from this
 * package's own name. Extra keys are short uppercase words grouped by feature, and several mode
 * settings come with a matching availability flag.
 */
package jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent;

/**
 * Intentのaction、extraにセットしたい値を定義する
 *
 */
public class Constants {

	/**
	 * バナー表示のためのaction(Request)
	 * @deprecated 非推奨
	 */
	@Deprecated
	public static final String ACTION_DISPLAY_BANNER = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.DISPLAY_BANNER";

	/**
	 * 検知イベント通知のためのaction(Request)
	 */
	public static final String ACTION_DETECTION_EVENT = "jp.co.velralio.isdk.sdkservice.auth.detection.AsyncDetectionEvent.DETECTION_EVENT";
	
	/**
	 * 事前検知イベント通知のためのaction(Request)
	 */
	public static final String ACTION_PRE_DETECTION_EVENT = "jp.co.velralio.isdk.sdkservice.auth.detection.AsyncDetectionEvent.PRE_DETECTION_EVENT";
	
	/**
	 * 利用者ごとの権限設定のためのaction(Request)
	 */
	public static final String ACTION_USER_PERMISSIONS_SET_REQUEST = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_PERMISSIONS_REQUEST";
	
	/**
	 * 利用者ごとの権限設定のためのaction(Response)
	 */
	public static final String ACTION_USER_PERMISSIONS_READY = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_PERMISSIONS_READY";
	
	/**
	 * 全ユーザの権限問い合わせのためのaction(Request)
	 */
	public static final String ACTION_GET_ALL_USER_PERMISSIONS = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.GET_ALL_USER_PERMISSIONS";
	
	/**
	 * 全ユーザの権限問い合わせのためのaction(Response)
	 */
	public static final String ACTION_USER_PERMISSIONS = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.USER_PERMISSIONS";

	/**
	 * ユーザ権限設定のためのaction(Request)
	 */
	public static final String ACTION_SET_USER_PERMISSIONS = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_USER_PERMISSIONS";

	/**
	 * 単位数情報を通知する
	 */
	public static final String ACTION_NOTIFY_UNIT_COUNT_INFO = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.NOTIFY_UNIT_COUNT_INFO";
        
        /**
	 * 使用数の確定を通知する
	 */
	public static final String ACTION_NOTIFY_USED_COUNT_FIX = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.NOTIFY_USED_COUNT_FIX";
	
	/**
	 * サーバー障害を通知する
	 */
	public static final String ACTION_NOTIFY_SERVER_ERROR = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.NOTIFY_SERVER_ERROR";
	
	/**
	 * ジョブ停止を通知する
	 */
	public static final String ACTION_NOTIFY_JOB_STOP = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.NOTIFY_JOB_STOP";
	
	/**
	 * ユーザIDの修正を通知する(Request)
	 */
	public static final String ACTION_CHANGE_USER_ID_EVENT = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.CHANGE_USER_ID_EVENT";

	/**
	 * トラッキングオプション設定のためのaction(Request)
	 */
	public static final String ACTION_SET_TRACKING_OPTION = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_TRACKING_OPTION";
	
	/**
	 * トラッキングオプション設定のためのaction(Response)
	 */
	public static final String ACTION_SET_TRACKING_OPTION_RESULT = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.SET_TRACKING_OPTION_RESULT";

	/**
	 * トラッキングオプション取得のためのaction(Request)
	 */
	public static final String ACTION_GET_TRACKING_OPTION = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.GET_TRACKING_OPTION";
	
	/**
	 * トラッキングオプション取得のためのaction(Response)
	 */
	public static final String ACTION_GET_TRACKING_OPTION_RESULT = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.GET_TRACKING_OPTION_RESULT";

	/**
	 * 単位数テーブル設定のためのaction(Request)
	 */
	public static final String ACTION_REQ_SET_UNIT_COUNT_TABLE = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.REQ_SET_UNIT_COUNT_TABLE";

	/**
	 * 単位数テーブル設定のためのaction(Response)
	 */
	public static final String ACTION_RES_SET_UNIT_COUNT_TABLE = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.RES_SET_UNIT_COUNT_TABLE";

	/**
	 * 単位数テーブル取得のためのaction(Request)
	 */
	public static final String ACTION_REQ_GET_UNIT_COUNT_TABLE = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.REQ_GET_UNIT_COUNT_TABLE";

	/**
	 * 単位数テーブル取得のためのaction(Response)
	 */
	public static final String ACTION_RES_GET_UNIT_COUNT_TABLE = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.RES_GET_UNIT_COUNT_TABLE";
	
	/**
	 * 制限値設定のためのaction(Request)
	 */
	public static final String ACTION_REQ_SET_LIMIT_VALUE = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.REQ_SET_LIMIT_VALUE";
	
	/**
	 * 制限値設定のためのaction(Response)
	 */
	public static final String ACTION_RES_SET_LIMIT_VALUE = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.RES_SET_LIMIT_VALUE";
	
	/**
	 * 制限値取得のためのaction(Request)
	 */
	public static final String ACTION_REQ_GET_LIMIT_VALUE = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.REQ_GET_LIMIT_VALUE";
	
	/**
	 * 制限値取得のためのaction(Response)
	 */
	public static final String ACTION_RES_GET_LIMIT_VALUE = "jp.co.velralio.isdk.sdkservice.auth.extlimit.ExtLimitManager.RES_GET_LIMIT_VALUE";
	
	//==========================================================================
	//  Extra
	//==========================================================================
	 
	//--------------------------------------------------------------------------
	//  共通のextra情報
	//--------------------------------------------------------------------------
	public static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
	/**
	 * Like the other common keys, this is a bare word with no package prefix. Any other extra put
	 * into the same Intent under the same string replaces this value, because a later put
	 * overwrites an earlier one.
	 */
	public static final String EXTRA_APP_NAME = "APP_NAME";
	public static final String EXTRA_SERVER_NAME = "SERVER_NAME";
	/**
	 * TARGET_USER_ID is a different key from MODIFIED_USER_ID below, so one Intent can carry both
	 * user identifiers without one overwriting the other.
	 */
	public static final String EXTRA_TARGET_USER_ID = "TARGET_USER_ID";
	public static final String EXTRA_TYPE = "TYPE";
	public static final String EXTRA_KIND = "KIND";
	/**
	 * ERROR_CODE and RESULT hold the same strings as the same-named keys in the ui intent
	 * Constants class. A value written with either class's constant can therefore be read with the
	 * other's.
	 */
	public static final String EXTRA_ERROR_CODE = "ERROR_CODE";
	public static final String EXTRA_RESULT = "RESULT";
	/**
	 * This key and USED below are deprecated, but the annotation only makes the compiler warn
	 * callers. The key strings still work, so a receiver that reads them still sees values from
	 * any sender that writes them.
	 */
	@Deprecated
	public static final String EXTRA_MAX = "MAX";
	@Deprecated
	public static final String EXTRA_USED = "USED";
	/**
	 * SUBJECT_LIST and SUBJECT_COUNT are separate keys, and nothing here ties the count to the
	 * list's size. A sender that fills both must keep them consistent itself.
	 */
	public static final String EXTRA_SUBJECT_LIST = "SUBJECT_LIST";
	public static final String EXTRA_SUBJECT_COUNT = "SUBJECT_COUNT";
	public static final String EXTRA_DETECTION_EVENT = "DETECTION_EVENT";
	/**
	 * This constant holds the string PRE_DETECTION_EVENT, the same as EXTRA_PRE_DETECTION_EVENT
	 * further down, so both constants name one slot in an Intent. A write through one overwrites a
	 * write through the other, and reading through either returns the same value.
	 */
	public static final String EXTRA_PRE_DETECTION_EVENT_ENABLED = "PRE_DETECTION_EVENT";
	public static final String EXTRA_IS_STORED = "IS_STORED";
	public static final String EXTRA_LIMIT_VALUE = "LIMIT_VALUE";
	/**
	 * Print and scan usage use separate keys, so each count travels as its own entry rather than
	 * as one total.
	 */
	public static final String EXTRA_USED_PRINT_UNIT_COUNT = "USED_PRINT_UNIT_COUNT";
	public static final String EXTRA_USED_SCAN_UNIT_COUNT = "USED_SCAN_UNIT_COUNT";
	/**
	 * UNIT_COUNT_TABLE is a different key from the UNIT_COUNT_MODE and UNIT_COUNT_MODE_AVAILABLE
	 * keys further down.
	 */
	public static final String EXTRA_UNIT_COUNT_TABLE = "UNIT_COUNT_TABLE";
	/**
	 * MODIFIED_USER_ID is a different key from TARGET_USER_ID above, so both identifiers can
	 * travel together.
	 */
	public static final String EXTRA_MODIFIED_USER_ID = "MODIFIED_USER_ID";
	public static final String EXTRA_LAST_LIST = "LAST_LIST";

        //--------------------------------------------------------------------------
	//  オプションパラメータの設定可能フラグ
	//--------------------------------------------------------------------------
	public static final String EXTRA_JOB_HISTORY_ID_MODE_AVAILABLE = "JOB_HISTORY_ID_MODE_AVAILABLE";
        
	/**
	 * Each *_MODE_AVAILABLE key differs from its *_MODE partner by the suffix, so the availability
	 * flag and the mode value are two separate entries in an Intent. A receiver reading one gets
	 * nothing from the other.
	 */
	public static final String EXTRA_PRODUCT_ID_MODE_AVAILABLE = "PRODUCT_ID_MODE_AVAILABLE";

	//--------------------------------------------------------------------------
	//  ジョブ履歴ID使用の有効無効
	//--------------------------------------------------------------------------
	public static final String EXTRA_JOB_HISTORY_ID_MODE = "JOB_HISTORY_ID_MODE";

	//--------------------------------------------------------------------------
	//  スキャン権限の設定可否
	//--------------------------------------------------------------------------
	public static final String EXTRA_SCAN_PERMISSION_AVAILABLE = "SCAN_PERMISSION_AVAILABLE";
	
	/**
	 * This string is spelled SCAN_PERMISSON_AVAILABLE, one letter different from the key above. A
	 * value stored under one constant is not found under the other, so sender and receiver must
	 * use the same constant.
	 */
	public static final String EXTRA_SCAN_PERMISSON_AVAILABLE = "SCAN_PERMISSON_AVAILABLE";

	//--------------------------------------------------------------------------
	//  機種IDの使用の有効無効
	//--------------------------------------------------------------------------
	public static final String EXTRA_PRODUCT_ID_MODE = "PRODUCT_ID_MODE";

	//--------------------------------------------------------------------------
	//  事前検知イベント通知有効無効
	//--------------------------------------------------------------------------
	public static final String EXTRA_PRE_DETECTION_EVENT_AVAILABLE = "PRE_DETECTION_EVENT_AVAILABLE";
        
	/**
	 * This constant has the same string as EXTRA_PRE_DETECTION_EVENT_ENABLED, so both names
	 * address one extra. The availability flag just above uses a separate key.
	 */
	public static final String EXTRA_PRE_DETECTION_EVENT = "PRE_DETECTION_EVENT";

	//--------------------------------------------------------------------------
	//  単位数使用有効無効
	//--------------------------------------------------------------------------
	public static final String EXTRA_UNIT_COUNT_MODE_AVAILABLE = "UNIT_COUNT_MODE_AVAILABLE";
        
	/**
	 * UNIT_COUNT_MODE and its availability flag above are stored under different strings, so
	 * setting one does not set the other.
	 */
	public static final String EXTRA_UNIT_COUNT_MODE = "UNIT_COUNT_MODE";
        
	//--------------------------------------------------------------------------
	//  用紙長モード有効無効
	//--------------------------------------------------------------------------
	public static final String EXTRA_PAPER_LENGTH_MODE_AVAILABLE = "PAPER_LENGTH_MODE_AVAILABLE";
        
	/**
	 * PAPER_LENGTH_MODE follows the same flag-plus-setting pairing as the other mode groups: two
	 * distinct keys, one for availability and one for the mode itself.
	 */
	public static final String EXTRA_PAPER_LENGTH_MODE = "PAPER_LENGTH_MODE";

	/**
	 * The private constructor, the only one declared, blocks instantiation from outside this class
	 * and also subclassing from outside it. The class serves only as a holder for its static
	 * constants.
	 */
	private Constants() {}
	
}
