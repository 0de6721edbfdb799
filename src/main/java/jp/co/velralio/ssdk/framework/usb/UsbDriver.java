package jp.co.velralio.ssdk.framework.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

/**
 * USBデバイスのドライバ。{@link UsbDeviceService}がデバイスの接続時に生成し、
 * {@link #init(UsbDevice, UsbDeviceConnection)}、{@link #open()}の順に呼び出す。
 * デバイスが取り外されると{@link #close()}を呼び出す。
 */
public interface UsbDriver {

    /**
     * ドライバを初期化する。
     *
     * @param device 対象のUSBデバイス
     * @param connection 開いた接続
     */
    void init(UsbDevice device, UsbDeviceConnection connection);

    /**
     * デバイスの使用を開始する。
     */
    void open();

    /**
     * デバイスの使用を終了する。
     */
    void close();
}
