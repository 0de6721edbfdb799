/*
 * Holds the action strings and extra keys shared with PrintService, built the same way as the fax
 * constants but under the prefix jp.co.velralio.isdk.sdkservice.function.print. Actions stay
 * distinct only through their class segment, since the stream and preview groups reuse the
 * JOB_EVENT and RECEIVE_JOB_EVENT suffixes of AsyncJobEvent. Extra keys have no prefix; the
 * AppState, Event, subscribed-id and job keys have exactly the fax texts.
 */
package jp.co.velralio.isdk.sdkservice.function.print.intent;

/**
 * Constant to communicate with PrintService.
 */
public class Constants {

//Action

	// AsyncConnection
	public static final String ACTION_CONNECT_STATE
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncConnection.CONNECT_STATE";

	// AsyncAppState
	public static final String ACTION_STATE_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncAppState.STATE_EVENT";
	public static final String ACTION_RECEIVE_APP_STATE
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncAppState.RECEIVE_APP_STATE";

	// AsyncEvent
	public static final String ACTION_RECEIVE_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncEvent.RECEIVE_EVENT";
	public static final String ACTION_RECEIVE_EVENT_RESULT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncEvent.RECEIVE_EVENT_RESULT";

	// AsyncJobEvent
	public static final String ACTION_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncJobEvent.JOB_EVENT";
	public static final String ACTION_RECEIVE_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncJobEvent.RECEIVE_JOB_EVENT";

	// AsyncStreamJobEvent
	public static final String ACTION_STREAM_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncStreamJobEvent.JOB_EVENT";
	/**
	 * Differs from ACTION_RECEIVE_JOB_EVENT only in the class segment AsyncStreamJobEvent, so
	 * matching on the suffix alone would confuse the two.
	 */
	public static final String ACTION_RECEIVE_STREAM_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncStreamJobEvent.RECEIVE_JOB_EVENT";

	// AsyncPreviewJobEvent
	public static final String ACTION_PREVIEW_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncPreviewJobEvent.JOB_EVENT";
	/**
	 * The same suffix appears again under AsyncPreviewJobEvent, giving three actions that end in
	 * RECEIVE_JOB_EVENT.
	 */
	public static final String ACTION_RECEIVE_PREVIEW_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncPreviewJobEvent.RECEIVE_JOB_EVENT";

	// AsyncGroupPrintEvent
	public static final String ACTION_GROUP_PRINT_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncGroupPrintEvent.PRINT_EVENT";
	/**
	 * The suffix RECEIVE_PRINT_EVENT drops the word GROUP that the constant's name carries.
	 */
	public static final String ACTION_RECEIVE_GROUP_PRINT_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncGroupPrintEvent.RECEIVE_PRINT_EVENT";

	// AsyncPrinterInfoEvent
	public static final String ACTION_PRINTER_INFO_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncPrinterInfoEvent.PRINTER_INFO_EVENT";
	public static final String ACTION_RECEIVE_PRINTER_INFO
			= "jp.co.velralio.isdk.sdkservice.function.print.AsyncPrinterInfoEvent.RECEIVE_PRINTER_INFO";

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

	// For AsyncJobEvent, AsyncStreamJobEvent, AsyncPreviewJobEvent, AsyncGroupPrintEvent,
	// AsyncPrinterInfoEvent
	public static final String EXTRA_SUBSCRIBED_ID = "SUBSCRIBED_ID";

	// AsyncJobEvent
	public static final String EXTRA_JOB_EVENT = "JOB_EVENT";
	public static final String EXTRA_RECEIVE_JOB_EVENT = "RECEIVE_JOB_EVENT";

	// AsyncStreamJobEvent
	public static final String EXTRA_RECEIVE_STREAM_JOB_EVENT = "RECEIVE_STREAM_JOB_EVENT";

	// AsyncPreviewJobEvent
	public static final String EXTRA_RECEIVE_PREVIEW_JOB_EVENT = "RECEIVE_PREVIEW_JOB_EVENT";

	// AsyncGroupPrintEvent
	public static final String EXTRA_GROUP_PRINT_EVENT = "PRINT_EVENT";
	/**
	 * EXTRA_GROUP_PRINT_EVENT above has the text PRINT_EVENT, while this key keeps GROUP, so the
	 * group's two keys are not a plain RECEIVE_ pair.
	 */
	public static final String EXTRA_RECEIVE_GROUP_PRINT_EVENT = "RECEIVE_GROUP_PRINT_EVENT";

	// AsyncPrinterInfoEvent
	public static final String EXTRA_PRINTER_INFO_EVENT = "PRINTER_INFO_EVENT";
	/**
	 * The key ends in _EVENT, although the suffix of ACTION_RECEIVE_PRINTER_INFO does not.
	 */
	public static final String EXTRA_RECEIVE_PRINTER_INFO_EVENT = "RECEIVE_PRINTER_INFO_EVENT";
	/**
	 * Has no group comment and shares its text with the fax EXTRA_RECEIVE_SETTING; the stream and
	 * preview groups here have only RECEIVE_ keys, with no outgoing key.
	 */
	public static final String EXTRA_RECEIVE_SETTING = "RECEIVE_SETTING";
}
