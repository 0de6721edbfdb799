/*
 * Defines broadcast action strings and intent extra keys for panel features: function keys, media
 * access and mounting, language switching, panel state and locking, LEDs, LCD size, function app
 * lists, back-key control, banners, alert dialogs and tones. Actions are full strings under the
 * panel package prefix, some with a feature segment such as Language or LED. Extras are short bare
 * keys. Many actions are named as REQ and RES pairs. Only constants are declared, so these values
 * are the contract with whatever sends or receives the broadcasts.
 */
package jp.co.velralio.isdk.sdkservice.panel.intent;

/** Java class of Panel class auxiliary data definition. */
public class Constants {
    // Common

	public static final String EXTRA_RESULT = "RESULT";
	// Panel
	/** 
     * [Broadcast ACTION]
     */
	public static final String ACTION_SET_FUNCTION_KEY_AVAILABLE = "jp.co.velralio.isdk.sdkservice.panel.SET_FUNCTION_KEY_AVAILABLE";
	/**
	 * These GET and SET function key actions carry no REQ or RES prefix, unlike the language and
	 * media access pairs below.
	 */
	public static final String ACTION_GET_FUNCTION_KEY_AVAILABLE = "jp.co.velralio.isdk.sdkservice.panel.GET_FUNCTION_KEY_AVAILABLE";
	public static final String ACTION_SET_FUNCTION_KEY_INFO      = "jp.co.velralio.isdk.sdkservice.panel.SET_FUNCTION_KEY_INFO";
	public static final String ACTION_GET_FUNCTION_KEY_INFO      = "jp.co.velralio.isdk.sdkservice.panel.GET_FUNCTION_KEY_INFO";
	/**
	 * SYS_REQ_STOP_MEDIA_ACCESS has no RES counterpart in this class. FINISH_MEDIA_ACCESS and
	 * SYS_NOTIFY_FORCE_STOP_MEDIA_ACCESS are separate single actions.
	 */
	public static final String ACTION_SYS_REQ_STOP_MEDIA_ACCESS = "jp.co.velralio.isdk.sdkservice.panel.SYS_REQ_STOP_MEDIA_ACCESS";
	public static final String ACTION_SYS_NOTIFY_FORCE_STOP_MEDIA_ACCESS = "jp.co.velralio.isdk.sdkservice.panel.SYS_NOTIFY_FORCE_STOP_MEDIA_ACCESS";
	public static final String ACTION_FINISH_MEDIA_ACCESS = "jp.co.velralio.isdk.sdkservice.panel.FINISH_MEDIA_ACCESS";
	/**
	 * These panel-prefixed MEDIA_UNMOUNTED and MEDIA_MOUNTED strings differ from the platform's
	 * android.intent.action.MEDIA_MOUNTED and MEDIA_UNMOUNTED, so a receiver for one set does not
	 * get the other.
	 */
	public static final String ACTION_MEDIA_UNMOUNTED = "jp.co.velralio.isdk.sdkservice.panel.MEDIA_UNMOUNTED";
	public static final String ACTION_MEDIA_MOUNTED = "jp.co.velralio.isdk.sdkservice.panel.MEDIA_MOUNTED";
	/**
	 * The language action values contain a Language segment that the constant names omit, so a
	 * value cannot be rebuilt from its constant name. Each of these is one half of a REQ and RES
	 * pair, except OPEN_SELECT_WINDOW.
	 */
	public static final String ACTION_REQ_CHANGE_LANG_SWITCH_USER_CUSTOMIZE = "jp.co.velralio.isdk.sdkservice.panel.Language.REQ_CHANGE_LANG_SWITCH_USER_CUSTOMIZE";
	public static final String ACTION_RES_CHANGE_LANG_SWITCH_USER_CUSTOMIZE = "jp.co.velralio.isdk.sdkservice.panel.Language.RES_CHANGE_LANG_SWITCH_USER_CUSTOMIZE";
	public static final String ACTION_REQ_GET_SWITCHABLE_LANGUAGE_LIST = "jp.co.velralio.isdk.sdkservice.panel.Language.REQ_GET_SWITCHABLE_LANGUAGE_LIST";
	public static final String ACTION_RES_GET_SWITCHABLE_LANGUAGE_LIST = "jp.co.velralio.isdk.sdkservice.panel.Language.RES_GET_SWITCHABLE_LANGUAGE_LIST";
	public static final String ACTION_REQ_GET_LANGUAGE_LIST = "jp.co.velralio.isdk.sdkservice.panel.Language.REQ_GET_LANGUAGE_LIST";
	public static final String ACTION_RES_GET_LANGUAGE_LIST = "jp.co.velralio.isdk.sdkservice.panel.Language.RES_GET_LANGUAGE_LIST";
	public static final String ACTION_REQ_SET_LANGUAGE = "jp.co.velralio.isdk.sdkservice.panel.Language.REQ_SET_LANGUAGE";
	public static final String ACTION_RES_SET_LANGUAGE = "jp.co.velralio.isdk.sdkservice.panel.Language.RES_SET_LANGUAGE";
	public static final String ACTION_OPEN_SELECT_WINDOW = "jp.co.velralio.isdk.sdkservice.panel.Language.OPEN_SELECT_WINDOW";
	public static final String ACTION_REQ_START_MEDIA_ACCESS = "jp.co.velralio.isdk.sdkservice.panel.REQ_START_MEDIA_ACCESS";
	public static final String ACTION_RES_START_MEDIA_ACCESS = "jp.co.velralio.isdk.sdkservice.panel.RES_START_MEDIA_ACCESS";
	/**
	 * REQ_PANEL_ON_TONE_SETTING has no matching RES action in this class.
	 */
	public static final String ACTION_REQ_PANEL_ON_TONE_SETTING = "jp.co.velralio.isdk.sdkservice.panel.REQ_PANEL_ON_TONE_SETTING";
	public static final String ACTION_REQ_GET_MEDIA_SLOT_SETTING = "jp.co.velralio.isdk.sdkservice.panel.REQ_GET_MEDIA_SLOT_SETTING";
	public static final String ACTION_RES_GET_MEDIA_SLOT_SETTING = "jp.co.velralio.isdk.sdkservice.panel.RES_GET_MEDIA_SLOT_SETTING";
	public static final String ACTION_REQ_GET_MEDIA_STATE = "jp.co.velralio.isdk.sdkservice.panel.REQ_GET_MEDIA_STATE";
	public static final String ACTION_RES_GET_MEDIA_STATE = "jp.co.velralio.isdk.sdkservice.panel.RES_GET_MEDIA_STATE";
	/**
	 * The foreground app actions come in three forms: a base one, one with a _RES suffix rather
	 * than a RES_ prefix, and a ONE_WAY variant. The suffix form is easy to miss when searching
	 * for RES_ names.
	 */
	public static final String ACTION_NOTIFY_FOREGROUND_APP = "jp.co.velralio.isdk.sdkservice.panel.NOTIFY_FOREGROUND_APP";
	public static final String ACTION_NOTIFY_FOREGROUND_APP_RES = "jp.co.velralio.isdk.sdkservice.panel.NOTIFY_FOREGROUND_APP_RES";
	public static final String ACTION_NOTIFY_FOREGROUND_APP_ONE_WAY = "jp.co.velralio.isdk.sdkservice.panel.NOTIFY_FOREGROUND_APP_ONE_WAY";

	/**
	 * Panel state uses three separate action families: the STATE_REQUEST pair, the STATE_RESULT
	 * and SUBSTATE_RESULT actions, and the GET_PANEL_STATE pair. Each value is distinct, so a
	 * receiver must register for each one it handles.
	 */
	public static final String ACTION_REQ_PANEL_STATE_REQUEST = "jp.co.velralio.isdk.sdkservice.panel.REQ_PANEL_STATE_REQUEST";
	public static final String ACTION_RES_PANEL_STATE_REQUEST = "jp.co.velralio.isdk.sdkservice.panel.RES_PANEL_STATE_REQUEST";

	public static final String ACTION_PANEL_STATE_RESULT = "jp.co.velralio.isdk.sdkservice.panel.PANEL_STATE_RESULT";
	public static final String ACTION_PANEL_SUBSTATE_RESULT = "jp.co.velralio.isdk.sdkservice.panel.PANEL_SUBSTATE_RESULT";

	public static final String ACTION_REQ_GET_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.REQ_GET_PANEL_STATE";
	public static final String ACTION_RES_GET_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.RES_GET_PANEL_STATE";

	/**
	 * Both LED action values include an LED segment after the panel prefix.
	 */
	public static final String ACTION_FAX_LED_WRITE = "jp.co.velralio.isdk.sdkservice.panel.LED.FAX_LED_WRITE";
	public static final String ACTION_LED_WRITE = "jp.co.velralio.isdk.sdkservice.panel.LED.LED_WRITE";

	/**
	 * Lock and unlock exist separately for state and substate, giving four distinct actions.
	 */
	public static final String ACTION_LOCK_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.LOCK_PANEL_STATE";
	public static final String ACTION_LOCK_PANEL_SUBSTATE = "jp.co.velralio.isdk.sdkservice.panel.LOCK_PANEL_SUBSTATE";
	public static final String ACTION_UNLOCK_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.UNLOCK_PANEL_STATE";
	public static final String ACTION_UNLOCK_PANEL_SUBSTATE = "jp.co.velralio.isdk.sdkservice.panel.UNLOCK_PANEL_SUBSTATE";

	public static final String ACTION_SET_SMART_APP_STAT = "jp.co.velralio.isdk.sdkservice.panel.SET_SMART_APP_STAT";
	public static final String ACTION_SET_APP_STAT = "jp.co.velralio.isdk.sdkservice.panel.SET_APP_STAT";
	/**
	 * NOTIFY_LCD_SIZE is separate from the REQ_LCD_SIZE and RES_LCD_SIZE pair, although all three
	 * share the LCD_SIZE stem.
	 */
	public static final String ACTION_NOTIFY_LCD_SIZE = "jp.co.velralio.isdk.sdkservice.panel.NOTIFY_LCD_SIZE";
	public static final String ACTION_REQ_LCD_SIZE = "jp.co.velralio.isdk.sdkservice.panel.REQ_LCD_SIZE";
	public static final String ACTION_RES_LCD_SIZE = "jp.co.velralio.isdk.sdkservice.panel.RES_LCD_SIZE";

	/**
	 * Function app lists use four separate strings: FUNCTION_APP_LIST, the REQ and RES GET pair,
	 * and GET_FUNCTION_APP_LIST.
	 */
	public static final String ACTION_FUNCTION_APP_LIST = "jp.co.velralio.isdk.sdkservice.panel.FUNCTION_APP_LIST";

	public static final String ACTION_REQ_GET_FUNCTION_APP_LIST = "jp.co.velralio.isdk.sdkservice.panel.REQ_GET_FUNCTION_APP_LIST";
	public static final String ACTION_RES_GET_FUNCTION_APP_LIST = "jp.co.velralio.isdk.sdkservice.panel.RES_GET_FUNCTION_APP_LIST";

	public static final String ACTION_GET_FUNCTION_APP_LIST = "jp.co.velralio.isdk.sdkservice.panel.GET_FUNCTION_APP_LIST";

	/**
	 * Function key availability and function key info each have four distinct actions. Each has
	 * the GET and SET pair near the top, a SET result action and a bare action with no GET or SET.
	 */
	public static final String ACTION_SET_FUNCTION_KEY_AVAILABLE_RESULT = "jp.co.velralio.isdk.sdkservice.panel.SET_FUNCTION_KEY_AVAILABLE_RESULT";

	public static final String ACTION_FUNCTION_KEY_AVAILABLE = "jp.co.velralio.isdk.sdkservice.panel.FUNCTION_KEY_AVAILABLE";

	public static final String ACTION_FUNCTION_KEY_INFO = "jp.co.velralio.isdk.sdkservice.panel.FUNCTION_KEY_INFO";
    public static final String ACTION_SET_FUNCTION_KEY_INFO_RESULT = "jp.co.velralio.isdk.sdkservice.panel.SET_FUNCTION_KEY_INFO_RESULT";
    /**
     * Back-key control has four actions: CHANGE_BACK_KEY_ENABLED, GET_BACK_KEY_CONTROL_SUPPORTED,
     * START_BACK_KEY_CONTROL and FINISH_BACK_KEY_CONTROL.
     */
    public static final String ACTION_CHANGE_BACK_KEY_ENABLED ="jp.co.velralio.isdk.sdkservice.panel.CHANGE_BACK_KEY_ENABLED";

	public static final String ACTION_GET_BACK_KEY_CONTROL_SUPPORTED="jp.co.velralio.isdk.sdkservice.panel.GET_BACK_KEY_CONTROL_SUPPORTED";
    public static final String ACTION_START_BACK_KEY_CONTROL = "jp.co.velralio.isdk.sdkservice.panel.START_BACK_KEY_CONTROL";
    public static final String ACTION_FINISH_BACK_KEY_CONTROL= "jp.co.velralio.isdk.sdkservice.panel.FINISH_BACK_KEY_CONTROL";

	/**
	 * [Broadcast EXTRA]
	 */
	public static final String EXTRA_LANGUAGE = "LANGUAGE";
	/**
	 * Extra keys, unlike actions, are bare words with no package prefix. The RESULT key declared
	 * above has the same value as EXTRA_RESULT in the net intent constants.
	 */
	public static final String EXTRA_SETTING = "SETTING";
	public static final String EXTRA_SWITCHABLE_LANG_LIST = "SWITCHABLE_LANG_LIST";
	public static final String EXTRA_LANGUAGE_LIST = "LANGUAGE_LIST";
	public static final String EXTRA_MOUNT_STATE = "MOUNT_STATE";
	public static final String EXTRA_MEDIA_SLOT = "MEDIA_SLOT";
	public static final String EXTRA_MOUNT_TARGET = "MOUNT_TARGET";
	public static final String EXTRA_MEDIA_PATH = "MEDIA_PATH";
	public static final String EXTRA_MEDIA_TYPE = "MEDIA_TYPE";
	/**
	 * MOUNT_STATE, STORAGE_STATE, PANEL_STATE and the app STATE key below are four separate keys.
	 */
	public static final String EXTRA_STORAGE_STATE = "STORAGE_STATE";
	public static final String EXTRA_REQUEST_ID = "REQUEST_ID";
	public static final String EXTRA_FUNCTION_APP_MAP = "FUNCTION_APP_MAP";
	public static final String EXTRA_PANEL_STATE = "PANEL_STATE";
	public static final String EXTRA_PANEL_SUBSTATE = "PANEL_SUBSTATE";

	/**
	 * RES_NOW and RES_MAX are extra keys, despite sharing the RES_ prefix used by the response
	 * action names above.
	 */
	public static final String EXTRA_RES_NOW = "RES_NOW";
	public static final String EXTRA_RES_MAX = "RES_MAX";
	public static final String EXTRA_LED_NO = "LED_NO";

	public static final String EXTRA_REQUEST_CMP = "REQUEST_CMP";

	public static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
	/**
	 * EXTRA_STAT holds the key STAT, while EXTRA_APP_STATE holds STATE. Because the latter's
	 * constant name and value differ, refer to the constant rather than typing the string.
	 */
	public static final String EXTRA_STAT = "STAT";
	public static final String EXTRA_ACTIVITY_NAME = "ACTIVITY_NAME";
	public static final String EXTRA_APP_STATE = "STATE";
	public static final String EXTRA_APP_STATE_REASON = "STATE_REASON";
	public static final String EXTRA_APP_TYPE = "APP_TYPE";
	public static final String EXTRA_FUNCTION_APP_ASSIGN = "FUNCTION_APP_ASSIGN";
	public static final String EXTRA_LCD_SIZE = "LCD_SIZE";
	/**
	 * FUNC_KEY_NUM, FUNCTION_KEY_ID and FUNC_ID use different prefixes. The value, not the
	 * constant name, is what goes on the intent.
	 */
	public static final String EXTRA_FUNC_KEY_NUM = "FUNC_KEY_NUM";
	public static final String EXTRA_FUNCTION_KEY_SUPPORT = "FUNCTION_KEY_SUPPORT";
	public static final String EXTRA_ENABLED = "ENABLED";
	public static final String EXTRA_FUNCTION_KEY_ID = "FUNCTION_KEY_ID";
	public static final String EXTRA_FUNC_ID = "FUNC_ID";
	public static final String EXTRA_FUNC_NAME = "FUNC_NAME";
	public static final String EXTRA_LAYER_TYPE = "LAYER_TYPE";
	public static final String EXTRA_OPTIONS = "OPTIONS";
	public static final String EXTRA_FILE_PATH = "FILE_PATH";
	/**
	 * The list keys FUNC_ID_LIST and FUNC_NAME_LIST are separate from the single-value FUNC_ID and
	 * FUNC_NAME keys.
	 */
	public static final String EXTRA_FUNC_ID_LIST = "FUNC_ID_LIST";
	public static final String EXTRA_FUNC_NAME_LIST = "FUNC_NAME_LIST";
	public static final String EXTRA_FAIL_REASON = "FAIL_REASON";

	//for show alert dialog 
	public static final String EXTRA_DISPLAY    = "DISPLAY";
	/**
	 * ERR_MESSAGE and ERR_MESSAGE2 are independent keys, and a lookup by one never returns the
	 * other's value.
	 */
	public static final String EXTRA_ERR_TYPE   = "ERR_TYPE";
	public static final String EXTRA_DETAIL     = "DETAIL";
	public static final String EXTRA_ERR_MESSAGE= "ERR_MESSAGE";
	public static final String EXTRA_ERR_MESSAGE2= "ERR_MESSAGE2";
	public static final String EXTRA_ERR_APL_TYPE= "ERR_APL_TYPE";


	// forcibly change panel state / sub state.
	public static final String EXTRA_FORCE_CHANGE = "FORCE_CHANGE";
	public static final String EXTRA_FORCE_CHANGE_REASON = "FORCE_CHANGE_REASON";

	// Banner
	public static final String ACTION_BANNER_MESSAGE = "jp.co.velralio.isdk.sdkservice.panel.Banner.BANNER_MESSAGE";

	/**
	 * The alert dialog actions sit under an intent.AlertDialog segment, while the Banner action
	 * has only a Banner segment after the panel prefix. Display, update and hide are three
	 * separate actions.
	 */
	public static final String ACTION_DISPLAY_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.DISPLAY_ALERT_DIALOG";
	public static final String ACTION_UPDATE_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.UPDATE_ALERT_DIALOG";
	public static final String ACTION_HIDE_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.HIDE_ALERT_DIALOG";

	public static final String EXTRA_SLOT_INFO    = "SLOT_INFO";
	public static final String EXTRA_CTRL_FLAG     = "CTRL_FLAG";

	// tone
	public static final String EXTRA_TONE_TYPE   = "TONE_TYPE";

	/**
	 * SUPPORTED is a key of its own and differs from the FUNCTION_KEY_SUPPORT value declared
	 * above.
	 */
	public static final String EXTRA_SUPPORTED = "SUPPORTED";

}
