package jp.co.velralio.isdk.sdkservice.function.scan.intent;

/**
 * Constant to communicate with ScanService.
 */
public class Constants {

//Action

	// AsyncConnection (ordered; the result extras carry STATE and ERROR_CODE)
	public static final String ACTION_CONNECT_STATE
			= "jp.co.velralio.isdk.sdkservice.function.scan.AsyncConnection.CONNECT_STATE";

	// AsyncEvent (the scanner's state)
	public static final String ACTION_RECEIVE_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.scan.AsyncEvent.RECEIVE_EVENT";

	// AsyncJobEvent (a scan job's state)
	public static final String ACTION_RECEIVE_JOB_EVENT
			= "jp.co.velralio.isdk.sdkservice.function.scan.AsyncJobEvent.RECEIVE_JOB_EVENT";

// Extra

	// AsyncConnection
	public static final String EXTRA_PRODUCT_ID = "PRODUCT_ID";
	public static final String EXTRA_STATE = "STATE";
	public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

	// AsyncEvent
	public static final String EXTRA_RESULT = "RESULT";

	// AsyncJobEvent
	public static final String EXTRA_RECEIVE_JOB_EVENT = "RECEIVE_JOB_EVENT";
}
