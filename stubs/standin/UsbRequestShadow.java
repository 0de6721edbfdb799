/*
 * Stand-in for the USB host stack under the card reader: Robolectric's UsbRequest shadow, changed only where it
 * differs from a device. A device writes each transfer at the start of the driver's buffer and sets its position
 * to the bytes read; the stock shadow appends at the buffer's position, which overflows the buffer on the second
 * report. It also remembers the connection that the reader's driver reads from, for the `swipe` command.
 * Enabled by `shadows=standin.UsbRequestShadow` (robolectric.properties) or @Config(shadows = ...).
 */
package standin;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbRequest;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(UsbRequest.class)
public class UsbRequestShadow extends ShadowUsbRequest {

    /** The connection of the last request a driver initialised, and the app it was made in */
    private static volatile UsbDeviceConnection connection;
    private static volatile Object connectionApp;

    /** How many reads the drivers have queued so far */
    static final AtomicInteger queued = new AtomicInteger();

    /** How many of them have been satisfied */
    static final AtomicInteger completed = new AtomicInteger();

    /** The connection that the current app's driver reads from, or null */
    static UsbDeviceConnection connection() {
        return connectionApp == RuntimeEnvironment.getApplication() ? connection : null;
    }

    @Implementation
    @Override
    protected boolean initialize(UsbDeviceConnection c, UsbEndpoint endpoint) {
        boolean ok = super.initialize(c, endpoint);
        if (ok) {
            connectionApp = RuntimeEnvironment.getApplication();
            connection = c;
        }
        return ok;
    }

    @Implementation
    @Override
    protected boolean queue(ByteBuffer buffer, int length) {
        queued.incrementAndGet();
        ByteBuffer transfer = ByteBuffer.allocate(length);
        if (!super.queue(transfer, length)) {
            return false;
        }
        buffer.position(0);
        buffer.put(transfer.array(), 0, length);
        completed.incrementAndGet();
        return true;
    }
}
