/*
 * Runs one USB driver for each attached device whose vendor and product ids appear in the driver
 * list sent with the start intent. onStartCommand merges that list and starts drivers for devices
 * already present. Attach broadcasts start drivers and detach broadcasts stop them. mDrivers,
 * keyed by device name, is shared by both paths and guarded by synchronizing on it.
 */
package jp.co.velralio.ssdk.framework.usb;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * USBデバイスを監視し、ドライバを動かすサービス。
 * <p>
 * 起動時のエクストラ DRIVER_LIST(Properties)は「ベンダーID:プロダクトID」(16進4桁、例 {@code 0c27:3bfa})を
 * ドライバのクラス名({@link UsbDriver}の実装)に対応付ける。一覧にあるデバイスが接続されていれば、
 * {@link UsbManager#openDevice(UsbDevice)}で開き、ドライバを生成して init、open を呼び出す。
 * デバイスが取り外されるとドライバの close を呼び出す。
 */
public class UsbDeviceService extends Service {

    private static final String TAG = "UsbFW";

    /** ドライバ一覧のエクストラ */
    private static final String EXTRA_DRIVER_LIST = "DRIVER_LIST";

    /** デバイスIDからドライバのクラス名への対応 */
    private final Properties mDriverList = new Properties();

    /** 動作中のドライバ(デバイス名ごと) */
    private final Map<String, UsbDriver> mDrivers = new HashMap<>();

    private UsbManager mUsbManager;

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                startDriver(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                stopDriver(device);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object list = intent != null && intent.getExtras() != null ? intent.getExtras().get(EXTRA_DRIVER_LIST) : null;
        if (list instanceof Map) {
            // Lists from later starts merge into the old one: a repeated key takes the new class
            // name, and no entry is ever removed.
            mDriverList.putAll((Map<?, ?>) list);
        }
        Log.i(TAG, "driver list: " + mDriverList);
        // Devices attached before the receiver was registered send no attach broadcast it can see,
        // so they are found by scanning the current device list.
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            startDriver(device);
        }
        // After the process is killed, the system restarts the service with the last intent, so
        // the driver list comes back.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mUsbReceiver);
        synchronized (mDrivers) {
            for (UsbDriver driver : mDrivers.values()) {
                driver.close();
            }
            mDrivers.clear();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * デバイスIDのキー(ベンダーID:プロダクトID)
     */
    static String deviceKey(UsbDevice device) {
        // Lower-case hex padded to four digits: vendor 0x46D with product 0xC00C gives
        // "046d:c00c", so keys in the list must be written the same way.
        return String.format(Locale.US, "%04x:%04x", device.getVendorId(), device.getProductId());
    }

    /**
     * 一覧にあるデバイスであれば開いてドライバを動かす。
     */
    private void startDriver(UsbDevice device) {
        String className = mDriverList.getProperty(deviceKey(device));
        if (className == null) {
            Log.d(TAG, "no driver for " + device.getDeviceName() + " (" + deviceKey(device) + ")");
            return;
        }
        synchronized (mDrivers) {
            // Keyed by device name, so a device seen by both the scan and an attach broadcast gets
            // only one driver.
            if (mDrivers.containsKey(device.getDeviceName())) {
                return;
            }
            UsbDeviceConnection connection = mUsbManager.openDevice(device);
            if (connection == null) {
                Log.e(TAG, "cannot open " + device.getDeviceName());
                return;
            }
            try {
                // The class needs a public no-argument constructor; trim drops stray spaces from
                // the property value.
                UsbDriver driver = (UsbDriver) Class.forName(className.trim()).newInstance();
                driver.init(device, connection);
                driver.open();
                mDrivers.put(device.getDeviceName(), driver);
                Log.i(TAG, "started " + className + " for " + device.getDeviceName());
            } catch (Exception e) {
                Log.e(TAG, "cannot start driver " + className, e);
                // The connection is closed and no driver is recorded, so a later detach does
                // nothing for this device.
                connection.close();
            }
        }
    }

    /**
     * 取り外されたデバイスのドライバを止める。
     */
    private void stopDriver(UsbDevice device) {
        UsbDriver driver;
        synchronized (mDrivers) {
            // close runs outside the lock, so a slow driver does not hold up other starts and
            // stops.
            driver = mDrivers.remove(device.getDeviceName());
        }
        if (driver != null) {
            driver.close();
            Log.i(TAG, "stopped driver of " + device.getDeviceName());
        }
    }
}
