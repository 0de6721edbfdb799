/*
 * Tracks the names of attached reader devices in a set. Drivers report start and stop, and
 * isDeviceConnected says whether any name remains. Equal names collapse into one entry, so two
 * starts followed by one stop leave no device recorded.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb;

import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import java.util.HashSet;
import java.util.Set;

public class UsbDevices {

    private static final String TAG = DornetixAuthenticator.TAG + ":UsbDevs";

    private static UsbDevices mInstance = null;

    private Set<String> mConnetctedDevices = new HashSet<>();

    private UsbDevices(){

    }

    public static UsbDevices getInstance(){
        if(mInstance == null){
            mInstance = new UsbDevices();
        }
        return mInstance;
    }

    public synchronized void onDeviceStarted(String deviceName){
        Log.d(TAG, deviceName + " attached");
        mConnetctedDevices.add(deviceName);
    }

    public synchronized void onDeviceStopped(String deviceName){
        Log.d(TAG, deviceName + " detached");
        mConnetctedDevices.remove(deviceName);
    }

    /**
     * Returns true while at least one started device has not been stopped.
     */
    public synchronized boolean isDeviceConnected(){
        return !mConnetctedDevices.isEmpty();
    }

}
