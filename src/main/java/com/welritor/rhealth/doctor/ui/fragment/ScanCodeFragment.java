/*
 * Shows the signed-in doctor's profile above a QR code fetched from the server. onCreateView
 * builds a vertical layout with an IconActionCell filled from the user that UserController loads,
 * then a CodeCell, and then calls getCodeUrl. getCodeUrl puts the CodeCell into its progress state
 * and sends the "Other"/"getDoctorQrcode" request with the current auth token. The response is
 * unpacked off the main thread. The qrcode string or any failure comes back on the main thread,
 * where progress is cleared and either the URL is set or a toast is shown.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.network.Message;
import com.welritor.android.network.protocol.FacadeProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.RxAckDelegate;
import com.welritor.android.network.request.SimpleRxConnectManager;
import com.welritor.android.rx.RxException;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.mode.UserMode;
import com.welritor.rhealth.doctor.ui.cell.CodeCell;
import com.welritor.rhealth.doctor.ui.cell.IconActionCell;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanCodeFragment extends Fragment {
    /**
     * Created in onCreateView before getCodeUrl is called, because the request callbacks write to
     * it.
     */
    private CodeCell codeCell;
    /**
     * Kept from onCreateView so the error callback has a context for its toast.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff0f0f0);

        IconActionCell doctorCell = new IconActionCell(context);
        // The loaded user is dereferenced at once, so a user must be stored before this fragment's
        // view is created.
        final UserMode mode = UserController.getInstance().loadUser();
        doctorCell.setValue(mode.getName() + " " + mode.getJob(), mode.getWorkPlace() + " " + mode.getSubject());
        doctorCell.setIcon(mode.getAvatar());
        layout.addView(doctorCell, LayoutHelper.createLinear(-2,
                -2, Gravity.CENTER, 0, 24, 0, 0));

        codeCell = new CodeCell(context);
        layout.addView(codeCell, LayoutHelper.createLinear(-1,
                -2, 32, 0, 32, 0));
        // Runs on every view creation, so a recreated view sends a new request.
        getCodeUrl();
        return layout;
    }


    private void getCodeUrl() {
        // Progress is switched on before the request and switched off in both the success action
        // and the error action.
        codeCell.setIfProgress(true);
        // Left empty, so the request carries no query parameters beyond the token.
        HashMap<String, String> queryMap = new HashMap<>();
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Other",
                "getDoctorQrcode", queryMap);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        SimpleRxConnectManager.request(getActivity(), getActivity().getClass()
                , protocol, new RxAckDelegate() {
                    @Override
                    public void onResult(Observable<Pair<Message, Message>> response) {
                        // The map step runs on the io scheduler, which keeps JSON parsing off the
                        // main thread.
                        response.observeOn(Schedulers.io())
                                .map(new Func1<Pair<Message, Message>, String>() {
                                    @Override
                                    public String call(Pair<Message, Message> messageMessagePair) {
                                        // A non-null second message means the request itself
                                        // failed, and its msg becomes the RxException text.
                                        if (messageMessagePair.second != null) {
                                            throw new RxException(messageMessagePair.second.msg);
                                        }
                                        ResponseProtocol protocol = (ResponseProtocol) messageMessagePair.first.protocol;
                                        JsonNode aResponse = (JsonNode) protocol.getResponse();
                                        // Jackson's get returns null for a missing field. An
                                        // absent result, msg, data or qrcode therefore throws a
                                        // NullPointerException, which reaches the error action
                                        // just as the RxExceptions here do.
                                        String result = aResponse.get("result").asText();
                                        // Only "0000" counts as success; any other code throws
                                        // with the server's msg text.
                                        if (!result.equals("0000")) {
                                            String msg = aResponse.get("msg").asText();
                                            throw new RxException(msg);
                                        }
                                        JsonNode data = aResponse.get("data");
                                        return data.get("qrcode").asText();


                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    // Runs on the main thread because of the observeOn before it,
                                    // so it may update views; the URL is set before progress is
                                    // hidden.
                                    @Override
                                    public void call(String s) {
                                        codeCell.setUrl(s);
                                        codeCell.setIfProgress(false);

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Hides the progress state and shows a fixed failure
                                        // toast; the throwable's own message is not displayed.
                                        codeCell.setIfProgress(false);

                                        ToastCell.toast(context, "获取二维码失败");
                                    }
                                });
                    }
                });

    }
}
