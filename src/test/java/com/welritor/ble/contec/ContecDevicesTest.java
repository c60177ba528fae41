/*
 * Runs the Contec glucose meter, PM10 and oximeter classes against a scripted fake device on the
 * shadow RFCOMM socket. ContecDevice waits for the class under test to open its socket and reads
 * each command frame the app writes. It logs the command code and writes back the next reply
 * queued for that code, piece by piece. run() starts the fake, connects, then pumps the main
 * looper until a sync result has been posted and enough commands have been seen, or until 3 s
 * pass. Delegates append their results to synced, which the tests inspect afterwards.
 */
package com.welritor.ble.contec;

import android.Manifest;
import android.bluetooth.BluetoothSocket;

import com.contec.ContecFrame;
import com.welritor.ble.contec.contec_cms50d.ContecCMS50D;
import com.welritor.ble.contec.contec_cmssxt.ContecCMSSXT;
import com.welritor.ble.contec.contec_pm10.ContecPM10;
import com.welritor.ble.entity.BleCallBackDataEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContecDevicesTest {

    /** A Contec device on the shadow RFCOMM socket: answers each command code with its next reply. */
    private static class ContecDevice extends Thread {
        /**
         * Only its mSocket field is used: it is polled until set, then read through its shadow.
         */
        private final BaseConect conect;
        /**
         * Each command code maps to a FIFO of replies, and each reply is an array of pieces
         * written one after another.
         */
        private final Map<Integer, LinkedList<byte[][]>> replies = new HashMap<>();
        /**
         * Synchronized because the fake thread appends while the test thread reads the size and
         * contents.
         */
        final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());
        /**
         * Volatile so that the write in tearDown, on the test thread, stops this thread's loop.
         */
        volatile boolean done;

        ContecDevice(BaseConect conect) {
            this.conect = conect;
        }

        /** Queues the pieces written (one by one) for the next command with this code. */
        ContecDevice on(int command, byte[]... pieces) {
            // Repeated calls with the same code queue replies in order. In the PM10 test, for
            // example, the three 0x82 replies answer the first, second and third 0x82 commands.
            if (!replies.containsKey(command)) {
                replies.put(command, new LinkedList<byte[][]>());
            }
            replies.get(command).add(pieces);
            return this;
        }

        @Override
        public void run() {
            try {
                // start() runs before connect(), so the thread spins until connect has created the
                // socket.
                while (conect.mSocket == null) {
                    Thread.sleep(2);
                }
                ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) conect.mSocket);
                // The sink carries what the app writes; the feeder supplies what the app reads.
                InputStream fromApp = socket.getOutputStreamSink();
                OutputStream toApp = socket.getInputStreamFeeder();
                while (!done) {
                    // A frame header is three bytes: the first is discarded, the second is the
                    // command code and the third is the count n.
                    if (fromApp.available() < 3) {
                        Thread.sleep(2);
                        continue;
                    }
                    fromApp.read();
                    int code = fromApp.read();
                    int n = fromApp.read();
                    // The rest of the frame is n + 1 bytes and is skipped whole, so a frame with n
                    // = 2 takes 6 bytes in total.
                    while (fromApp.available() < n + 1) {
                        Thread.sleep(2);
                    }
                    fromApp.skip(n + 1);
                    commands.add(code);
                    LinkedList<byte[][]> queue = replies.get(code);
                    // A command whose replies are used up is still logged but gets no answer.
                    if (queue != null && !queue.isEmpty()) {
                        for (byte[] piece : queue.poll()) {
                            toApp.write(piece);
                            toApp.flush();
                            // The pause between pieces lets each piece reach the app as a separate
                            // read, which the split-frame test depends on.
                            Thread.sleep(20);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    private final List<Object> synced = new ArrayList<>();
    private ContecDevice device;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        device.done = true;
    }

    private void run(BaseConect conect, int commandCount) throws Exception {
        device.start();
        conect.connect();
        long end = System.currentTimeMillis() + 3000;
        // Waiting needs both conditions, because a sync result can be posted before the last
        // expected command has been logged. Idling the main looper delivers results posted to the
        // main thread.
        while ((synced.isEmpty() || device.commands.size() < commandCount) && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static byte[] frame(int code, int... payload) {
        return ContecFrame.build(code, payload);
    }

    private ContecCMSSXT.ContecCMSSXTDelegate glucoseDelegate() {
        return new ContecCMSSXT.ContecCMSSXTDelegate() {
            @Override
            public void onSyncCompleted(Object result) {
                synced.add(result);
            }

            @Override
            public void onConnecting(boolean connecting) {
            }

            @Override
            public void onConnectError(String message) {
            }
        };
    }

    private ContecCMS50D oximeter(String address) {
        return new ContecCMS50D(RuntimeEnvironment.getApplication(),
                ShadowBluetoothDevice.newInstance(address), new ContecCMS50D.ContecCMSSXTDelegate() {
            @Override
            public void onSyncCompleted(Object result) {
                synced.add(result);
            }

            @Override
            public void onConnecting(boolean connecting) {
            }

            @Override
            public void onConnectError(String message) {
            }
        });
    }

    /** The oximeter posts its SpO2 result and then its pedometer result. */
    private void runUntilTwoSynced(ContecCMS50D oximeter, int commandCount) throws Exception {
        // The deadline is taken before run(), so waiting for the second result uses only what is
        // left of the same 3 s.
        long end = System.currentTimeMillis() + 3000;
        run(oximeter, commandCount);
        while (synced.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void glucoseMeterReadings() throws Exception {
        ContecCMSSXT meter = new ContecCMSSXT(RuntimeEnvironment.getApplication(),
                ShadowBluetoothDevice.newInstance("00:11:22:33:44:66"), glucoseDelegate());
        // The 56 in the 0x84 reply is shown as "5.6", and the five bytes after it become the
        // reading's time string.
        device = new ContecDevice(meter)
                .on(0x81, frame(9))
                .on(0x83, frame(3))
                .on(0x84, frame(1, 56, 26, 3, 7, 9, 30));
        run(meter, 3);

        // The exact list shows that no command other than these three was sent.
        assertEquals(java.util.Arrays.asList(0x81, 0x83, 0x84), device.commands);
        BleCallBackDataEntity reading = (BleCallBackDataEntity) ((List<?>) synced.get(0)).get(0);
        assertEquals("5.6", reading.get("GLU"));
        assertEquals("2026-03-07 09:30", reading.getTime());
    }

    @Test
    public void glucoseFramesSplitAcrossReadsAndBadSumsAreHandled() throws Exception {
        ContecCMSSXT meter = new ContecCMSSXT(RuntimeEnvironment.getApplication(),
                ShadowBluetoothDevice.newInstance("00:11:22:33:44:67"), glucoseDelegate());
        byte[] corrupt = frame(8);
        // Bumping byte 3 breaks the frame's check. The corrupt frame is sent just before a valid
        // frame(9) in the same reply to 0x81.
        corrupt[3]++;
        byte[] data = frame(1, 61, 26, 3, 7, 9, 30);
        device = new ContecDevice(meter)
                .on(0x81, corrupt, frame(9))
                .on(0x83, frame(3))
                .on(0x84, java.util.Arrays.copyOf(data, 4), java.util.Arrays.copyOfRange(data, 4, data.length));
        run(meter, 3);

        // the corrupt "old device" frame is dropped, so only the new-device time command follows
        assertEquals(java.util.Arrays.asList(0x81, 0x83, 0x84), device.commands);
        assertEquals("6.1", ((BleCallBackDataEntity) ((List<?>) synced.get(0)).get(0)).get("GLU"));
    }

    @Test
    public void glucoseMeterWithoutReadingsCompletesEmpty() throws Exception {
        ContecCMSSXT meter = new ContecCMSSXT(RuntimeEnvironment.getApplication(),
                ShadowBluetoothDevice.newInstance("00:11:22:33:44:68"), glucoseDelegate());
        device = new ContecDevice(meter)
                .on(0x81, frame(9))
                .on(0x83, frame(3))
                .on(0x84, frame(7));
        run(meter, 3);

        assertEquals(1, synced.size());
        assertTrue(((List<?>) synced.get(0)).isEmpty());
    }

    @Test
    public void pm10ReadsEveryRecord() throws Exception {
        // A one-element array lets the anonymous delegate set a flag the test reads later.
        final boolean[] completed = new boolean[1];
        ContecPM10 pm10 = new ContecPM10(RuntimeEnvironment.getApplication(),
                ShadowBluetoothDevice.newInstance("00:11:22:33:44:77"), new ContecPM10.ContecPM10Delegate() {
            @Override
            public void onSyncCompleted() {
                completed[0] = true;
                synced.add(Boolean.TRUE);
            }

            @Override
            public void onConnecting(boolean connecting) {
            }

            @Override
            public void onConnectError(String message) {
            }
        });
        device = new ContecDevice(pm10)
                .on(0x81, frame(242))
                .on(0x82, frame(224, 2))
                .on(0x82, frame(225, 1, 1))
                .on(0x83, frame(255, 10, 20, 30))
                .on(0x82, frame(225, 2, 1))
                .on(0x83, frame(255, 40, 50));
        run(pm10, 6);

        // The order shows the app sends 0x82 again before each 0x83 data request, and stops after
        // the second record.
        assertEquals(java.util.Arrays.asList(0x81, 0x82, 0x82, 0x83, 0x82, 0x83), device.commands);
        assertTrue(completed[0]);
    }

    @Test
    public void oximeterSyncReportsSpO2AndPedometerRecords() throws Exception {
        ContecCMS50D oximeter = oximeter("00:11:22:33:44:88");
        // 0x84 is answered twice: first with a record, which is followed by a 0x85 record, and
        // then with frame(5). 0x86 is also answered twice, which makes nine commands in total.
        device = new ContecDevice(oximeter)
                .on(0x81, frame(1))
                .on(0x82, frame(2))
                .on(0x83, frame(8))
                .on(0x84, frame(6, 26, 3, 7, 9, 30, 0, 98, 72))
                .on(0x85, frame(20, 26, 3, 7, 9, 31, 0, 97, 75))
                .on(0x84, frame(5))
                .on(0x86, frame(11, 26, 3, 7, 0x13, 0x88))
                .on(0x86, frame(12))
                .on(0x88, frame(16));
        runUntilTwoSynced(oximeter, 9);

        List<?> spo2 = (List<?>) synced.get(0);
        assertEquals(2, spo2.size());
        // Each SpO2 record holds its frame's payload bytes, so index 6 is the 98 from the first
        // 0x84 reply.
        assertEquals(98, ((byte[]) spo2.get(0))[6]);
        assertNotNull(synced.get(1));
        assertArrayEquals(new byte[]{26, 3, 7, 0x13, (byte) 0x88},
                ((com.contec.cms50dj_jar.DeviceDataPedometerJar) synced.get(1)).getmPedometerDataDayList().get(0));
    }

    @Test
    public void oximeterWithoutSpO2RecordsStillSyncsPedometer() throws Exception {
        ContecCMS50D oximeter = oximeter("00:11:22:33:44:89");
        // With no SpO2 record, 0x84 is answered with frame(4) and 0x85 is never sent, yet the
        // pedometer exchange still runs and is delivered second.
        device = new ContecDevice(oximeter)
                .on(0x81, frame(1))
                .on(0x82, frame(2))
                .on(0x83, frame(8))
                .on(0x84, frame(4))
                .on(0x86, frame(13))
                .on(0x88, frame(19));
        runUntilTwoSynced(oximeter, 6);

        assertEquals(java.util.Arrays.asList(0x81, 0x82, 0x83, 0x84, 0x86, 0x88), device.commands);
        assertEquals(2, synced.size());
        assertTrue(((List<?>) synced.get(0)).isEmpty());
        assertTrue(synced.get(1) instanceof com.contec.cms50dj_jar.DeviceDataPedometerJar);
    }
}
