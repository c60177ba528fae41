/*
 * Gives every IM test a logged-in doctor. Before each test it starts the IM business layer and
 * logs in DOCTOR with the signature ImSign issues for that id, and after each test it logs out.
 * Subclasses call the shared login helper to make their own logins.
 */
package com.welritor.rhealth.doctor.im;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.InitBusiness;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.ImSign;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs a doctor in to IM (with the signature the server issues for the id) before each test, and
 * out after it.
 */
public abstract class IMTestBase {
    static final String DOCTOR = "d_test";

    @Before
    public void loginIm() {
        // Starts the IM layer first, because initIMConfig below needs it; the numeric arguments
        // are passed as they stand.
        InitBusiness.start(RuntimeEnvironment.getApplication(), 0, 1400072355);
        login(DOCTOR, ImSign.sign(DOCTOR), null);
    }

    @After
    public void logoutIm() {
        TXIMHelper.getInstance().logout();
    }

    /**
     * Logs in through TXIMHelper; the result code is in result[0] (0 when it succeeded).
     */
    static void login(String id, String sig, final int[] result) {
        TXIMHelper.getInstance().initIMConfig(id, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // result may be null, as in loginIm, and then the error code is dropped.
                if (result != null) {
                    result[0] = code;
                }
            }

            @Override
            public void onSuccess() {
            }
        });
        // The login callback is delivered through the main looper; idling it here means result[0]
        // already holds the outcome when login returns.
        shadowOf(getMainLooper()).idle();
    }
}
