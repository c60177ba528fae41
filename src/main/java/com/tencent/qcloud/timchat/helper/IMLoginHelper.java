/*
 * Singleton that forwards an IM login to LoginBusiness and relays the SDK's TIMCallBack outcome
 * (an error code with its description, or success) to the app's own IMCallBack.
 */
package com.tencent.qcloud.timchat.helper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.timchat.helper.callback.IMCallBack;

/**
 * Logs in to IM again with a saved id and signature (the IM status screen's retry).
 */
public class IMLoginHelper {

    /**
     * Created eagerly when the class loads; it holds no state, so all callers share it without
     * setup.
     */
    private static final IMLoginHelper instance = new IMLoginHelper();

    public static IMLoginHelper getInstance() {
        return instance;
    }

    /**
     * callBack must be non-null, because both outcomes call it without a check.
     */
    public void loginIm(String identifier, String userSig, final IMCallBack callBack) {
        LoginBusiness.loginIm(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }
        });
    }
}
