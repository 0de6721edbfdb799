/*
 * Holds the broadcast action names and intent extra keys for UDP connection state, received UDP
 * events and auto-reply results. Each is a plain string that senders and receivers must match
 * exactly.
 */
package jp.co.velralio.isdk.sdkservice.net.intent;

public class Constants {
    // Common
	public static final String EXTRA_RESULT = "RESULT";

	// AsyncUdpConnection
	// [Broadcast ACTION]

	public static final String ACTION_CONNECT_STATE = "jp.co.velralio.isdk.sdkservice.net.AsyncUdpConnection.CONNECT_STATE";

	// AsyncUdpEvent
	// [Broadcast ACTION]

	public static final String ACTION_RECEIVE_UDP_EVENT = "jp.co.velralio.isdk.sdkservice.net.AsyncUdpEvent.RECEIVE_UDP_EVENT";

	/**
	 * This differs from ACTION_RECEIVE_UDP_EVENT only in word order. Intent actions are matched as
	 * whole strings, so a receiver registered for one never gets broadcasts sent with the other.
	 */
	public static final String ACTION_UDP_RECEIVE_EVENT = "jp.co.velralio.isdk.sdkservice.net.AsyncUdpEvent.UDP_RECEIVE_EVENT";


	/**
	 * [Broadcast EXTRA]
	 */
	public static final String EXTRA_DO_RECEIVE = "DO_RECEIVE";
	public static final String EXTRA_AUTO_REPLY = "AUTO_REPLY";
	public static final String EXTRA_ERROR_CODE = "ERROR_CODE";
	public static final String EXTRA_AUTO_REPLY_COND= "AUTO_REPLY_COND";
	public static final String EXTRA_AUTO_REPLY_DATA= "AUTO_REPLY_DATA";
	public static final String EXTRA_AUTO_REPLY_FILE= "AUTO_REPLY_FILE";

	public static final String EXTRA_RECEIVE_IN_STBY = "RECEIVE_IN_STBY";
	public static final String EXTRA_IP_ADDRESS = "IP_ADDRESS";
	public static final String EXTRA_PORT = "PORT";
	public static final String EXTRA_IDENTIFYING_CODE = "IDENTIFYING_CODE";
	public static final String EXTRA_PRODUCT_ID = "PRODUCT_ID";
	public static final String EXTRA_SEND_METHOD = "SEND_METHOD";
	public static final String EXTRA_UDP_RECEIVE_EVENT = "UDP_RECEIVE_EVENT";
	public static final String EXTRA_CONNECTED = "CONNECTED";

	/**
	 * Though declared after the extras, this action and the next one share the AsyncUdpConnection
	 * prefix with ACTION_CONNECT_STATE.
	 */
	public static final String ACTION_RECEIVE_UDP_RESULT = "jp.co.velralio.isdk.sdkservice.net.AsyncUdpConnection.RECEIVE_UDP_RESULT";

	public static final String ACTION_AUTO_REPLY_RESULT = "jp.co.velralio.isdk.sdkservice.net.AsyncUdpConnection.AUTO_REPLY_RESULT";


}
