/*
 * Driver for a reader that reports like a HID keyboard. init builds a reader, open runs it on a
 * new thread and records the device in UsbDevices, and close stops it and removes the record. The
 * reader thread claims interface 0, picks its first interrupt endpoint, and reads reports in a
 * loop. Each key code becomes a character through a shifted or unshifted table, and the characters
 * collect until a newline, when the whole string goes to UsbEventHandler.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb.UsbDevices;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb.UsbEventHandler;

import java.nio.ByteBuffer;

import jp.co.velralio.ssdk.framework.usb.UsbDriver;

public class HidKsrDriver implements UsbDriver {

	private static final String TAG = DornetixAuthenticator.TAG + ":HidKsrD";
	/**
	 * Pause in milliseconds after a failed read before the loop tries again.
	 */
	private static final long WATCH_WAIT_TIME = 1000;

	private String deviceName;
	private DataReader dataReader;

	@Override
	public void init(UsbDevice dev, UsbDeviceConnection con) {
		deviceName = dev.getDeviceName();
		dataReader = new DataReader(dev, con, UsbEventHandler.getInstance());
	}

	@Override
	public void open() {
		new Thread(dataReader).start();
		UsbDevices.getInstance().onDeviceStarted(deviceName);
	}

	@Override
	public void close() {
		// Does nothing if init never ran.
		if(dataReader != null){
			dataReader.shutdown();
			UsbDevices.getInstance().onDeviceStopped(deviceName);
		}
	}

	private class DataReader implements Runnable {

		private UsbDevice mDevice;
		private UsbDeviceConnection mConnection;
		private UsbEventHandler listener;
		/**
		 * Holds the characters of the card currently being read. Only the reader thread touches
		 * it.
		 */
		private StringBuffer strBuf = new StringBuffer();
		/**
		 * volatile so the flag set by close is seen by the reader thread. It is checked only
		 * between reads, so a thread blocked in requestWait keeps running until the next report or
		 * error.
		 */
		private volatile boolean shutdown = false;

		DataReader(UsbDevice dev, UsbDeviceConnection con,
				UsbEventHandler listener) {
			this.mDevice = dev;
			this.mConnection = con;
			this.listener = listener;
		}

		public void run() {
			UsbInterface usbIntf = mDevice.getInterface(0);
			// force=true detaches any kernel driver from the interface.
			mConnection.claimInterface(usbIntf, true);
			UsbEndpoint usbEp = getUsbEndpoint(usbIntf);
			// Without an interrupt endpoint the loop never runs, and only the connection is
			// closed.
			if (usbEp != null) {
				UsbRequest request = new UsbRequest();
				request.initialize(mConnection, usbEp);
				// Holds one packet. The buffer is never flipped, so limit equals capacity, and
				// that is the length queued.
				ByteBuffer buffer = ByteBuffer.allocate(usbEp
						.getMaxPacketSize());

				// A failure does not end the loop; the thread waits WATCH_WAIT_TIME and reads
				// again.
				while(!shutdown){
					try {
						detectCard(buffer, request); // block method
					}catch(Exception e){
						Log.e(TAG, "Failed to continue detection.", e);
						try {
							Thread.sleep(WATCH_WAIT_TIME);
						} catch (InterruptedException ignored) {
						}
					}
				}
				request.close();
				mConnection.releaseInterface(usbIntf);
			}
			mConnection.close();
		}

		/**
		 * Returns the first endpoint of interrupt type, or null if there is none.
		 */
		private UsbEndpoint getUsbEndpoint(UsbInterface usbIntf) {
			for (int i = 0; i < usbIntf.getEndpointCount(); i++) {
				UsbEndpoint endpoint = usbIntf.getEndpoint(i);
				switch (endpoint.getType()) {
				case UsbConstants.USB_ENDPOINT_XFER_INT: // interrupt transfer
					return endpoint;
				}
			}
			return null;
		}

		/**
		 * Report layout: byte 0 holds the modifier bits and byte 2 the key code. Values 2 and 32
		 * are the HID left and right shift bits, so a report with byte 0 equal to 32 and key code
		 * k yields MAP_SHIFT[k].
		 */
		private void detectCard(ByteBuffer buffer, UsbRequest request)
				throws DeviceException {
			final int POSITION_SHIFT = 0;
			final int POSITION_KEY_CODE = 2;

			final byte SHIFT_KEY_PRESSED_1 = 2;
			final byte SHIFT_KEY_PRESSED_2 = 32;


			// データをセットして、queueにリクエストする
			if (!request.queue(buffer, buffer.limit())) {
				throw new DeviceException("read request error.", 3);
			}

			// リクエストが受理されたら、シグナル待状態に移行し、データが来るのを待つ
			// データがbufferに読み取られており、本メソッドがブロックを抜けた時点で完了
			if (mConnection.requestWait() == request) {
				// データは buffer における POSITION_KEY_CODE にセットされており、すぐに読み出すことが可能
				char c;
				if (buffer.get(POSITION_SHIFT) == SHIFT_KEY_PRESSED_1
						|| buffer.get(POSITION_SHIFT) == SHIFT_KEY_PRESSED_2) {
					c = HidKsrKey.MAP_SHIFT[buffer.get(POSITION_KEY_CODE)];
				} else {
					c = HidKsrKey.MAP[buffer.get(POSITION_KEY_CODE)];
				}

				// A mapped value of 0 adds nothing.
				if (c != 0) {
					// Example: characters '1', '2', '3' and then '\n' deliver "123", and a fresh
					// buffer starts the next card.
					if (c == '\n') {
						String cardInputData = strBuf.toString();
						strBuf = new StringBuffer();
						// Blocks while another thread holds the handler lock.
						listener.handleInputData(cardInputData);
					} else {
						strBuf.append(c);
					}
				}
			} else {
				// Any other return from requestWait becomes DeviceException code 4, which run
				// catches.
				throw new DeviceException("read error.", 4);
			}
		}

		/**
		 * Only sets the flag; the thread ends after its current read.
		 */
		public void shutdown() {
			this.shutdown = true;
		}

	}
}
