/*
 * connect starts one thread that opens the socket, lets the subclass write its opening command,
 * and then hands reading to a BluetoothConnectedThread. Each chunk that is read goes to onResponse
 * with offset 0 and the socket's output stream, so a subclass can reply in place. An IOException
 * while connecting closes the socket and reports ERROR_CONNECT, and one inside onResponse cancels
 * the reader. mSocket is shared between the connecting thread and callers of disconnect.
 */
package com.welritor.ble.contec;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.welritor.android.log.FileLog;
import com.welritor.ble.classic.BluetoothConnectedThread;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial-port session with a classic Bluetooth device: connects an RFCOMM socket off the main
 * thread, sends the first command through onConnectedThreadCompleted and passes every chunk read
 * to onResponse together with the stream for the reply.
 */
public abstract class BaseConect {

    /**
     * Serial Port Profile service id; the device must offer this service record for the socket to
     * connect.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The only code passed to onConnectError here.
     */
    public static final int ERROR_CONNECT = 1;

    private final BluetoothDevice mBluetoothDevice;
    /*package*/ volatile BluetoothSocket mSocket;

    public BaseConect(Context context, BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    /**
     * Returns at once. Success appears as onConnectedThreadCompleted and failure as
     * onConnectError, both on the new thread rather than the caller's.
     */
    public void connect() {
        new Thread("BaseConect") {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = mBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Stored before the blocking connect so that disconnect from another thread
                    // can close a socket that is still connecting, which makes that connect fail.
                    mSocket = socket;
                    socket.connect();
                    final OutputStream out = socket.getOutputStream();
                    // When the reader reports a disconnect, the socket is closed through
                    // disconnect.
                    BluetoothConnectedThread connectedThread = new BluetoothConnectedThread(socket, new BluetoothConnectedThread.Delegate() {
                        @Override
                        public void onDisconnect() {
                            disconnect();
                        }
                    }) {
                        @Override
                        protected void onRead(byte[] buffer, int bytes, int counter) {
                            try {
                                // Only the first bytes entries of buffer are passed on, always
                                // from offset 0.
                                onResponse(buffer, 0, bytes, out);
                            } catch (IOException e) {
                                FileLog.e("BaseConect", e);
                                // A failed reply calls the reader's cancel() and does not
                                // propagate.
                                cancel();
                            }
                        }
                    };
                    // The opening command is written before the reader starts, so no reply is
                    // handled before it is sent. If this throws, the reader never starts and the
                    // catch below runs.
                    onConnectedThreadCompleted(out);
                    connectedThread.start();
                } catch (IOException e) {
                    FileLog.e("BaseConect", e);
                    // The socket is closed first so a half-open connection is released before the
                    // subclass hears of the error.
                    disconnect();
                    onConnectError(ERROR_CONNECT, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Only closes: mSocket keeps the closed instance, a null socket is skipped and a close failure
     * is only logged.
     */
    public void disconnect() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            FileLog.e("BaseConect", e);
        }
    }

    protected abstract void onResponse(byte[] buffer, int offset, int size, OutputStream mmOutStream) throws IOException;

    protected abstract void onConnectError(int code, String message);

    protected abstract void onConnectedThreadCompleted(OutputStream stream) throws IOException;

    public interface Delegate {
        void onConnecting(boolean connecting);

        void onConnectError(String message);
    }
}
