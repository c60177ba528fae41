/*
 * Checks that a BluetoothConnectedThread whose onRead throws leaves its read loop and reports
 * exactly one disconnect. A shadow socket is fed a single byte to trigger the read.
 */
package com.welritor.ble.classic;

import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectedThreadTest {

    @Test
    public void endsOnceOnAnyReadError() throws Exception {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final AtomicInteger disconnects = new AtomicInteger();
        BluetoothConnectedThread thread = new BluetoothConnectedThread(socket, new BluetoothConnectedThread.Delegate() {
            @Override
            public void onDisconnect() {
                disconnects.incrementAndGet();
            }
        }) {
            @Override
            protected void onRead(byte[] buffer, int bytes, int counter) {
                // Any exception from onRead, not only an I/O failure, must end the loop.
                throw new IllegalStateException("bad frame");
            }
        };
        // Bytes written to this feeder are what the thread reads from the socket's input stream.
        OutputStream device = shadowOf(socket).getInputStreamFeeder();
        thread.start();
        device.write(1);
        device.flush();
        // The join is bounded so that a loop that keeps running fails the isAlive check instead of
        // hanging the test.
        thread.join(2000);

        assertFalse(thread.isAlive());
        assertEquals(1, disconnects.get());
    }
}
