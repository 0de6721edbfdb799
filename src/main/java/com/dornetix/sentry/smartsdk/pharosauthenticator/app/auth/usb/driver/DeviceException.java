package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb.driver;

/**
 * A failure while talking to a USB device, with the driver's error code in the message.
 */
public class DeviceException extends Exception {

    public DeviceException(String message, int code) {
        super(message + " (code " + code + ")");
    }
}
