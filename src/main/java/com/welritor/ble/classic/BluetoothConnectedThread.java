/*
 * Runs a blocking read loop on a connected Bluetooth socket and hands each chunk to the subclass
 * through onRead. Any failure closes the input stream, calls Delegate.onDisconnect once and ends
 * run. cancel closes the socket, which makes the pending read fail and so ends the loop through
 * that same path.
 */
package com.welritor.ble.classic;

import android.bluetooth.BluetoothSocket;

import com.welritor.android.log.FileLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BluetoothConnectedThread extends Thread {
    private final BluetoothSocket bluetoothSocket;
    private final InputStream bluetoothInputStream;
    private final OutputStream bluetoothOutStream;
    private final Delegate delegate;
    /**
     * Number of chunks delivered so far. It is passed to onRead before being incremented, so the
     * first chunk gets 0.
     */
    private int counter = 0;

    public BluetoothConnectedThread(BluetoothSocket socket, Delegate delegate) {
        if (delegate == null) {
            throw new NullPointerException("BluetoothConnectedThread delegate is null!");
        }
        this.bluetoothSocket = socket;
        this.delegate = delegate;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        // If either stream cannot be obtained, the error is only logged and the field stays null.
        // run then hits a NullPointerException on read, and the second catch turns that into
        // onDisconnect.
        try {
            tmpIn = bluetoothSocket.getInputStream();
            tmpOut = bluetoothSocket.getOutputStream();
        } catch (IOException e) {
            FileLog.e("temp sockets not created!" + e.getMessage());
        }
        bluetoothInputStream = tmpIn;
        bluetoothOutStream = tmpOut;
    }

    @Override
    public void run() {
        int bytes;
        // The same 1024-byte buffer is reused for every read, so onRead must copy any bytes it
        // keeps. Only the first bytes entries are valid.
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                bytes = bluetoothInputStream.read(buffer);
                // read returns -1 at end of stream. Throwing here sends that case through the same
                // close-and-notify path as a read error.
                if (bytes < 0) {
                    throw new IOException("end of stream");
                }
                onRead(buffer, bytes, counter);
                counter++;

            } catch (IOException e) {
                FileLog.e("disconnected", e);
                if (bluetoothInputStream != null) {
                    try {
                        bluetoothInputStream.close();
                    } catch (IOException e1) {
                        FileLog.e(e1);
                    }
                }
                delegate.onDisconnect();
                return;
            } catch (Exception e) {
                FileLog.e("disconnected2", e);
                if (bluetoothInputStream != null) {
                    try {
                        bluetoothInputStream.close();
                    } catch (IOException e1) {
                        FileLog.e(e1);
                    }
                }
                delegate.onDisconnect();
                return;
            }
        }
    }

    /**
     * Returns false only on IOException. Any other exception, such as one from a null output
     * stream, propagates to the caller.
     */
    public boolean write(byte[] buffer) {
        try {
            bluetoothOutStream.write(buffer);
            return true;
        } catch (IOException e) {
            FileLog.e("Exception during write", e);
        }
        return false;
    }

    public void cancel() {
        try {
            bluetoothSocket.close();
        } catch (IOException e) {
            FileLog.e("close() of connect socket failed", e);
        }
    }

    protected abstract void onRead(byte[] buffer, int bytes, int counter);

    public interface Delegate {
        void onDisconnect();
    }
}
