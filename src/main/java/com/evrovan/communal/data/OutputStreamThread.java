/*
 * Each command gets its own short-lived thread.
 */
package com.evrovan.communal.data;

import com.evrovan.communal.ConnectThread;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one command to the connection's output stream. Writers lock the connect thread, so two
 * commands never interleave on the wire.
 */
public class OutputStreamThread extends Thread {
	private ConnectThread myConnectThread;
	private byte[] myBytes;

	public OutputStreamThread(ConnectThread connectThread, byte[] bytes) {
		myConnectThread = connectThread;
		myBytes = bytes;
	}

	@Override
	public void run() {
		synchronized (myConnectThread) {
			OutputStream out = myConnectThread.getOutStream();
			// With no stream yet, the command is dropped without an error.
			if (out == null)
				return;
			try {
				out.write(myBytes);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
