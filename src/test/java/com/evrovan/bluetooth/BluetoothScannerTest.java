/*
 * Connects the app's SPP service to a ScannerDevice through the socket streams of a Robolectric
 * Bluetooth shadow, then drives the app from both ends. The device sends scans and canned answers,
 * and the test opens the app's command dialogs and checks what the device receives. connect sets
 * up a bonded device with the SPP UUID, routes the service bind to a Robolectric service
 * controller, waits for the connect thread's socket and wires the device to it. disconnect takes
 * these down in reverse, and each test registers its answers before triggering the command that
 * needs them.
 */
package com.evrovan.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.ParcelUuid;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.evrovan.OnReadDataReceive;
import com.evrovan.ScannerDevice;
import com.evrovan.bluetooth.connect.BluetoothConnectThread;
import com.evrovan.bluetooth.connect.BluetoothService;
import com.evrovan.communal.CommunalService;
import com.evrovan.communal.SendCommandList;
import com.welritor.android.core.NotificationCenter;
import com.welritor.extend.scanner.core.ScannerManager;
import com.welritor.extend.scanner.core.ScannerNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.evrovan.ScannerDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SPP scanner link: scans reach ScannerManager's observer, the scanner answers reads, and
 * every settings dialog reads the scanner's setting and sends the edited one.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScannerTest {
    private Application app;
    private ServiceController<BluetoothService> controller;
    private ScannerDevice device;

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants the Bluetooth connect permission so the service may use the bonded device.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The device advertises the SPP UUID that BluetoothConnectThread defines.
        shadowOf(scanner).setUuids(new ParcelUuid[]{new ParcelUuid(BluetoothConnectThread.SPP_UUID)});
        shadowOf(adapter).setBondedDevices(Collections.singleton(scanner));
        controller = Robolectric.buildService(BluetoothService.class);
        // Binding to BluetoothService returns the controller's own binder, so the manager and the
        // test share one service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothService.class),
                new ComponentName(app, BluetoothService.class), controller.get().onBind(null));
        // The scanner type is set before the manager binds, and the service is created only after
        // binding is routed to the controller.
        ScannerManager.setScannerType(app, "SPP");
        ScannerManager.getInstance().openBluetooth();
        ScannerManager.getInstance().bindScannerService(app);
        controller.create();
        // myConnectThread is private, so reflection reads it from the created service.
        Field threadField = CommunalService.class.getDeclaredField("myConnectThread");
        threadField.setAccessible(true);
        final BluetoothConnectThread thread = (BluetoothConnectThread) threadField.get(controller.get());
        // A non-null output stream marks the connection as open; the socket is read only after
        // that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return thread.getOutStream() != null;
            }
        });
        Field socketField = BluetoothConnectThread.class.getDeclaredField("mySocket");
        socketField.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) socketField.get(thread);
        // The socket's output sink holds what the app writes and its input feeder supplies what
        // the app reads, so the device reads from the first and writes to the second.
        device = new ScannerDevice(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        device.start();
    }

    @After
    public void disconnect() throws Exception {
        // Closing the device's output first ends the app's input stream; then the manager unbinds
        // and the service is destroyed.
        device.shutdown();
        ScannerManager.getInstance().unBindScannerService(app);
        controller.destroy();
    }

    @Test
    public void scannedTextReachesTheObserver() throws Exception {
        final List<Object> scans = new ArrayList<>();
        NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                // args[0] carries the scanned text.
                scans.add(args[0]);
            }
        };
        ScannerNotification.getInstance().addObserver(observer, ScannerNotification.receiverScanData);
        // Each scan is sent with CR LF, and both arrive in the order sent.
        device.scan("6901234567892");
        device.scan("A 12");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scans.size() == 2;
            }
        });
        ScannerNotification.getInstance().removeObserver(observer, ScannerNotification.receiverScanData);
        assertEquals("6901234567892", scans.get(0));
        // The space in the second scan is removed before the observer sees it.
        assertEquals("A12", scans.get(1));
    }

    @Test
    public void batteryAndChargeStateAreRead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Answers are registered before the commands go out; otherwise the device would record the
        // commands without replying.
        device.answer("{G3010?}", "Voltage:4.0V Ratio:80%\r");
        device.answer("{G3011?}", "Charging\r");
        final List<String> reads = new ArrayList<>();
        BluetoothConnect.BaseInterface.setReadDataReceive(new OnReadDataReceive() {
            @Override
            public void ReadDataReceive(String name, String data) {
                reads.add(name + "=" + data);
            }
        });
        // Each request is awaited through its {G1008} before the next one is sent, so the reads
        // arrive in order; the count passed is cumulative.
        new SendCommandList(BluetoothConnect.BaseInterface).SendContent(0, activity, 103, null, false);
        waitForEnds(1);
        new SendCommandList(BluetoothConnect.BaseInterface).SendContent(0, activity, 105, null, false);
        waitForEnds(2);
        // The device replied with a trailing CR, and the reported data ends in CR LF.
        assertEquals("背夹电量=Voltage:4.0V Ratio:80%\r\n", reads.get(0));
        assertEquals("充电状态=Charging\r\n", reads.get(1));
    }

    /**
     * Each entry of the settings list: the scanner's reply to the dialog's query, and the command
     * the dialog sends once every switch in it is flipped (other fields keep the value read).
     */
    private static final String[][] SETTINGS = {
            {"{G1070/EvrovanSPP}", "{G1070/EvrovanSPP}"},
            {"{G1073/EvrovanHID}", "{G1073/EvrovanHID}"},
            {"{G2042/1/02}", "{G2042/0/02}"},
            {"{G2043/0/0D0A}", "{G2043/1/0D0A}"},
            {"{G2101/2}", "{G2101/2}"},
            {"{G2103/1}", "{G2103/0}"},
            {"{G2121/5}", "{G2121/5}"},
            {"{G2615/1/4E52}", "{G2615/0/4E52}"},
            {"{G2122/3}", "{G2122/3}"},
            {"{G2351/0}", "{G2351/1}"},
            {"{G2404/1}", "{G2404/0}"},
            {"{G2104/3}", "{G2104/3}"},
            {"{G2105/5}", "{G2105/5}"},
            {"{G2106/300}", "{G2106/300}"},
            {"{G2371/1/0/1/4/0}", "{G2371/0/1/0/4/1}"},
            {"{G2375/1/6}", "{G2375/0/6}"},
            {"{G2372/1/0/4/1/0}", "{G2372/0/1/4/0/1}"},
            {"{G2373/1/1/0/6}", "{G2373/0/0/1/6}"},
            {"{G2390/1/1/1/1/0/0/0/13}", "{G2390/0/0/0/0/1/1/1/13}"}};

    @Test
    public void everySettingDialogReadsTheScannerAndSendsItsCommand() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String[] setting : SETTINGS) {
            // Each query is the first six characters plus ?}, so {G2042/1/02} is the reply to
            // {G2042?}.
            device.answer(setting[0].substring(0, 6) + "?}", setting[0]);
        }
        for (int i = 0; i < SETTINGS.length; i++) {
            // A new settings list is opened for every entry, and item i must correspond to
            // SETTINGS[i].
            new SendCommandList(BluetoothConnect.BaseInterface).SendContent(0, activity, 0, "设置", false);
            final AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            String name = shadowOf(list).getItems()[i].toString();
            shadowOf(list).clickOnItem(i);
            // Waits until the latest dialog is neither the list nor a ProgressDialog, and treats
            // that dialog as the setting dialog.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                    return latest != list && !(latest instanceof ProgressDialog);
                }
            });
            AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
            // The setting dialog's title must equal the text of the item clicked.
            assertEquals(name, shadowOf(settings).getTitle().toString());
            // Every ToggleButton is clicked once; entries with no switch expect the value read to
            // come back unchanged, for example {G2101/2}.
            flipSwitches(settings.getWindow().getDecorView());
            settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Counts are cumulative, so entry i waits for i + 1 {G1008} commands in total.
            waitForEnds(i + 1);
            final String sent = SETTINGS[i][1];
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return device.commands().contains(sent);
                }
            });
            List<String> commands = device.commands();
            // indexOf finds the first send of this command, and the next recorded command must be
            // {G1026}.
            assertEquals("{G1026}", commands.get(commands.indexOf(sent) + 1));
        }
    }

    private static void flipSwitches(View view) {
        // Walks the whole view tree depth-first, so switches in nested layouts are flipped too.
        if (view instanceof ToggleButton)
            view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                flipSwitches(((ViewGroup) view).getChildAt(i));
        }
    }

    private void waitForEnds(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts every {G1008} recorded since the device started, not only since the last
                // call.
                return Collections.frequency(device.commands(), "{G1008}") >= count;
            }
        });
    }
}
