/*
 * Tests the USB accessory scanner path without hardware. A connected pair of loopback sockets
 * stands in for the cable: one end is passed off as the accessory descriptor that the shadowed
 * UsbManager returns, and ScannerDevice drives the other as the scanner. The test scripts the
 * scanner's replies and the phone battery broadcast, and registers the accessory and the service
 * binding, before it creates ATService. After that, commands and scan data cross the socket on
 * background threads, so each check polls with waitFor.
 */
package com.evrovan.usb;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.evrovan.OnReadDataReceive;
import com.evrovan.ScannerDevice;
import com.evrovan.usb.connect.ATService;
import com.welritor.android.core.NotificationCenter;
import com.welritor.extend.scanner.core.ScannerManager;
import com.welritor.extend.scanner.core.ScannerNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.evrovan.ScannerDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The USB accessory scanner link: the app finds and opens the accessory, sets the charge mode
 * from the phone's battery, posts scans through ScannerManager, reads the scanner's battery and unbinds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbScannerTest.DuplexUsbManager.class)
public class UsbScannerTest {
    /**
     * Static because Robolectric creates the shadow itself, which can reach test state only this
     * way; openLink sets it before the service opens the accessory.
     */
    private static ParcelFileDescriptor accessoryFd;
    private ServiceController<ATService> controller;
    private ScannerDevice device;

    /** openAccessory hands out one end of a local socket pair, so the link is duplex. */
    @Implements(UsbManager.class)
    public static class DuplexUsbManager extends ShadowUsbManager {
        @Implementation
        protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
            return accessoryFd;
        }
    }

    /**
     * Closes the scanner side of the link, then destroys the service, whatever the test's outcome.
     */
    @After
    public void disconnect() throws Exception {
        device.shutdown();
        controller.destroy();
    }

    @Test
    public void scannerConnectsChargesReadsAndScans() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        device = openLink();
        // Scripts the text the fake scanner sends back when it receives this query. It is
        // registered before start so the reply is ready for the first command.
        device.answer("{G3010?}", "Voltage:4.0V Ratio:80%\r");
        device.start();
        // Sticky, so the service still reads it when it registers after creation. A level of 20 on
        // a scale of 100 gives 20 %, which leads to the fast-charge command and the notification
        // text checked below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20).putExtra("scale", 100));
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = new UsbAccessory("Evrovan", "Evrovan Scanner", "scanner", "1.0", "", "1");
        shadowOf(usbManager).setAttachedUsbAccessory(accessory);
        // The accessory is attached and permission granted up front, so the service can open it
        // without a permission request.
        shadowOf(usbManager).grantPermission(accessory);

        controller = Robolectric.buildService(ATService.class);
        // A bindService for ATService on the application is answered with the binder of the
        // controller's service, which is created only once every listener is in place.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ATService.class),
                new ComponentName(app, ATService.class), controller.get().onBind(null));
        // Selects the USB transport, then runs the manager's open and bind steps before any data
        // can arrive.
        ScannerManager.setScannerType(app, "USB");
        ScannerManager.getInstance().openBluetooth();
        ScannerManager.getInstance().bindScannerService(app);
        final List<Object> scans = new ArrayList<>();
        NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                scans.add(args[0]);
            }
        };
        ScannerNotification.getInstance().addObserver(observer, ScannerNotification.receiverScanData);
        final List<String> reads = new ArrayList<>();
        UsbConnect.SetOnReadDataReceive(new OnReadDataReceive() {
            @Override
            public void ReadDataReceive(String name, String text) {
                reads.add(name + "=" + text);
            }
        });
        // Creating the service last means it opens the accessory only after every observer and
        // scripted reply exists, so no early command or scan goes unseen.
        controller.create();

        // battery at 20 % (below the normal-charge mark 35 %): the scanner is told to charge fast
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return device.commands().contains("{G3001}");
            }
        });
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification connected = shadowOf(notifications).getNotification(21);
        // The expected text carries the 20 % phone level taken from the broadcast above.
        assertEquals("快速充电,手机电量20%", shadowOf(connected).getContentText().toString());

        // The fake scanner writes the code over the socket, and ScannerManager posts it to
        // observers of receiverScanData.
        device.scan("USB42");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !scans.isEmpty();
            }
        });
        // Removed before asserting, so a failure here leaves no observer on the shared
        // notification singleton.
        ScannerNotification.getInstance().removeObserver(observer, ScannerNotification.receiverScanData);
        assertEquals("USB42", scans.get(0));

        // The scripted reply ends in \r and comes back through the read listener with a name
        // prefixed and \n added, as the assertion below expects.
        UsbSend.SendContent(Robolectric.buildActivity(Activity.class).setup().get(), 103);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !reads.isEmpty();
            }
        });
        assertEquals("背夹电量=Voltage:4.0V Ratio:80%\r\n", reads.get(0));
        // the read ends (its listener is cleared) before the next test may start one
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return device.commands().contains("{G1008}");
            }
        });
        ScannerManager.getInstance().unBindScannerService(app);
        // Exactly one connection is unbound: the one made by bindScannerService.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** A local socket pair: the app's end becomes the accessory descriptor, the other the scanner. */
    private ScannerDevice openLink() throws Exception {
        // Port 0 lets the system pick a free loopback port; the server accepts its single
        // connection and is closed at once.
        ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        SocketChannel appEnd = SocketChannel.open(server.getLocalAddress());
        SocketChannel scannerEnd = server.accept();
        server.close();
        // A temp file yields a real ParcelFileDescriptor whose descriptor number is then
        // overwritten; deleteOnExit removes the file afterwards.
        File file = File.createTempFile("accessory", null);
        file.deleteOnExit();
        accessoryFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        // point the descriptor at the app's socket (the JDK gives no public way to share it)
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        // Unsafe reads the socket channel's private descriptor number, and the next line writes it
        // into the ParcelFileDescriptor's FileDescriptor. Reads and writes on the accessory
        // descriptor therefore reach the app end of the socket.
        int socketFd = unsafe.getInt(appEnd, unsafe.objectFieldOffset(appEnd.getClass().getDeclaredField("fdVal")));
        FileDescriptor fd = accessoryFd.getFileDescriptor();
        unsafe.putInt(fd, unsafe.objectFieldOffset(FileDescriptor.class.getDeclaredField("fd")), socketFd);
        // The returned device reads what the app writes to the accessory and writes what the app
        // reads.
        return new ScannerDevice(scannerEnd.socket().getInputStream(), scannerEnd.socket().getOutputStream());
    }
}
