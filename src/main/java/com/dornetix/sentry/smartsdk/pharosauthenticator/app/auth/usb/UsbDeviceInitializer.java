/*
 * Starts USB card-reader handling. It first gives the shared UsbEventHandler its context, then
 * starts UsbDeviceService with a properties table, read from a raw resource, as the "DRIVER_LIST"
 * extra.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.co.velralio.ssdk.framework.usb.UsbDeviceService;

public class UsbDeviceInitializer {

	private static final String TAG = DornetixAuthenticator.TAG + ":UsbInit";

	/**
	 * The handler is initialized before the service starts. Drivers that the service creates pass
	 * input to UsbEventHandler, and handleInputData ignores input while its context is still
	 * unset.
	 */
	public void register(Context context) {
		UsbEventHandler.getInstance().init(context);

		Intent intent = new Intent(context,UsbDeviceService.class);
		Properties driverList = getDriverList(context);
		intent.putExtra("DRIVER_LIST", driverList);
		context.startService(intent);
	}

	/**
	 * If loading fails, the error is logged and an empty or partly filled Properties is still
	 * returned. The stream is closed either way.
	 */
	private Properties getDriverList(Context context) {
		InputStream in = context.getResources()
				.openRawResource(R.raw.usb_readers);
		Properties properties = new Properties();
		try {
			properties.load(in);
		} catch (IOException e) {
			Log.e(TAG, "failed to load usb drivers properties file.");
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		return properties;
	}
}
