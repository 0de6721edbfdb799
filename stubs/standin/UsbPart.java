/*
 * Stand-in for the USB card reader attached to the printer: a HID keyboard-mode reader (vendor 0c27, product 3bfa,
 * as raw/usb_readers lists it) presented through Robolectric's USB shadows. `swipe <card>` makes it send one HID
 * keyboard report per character of the card number and then Enter, which the app's HidKsrDriver reads on its own
 * thread. The app's UsbDeviceService is run here the way the system would run a started service.
 */
package standin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.velralio.ssdk.framework.usb.UsbDeviceService;

import static org.robolectric.Shadows.shadowOf;

public final class UsbPart {

    static final int VENDOR_ID = 0x0c27;
    static final int PRODUCT_ID = 0x3bfa;
    private static final int REPORT_SIZE = 8;
    private static final byte LEFT_SHIFT = 0x02;
    private static final int ENTER = 0x28;
    private static final long WAIT_MS = 5000;

    private static UsbDevice reader;
    private static boolean serviceRun;

    private UsbPart() {
    }

    public static void install() {
        reader = null;
        serviceRun = false;
        Console.command("swipe", "swipe <card>   (the USB card reader)", args -> {
            if (args.length < 1) {
                return "usage: swipe <card>";
            }
            return swipe(args[0]);
        });
        attach();
    }

    /** Plugs the reader in: the USB manager lists it, and a running UsbDeviceService hears of it. */
    static void attach() {
        Application app = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, REPORT_SIZE, 10);
        UsbInterface hid = new UsbInterface(0, 0, "HID keyboard", UsbConstants.USB_CLASS_HID, 1, 1);
        hid.setEndpoints(new Parcelable[] {in});
        UsbConfiguration config = new UsbConfiguration(1, "reader", 0x80, 50);
        config.setInterfaces(new Parcelable[] {hid});
        reader = new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, 0, 0, 0, "Card reader",
                "HID card reader", "1.00", new UsbConfiguration[] {config}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "RDR-0001";
                    }
                });
        shadowOf(usb).addOrUpdateUsbDevice(reader, true);
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        attached.putExtra(UsbManager.EXTRA_DEVICE, reader);
        app.sendBroadcast(attached);
        Console.log("usb: card reader " + String.format("%04x:%04x", VENDOR_ID, PRODUCT_ID) + " attached");
    }

    static String swipe(String card) throws Exception {
        byte[][] reports = new byte[card.length() + 1][];
        for (int i = 0; i < card.length(); i++) {
            reports[i] = report(card.charAt(i));
        }
        reports[card.length()] = new byte[] {0, 0, (byte) ENTER, 0, 0, 0, 0, 0};
        String problem = send(reports);
        return problem != null ? problem : "card " + card + " swiped (" + reports.length + " HID reports)";
    }

    /**
     * The reader sends these 8-byte HID reports (modifier, reserved, usage id, ...); returns once the app's
     * driver has read them all and waits for the next, or what went wrong.
     */
    public static String send(byte[]... reports) throws Exception {
        String problem = startDriver();
        if (problem != null) {
            return problem;
        }
        int before = UsbRequestShadow.completed.get();
        for (byte[] r : reports) {
            shadowOf(UsbRequestShadow.connection()).writeIncomingData(r);
        }
        // The driver has handled the reports when it has read every one and waits for the next
        if (!waitFor(() -> UsbRequestShadow.queued.get() > before + reports.length)) {
            return "the reader's driver did not read the card";
        }
        return null;
    }

    /** Runs the app's started UsbDeviceService once and waits until the reader's driver reads. */
    private static String startDriver() throws InterruptedException {
        if (UsbRequestShadow.connection() == null && !serviceRun) {
            Intent started = null;
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                if (i.getComponent() != null && UsbDeviceService.class.getName().equals(i.getComponent().getClassName())) {
                    started = i;
                }
            }
            if (started == null) {
                return "the app has not started UsbDeviceService; the reader is not read";
            }
            serviceRun = true;
            Robolectric.buildService(UsbDeviceService.class, started).create().startCommand(0, 1);
        }
        if (!waitFor(() -> UsbRequestShadow.connection() != null)) {
            return "no driver reads the reader (is standin.UsbRequestShadow among the Robolectric shadows?)";
        }
        return null;
    }

    /** One boot-keyboard report: modifier, reserved, usage id. */
    private static byte[] report(char c) {
        int usage;
        boolean shift = false;
        if (c >= '1' && c <= '9') {
            usage = 0x1E + (c - '1');
        } else if (c == '0') {
            usage = 0x27;
        } else if (c >= 'a' && c <= 'z') {
            usage = 0x04 + (c - 'a');
        } else if (c >= 'A' && c <= 'Z') {
            usage = 0x04 + (c - 'A');
            shift = true;
        } else if (c == '-') {
            usage = 0x2D;
        } else {
            throw new IllegalArgumentException("the reader cannot send '" + c + "'");
        }
        return new byte[] {shift ? LEFT_SHIFT : 0, 0, (byte) usage, 0, 0, 0, 0, 0};
    }

    private interface Condition {
        boolean met();
    }

    /** Waits for the condition while the main looper runs what the driver's thread posts to it. */
    private static boolean waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
        return true;
    }
}
