/*
 * Holds the action strings and extra keys shared with FaxService, grouped by the Async class named
 * in each comment. Each action is the prefix jp.co.velralio.isdk.sdkservice.function.fax, then
 * that class name, then a suffix, so no two actions share a value. Most groups have one outgoing
 * action and one whose suffix starts with RECEIVE_. Extra keys are bare words with no prefix, and
 * several have exactly the same text as the print constants' keys.
 */
package jp.co.velralio.isdk.sdkservice.function.fax.intent;

/**
 * Constant to communicate with FaxService.
 */
public class Constants {

//Action

	// AsyncConnection
	public static final String ACTION_CONNECT_STATE
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncConnection.CONNECT_STATE";

	// AsyncAppState
	public static final String ACTION_STATE_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncAppState.STATE_EVENT";
	/**
	 * Differs from ACTION_STATE_EVENT only in its final segment, RECEIVE_APP_STATE, which is also
	 * the text of EXTRA_RECEIVE_APP_STATE.
	 */
	public static final String ACTION_RECEIVE_APP_STATE
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncAppState.RECEIVE_APP_STATE";

	// AsyncEvent
	public static final String ACTION_RECEIVE_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncEvent.RECEIVE_EVENT";
	public static final String ACTION_RECEIVE_EVENT_RESULT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncEvent.RECEIVE_EVENT_RESULT";

	// AsyncEmailEvent
	public static final String ACTION_EMAIL_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncEmailEvent.EMAIL_EVENT";
	public static final String ACTION_RECEIVE_EMAIL_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncEmailEvent.RECEIVE_EMAIL_EVENT";

	// AsyncTelLineEvent
	public static final String ACTION_TELLINE_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncTelLineEvent.TELLINE_EVENT";
	public static final String ACTION_RECEIVE_TELLINE_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncTelLineEvent.RECEIVE_TELLINE_EVENT";

	// AsyncReceiveEvent
	public static final String ACTION_RECEIVE_INFO
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncReceiveEvent.RECEIVE_INFO";
	/**
	 * This is the RECEIVE_ form of ACTION_RECEIVE_INFO, whose own suffix already starts with
	 * RECEIVE, so the word appears twice; the suffix equals the text of
	 * EXTRA_RECEIVE_RECEIVE_INFO.
	 */
	public static final String ACTION_RECEIVE_RECEIVE_INFO
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncReceiveEvent.RECEIVE_RECEIVE_INFO";

	// AsyncJobEvent
	public static final String ACTION_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncJobEvent.JOB_EVENT";
	public static final String ACTION_RECEIVE_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncJobEvent.RECEIVE_JOB_EVENT";

	// AsyncResetTimerEvent
	public static final String ACTION_RESET_TIMER_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncResetTimerEvent.RESET_TIMER_EVENT";
	/**
	 * The suffix is RECEIVE_TIMER_EVENT, not RECEIVE_RESET_TIMER_EVENT, so it is not simply the
	 * outgoing action's suffix with RECEIVE_ in front.
	 */
	public static final String ACTION_RECEIVE_TIMER_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncResetTimerEvent.RECEIVE_TIMER_EVENT";

	// AsyncResetJobSettingEvent
	public static final String ACTION_RESET_SETTING_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncResetJobSettingEvent.RESET_SETTING_EVENT";
	/**
	 * The constant's name repeats RECEIVE, but its value's suffix is RECEIVE_RESET_SETTING_EVENT
	 * with the word once; string comparisons must use the value.
	 */
	public static final String ACTION_RECEIVE_RECEIVE_RESET_SETTING_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.fax.AsyncResetJobSettingEvent.RECEIVE_RESET_SETTING_EVENT";

// Extra

	// AsyncConnection
	public static final String EXTRA_PRODUCT_ID = "PRODUCT_ID";

	// AsyncAppState
	public static final String EXTRA_STATE = "STATE";
	public static final String EXTRA_APP_STATE = "APP_STATE";
	public static final String EXTRA_RECEIVE_APP_STATE = "RECEIVE_APP_STATE";

	// AsyncEvent
	public static final String EXTRA_RESULT = "RESULT";
	public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

	// For AsyncJobEvent, AsyncEmailEvent, AsyncReceiveEvent, AsyncTelLineEvent,
	// AsyncResetTimerEvent, AsyncResetJobSettingEvent
	public static final String EXTRA_SUBSCRIBED_ID = "SUBSCRIBED_ID";

	// AsyncJobEvent
	public static final String EXTRA_JOB_EVENT = "JOB_EVENT";
	public static final String EXTRA_RECEIVE_JOB_EVENT = "RECEIVE_JOB_EVENT";

	// AsyncEmailEvent
	public static final String EXTRA_EMAIL_EVENT = "EMAIL_EVENT";
	public static final String EXTRA_RECEIVE_EMAIL_EVENT = "RECEIVE_EMAIL_EVENT";

	// AsyncTelLineEvent
	public static final String EXTRA_TELLINE_EVENT = "TELLINE_EVENT";
	public static final String EXTRA_RECEIVE_TELLINE_EVENT = "RECEIVE_TELLINE_EVENT";

	// AsyncReceiveEvent
	public static final String EXTRA_RECEIVE_INFO = "RECEIVE_INFO";
	public static final String EXTRA_RECEIVE_RECEIVE_INFO = "RECEIVE_RECEIVE_INFO";

	// AsyncResetTimerEvent
	public static final String EXTRA_RESET_TIMER_EVENT = "RESET_TIMER_EVENT";
	/**
	 * Its text equals the suffix of ACTION_RECEIVE_TIMER_EVENT, while EXTRA_RESET_TIMER_EVENT
	 * equals the outgoing action's suffix.
	 */
	public static final String EXTRA_RECEIVE_TIMER_EVENT = "RECEIVE_TIMER_EVENT";

	// AsyncResetJobSettingEvent
	public static final String EXTRA_RESET_SETTING_EVENT = "RESET_SETTING_EVENT";
	public static final String EXTRA_RECEIVE_RESET_SETTING_EVENT
			= "RECEIVE_RESET_SETTING_EVENT";

	/**
	 * Has no group comment of its own, and its text is the same as EXTRA_RECEIVE_SETTING in the
	 * print constants.
	 */
	public static final String EXTRA_RECEIVE_SETTING = "RECEIVE_SETTING";
}
