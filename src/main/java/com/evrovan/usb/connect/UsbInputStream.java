/*
 * Reader thread that pulls bytes from the connection's input stream into a 1024-byte buffer. It
 * turns each byte into a string through IsChinese and hands non-empty strings that InputData
 * accepts to ShowData. It loops until setIsStop(true) is called or the stream ends.
 */
package com.evrovan.usb.connect;

import com.evrovan.communal.ConnectThread;
import com.evrovan.communal.data.InputData;
import com.evrovan.communal.data.IsChinese;
import com.evrovan.communal.data.ShowData;

import java.io.IOException;
import java.io.InputStream;

public class UsbInputStream extends Thread{

    private InputStream myInputStream = null;
    private ShowData myShowData = null;

    private boolean IsStop = false;
    private InputData myInputData = null;

    public UsbInputStream(ConnectThread connectThread) {
        // The stream, display and filter objects are taken once here, so the connection must
        // already be open when this reader is built.
        this.myInputStream = connectThread.getInputStream();
        this.myShowData = connectThread.getShowData();
        this.myInputData = connectThread.getInputData();
        mUsbBuffer = new byte[1024];
    }

    @Override
    public void run() {
        super.run();
        readResult();
    }

    private byte[] mUsbBuffer;
    private int mReadcount;

    protected void readResult() {
        while (!IsStop) {
            if (myInputStream!=null)
                try {
                    // Reads up to the 1024-byte buffer size; 0 loops again, -1 (end of stream) stops.
                    mReadcount = myInputStream.read(mUsbBuffer, 0, 1024);
                    if (mReadcount < 0)
                        IsStop = true;
                    if (mReadcount > 0) {

                        String data;
                        int input;
                        for (int i = 0; i < mReadcount; i++) {

                            input = Integer.valueOf(mUsbBuffer[i]);
                            // Maps the signed byte to 0..255; for example, byte -56 becomes -56 +
                            // 256 = 200.
                            if (input < 0)
                                input = input + 256;

                            data = IsChinese.StringToChinese(input);

                            if (myInputData.isShow(data) && !data.equals(""))
                                myShowData.Show(data);

                        }
                    }

                } catch (IOException e) {
                    // An I/O error does not end the loop; only the stop flag or a negative read
                    // count does.
                    e.printStackTrace();
                }
        }
    }

    public void setIsStop(boolean isStop) {
        this.IsStop = isStop;
    }

}
